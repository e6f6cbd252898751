/*
 * Declares Retrofit endpoints that take their URL at call time through @Url, plus query and header
 * maps, and return a raw Call<ResponseBody> for the caller to parse. The methods differ by HTTP
 * verb and body encoding: multipart parts, a caller-built JSON RequestBody, or form fields. The
 * DELETE variants use @HTTP with hasBody = true because Retrofit's @DELETE annotation does not
 * allow a body. Nullability differs per method, for example the header map is required in
 * postMultipart, getJson and postForm.
 */
package velvivia

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.HeaderMap
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PUT
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ApiService {
  @Multipart
  @PUT
  fun putMultipart(
    @Url endpoint: String,
    @Part parts: List<@JvmSuppressWildcards MultipartBody.Part>,
    @QueryMap queryMap: Map<String, String>?,
    @HeaderMap headers: Map<String, String>?
  ): Call<ResponseBody>

  @Multipart
  @POST
  fun postMultipart(
    @Url endpoint: String,
    @Part parts: List<@JvmSuppressWildcards MultipartBody.Part>?,
    @QueryMap queryMap: Map<String, String>?,
    @HeaderMap headers: Map<String, String>
  ): Call<ResponseBody>

  @HTTP(method = "DELETE", hasBody = true)
  @Multipart
  fun deleteMultipart(
    @Url endpoint: String,
    @Part parts: List<@JvmSuppressWildcards MultipartBody.Part>?,
    @QueryMap queryMap: Map<String, String>?,
    @HeaderMap headers: Map<String, String>?
  ): Call<ResponseBody>

  /**
   * The map types allow null values, but Retrofit rejects a null value in a query or header map
   * when the call is built, so entries must be non-null.
   */
  @Headers("Content-Type: application/json")
  @POST
  fun postJson(
    @Url endpoint: String,
    @Body payload: RequestBody?,
    @QueryMap queryMap: Map<String, String?>?,
    @HeaderMap headers: Map<String, String?>?
  ): Call<ResponseBody>

  /**
   * Both query maps are appended to the URL, so a key present in each map is sent twice.
   */
  @HTTP(method = "DELETE", hasBody = true)
  @Headers("Content-Type: application/json")
  fun deleteJson(
    @Url endpoint: String,
    @Body payload: RequestBody?,
    @QueryMap queryMap: Map<String, String?>?,
    @QueryMap queryMap2: Map<String, String>?,
    @HeaderMap headers: Map<String, String?>?
  ): Call<ResponseBody>

  @HTTP(method = "DELETE", hasBody = true)
  @FormUrlEncoded
  fun deleteForm(
    @Url endpoint: String,
    @FieldMap params: Map<String, String>?,
    @QueryMap queryMap: Map<String, String>?,
    @HeaderMap headers: Map<String, String>?
  ): Call<ResponseBody>

  /**
   * A GET carries no body, so the fixed Content-Type header is sent only as a request header.
   */
  @GET
  @Headers("Content-Type: application/json")
  fun getJson(
    @Url endpoint: String,
    @QueryMap queryMap: Map<String, String?>?,
    @HeaderMap headers: Map<String, String>
  ): Call<ResponseBody>

  @PUT
  @FormUrlEncoded
  fun putForm(
    @Url endpoint: String,
    @FieldMap params: Map<String, String>?,
    @QueryMap queryMap: Map<String, String>,
    @HeaderMap headers: Map<String, String>?
  ): Call<ResponseBody>

  @POST
  @FormUrlEncoded
  fun postForm(
    @Url path: String,
    @FieldMap form: Map<String, String>?,
    @QueryMap queryParams: Map<String, String>?,
    @HeaderMap headers: Map<String, String>
  ): Call<ResponseBody>

  @Headers("Content-Type: application/json")
  @PUT
  fun putJson(
    @Url endpoint: String,
    @Body payload: RequestBody?,
    @QueryMap queryMap: Map<String, String?>?,
    @HeaderMap headers: Map<String, String?>?
  ): Call<ResponseBody>
}
