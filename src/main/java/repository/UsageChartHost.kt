package repository

import android.content.Context

/** Where MediaQueryTask queries the media store: the context whose resolver it uses and the columns it reads. */
class UsageChartHost(val context: Context, val projection: Array<String>)
