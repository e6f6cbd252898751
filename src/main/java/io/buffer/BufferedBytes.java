/*
 * A final subclass of BufferedBytesBase that adds no members of its own.
 */
package io.buffer;

import base.BufferedBytesBase;

public final class BufferedBytes extends BufferedBytesBase {
}
