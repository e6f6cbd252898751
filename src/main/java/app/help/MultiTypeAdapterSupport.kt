package app.help

import app.account.password.DeviceHolder
import app.attachment.adapter.MessageAttachmentAdapter
import app.attachment.ui.AttachmentActionHandler
import app.binding.DialogBuilder
import app.binding2.IconLabelBinding
import app.stopservice.ItemHolder
import app.util.FormDataUtils
import contactus.ItemViewHolder
import com.pelnelio.scm.module.message.model.Attachment
import messaging.ModuleItem

/*
 * The names under which MultiTypeAdapter's rows reach their holders, bindings and items.
 */

/** Device rows (3): the adapter behind the row. */
val DeviceHolder.adapter: MultiTypeAdapter get() = presenter

/** Banner rows (0): the banner card's image, title and message (its DialogBuilder slots). */
val DialogBuilder.ivBanner: Any? get() = context
val DialogBuilder.tvTitle: Any? get() = callback
val DialogBuilder.tvMessage: Any? get() = validations

/** Account card rows (1): the adapter behind the row. */
val ItemHolder.adapter: MultiTypeAdapter get() = item

/** Module rows (4): the adapter behind the row, and the tile's name and type texts. */
val ItemViewHolder.adapter: MultiTypeAdapter get() = adapterListener
val IconLabelBinding.nameText get() = labelText
val IconLabelBinding.typeText get() = iconView

/** Module rows (4): a FAQ module's name, the name its breadcrumb gives when it has none, and its id. */
val ModuleItem.customName: String get() = categoryName
val ModuleItem.defaultName: String get() = breadCrumbName
val ModuleItem.moduleId: Int get() = categoryId

/** Thread rows (2): the theme the message body is drawn for. */
val FormDataUtils.isDarkMode: Boolean get() = isDarkMode()

/** Thread rows (2): the attachments of a message (a raw list from the message model). */
@Suppress("UNCHECKED_CAST")
fun MessageAttachmentAdapter(attachments: ArrayList<*>, actionHandler: AttachmentActionHandler?, isEditable: Boolean, messageId: String) =
    MessageAttachmentAdapter(attachments as MutableList<Attachment>, actionHandler, isEditable, messageId)

/** Banner rows (0): the banner's message (its BannerMessage text). */
val app.banner.BannerData.bannerMessage: String get() = bannerDescription

/** Thread rows (2): the utility's name, which the "to" line shows for messages sent to the utility. */
fun app.account2.UtilityContact.getDisplayName(): String = getUtilityName()
