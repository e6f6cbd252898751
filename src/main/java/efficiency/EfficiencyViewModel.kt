/*
 * Posts the energy efficiency requests (program lists, one program's detail, the user's like state
 * and like submissions), each under its own request id. handleResponse receives every result and
 * routes it by that id. Success data reaches tips, tip, likeCount or likedByUser only when its
 * runtime type matches the id. Errors go to errorLiveData, except code 106, which posts event 14
 * on EventBus instead. errorEvent and likeResult both return that same errorLiveData.
 */
package efficiency

import androidx.lifecycle.MutableLiveData
import app.analytics.TicketAnalytics
import app.energyefficiency.EnergyEfficiencyRepository
import app.energyefficiency.IndexPayload
import app.error2.ApiErrorDetails
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.util.SessionManager
import app.result.EventBus
import app.result.Resource
import model2.EfficiencyProgramData as EfficiencyTip
import net.ApiClient
import app.base.BaseViewModel

class EfficiencyViewModel : BaseViewModel() {
    val tips: MutableLiveData<Resource<ArrayList<EfficiencyTip>>> = MutableLiveData<Resource<ArrayList<EfficiencyTip>>>()
    val tip: MutableLiveData<Resource<EfficiencyTip>> = MutableLiveData<Resource<EfficiencyTip>>()
    val likeCount: MutableLiveData<Resource<LikeStats>> = MutableLiveData<Resource<LikeStats>>()
    val likedByUser: MutableLiveData<Resource<Boolean>> = MutableLiveData<Resource<Boolean>>()
    /** The errors of the requests, under the name the tips screen observes. */
    val errorEvent get() = errorLiveData
    /** The errors of the requests, for the detail screen's error observer (ResultObserver kind 25). */
    val likeResult get() = errorLiveData
    private val analytics: TicketAnalytics by lazy { TicketAnalytics(this) }
    /**
     * Created on first use with this view model passed in.
     */
    private val service: EnergyEfficiencyRepository by lazy { EnergyEfficiencyRepository(this) }

    /** The programs (tips) of a content type ("1" most repeated .. "4" rebates) for an account type. */
    fun getEfficiencyTips(contentType: String, accountType: String) {
        ApiClient.sendPost(service, IndexPayload.TIPS, "ENERGY_EFFICIENCY",
            hashMapOf("contentType" to contentType, "accountType" to accountType))
    }

    /** One program with its counts. */
    fun requestEfficiencyDetail(programId: String) {
        ApiClient.sendPost(service, IndexPayload.DETAIL, "ENERGY_EFFICIENCY_VIEW", hashMapOf("programId" to programId))
    }

    /** Whether the signed-in user likes the program. */
    fun requestLikeByUser(programId: String) {
        ApiClient.sendPost(service, IndexPayload.LIKED_BY_USER, "ENERGY_EFFICIENCY_LIKE_BY_USER",
            hashMapOf("programId" to programId, "uuId" to SessionManager.getLoginData()?.userId.toString()))
    }

    /*Send like or dislike for provided program*/
    fun sendLike(serviceAccountNumber: String?, programId: String, uuId: String?, likeOrDislike: Boolean) {
        val repository = service
        val hashMap: HashMap<String, Any> = HashMap<String, Any>()
        hashMap["programId"] = programId
        hashMap["like"] = likeOrDislike
        var userId: String? = null
        val loginData = SessionManager.getLoginData()
        if (loginData != null) {
            userId = loginData.userId
        }
        // The uuId comes from the session, not from the parameter; with no login data it is the
        // text "null".
        hashMap["uuId"] = userId.toString()
        ApiClient.sendPost(repository, IndexPayload.SEND_LIKE, "ENERGY_EFFICIENCY_LIKE", hashMap)
    }

    /**
     * The request id passed to each sendPost is what selects the LiveData here.
     */
    override fun handleResponse(requestId: String?, result: Result2) {
        if (result is SuccessResult) {
            val successResult: SuccessResult = result
            if (requestId == "ENERGY_EFFICIENCY") {
                // Data of any other type is dropped and no LiveData changes.
                if (successResult.data is List<*>) {
                    tips.value = Resource(successResult.data as ArrayList<EfficiencyTip>)
                    return
                }
                return
            }
            if (requestId == "ENERGY_EFFICIENCY_VIEW") {
                if (successResult.data is EfficiencyTip) {
                    tip.value = Resource(successResult.data)
                    return
                }
                return
            }
            if (requestId == "ENERGY_EFFICIENCY_LIKE") {
                if (successResult.data is LikeStats) {
                    likeCount.value = Resource(successResult.data)
                    return
                }
                return
            } else {
                if (requestId == "ENERGY_EFFICIENCY_LIKE_BY_USER") {
                    if (successResult.data is Boolean) {
                        likedByUser.value = Resource(successResult.data)
                        return
                    }
                    return
                }
                // Success results for request ids not listed here are ignored.
                return
            }
        }
        if (result is ErrorResult) {
            val errorResult: ErrorResult = result
            val code: Int = errorResult.code
            // Code 106 is not shown as an error; only EventBus event 14 is posted.
            if (code == 106) {
                EventBus.post(14)
                return
            }
            // The code, request id and message are kept together so observers can tell which
            // request failed.
            errorLiveData.value = Resource(ApiErrorDetails(code, requestId, errorResult.errMessage))
        }
    }
}
