/*
 * Callback contract that receives a raw list when items change or are added.
 */
package app.callback3;

import java.util.ArrayList;

public interface ClickListener {
    void onItemsChanged(ArrayList arrayList);
    void onItemsAdded(ArrayList arrayList);
}
