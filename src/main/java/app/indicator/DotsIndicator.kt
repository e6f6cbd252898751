package app.indicator

/** The dots indicator of a pager (the dotsindicator library's). */
typealias DotsIndicator = com.tbuonomo.viewpagerdotsindicator.BaseDotsIndicator

/** The pager whose pages a dots indicator counts. */
typealias DotsPager = com.tbuonomo.viewpagerdotsindicator.BaseDotsIndicator.Pager
