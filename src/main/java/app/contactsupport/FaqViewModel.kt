/*
 * Holds the FAQ screens' state. fetchFaqs posts the category name and language code under the tag
 * GET_FAQ through faqRepository, and handleResponse routes each reply by tag into faqListData or
 * faqModulesListData, wrapped in Resource. A failure becomes ApiErrorDetails with the code, tag
 * and message, published on errorData.
 */
package app.contactsupport

import androidx.lifecycle.F_2
import app.base.BaseViewModel
import app.error2.ApiErrorDetails
import app.result.Resource
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.faq.FaqItem as FaqData
import messaging.ModuleItem as FaqModule

class FaqViewModel : BaseViewModel() {
    val faqRepository by lazy { FaqRepository(this) }

    val faqListData = F_2<Resource<ArrayList<FaqData?>?>>()
    val faqModulesListData = F_2<Resource<ArrayList<FaqModule?>?>?>()

    /**
     * faqModulesData is the same object as faqModulesListData, not a copy, so both names observe
     * the same replies.
     */
    val faqModulesData = faqModulesListData

    override fun handleResponse(tag: String?, result: Result2) {
        if (result is SuccessResult) {
            if (tag == "GET_FAQ") {
                // GET_FAQ casts its reply directly, while GET_FAQ_MODULES uses a safe cast and
                // publishes nothing when the reply is not an ArrayList.
                faqListData.k(Resource(result.data as ArrayList<FaqData?>))
            } else if (tag == "GET_FAQ_MODULES") {
                (result.data as? ArrayList<FaqModule?>?)?.let {
                    faqModulesListData.k(
                        Resource(it)
                    )
                }
            }
        } else if (result is ErrorResult) {
            val err = result.errMessage
            val code = result.code
            val error = ApiErrorDetails(code, tag, err)
            errorData.k(Resource(error))
        }
    }

    /** The request client, as the FAQ screens reach it. */
    val repository: Lazy<FaqRepository> get() = lazyOf(faqRepository)

    /** Asks for the questions of the FAQ category [categoryName] (GET_FAQ). */
    fun fetchFaqs(categoryName: String) {
        val params = HashMap<String, Any?>()
        params["categoryName"] = categoryName
        params["languageCode"] = app.util.SupportLinks.getLanguageCode()
        faqRepository.sendPost(FaqRepository.FAQ_URL, "GET_FAQ", params)
    }
}
