/*
 * Binds the fragment's nominal spinner, destination field and password field by resource id from
 * the given source, and sends submit clicks to submitDialog; reset sets those three view fields
 * back to null.
 */
package com.mob.mobilewl.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import carbon.widget.EditText;
import carbon.widget.Spinner;

import com.mob.mobilewl.R;

public class TrListrik$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.mob.mobilewl.ui.activity.TrListrik target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is missing from the layout, so
    // every field set here is non-null.
    view = finder.findRequiredView(source, R.id.spinner_nom_listrik, "field 'spinner_nom'");
    target.spinner_nom = (Spinner) view;
    view = finder.findRequiredView(source, R.id.dest_no_listrik, "field 'no_tujuan'");
    target.no_tujuan = (EditText) view;
    view = finder.findRequiredView(source, R.id.password_listrik, "field 'password'");
    target.password = (EditText) view;
    view = finder.findRequiredView(source, R.id.submit_listrik, "method 'submitDialog'");
    // The debouncing listener ignores a click that lands right after another, so one quick double
    // tap opens a single confirm dialog.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.submitDialog();
        }
      });
  }

  public static void reset(com.mob.mobilewl.ui.activity.TrListrik target) {
    target.spinner_nom = null;
    target.no_tujuan = null;
    target.password = null;
  }
}
