package app.request

import app.binding.AccountMapper
import app.preference.parsPreferenceCategories
import app.result2.SuccessResult
import org.json.JSONArray

/** The preference categories of GET_PREFERENCE_CATEGORIES ([{notificationtype, title, description, channels}]). */
fun AccountMapper.fromJsonArray(array: JSONArray): Any = (parsPreferenceCategories(array.toString()) as SuccessResult).data
