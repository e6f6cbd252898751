package messaging

/**
 * One FAQ category (a GET_FAQ_MODULES row, read by ApiConfig.parseFaqCategories): its name, id,
 * how many questions it holds and the trail text shown above its questions.
 */
class ModuleItem(
    val categoryName: String,
    val categoryId: Int,
    val faqCount: Int,
    val breadCrumbName: String
)
