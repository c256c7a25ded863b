/*
 * Shows each string of the list given to the constructor as one row, binding position i to the
 * help_text TextView. The list is kept by reference, so the row count always follows its current
 * size.
 */
package com.mob.mobilewl;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * One row_help row per label of the help list.
 */
public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.ViewHolder> {
    private List<String> mItems;

    public HelpAdapter(List<String> items) {
        mItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_help, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // When wrapped by HelpSectionAdapter, the position arriving here has already been shifted
        // back past the section rows.
        viewHolder.titleText.setText(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;

        ViewHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.help_text);
        }
    }
}
