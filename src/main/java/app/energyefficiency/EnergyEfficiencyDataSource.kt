/*
 * Routes a raw API response to a parser picked by its request id. Four known ids each pass the
 * body, status code and id to the inherited parseResponse overload, along with a matching parse
 * method. Any other id becomes an error result from createErrorResult.
 */
package app.energyefficiency

import app.error2.ApiErrorHandler
import app.result2.Result2

class EnergyEfficiencyDataSource : ApiErrorHandler() {

    override fun parseResponse(
        rawResult: String,
        statusCode: Int,
        requestId: String
    ): Result2 {
        // Every branch returns at once, so an unknown id never reaches any of the parse methods.
        when (requestId) {
            "ENERGY_EFFICIENCY" -> return parseResponse(
                rawResult,
                statusCode,
                this::parseEnergyEfficiencyDetail, requestId
            )

            "ENERGY_EFFICIENCY_VIEW" -> return parseResponse(
                rawResult,
                statusCode,
                this::parseEnergyEfficiencyView, requestId
            )

            "ENERGY_EFFICIENCY_LIKE" -> return parseResponse(
                rawResult,
                statusCode,
                this::parseEnergyEfficiencyLike, requestId
            )

            "ENERGY_EFFICIENCY_LIKE_BY_USER" -> return parseResponse(
                rawResult,
                statusCode,
                this::parseEnergyEfficiencyIsLikeByUser, requestId
            )

            else -> return createErrorResult(rawResult, statusCode, requestId)
        }

    }

}
