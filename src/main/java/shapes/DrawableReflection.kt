package shapes

import java.lang.reflect.Field

/**
 * The fields of a GradientDrawable's shared state that have no public setter (ring geometry,
 * gradient radius type), reached by reflection (DrawableBuilder kind 5).
 */
object DrawableReflection {
    @JvmStatic
    val stateClass: Class<*> by lazy { Class.forName("android.graphics.drawable.GradientDrawable\$GradientState") }

    /** The declared field [name] of [cls], made writable. */
    @JvmStatic
    @Throws(NoSuchFieldException::class)
    fun findField(cls: Class<*>, name: String): Field = cls.getDeclaredField(name).apply { isAccessible = true }
}
