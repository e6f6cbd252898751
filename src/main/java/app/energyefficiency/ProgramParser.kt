package app.energyefficiency

import app.error2.ApiErrorHandler
import app.remote2.ResponseMapper
import app.result2.Result2
import model2.EfficiencyProgramData
import org.json.JSONObject

/**
 * Reads an efficiency program (a tip): {"programId", "title", "description", "imageName",
 * "energyAmount", "priceAmount", "isActive", "likeCount", "commentCount", "like", "status"}.
 */
fun parseProgram(json: JSONObject?): EfficiencyProgramData = (json ?: JSONObject()).parseProgram()

@JvmName("parseProgramOf")
fun JSONObject.parseProgram(): EfficiencyProgramData = EfficiencyProgramData().also {
    it.id = optString("programId")
    it.tipId = it.id
    it.title = optString("title")
    it.label = it.title
    it.description = optString("description")
    it.imageName = optString("imageName")
    it.energyAmount = optString("energyAmount")
    it.priceAmount = optString("priceAmount")
    it.isActive = optBoolean("isActive")
    it.likeCount = optInt("likeCount")
    it.commentCount = optInt("commentCount")
    it.liked = optBoolean("like")
    it.likedByUser = it.liked
    it.status = optString("status")
}

/** The parse functions the data source routes its requests to (cases of ResponseMapper). */
fun EnergyEfficiencyDataSource.parseEnergyEfficiencyDetail(body: String) = ResponseMapper(9, this).invoke(body) as Result2
fun EnergyEfficiencyDataSource.parseEnergyEfficiencyView(body: String) = ResponseMapper(10, this).invoke(body) as Result2
fun EnergyEfficiencyDataSource.parseEnergyEfficiencyLike(body: String) = ResponseMapper(11, this).invoke(body) as Result2
fun EnergyEfficiencyDataSource.parseEnergyEfficiencyIsLikeByUser(body: String) = ResponseMapper(12, this).invoke(body) as Result2
