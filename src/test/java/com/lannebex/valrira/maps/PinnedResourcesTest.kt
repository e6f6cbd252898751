package com.lannebex.valrira.maps

import org.robolectric.RuntimeEnvironment
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The resources that the code names by number keep their numbers: the outage map's container view
 * inflates layout 2131558957 and finds the views its code looks up, and string 2131954677 (the
 * outage parser's message) resolves to its text.
 */
@RunWith(RobolectricTestRunner::class)
class PinnedResourcesTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun theMapContainerInflatesItsPinnedLayoutWithTheViewsItBinds() {
        val container = ValriraMapContainerView(context, null)
        assertNotNull(container.getValriraMapView())
        assertNotNull(container.getAnimationView())
        assertEquals("layout", context.resources.getResourceTypeName(2131558957))
    }

    @Test
    fun aPinnedStringIdResolvesToItsText() {
        assertEquals("string", context.resources.getResourceTypeName(2131954677))
        assertTrue(context.getString(2131954677).isNotBlank())
    }
}
