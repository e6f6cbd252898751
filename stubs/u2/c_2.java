/*
 * Stand-in for MPAndroidChart's ValueFormatter (the library is not served here), under the
 * obfuscated name the app's code uses: turns axis and entry values into label texts.
 */
package u2;

public abstract class c_2 {
    /** Label of an axis value. */
    public String a(float value, s2.a_2 axis) {
        return d(value);
    }

    /** Label drawn over a bar. */
    public String b(t2.c_2 entry) {
        return d(entry.a);
    }

    /** Label drawn at a line point. */
    public String c(float value) {
        return d(value);
    }

    /** The plain formatted value. */
    public String d(float value) {
        return String.valueOf(value);
    }

    /** Label of the x-axis position index. */
    public String e(int index, s2.h_2 axis) {
        return d(index);
    }
}
