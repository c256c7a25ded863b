/*
 * Binds the transfer screen's views to a DepositTransfer. inject looks up each view by id in
 * source through the finder and casts it into the matching field of the target. It also hooks the
 * submit view to submitTransfer. reset clears the three field references afterwards.
 */
package com.mob.mobilewl.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import carbon.widget.EditText;

import com.mob.mobilewl.R;

public class DepositTransfer$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.mob.mobilewl.ui.activity.DepositTransfer target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout has no view with this id,
    // so the layout must contain all four ids.
    view = finder.findRequiredView(source, R.id.transfer_dep_amount, "field 'transfer_dep_amount'");
    target.transfer_dep_amount = (EditText) view;
    view = finder.findRequiredView(source, R.id.transfer_dep_destination, "field 'tranfer_dep_destination'");
    target.tranfer_dep_destination = (EditText) view;
    view = finder.findRequiredView(source, R.id.password_dep_transfer, "field 'password_user'");
    target.password_user = (EditText) view;
    view = finder.findRequiredView(source, R.id.submit_dep_transfer, "method 'submitTransfer'");
    // ButterKnife's debouncing listener drops taps that arrive before the previous one has been
    // handled, so a quick double tap calls submitTransfer once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.submitTransfer();
        }
      });
  }

  /**
   * Only the field references are cleared; the click listener stays on the submit view.
   */
  public static void reset(com.mob.mobilewl.ui.activity.DepositTransfer target) {
    target.transfer_dep_amount = null;
    target.tranfer_dep_destination = null;
    target.password_user = null;
  }
}
