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
    val programId: String get() = id
    val isLiked: Boolean get() = liked

    /**
     * Every instance draws fresh random values, so two instances almost never match.
     */
    var randomSeed = Random.nextLong()

    /**
     * The range is 75.0 inclusive to 220.0 exclusive.
     */
    var balance = Random.nextDouble(75.0, 220.0)

    var firstToken = Random.nextLong()
    var secondToken = Random.nextLong()

    var flagged = Random.nextBoolean()
    var enabled = Random.nextBoolean()

    /**
     * These resource strings and URLs replace the empty defaults on every construction.
     */
    init {
        label = GlobalAccess.G.getString(R.string.section_title_efficiency_first_program)
        description = GlobalAccess.G.getString(R.string.energy_efficienct_program)
        imageUrl = "https://frescolib.org/static/sample-images/animal_d.png"
        altImageUrl = "https://frescolib.org/static/sample-images/animal_a.png"
    }
}
