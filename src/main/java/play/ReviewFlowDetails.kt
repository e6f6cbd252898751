package play

import android.app.PendingIntent

/** What a review-flow request answers: the confirmation to launch, or that the flow is to be skipped. */
class ReviewFlowDetails(val pendingIntent: PendingIntent?, val skipFlow: Boolean)
