/*
 * Groups several unrelated helpers behind one class with no fields: a builder for default app
 * settings, emoji-aware deletion of text around the cursor, and a shared toast, plus small
 * implementations of the settings-parser, list and task-continuation contracts.
 * deleteSurroundingText holds the main logic. It turns the cursor and the before/after lengths
 * into a range, counted either in UTF-16 units or in code points that keep surrogate pairs whole.
 * It then widens that range over every EmojiSpan it touches and deletes it inside a batch edit.
 * showToast keeps its Toast in PermissionHelper.toast, which is shared with any other code that
 * uses that field.
 */
package app.common2

import android.content.Context
import android.text.Editable
import android.text.Selection
import android.view.inputmethod.InputConnection
import android.widget.Toast
import app.imagepicker.PermissionHelper
import app.parcel.IdentifierResolver
import app.settings.AppSettings
import app.settings.ExceptionSettings
import app.settings.FeatureFlags
import app.settings.SettingsParser
import androidx.emoji2.text.EmojiSpan
import com.google.android.gms.dynamite.DynamiteModule.VersionPolicy.SelectionResult
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.min

/**
 * Every instance behaves the same whichever constructor built it, because the class keeps no
 * state.
 */
class BankNameDetails() : CommonContract, SettingsParser, SuccessContinuation<Void, Boolean> {

    /**
     * Takes one argument, discards it and delegates to the no-arg constructor.
     */
    constructor(ignored: Any?) : this()

    companion object {

        /**
         * Default settings that expire one hour from now.
         */
        @JvmStatic
        fun defaultSettings(clock: BundleUtils): AppSettings {
            // These values are the same fallbacks BundleUtils.parseSettings uses for missing keys,
            // so default and parsed settings agree.
            val exceptionSettings = ExceptionSettings(maxEvents = 8, truncateMessages = false)
            val featureFlags = FeatureFlags(collectReports = true, collectAnrs = false, collectBuildIds = false)
            // 60 * 60 * 1000L is 3,600,000 ms; the Long factor makes the whole sum a Long.
            val expiresAt = System.currentTimeMillis() + 60 * 60 * 1000L
            return AppSettings(expiresAt = expiresAt, exceptions = exceptionSettings, features = featureFlags, onDemandUploadRatePerMinute = 10.0, onDemandBackoffBase = 1.2, onDemandBackoffStepDurationSeconds = 60)
        }

        /**
         * Deletes the [EmojiSpan] spans touched by the text around a collapsed cursor,
         * together with the requested range.
         * @param connection Wraps the deletion in a batch edit; nothing is deleted when it is null.
         * @param editable The editable to make changes to
         * @param beforeLength The number of characters to look at before the cursor.
         * @param afterLength The number of characters to look at after the cursor.
         * @param inCodePoints If true, the lengths count code points instead of UTF-16 characters.
         * @return true if anything was deleted.
         */
        @JvmStatic
        fun deleteSurroundingText(
            connection: InputConnection?,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean
        ): Boolean {

            // Input validation
            if (editable == null || connection == null || beforeLength < 0 || afterLength < 0) return false

            // Both ends are -1 when the editable has no selection, and the check below rejects
            // that.
            var selectionStart = Selection.getSelectionStart(editable)
            var selectionEnd = Selection.getSelectionEnd(editable)

            // Only a collapsed cursor is handled
            if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
                return false
            }

            // UTF-16 mode only moves each end and clamps it to the text. For example, cursor 5,
            // before 10 and after 2 in a 6-character text give the range 0..6.
            if (!inCodePoints) {
                selectionStart = max(selectionStart - beforeLength, 0)
                selectionEnd = min(selectionEnd + afterLength, editable.length)

            } else {
                // Surrogate pairs count as one code point; a broken pair makes the position -1
                var remaining: Int
                // Set when the scan has passed one half of a surrogate pair and still needs the
                // other half before the count goes down.
                var waitingForPair: Boolean

                // Backward to find the beginning position
                remaining = max(beforeLength, 0)
                if (selectionStart >= 0 && editable.length >= selectionStart && remaining >= 0) {
                    waitingForPair = false
                    // Example: in "ab" plus U+1F600 plus "cd" the emoji sits at indices 2-3. With
                    // the cursor at 4 and beforeLength 1, the loop sees the low surrogate at 3,
                    // then the high one at 2, and ends with selectionStart 2. UTF-16 mode would
                    // stop at 3.
                    while (remaining != 0) {
                        selectionStart--
                        if (selectionStart < 0) {
                            // Running past the start clamps to 0, unless the scan stopped in the
                            // middle of a pair.
                            selectionStart = if (waitingForPair) -1 else 0
                            break
                        }
                        val ch = editable[selectionStart]
                        if (waitingForPair) {
                            // Going backwards, a low surrogate must be preceded by a high one;
                            // anything else means the pair is broken.
                            if (!Character.isHighSurrogate(ch)) {
                                selectionStart = -1
                                break
                            }
                            remaining--
                            waitingForPair = false
                        } else if (!Character.isSurrogate(ch)) {
                            remaining--
                        } else if (Character.isHighSurrogate(ch)) {
                            // A high surrogate was reached before its low half, so the pair is
                            // broken.
                            selectionStart = -1
                            break
                        } else {
                            // A low surrogate is counted only once its high half is found next.
                            waitingForPair = true
                        }
                    }
                } else {
                    selectionStart = -1
                }

                // Forward to find the ending position
                remaining = max(afterLength, 0)
                val length = editable.length
                if (selectionEnd >= 0 && length >= selectionEnd && remaining >= 0) {
                    waitingForPair = false
                    while (remaining != 0) {
                        // Reaching the end stops with the range found so far, unless a high
                        // surrogate is still waiting for its low half.
                        if (selectionEnd >= length) {
                            if (waitingForPair) {
                                selectionEnd = -1
                            }
                            break
                        }
                        val ch = editable[selectionEnd]
                        if (waitingForPair) {
                            if (!Character.isLowSurrogate(ch)) {
                                selectionEnd = -1
                                break
                            }
                            remaining--
                            selectionEnd++
                            waitingForPair = false
                        } else if (!Character.isSurrogate(ch)) {
                            remaining--
                            selectionEnd++
                        } else if (Character.isLowSurrogate(ch)) {
                            selectionEnd = -1
                            break
                        } else {
                            // A high surrogate moves the end past it, but the code point counts
                            // only once its low half follows.
                            selectionEnd++
                            waitingForPair = true
                        }
                    }
                } else {
                    selectionEnd = -1
                }
            }

            // Validate the cursor range for next step of deleting
            if (selectionStart == -1 || selectionEnd == -1) {
                return false
            }

            // Only a range that touches marker spans is deleted
            val locations = editable.getSpans(
                selectionStart,
                selectionEnd, EmojiSpan::class.java
            )
            // Stays false when no EmojiSpan overlaps the range, so plain text inside the range is
            // left in place.
            var beginNewDeleting = false
            if (locations != null && locations.size > 0) {
                // Widen the range to cover every marker span it touches.
                for (ml in locations) {
                    val markerStart = editable.getSpanStart(ml)
                    val markerEnd = editable.getSpanEnd(ml)
                    // Example: the range 3..4 and a span at 2..4 widen to 2..4, so an emoji that
                    // is only partly covered is removed whole.
                    selectionStart = min(markerStart, selectionStart)
                    selectionEnd = max(markerEnd, selectionEnd)
                }

                // Delete the widened range in one batch edit.
                selectionStart = max(selectionStart, 0)
                selectionEnd = min(selectionEnd, editable.length)
                // The batch edit groups the deletion into a single change on the input connection.
                connection.beginBatchEdit()
                editable.delete(selectionStart, selectionEnd)
                connection.endBatchEdit()
                beginNewDeleting = true
            }
            return beginNewDeleting
        }

