/*
 * Text watcher that reruns a search on every edit. The results replace the FAQ adapter's list, and
 * the query and its match flag go to the form helper together with a count view, a progress bar
 * and a context.
 */
package app.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import password.PasswordStrengthChecker;
import app.font.FormField;

public final class SearchTextWatcher implements TextWatcher {
    public final PasswordStrengthChecker searcher;
    public final FaqAdapter adapter;
    public final FormField resultHolder;
    public final TextView countView;
    public final ProgressBar progressBar;

    public SearchTextWatcher(FaqAdapter adapter, PasswordStrengthChecker searcher, TextView countView, ProgressBar progressBar, FormField resultHolder) {
        this.adapter = adapter;
        this.searcher = searcher;
        this.countView = countView;
        this.progressBar = progressBar;
        this.resultHolder = resultHolder;
    }

    /**
     * Empty, because all the work happens in onTextChanged.
     */
    public final void afterTextChanged(Editable s) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // A null sequence becomes the text "null", which is then searched.
        String query = String.valueOf(s);
        PasswordStrengthChecker searcher = this.searcher;
        searcher.getClass();
        ArrayList searchResults = PasswordStrengthChecker.search(query);
        FaqAdapter adapter = this.adapter;
        adapter.getClass();
        // The list is swapped whole rather than diffed, and notifyDataSetChanged redraws every
        // row.
        adapter.items = searchResults;
        adapter.notifyDataSetChanged();
        FormDataUtils helper = SupportLinks.helper;
        boolean searchNotEmpty = searcher.hasMatches(query);
        // The count view, the progress bar and resultHolder's context are passed through
        // unchanged.
        FormDataUtils.INSTANCE.updatePasswordStrength(searchNotEmpty, String.valueOf(s), countView, progressBar, resultHolder.getContext());
    }
}
