/*
 * Thin wrappers over the class-typed Intent extra getters, which exist from API 33. Callers such
 * as AndroidCompat call them only behind an SDK-level check, keeping the untyped fallbacks
 * elsewhere.
 */
package app.compat;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class IntentExtras {
  public static <T> T[] getParcelableArrayExtraTyped(Intent intent, String name, Class<T> clazz) {
      return intent.getParcelableArrayExtra(name, clazz);
      }

  public static <T> ArrayList<T> getParcelableArrayListExtraTyped(Intent intent, String key, Class<? extends T> clazz) {
    return intent.getParcelableArrayListExtra(key, clazz);
  }

  public static <T> T getParcelableExtraTyped(Intent intent, String key, Class<T> clazz) {
    return intent.getParcelableExtra(key, clazz);
  }

  public static <T extends Serializable> T getSerializableExtraTyped(Intent intent, String key, Class<T> clazz) {
    return intent.getSerializableExtra(key, clazz);
  }
}
