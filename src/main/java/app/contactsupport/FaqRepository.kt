package app.contactsupport

import app.error2.ApiErrorHandler
import app.faq.FaqItem
import app.outage.data.getSupportMessage
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import net.ApiClient
import net.ralmero.ApiConfig
import org.json.JSONArray

/** The FAQ requests of FaqViewModel: the categories (GET_FAQ_MODULES) and a category's questions (GET_FAQ). */
class FaqRepository(listener: FaqViewModel) : ApiClient(listener) {

    override fun getApiParser(): ApiErrorHandler = FaqParser()

    companion object {
        const val baseUrl = ApiConfig.configurationApiUrl + "api/1/Faq/"

        /** GET_FAQ_MODULES: POST; data [{faqCategoryId, categoryName, ControlText, Faq_count}]. */
        const val FAQ_MODULES_URL = baseUrl + "Categories"

        /** GET_FAQ: POST {categoryName, languageCode} (an empty name: every category); data [{question, answer, categoryName}]. */
        const val FAQ_URL = baseUrl + "Questions"
    }
}

/** Reads the FAQ replies: the categories as messaging.ModuleItem rows, the questions as FaqItems. */
class FaqParser : ApiErrorHandler() {

    override fun parseResponse(response: String, statusCode: Int, requestType: String): Result2 = when (requestType) {
        "GET_FAQ_MODULES" -> parseResponse(response, statusCode, ::parseFaqModules)
        "GET_FAQ" -> parseResponse(response, statusCode, ::parseFaqs)
        else -> createErrorResult(response, statusCode, "")
    }

    fun parseFaqModules(response: String): Result2 = try {
        SuccessResult(ApiConfig.parseFaqCategories(JSONArray(response))!!)
    } catch (e: Exception) {
        e.printStackTrace()
        ErrorResult(getSupportMessage())
    }

    fun parseFaqs(response: String): Result2 = try {
        val array = JSONArray(response)
        val faqs = ArrayList<FaqItem>()
        for (i in 0 until array.length()) {
            val json = array.optJSONObject(i) ?: continue
            faqs.add(FaqItem().apply {
                question = json.optString("question")
                answer = json.optString("answer")
                categoryName = json.optString("categoryName")
            })
        }
        SuccessResult(faqs)
    } catch (e: Exception) {
        e.printStackTrace()
        ErrorResult(getSupportMessage())
    }
}
