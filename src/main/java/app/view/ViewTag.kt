package app.view

/**
 * A listener that ApiParsers.setViewTag keeps on a view, under the swipe listener tag.
 */
interface ViewTag
