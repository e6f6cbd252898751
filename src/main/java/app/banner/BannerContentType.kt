package app.banner

/** What a dashboard banner shows: a text or an image. */
enum class BannerContentType { TEXT, IMAGE }
