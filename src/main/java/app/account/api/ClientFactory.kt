/*
 * A zero-argument function object that builds a new TagParserFactory each time it is invoked.
 */
package app.account.api

import kotlin.jvm.internal.Lambda

object ClientFactory : Lambda<TagParserFactory>(0), () -> TagParserFactory {
    override fun invoke(): TagParserFactory = TagParserFactory()
}
