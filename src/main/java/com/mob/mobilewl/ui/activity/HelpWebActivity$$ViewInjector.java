/*
 * Looks up the progress view by id in source and stores it in the target's loadingWeb field. It
 * fails with the field name if the layout lacks that view, and reset clears the reference again.
 */
package com.mob.mobilewl.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import carbon.widget.ProgressBar;

import com.mob.mobilewl.R;

public class HelpWebActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.mob.mobilewl.ui.activity.HelpWebActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'loadingWeb'");
    target.loadingWeb = (ProgressBar) view;
  }

  public static void reset(com.mob.mobilewl.ui.activity.HelpWebActivity target) {
    target.loadingWeb = null;
  }
}
