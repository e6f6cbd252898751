package contactus

import android.os.Bundle
import app.util.helpers.ListUtils

/** The arguments of the contact-us screen opened on a category ([category], e.g. 1 other issues). */
object ContactUsArgs {
    @JvmStatic
    fun create(category: Int): Bundle = ListUtils.createCategoryBundle(category)
}
