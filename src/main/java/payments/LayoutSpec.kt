package payments

/** The keyframe spec, under the name MarketingBinding's view-group constructor imports. */
typealias LayoutSpec = layout.LayoutSpec
