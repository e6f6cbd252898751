package app.messages

/*
 * The dashboard popup's data under the names app.base.OutagePopupObserver gives them: the
 * notifications (model.DashboardNotifications), the page type (notifications.PopupType, stored by
 * ordinal) and the banner type (notifications.BannerType).
 */
typealias DashboardNotifications = model.DashboardNotifications
typealias NotificationType = notifications.PopupType
typealias BannerType = notifications.BannerType
