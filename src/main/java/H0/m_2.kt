package H0

import android.content.Context

/** The builder of a named Room database: the context, the database class and its file name. */
class m_2(val context: Context, val klass: Class<*>, val name: String)
