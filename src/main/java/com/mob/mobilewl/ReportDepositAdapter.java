/*
 * Binds ReportData deposit records to card rows in a RecyclerView, using a caller-supplied layout
 * whose root must be a carbon CardView. Each row shows a five-line block of deposit code, note,
 * amount, method and last saldo, the deposit date, and a status label with a matching icon. The
 * bound record is stored as the row's tag, and the card's bottom margin depends on whether the row
 * is last.
 */
package com.mob.mobilewl;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import carbon.drawable.RippleDrawable;
import carbon.drawable.RippleDrawableCompat;
import carbon.widget.CardView;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mob.mobilewl.rest.model.ReportData;

import java.util.List;

public class ReportDepositAdapter extends RecyclerView.Adapter<ReportDepositAdapter.ViewHolder> {
    private List<ReportData> items;
    private int itemLayout;
    private Context context;

    public ReportDepositAdapter(List<ReportData> items, int itemLayout, Context context) {
        this.items = items;
        this.itemLayout = itemLayout;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching because RecyclerView adds the view; the hardware layer call
        // is guarded because setLayerType first appeared in Honeycomb.
        View v = LayoutInflater.from(parent.getContext()).inflate(this.itemLayout, parent, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ReportData item = this.items.get(position);
        // Joins five labelled lines with newline characters; any getter returning a null object
        // shows up as the text null.
        String content = "Code : " + item.getDepositId() + "\n"
                + "Note : " + item.getDepositNote() + "\n"
                + "Deposit Amount : " + item.getDepositAmount() + "\n"
                + "Method : " + item.getDepositMethod() + "\n"
                + "Last Saldo : " + item.getDepositLastsaldo();
        holder.content.setText(content);
        // Clears single-line mode, ellipsizing and any line cap the layout may set, so all five
        // lines show instead of being cut off.
        holder.content.setSingleLine(false);
        holder.content.setEllipsize(null);
        holder.content.setMaxLines(Integer.MAX_VALUE);
        holder.date.setText(item.getDepositDatetime());

        IconicsDrawable mDrawable;
        // Only a status of 0 counts as in process with a blue autorenew icon; every other value,
        // such as 1 or 2, shows Success in green.
        if(item.getDepositStatus() == 0)
        {
            holder.type.setText("In Process");
            holder.type.setTextColor(Color.BLUE);

            mDrawable = new IconicsDrawable(context)
                    .icon(GoogleMaterial.Icon.gmd_autorenew)
                    .color(Color.BLUE)
                    .sizeDp(24);
        }
        else
        {
            holder.type.setText("Success");
            holder.type.setTextColor(Color.GREEN);
            mDrawable = new IconicsDrawable(context)
                    .icon(GoogleMaterial.Icon.gmd_done)
                    .color(Color.GREEN)
                    .sizeDp(24);
        }
        holder.icon.setImageDrawable(mDrawable);
        // Stores the bound record on the row view so code holding the view can read the item back.
        holder.itemView.setTag(item);

        // Every row but the last gets a zero bottom margin; the last row gets back the margin the
        // card has on top, which a recycled holder may have lost.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.card.getLayoutParams();
        // Example: with three items, positions 0 and 1 get a zero bottom margin while position 2
        // copies its top margin, say 8, into the bottom.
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

    public static class ViewHolder extends RecyclerView.ViewHolder {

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
            // Casting the root view means a layout whose root is not a carbon CardView fails here
            // with ClassCastException.
            card = (CardView) itemView;
            card.setClickable(true);
            card.setBackgroundColor(Color.WHITE);
            // Builds a light-blue ripple drawn over the content; the card as callback redraws on
            // each invalidation, and hotspot mode centres the ripple on the touch.
            RippleDrawable rd = new RippleDrawableCompat(
                    R.color.md_light_blue_A100,
                    null,
                    itemView.getContext(),
                    RippleDrawable.Style.Over);

            rd.setCallback(card);
            rd.setHotspotEnabled(true);
            card.setRippleDrawable(rd);
        }
    }
}
