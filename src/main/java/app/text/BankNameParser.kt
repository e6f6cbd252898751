package app.text

import org.json.JSONObject
import jsonutil.optJsonString

/** Text helpers of the payment client's checks and replies. */
object BankNameParser {
    /**
     * [template] with each "%s" replaced by the next of [args] in turn; arguments left over are
     * added in square brackets, so none is lost.
     */
    @JvmStatic
    fun format(template: String?, vararg args: Any?): String {
        val text = template.toString()
        val out = StringBuilder(text.length + 16 * args.size)
        var start = 0
        var i = 0
        while (i < args.size) {
            val at = text.indexOf("%s", start)
            if (at == -1) break
            out.append(text, start, at).append(args[i++])
            start = at + 2
        }
        out.append(text, start, text.length)
        if (i < args.size) {
            out.append(" [").append(args[i++])
            while (i < args.size) out.append(", ").append(args[i++])
            out.append(']')
        }
        return out.toString()
    }

    /** The string under [name], or [fallback] where it is missing or JSON null. */
    @JvmStatic
    fun optStringOrDefault(json: JSONObject, name: String, fallback: String?): String? =
        json.optJsonString(name, fallback)
}
