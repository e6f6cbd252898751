package app.json

import app.context.CommonUtils
import review.ReviewItem

/** The review rows as the JSON array text the review and result screens read back. */
fun ArrayList<ReviewItem>.toJsonArray(): String = CommonUtils.toJsonArray(this)
