/*
 * Final TextHelper subclass that declares no members of its own.
 */
package app.module.adapter;

import text.TextHelper;

public final class HeaderBinder extends TextHelper {
}
