/*
 * Holds a fixed array of hints and a separate list of the ones currently shown, and the
 * RecyclerView only ever reads that second list. Used as a TextWatcher on a search field, each
 * edit rebuilds the shown list by case-insensitive substring match and then calls the optional
 * auto-complete listener. Tapping a row passes that row's text to the optional click callback. The
 * constructor filters with an empty string, and an empty string is contained in every hint, so
 * every hint is visible until the first edit.
 */
package com.mob.mobilewl;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import carbon.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rebate hints of ReportBonus. As the search field's watcher it narrows the hints shown to those
 * containing the typed text; a null list shows none.
 */
public class BonusAdapter extends RecyclerView.Adapter<BonusAdapter.ViewHolder> implements TextWatcher {
    private final String[] hints;
    private final List<String> shown = new ArrayList<>();
    private OnHintClicked onHintClicked;
    private AutoCompleteTextView.OnAutoCompleteListener onAutoCompleteListener;

    public BonusAdapter(String[] hints) {
        // The array is held as given, and a null one becomes empty so the loop in filter needs no
        // null check.
        this.hints = hints == null ? new String[0] : hints;
        filter("");
    }

    public void setOnHintClicked(OnHintClicked onHintClicked) {
        this.onHintClicked = onHintClicked;
    }

    public void setOnAutoCompleteListener(AutoCompleteTextView.OnAutoCompleteListener onAutoCompleteListener) {
        this.onAutoCompleteListener = onAutoCompleteListener;
    }

    /**
     * Both sides are lowercased in the default locale before the contains test, e.g. the text "ab"
     * keeps "ABC" and "cab" but drops "ba".
     */
    private void filter(String text) {
        shown.clear();
        for (String hint : hints) {
            if (hint.toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault()))) {
                shown.add(hint);
            }
        }
        // The whole list is redrawn because rows can drop out or return at any position.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_bonus, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.hintText.setText(shown.get(position));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        filter(s.toString());
        // The listener runs after filtering, so getItemCount already reflects the new text when it
        // is called.
        if (onAutoCompleteListener != null) {
            onAutoCompleteListener.onAutoComplete();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView hintText;

        ViewHolder(View v) {
            super(v);
            // The row_bonus layout must contain a TextView with id bonus_text.
            hintText = (TextView) v.findViewById(R.id.bonus_text);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onHintClicked != null) {
                        // Sends the text the row displays, which onBindViewHolder set from the
                        // shown list.
                        onHintClicked.onHintClicked(hintText.getText().toString());
                    }
                }
            });
        }
    }
}
