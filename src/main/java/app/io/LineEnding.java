/*
 * Names the three line terminators: carriage return alone, carriage return followed by line feed,
 * and line feed alone.
 */
package app.io;

public enum LineEnding {
  CR, CRLF, LF;
}
