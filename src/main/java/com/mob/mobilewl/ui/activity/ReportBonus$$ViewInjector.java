/*
 * Binds the ReportBonus fragment's three view fields to views found by id in the given source, and
 * clears them again. inject must run before the fragment uses dropDown, recycler or search, and
 * reset leaves all three null.
 */
package com.mob.mobilewl.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import carbon.widget.AutoCompleteTextView;
import carbon.widget.RecyclerView;

import com.mob.mobilewl.R;

public class ReportBonus$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.mob.mobilewl.ui.activity.ReportBonus target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing, so injection
    // stops at the first absent view.
    view = finder.findRequiredView(source, R.id.resultsDropDown, "field 'dropDown'");
    target.dropDown = view;
    view = finder.findRequiredView(source, R.id.results, "field 'recycler'");
    target.recycler = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.search, "field 'search'");
    target.search = (AutoCompleteTextView) view;
  }

  public static void reset(com.mob.mobilewl.ui.activity.ReportBonus target) {
    target.dropDown = null;
    target.recycler = null;
    target.search = null;
  }
}
