/*
 * Binds ReportAgent's list, swipe-refresh layout, progress bar, empty view and total label to
 * views found in source, and clears them in reset.
 */
package com.mob.mobilewl.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mob.mobilewl.R;

public class ReportAgent$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.mob.mobilewl.ui.activity.ReportAgent target, Object source) {
    View view;
    // Each findRequiredView call fails with the quoted description when its id is absent, and each
    // cast throws if the view found has another type.
    view = finder.findRequiredView(source, R.id.list_agent, "field 'recyclerView'");
    target.recyclerView = (carbon.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.activity_main_swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.progress, "field 'loadingWeb'");
    target.loadingWeb = (carbon.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.totalValue, "field 'total'");
    target.total = (carbon.widget.TextView) view;
  }

  /**
   * inject sets no listeners, so reset has only the five references to clear.
   */
  public static void reset(com.mob.mobilewl.ui.activity.ReportAgent target) {
    target.recyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.loadingWeb = null;
    target.emptyView = null;
    target.total = null;
  }
}
