package creators;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * The creator of the sign-in parcelables, chosen by kind (23: signin.SignInAccountInfo). Each
 * parcelable class registers the reader of its kind when it loads, before its CREATOR is used.
 */
public final class ParcelCreator implements Parcelable.Creator {
    /** Reads one kind of parcelable from its field-tagged form. */
    public interface Reader {
        Object read(Parcel parcel);

        Object[] newArray(int size);
    }

    private static final Map<Integer, Reader> READERS = new HashMap<>();

    private final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    public static synchronized void register(int kind, Reader reader) {
        READERS.put(kind, reader);
    }

    private Reader reader() {
        Reader reader;
        synchronized (ParcelCreator.class) {
            reader = READERS.get(kind);
        }
        if (reader == null) {
            throw new IllegalStateException("No parcelable of kind " + kind);
        }
        return reader;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return reader().read(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return reader().newArray(size);
    }
}