        @JvmStatic
        fun showToast(context: Context, string: String?) {
            // The first call creates the toast from the application context, so the held toast
            // keeps no reference to the caller's Activity.
            if (PermissionHelper.toast == null) {
                PermissionHelper.toast = Toast.makeText(context.applicationContext, string, Toast.LENGTH_SHORT)
            } else {
                // Later calls only change the text and show the same toast again, without building
                // a new one.
                PermissionHelper.toast!!.setText(string)
            }
            PermissionHelper.toast?.show()
        }


    }

    /**
     * Returns defaultSettings whatever the JSON holds, so every call gets a fresh one-hour expiry.
     */
    override fun parseSettings(clock: BundleUtils, json: JSONObject): AppSettings {
        return defaultSettings(clock)
    }

    /**
     * Each call builds a new, empty ArrayList.
     */
    override fun createList(): Any {
        return ArrayList<Any>()
    }

    /**
     * Whatever the previous task produced, continues with a task that is already completed with
     * true.
     */
    override fun then(t: Void?): Task<Boolean> {
        return Tasks.forResult(true)
    }

    /**
     * The second lookup gets flag false when the first returned a nonzero value, and true
     * otherwise. Examples: local 3 and remote 2 give -1; equal nonzero values also give -1; local
     * 0 and remote 5 give 1; both 0 give 0.
     */
    fun resolveAttribute(context: Context, name: String, resolver: IdentifierResolver): SelectionResult {
        val selection = SelectionResult()
        val first = resolver.getIdentifier(context, name)
        selection.localVersion = first

        val second: Int

        if (selection.localVersion != 0) {
            second = resolver.resolveIdentifierWithFlag(context, name, false)
            selection.remoteVersion = second
        } else {
            second = resolver.resolveIdentifierWithFlag(context, name, true)
            selection.remoteVersion = second
        }
        val result = if (selection.localVersion == 0 && second == 0) 0
        else (if (selection.localVersion >= second) -1 else 1)

        selection.selection = result
        return selection
    }
}
