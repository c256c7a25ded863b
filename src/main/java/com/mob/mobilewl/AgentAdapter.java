/*
 * Feeds a RecyclerView from a list of PricelistData. Each row inflates row_agent, and binding puts
 * an item's getUserHp value in the title text and its getUserName value in the detail text.
 */
package com.mob.mobilewl;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mob.mobilewl.rest.model.PricelistData;

import java.util.List;

public class AgentAdapter extends RecyclerView.Adapter<AgentAdapter.ViewHolder> {
    private List<PricelistData> mItems;

    /**
     * Keeps the caller's list itself, not a copy, so getItemCount and binding read whatever that
     * list holds at the time.
     */
    public AgentAdapter(List<PricelistData> items) {
        mItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_agent, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        PricelistData item = mItems.get(position);
        viewHolder.titleText.setText(item.getUserHp());
        viewHolder.detailText.setText(item.getUserName());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Caches the two TextViews once per inflated row so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;
        private final TextView detailText;

        ViewHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.text);
            detailText = (TextView) v.findViewById(R.id.textDetail);
        }
    }
}
