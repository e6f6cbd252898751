/*
 * Holds one suffix letter for each power of a thousand, and a TreeMap from each threshold, 1000.0
 * up to 1.0E18, to its letter, filled once in the static initializer.
 */
package app.util;

import java.util.TreeMap;

public abstract class CompactNumbers {
    public static final TreeMap unitSuffixes;
    public static final String exaSuffix;
    public static final String gigaSuffix;
    public static final String kiloSuffix;
    public static final String megaSuffix;
    public static final String petaSuffix;
    public static final String teraSuffix;

    static {
        kiloSuffix = "K";
        megaSuffix = "M";
        gigaSuffix = "G";
        teraSuffix = "T";
        petaSuffix = "P";
        exaSuffix = "E";
        // A TreeMap keeps its keys ascending, so a floor lookup on 2.5E6 gives the 1.0E6 entry, M.
        unitSuffixes = new TreeMap();
        unitSuffixes.put(Double.valueOf(1000.0d), "K");
        unitSuffixes.put(Double.valueOf(1000000.0d), "M");
        unitSuffixes.put(Double.valueOf(1.0E9d), "G");
        unitSuffixes.put(Double.valueOf(1.0E12d), "T");
        unitSuffixes.put(Double.valueOf(1.0E15d), "P");
        unitSuffixes.put(Double.valueOf(1.0E18d), "E");
    }
}
