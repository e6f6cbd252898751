package callbacks

import android.content.Intent

/**
 * A result handed to a ResultCallback: the result code (Activity.RESULT_OK ...) and its data.
 */
class ResultData(val resultCode: Int, val data: Intent?)
