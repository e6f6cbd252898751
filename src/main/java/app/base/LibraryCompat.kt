package app.base

import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson

/**
 * Library calls in the forms the base screens make them: Gson's fromJson with the class first, the
 * back dispatcher as a getter, and the bottom sheet behaviour's peek height (I) and state (J).
 */

fun <T> Gson.fromJson(type: Class<T>, json: String): T = fromJson(json, type)

fun ComponentActivity.getOnBackPressedDispatcher(): OnBackPressedDispatcher = onBackPressedDispatcher

fun <V : View> BottomSheetBehavior<V>.I(peekHeight: Int) = setPeekHeight(peekHeight)

fun <V : View> BottomSheetBehavior<V>.J(state: Int) = setState(state)
