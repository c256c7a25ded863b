/*
 * Binds the two view fields of the main activity, the tab strip and the pager, by looking up their
 * ids in the source through the finder, and reset clears both back to null.
 */
package com.mob.mobilewl.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.mob.mobilewl.R;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.mob.mobilewl.ui.activity.MainActivity target, Object source) {
    View view;
    // findRequiredView fails through the finder when the id is absent, and the string names the
    // field in that failure.
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = (PagerSlidingTabStrip) view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;
  }

  public static void reset(com.mob.mobilewl.ui.activity.MainActivity target) {
    target.tabs = null;
    target.pager = null;
  }
}
