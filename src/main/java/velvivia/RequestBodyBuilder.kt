/*
 * Prepares HTTP request content from loosely typed maps: it flattens values to strings, builds
 * multipart form parts with a guessed media type per file, adds a Content-Type header and
 * serializes to a JSON string. The companion helpers keep no state between calls; each skips null
 * values and casts keys to String, so a non-String key throws ClassCastException. Instances hold
 * lazily created values built from the context and pin data, one of which is read back as the API
 * service.
 */
package velvivia

import android.content.Context
import android.webkit.MimeTypeMap
import app.lazy.LazyValue
import configs.ConfigHolder
import app.http.FileOrBodyRequest
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

class RequestBodyBuilder(context: Context?, pinData: CertificatePinData?) {
	val headerLazy = LazyValue(ServiceProvider(this, 1))
	/**
	 * 10485760 is 10 × 1024 × 1024 bytes.
	 */
	val maxFileSize = 10485760.toLong()
	val contentTypeLazy = LazyValue(HttpCacheProvider(context, this))
	val paramLazy = LazyValue(OkHttpClientProvider(context, this, pinData))
	val configLazy = LazyValue(ServiceProvider(this, 0))

	fun getConfig(): ApiService {
		// Casts whatever the lazily built value turns out to be; any other type fails with
		// ClassCastException.
		return configLazy.value as ApiService
	}

	companion object {
		val holder = ConfigHolder().apply {
			creator = ApiServiceFactory
		}

		fun stringifyValues(map: HashMap<*, *>): LinkedHashMap<String, String> {
			val linkedHashMap = LinkedHashMap<String, String>()
			val iterator = map.entries.iterator()
			while (iterator.hasNext()) {
				val next = iterator.next()
				val value = next.value
				val key = next.key as String
				if (value == null) {
					continue
				}
				// Every branch ends in text, so JSON objects and arrays become their compact text
				// and numbers their Kotlin text form, e.g. 2.0 for a Double.
				linkedHashMap[key] = when (value) {
					is JSONObject -> {
						value.toString()
					}
					is JSONArray -> {
						value.toString()
					}
					is String -> {
						value
					}
					is Boolean -> {
						value.toString()
					}
					is Int -> {
						value.toString()
					}
					is Long -> {
						value.toString()
					}
					is Float -> {
						value.toString()
					}
					is Double -> {
						value.toString()
					}
					else -> {
						value.toString()
					}
				}
			}
			return linkedHashMap
		}

		fun buildMultipartParts(files: Map<*, *>?, params: HashMap<*, *>): ArrayList<MultipartBody.Part> {
			val arrayList = ArrayList<MultipartBody.Part>()
			for (entry in params.entries) {
				val value = entry.value
				if (value != null) {
					val key = entry.key as String
					val obj = value.toString()
					// Plain params become text parts with no file name and no media type, holding
					// the value's toString.
					arrayList.add(
						MultipartBody.Part.createFormData(key, null,
						obj.toRequestBody(null)))
				}
			}
			if (files != null) {
				for (entry2 in files.entries) {
					val file = entry2.value as File?
					if (file != null && file.exists() && file.length() > 0) {
						val key2 = entry2.key as String
						val fileName: String = file.name
						val name: String? = file.name
						// Extension including the leading dot, empty when the name has none
						val extension = if (name == null) {
							null
						} else {
							val index = name.lastIndexOf(".")
							if (index >= 0) name.substring(index) else ""
						}
						// For "photo.png" the extension is ".png" and the lookup uses "png"; a
						// name with no dot yields "" and falls back to application/octet-stream.
						var mediaType = if (extension != null && extension.length > 0) {
							MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1))
						}
						else {
							"application/octet-stream"
						}
						if (mediaType == null) {
							// Reached when the platform map knows no type for the extension, e.g.
							// an unrecognised suffix.
							mediaType = "image/*"
						}
						val contentType = mediaType.toMediaTypeOrNull()
						arrayList.add(MultipartBody.Part.createFormData(key2, fileName, FileOrBodyRequest(contentType, file)))
					}
				}
			}
			return arrayList
		}

		fun withContentType(contentType: Int, map: Map<*, *>): LinkedHashMap<String, String> {
			val linkedHashMap = LinkedHashMap<String, String>(copyNonNull(map))
			// Only 1 selects JSON; every other value, including 0, gives the form-urlencoded type.
			val headerValue = if (contentType != 1) {
				"application/x-www-form-urlencoded"
			} else {
				"application/json"
			}
			// Set after copying, so it replaces a caller's "Content-Type" entry with exactly that
			// key; a differently cased key stays alongside it.
			linkedHashMap["Content-Type"] = headerValue
			return linkedHashMap
		}

		fun copyNonNull(map: Map<*, *>?): HashMap<String, String> {
			val hashMap = HashMap<String, String>()
			// A null map gives an empty result instead of an error.
			if (map != null) {
				for (entry in map.entries) {
					val value = entry.value
					if (value != null) {
						hashMap[entry.key as String] = value.toString()
					}
				}
			}
			return hashMap
		}

		fun toJsonString(hashMap: HashMap<*, *>): String {
			val jSONObject = JSONObject()
			for (entry in hashMap.entries) {
				if (entry.value != null) {
					val value = entry.value
					if (value is JSONObject) {
						// Unlike stringifyValues, nested JSON objects and arrays stay structured
						// in the output instead of becoming quoted strings.
						jSONObject.put(entry.key as String, value)
					}
					else if (value is JSONArray) {
						jSONObject.put(entry.key as String, value)
					}
					else if (value is Int) {
						jSONObject.put(entry.key as String, value)
					}
					else if (value is Long) {
						jSONObject.put(entry.key as String, value.toLong())
					}
					else if (value is Float) {
						jSONObject.put(entry.key as String, value.toFloat())
					}
					else if (value is Double) {
						jSONObject.put(entry.key as String, value.toDouble())
					}
					else if (value is Boolean) {
						jSONObject.put(entry.key as String, value)
					}
					else if (value is String) {
						jSONObject.put(entry.key as String, value)
					} else {
						jSONObject.put(entry.key as String, value)
					}
				}
			}
			return jSONObject.toString()
		}
	}
}
