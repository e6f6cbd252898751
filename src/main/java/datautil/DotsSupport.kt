package datautil

import com.tbuonomo.viewpagerdotsindicator.BaseDotsIndicator

/** Sets the pager whose pages the indicator shows. */
fun BaseDotsIndicator.setPager(value: BaseDotsIndicator.Pager?) {
    pager = value
}
