/*
 * Binds the fragment's two spinners and its password field by resource id from the given source,
 * and sends clicks on the submit view to submitPulsa; reset sets those three view fields back to
 * null.
 */
package com.mob.mobilewl.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import carbon.widget.EditText;
import carbon.widget.Spinner;

import com.mob.mobilewl.R;

public class TrGames$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.mob.mobilewl.ui.activity.TrGames target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is missing from the layout, so
    // every field set here is non-null.
    view = finder.findRequiredView(source, R.id.spinner_op_games, "field 'spinner_op'");
    target.spinner_op = (Spinner) view;
    view = finder.findRequiredView(source, R.id.spinner_nom_games, "field 'spinner_nom'");
    target.spinner_nom = (Spinner) view;
    view = finder.findRequiredView(source, R.id.password_games, "field 'password'");
    target.password = (EditText) view;
    view = finder.findRequiredView(source, R.id.submit_games, "method 'submitPulsa'");
    // The debouncing listener ignores a click that lands right after another, so one quick double
    // tap calls submitPulsa once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.submitPulsa();
        }
      });
  }

  public static void reset(com.mob.mobilewl.ui.activity.TrGames target) {
    target.spinner_op = null;
    target.spinner_nom = null;
    target.password = null;
  }
}
