/*
 * Binds NotifData records to card rows in a RecyclerView, using a caller-supplied layout whose
 * root must be a carbon CardView. Binding shows the content with HTML stripped, the date, and an
 * icon picked by type and status. A red new label appears for records whose status is not old; old
 * records get a grey icon and no label. The bound record is stored as the row's tag, and the
 * card's bottom margin is set by row position.
 */
package com.mob.mobilewl;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import carbon.drawable.RippleDrawable;
import carbon.drawable.RippleDrawableCompat;
import carbon.widget.CardView;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mob.mobilewl.app.Global;
import com.mob.mobilewl.rest.model.NotifData;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    private List<NotifData> items;
    private int itemLayout;
    private Context context;

    public NotificationAdapter(List<NotifData> items, int itemLayout, Context context) {
        this.items = items;
        this.itemLayout = itemLayout;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching because RecyclerView adds the view itself; setLayerType
        // exists only from Honeycomb, hence the version check.
        View v = LayoutInflater.from(parent.getContext()).inflate(this.itemLayout, parent, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NotifData item = this.items.get(position);
        holder.content.setText(Global.stripHtml(item.getContent()));
        holder.date.setText(item.getDate());
        holder.type.setText(item.getType());
        IconicsDrawable mDrawable;
        // matches takes a regex, and this one accepts only the exact string MASS; any other type,
        // including an empty one, takes the message-icon branch, and a null type or status throws
        // NullPointerException.
        if(item.getType().matches("MASS"))
        {
            mDrawable = new IconicsDrawable(context)
                    .icon(GoogleMaterial.Icon.gmd_announcement)
                    .color(Color.YELLOW)
                    .sizeDp(24);
            if(item.getStatus().matches("old"))
            {
                mDrawable = mDrawable.color(Color.GRAY);
            }
        }
        else
        {
            mDrawable = new IconicsDrawable(context)
                    .icon(GoogleMaterial.Icon.gmd_message)
                    .color(Color.GREEN)
                    .sizeDp(24);
            if(item.getStatus().matches("old"))
            {
                mDrawable = mDrawable.color(Color.GRAY);
            }
        }

        // Both branches set visibility explicitly so a recycled holder that last showed an old row
        // does not keep the label hidden; for unread rows the type text set above is replaced by
        // new_label.
        if(item.getStatus().matches("old"))
        {
            holder.type.setVisibility(View.GONE);
        }
        else
        {
            holder.type.setVisibility(View.VISIBLE);
            holder.type.setText(R.string.new_label);
            holder.type.setTextColor(Color.RED);
        }
        holder.icon.setImageDrawable(mDrawable);
        // Stores the bound record on the row view so code holding the view can get the item back.
        holder.itemView.setTag(item);

        // Every row but the last gets a zero bottom margin; the last row gets back the margin the
        // card has on top, which a recycled holder may have lost.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.card.getLayoutParams();
        // Example: with five items, positions 0 to 3 get a zero bottom margin and position 4
        // copies its top margin, say 8, into the bottom; a one-item list takes the else branch.
        if(position != items.size()-1)
        {
            lp.bottomMargin =0;
            holder.card.setLayoutParams(lp);
        }
        else
        {
            lp.bottomMargin = lp.topMargin;
            holder.card.setLayoutParams(lp);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The constructor casts the root view to CardView, so a layout with another root type throws
     * ClassCastException.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView content;
        public TextView date;
        public TextView type;
        public IconicsImageView icon;
        public CardView card;

        public ViewHolder(View itemView) {
            super(itemView);

            this.content = (TextView) itemView.findViewById(R.id.notif_content);
            this.date = (TextView) itemView.findViewById(R.id.notif_date);
            this.type = (TextView) itemView.findViewById(R.id.notif_type);
            this.icon = (IconicsImageView) itemView.findViewById(R.id.notif_icon);
            card = (CardView) itemView;
            card.setClickable(true);
            card.setBackgroundColor(Color.WHITE);
            // The ripple draws over the card content; making the card its callback lets the
            // drawable's invalidations redraw the card, and hotspot mode lets the ripple follow
            // the touch point.
            RippleDrawable rd = new RippleDrawableCompat(
                    R.color.carbon_white,
                    null,
                    itemView.getContext(),
                    RippleDrawable.Style.Over);

            rd.setCallback(card);
            rd.setHotspotEnabled(true);
            card.setRippleDrawable(rd);
        }
    }
}
