package model2

/**
 * A demand response event in the events list.
 */
class DemandResponseItem {
    var id: String = ""
    var title: String = ""
    var date: String = ""
    var position: Int = 0
}
