package app.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.dashboard.ui.TaskDispatcher;

public final class DataBundle {
    public final Context context;
    public final TaskDispatcher resolver;
    public final List items;
    /**
     * Static, so cache is shared by every DataBundle and lives as long as the class.
     */
    public static final HashMap cache = new HashMap();

    public DataBundle(ArrayList items, TaskDispatcher resolver, Context context) {
        this.items = items;
        this.resolver = resolver;
        this.context = context;
    }
}
