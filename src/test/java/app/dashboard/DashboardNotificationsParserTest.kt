package app.dashboard

import app.result2.SuccessResult
import model.DashboardNotifications
import notifications.BannerType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The dashboard popup's pages: the notifications answer is split into its page groups, an outage
 * banner keeps its type (it opens the outage map) and any other banner type reads as a message.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardNotificationsParserTest {

    @Test
    fun splitsThePagesIntoTheirGroupsAndTypesTheBanners() {
        val json = """
            {"title":"","message":"","color":"",
             "messages":[{"title":"Bill ready","message":"Your bill is ready.","color":"#FFFFFF"}],
             "alerts":[{"title":"Service","detail":"Crew on site","color":"#FF0000"}],
             "banners":[{"title":"Outage","message":"Power out in your area","type":"OUTAGE_BANNER"},
                        {"title":"News","message":"New rates","type":"SOMETHING_NEW"}]}
        """.trimIndent()

        val result = UsageChartHost().parseNotifications(json) as SuccessResult
        val notifications = result.data as DashboardNotifications

        assertEquals(1, notifications.messages.size)
        assertEquals("Your bill is ready.", notifications.messages[0].detail)
        assertEquals("Crew on site", notifications.alerts[0].detail)
        assertEquals(0, notifications.summaries.size)
        assertEquals(BannerType.OUTAGE_BANNER, notifications.banners[0].type)
        assertEquals(BannerType.MESSAGE_BANNER, notifications.banners[1].type)
    }

    @Test
    fun readsAGuestNoticeFromItsColourCode() {
        val result = UsageChartHost().parseNotifications("""{"title":"Storm","message":"Expect outages","colorCode":"#123456"}""") as SuccessResult
        val notice = result.data as DashboardNotifications

        assertEquals("Storm", notice.title)
        assertEquals("#123456", notice.color)
        assertEquals(0, notice.notifications.size)
    }
}
