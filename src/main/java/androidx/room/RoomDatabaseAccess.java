package androidx.room;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.List;

/**
 * Lets app.database.SchemaOpenDelegate, the app's hand-written open delegate, do what Room's
 * generated delegates do from inside their database class: read the database's callbacks and hand
 * it the opened connection. It stands in Room's package to reach those protected members.
 */
public final class RoomDatabaseAccess {
    private RoomDatabaseAccess() {
    }

    public static List<? extends RoomDatabase.Callback> getCallbacks(RoomDatabase database) {
        return database.mCallbacks;
    }

    public static void setConnection(RoomDatabase database, SupportSQLiteDatabase connection) {
        database.mDatabase = connection;
    }

    public static void initInvalidationTracker(RoomDatabase database, SupportSQLiteDatabase connection) {
        database.internalInitInvalidationTracker(connection);
    }
}
