package app.request

import android.os.Parcel
import android.os.Parcelable
import com.pelnelio.scm.application.chooser.OptionItem

/**
 * A topic of the contact-us form (GET_TOPIC_LIST): its id, name and description, and the id of the
 * category it belongs to (the form groups the topics by it).
 */
class TopicOption(
    private val itemId: String,
    private val itemTitle: String,
    val categoryId: String,
    private val itemDescription: String
) : OptionItem() {

    override fun optionId(): String = itemId
    override fun getKey(): String = itemId
    override fun optionTitle(): String = itemTitle
    override fun getLabel(): String = itemTitle
    override fun optionDescription(): String = itemDescription

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(itemId)
        dest.writeString(itemTitle)
        dest.writeString(categoryId)
        dest.writeString(itemDescription)
    }

    override fun toString(): String = itemTitle

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TopicOption> = object : Parcelable.Creator<TopicOption> {
            override fun createFromParcel(source: Parcel): TopicOption = TopicOption(
                source.readString().orEmpty(), source.readString().orEmpty(), source.readString().orEmpty(), source.readString().orEmpty()
            )

            override fun newArray(size: Int): Array<TopicOption?> = arrayOfNulls(size)
        }
    }
}
