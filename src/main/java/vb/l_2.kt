package vb

import java.util.concurrent.TimeUnit

/** A keep-alive window: [duration] in [unit]. */
class l_2(val duration: Long, val unit: TimeUnit)
