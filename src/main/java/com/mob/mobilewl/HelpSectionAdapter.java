/*
 * Merges section header rows into the rows of a base adapter. mSections maps each header's
 * position in the combined list to its Section. Every lookup (view type, binding, count) checks
 * that map first, and otherwise converts the combined position back to a base position before
 * delegating. View type 0 is reserved for headers, and base view types are shifted up by one going
 * out and down by one coming back. The keys are computed once in setSections, so they describe the
 * base items as they stood at that call.
 */
package com.mob.mobilewl;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wraps a base adapter and puts a section row before the base item at each section's
 * firstPosition. Every section row takes a position of its own, so base item i moves down by the
 * number of sections that start at or before it.
 */
public class HelpSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int SECTION_TYPE = 0;

    /**
     * Layout inflated for each header row; mTextResourceId is the id of the TextView inside it
     * that shows the title.
     */
    private final int mSectionResourceId;
    private final int mTextResourceId;
    private final LayoutInflater mInflater;
    private final RecyclerView.Adapter mBaseAdapter;
    /**
     * Sections keyed by their own position in this adapter.
     */
    private final SparseArray<Section> mSections = new SparseArray<>();

    public HelpSectionAdapter(Context context, int sectionResourceId, int textResourceId, RecyclerView.Adapter baseAdapter) {
        mInflater = LayoutInflater.from(context);
        mSectionResourceId = sectionResourceId;
        mTextResourceId = textResourceId;
        mBaseAdapter = baseAdapter;
    }

    public static class Section {
        int firstPosition;
        CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;

        public SectionViewHolder(View view, int textResourceId) {
            super(view);
            title = (TextView) view.findViewById(textResourceId);
        }
    }

    /**
     * Sections must come in ascending order of firstPosition.
     */
    public void setSections(Section[] sections) {
        // Clearing first makes each call replace the whole set instead of adding to it.
        mSections.clear();
        // E.g. firstPositions 0 and 3 become keys 0 and 4, so the combined rows read: header, base
        // 0, 1, 2, header, base 3.
        for (int i = 0; i < sections.length; i++) {
            // The i sections before this one each push it down by one.
            mSections.append(sections[i].firstPosition + i, sections[i]);
        }
        notifyDataSetChanged();
    }

    /**
     * Counts the section keys at or below the given position and subtracts that count. The loop
     * stops at the first larger key, which relies on SparseArray keeping its keys sorted. With
     * keys 0 and 4, position 5 has an offset of 2 and maps to base item 3.
     */
    private int sectionedPositionToPosition(int sectionedPosition) {
        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.keyAt(i) > sectionedPosition) {
                break;
            }
            offset++;
        }
        return sectionedPosition - offset;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            View view = mInflater.inflate(mSectionResourceId, parent, false);
            return new SectionViewHolder(view, mTextResourceId);
        }
        // viewType is the shifted value from getItemViewType, so one is taken off before the base
        // adapter sees it.
        return mBaseAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A hit in mSections means this position is a header; every other position is a base row.
        Section section = mSections.get(position);
        if (section != null) {
            ((SectionViewHolder) holder).title.setText(section.title);
        } else {
            mBaseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Base view types move up by one so that 0 stays free for section rows.
        return mSections.get(position) != null
                ? SECTION_TYPE
                : mBaseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    @Override
    public int getItemCount() {
        // Each section adds exactly one row to the base count, whatever its firstPosition.
        return mBaseAdapter.getItemCount() + mSections.size();
    }
}
