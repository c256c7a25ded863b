/*
 * Binds the TrPulsaInt fragment's views from a source view. Each required view is looked up by id,
 * cast to its carbon widget type and stored in the matching field of the target. The submit button
 * gets a debouncing click listener that calls submitPulsa. reset clears the same five fields to
 * null but leaves the click listener in place.
 */
package com.mob.mobilewl.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import carbon.widget.EditText;
import carbon.widget.Spinner;

import com.mob.mobilewl.R;

public class TrPulsaInt$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.mob.mobilewl.ui.activity.TrPulsaInt target, Object source) {
    View view;
    // findRequiredView fails if the id is absent, and the quoted description names the field in
    // that error; the casts below assume the layout uses these carbon widget types.
    view = finder.findRequiredView(source, R.id.spinner_cn_pulsaint, "field 'spinner_country'");
    target.spinner_country = (Spinner) view;
    view = finder.findRequiredView(source, R.id.spinner_op_pulsaint, "field 'spinner_op'");
    target.spinner_op = (Spinner) view;
    view = finder.findRequiredView(source, R.id.spinner_nom_pulsaint, "field 'spinner_nom'");
    target.spinner_nom = (Spinner) view;
    view = finder.findRequiredView(source, R.id.dest_no_pulsaint, "field 'no_tujuan'");
    target.no_tujuan = (EditText) view;
    view = finder.findRequiredView(source, R.id.password_pulsaint, "field 'password'");
    target.password = (EditText) view;
    view = finder.findRequiredView(source, R.id.submit_pulsaint, "method 'submitPulsa'");
    // The debouncing listener drops rapid repeat taps, so one quick double tap reaches submitPulsa
    // only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.submitPulsa();
        }
      });
  }

  public static void reset(com.mob.mobilewl.ui.activity.TrPulsaInt target) {
    target.spinner_country = null;
    target.spinner_op = null;
    target.spinner_nom = null;
    target.no_tujuan = null;
    target.password = null;
  }
}
