/*
 * Binds the Deposit screen's two spinners and balance text to its fields and routes taps on the
 * submit button to submitDeposit. findRequiredView looks up each id in the source and fails when
 * the view is missing, putting the quoted description in the error. The click goes through
 * ButterKnife's DebouncingOnClickListener, which drops rapid repeat taps.
 */
package com.mob.mobilewl.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import carbon.widget.Spinner;
import carbon.widget.TextView;

import com.mob.mobilewl.R;

public class Deposit$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final Deposit target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spinner_dep_bank, "field 'spinner_bank'");
    target.spinner_bank = (Spinner) view;
    view = finder.findRequiredView(source, R.id.spinner_dep_nom, "field 'spinner_nom'");
    target.spinner_nom = (Spinner) view;
    view = finder.findRequiredView(source, R.id.saldoDeposit, "field 'saldo_deposit'");
    target.saldo_deposit = (TextView) view;
    view = finder.findRequiredView(source, R.id.submit_dep, "method 'submitDeposit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.submitDeposit();
        }
      });
  }

  /**
   * Only the three fields are cleared; the button keeps its click listener.
   */
  public static void reset(Deposit target) {
    target.spinner_bank = null;
    target.spinner_nom = null;
    target.saldo_deposit = null;
  }
}
