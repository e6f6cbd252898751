/*
 * Holds one efficiency program's display and state fields and carries them across a Parcel.
 * Construction fills the label and description from string resources, sets both image fields, and
 * draws fresh random values for the seed, balance, tokens and two flags. writeToParcel and CREATOR
 * then copy every field out and back in one fixed order, so a recreated object keeps the sender's
 * random values rather than its own.
 */
package model2

import android.os.Parcelable
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import kotlin.random.Random
import kotlinx.parcelize.Parcelize

@Parcelize
class EfficiencyProgramData : Parcelable {
    var name: String = ""
    var label: String = ""
    var description: String = ""
    /**
     * Written to a parcel as its constant name and restored by valueOf, which throws if that name
     * is not a constant of AccountType.
     */
    var accountType: AccountType = AccountType.SAVINGS
    var imageUrl: String = ""
    var altImageUrl: String = ""
    var id: String = ""
    var tipId: String = ""
    var title: String = ""
    var imageName: String = ""
    var energyAmount: String = ""
    var priceAmount: String = ""
    var status: String = ""
    var isActive: Boolean = false
    var likeCount: Int = 0
    var commentCount: Int = 0
    var liked: Boolean = false
    var likedByUser: Boolean = false
    /**
     * Read-only view of id; nothing is stored separately.
     */
    val programId: String get() = id
    /**
     * isLiked has no storage of its own: it reads and writes liked, and Java callers see its
     * setter as setIsLiked.
     */
    @set:JvmName("setIsLiked")
    var isLiked: Boolean
        get() = liked
        set(value) { liked = value }
    /** The thumbnail's file name (the image handler's filename parameter). */
    val fileName: String get() = imageName
    var enrolled: Boolean = false
    var enrollmentDate: String = ""

    /**
     * Each new instance draws its own value; createFromParcel replaces it with the parceled one.
     */
    var randomSeed = Random.nextLong()

    /**
     * Drawn from 75.0 inclusive up to 220.0 exclusive.
     */
    var balance = Random.nextDouble(75.0, 220.0)

    var firstToken = Random.nextLong()
    var secondToken = Random.nextLong()

    var flagged = Random.nextBoolean()
    var enabled = Random.nextBoolean()

    /**
     * Runs on every construction, including the one inside createFromParcel, whose later reads
     * overwrite label, description and both image fields.
     */
    init {
        label = GlobalAccess.G.getString(R.string.section_title_efficiency_first_program)
        description = GlobalAccess.G.getString(R.string.energy_efficienct_program)
        imageUrl = "https://frescolib.org/static/sample-images/animal_d.png"
        altImageUrl = "https://frescolib.org/static/sample-images/animal_a.png"
    }

    // The build has no Parcelize compiler plugin, so the Parcelable half is written out here:
    // every field, in declaration order.
    override fun describeContents(): Int = 0

    /**
     * Order is fourteen strings, six flags as 1 or 0, the two counts, then seed, balance and both
     * tokens; createFromParcel must read in exactly this order, since a Parcel holds no field
     * names.
     */
    override fun writeToParcel(out: android.os.Parcel, flags: Int) {
        for (text in listOf(name, label, description, accountType.name, imageUrl, altImageUrl, id, tipId, title,
            imageName, energyAmount, priceAmount, status, enrollmentDate)) out.writeString(text)
        for (flag in listOf(isActive, liked, likedByUser, enrolled, flagged, enabled)) out.writeInt(if (flag) 1 else 0)
        out.writeInt(likeCount)
        out.writeInt(commentCount)
        out.writeLong(randomSeed)
        out.writeDouble(balance)
        out.writeLong(firstToken)
        out.writeLong(secondToken)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EfficiencyProgramData> {
            override fun createFromParcel(source: android.os.Parcel) = EfficiencyProgramData().apply {
                // A null string read back becomes empty, so null and empty cannot be told apart
                // after the round trip.
                name = source.readString().orEmpty(); label = source.readString().orEmpty()
                // The !! throws if this slot is null; writeToParcel always writes a non-null name
                // here, so that only happens on a parcel from another writer.
                description = source.readString().orEmpty(); accountType = AccountType.valueOf(source.readString()!!)
                imageUrl = source.readString().orEmpty(); altImageUrl = source.readString().orEmpty()
                id = source.readString().orEmpty(); tipId = source.readString().orEmpty()
                title = source.readString().orEmpty(); imageName = source.readString().orEmpty()
                energyAmount = source.readString().orEmpty(); priceAmount = source.readString().orEmpty()
                status = source.readString().orEmpty(); enrollmentDate = source.readString().orEmpty()
                // Any stored value other than 1 reads as false.
                isActive = source.readInt() == 1; liked = source.readInt() == 1; likedByUser = source.readInt() == 1
                enrolled = source.readInt() == 1; flagged = source.readInt() == 1; enabled = source.readInt() == 1
                likeCount = source.readInt(); commentCount = source.readInt()
                randomSeed = source.readLong(); balance = source.readDouble()
                firstToken = source.readLong(); secondToken = source.readLong()
            }

            // Every slot of the new array starts as null.
            override fun newArray(size: Int) = arrayOfNulls<EfficiencyProgramData>(size)
        }
    }
}
