/*
 * Binds DepositConfirm's code field, bank spinner, account-holder field and amount field to its
 * fields, and routes taps on the submit button to submitDepositConfirmation. Each findRequiredView
 * fails when its id is absent from the source, and names the quoted field or method in the error.
 * The button's listener is a DebouncingOnClickListener, so rapid repeat taps are dropped.
 */
package com.mob.mobilewl.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import carbon.widget.EditText;
import carbon.widget.Spinner;

import com.mob.mobilewl.R;

public class DepositConfirm$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DepositConfirm target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.code_dep_confirm, "field 'code_dep'");
    target.code_dep = (EditText) view;
    view = finder.findRequiredView(source, R.id.spinner_dep_confirm_bank, "field 'spinner_bank'");
    target.spinner_bank = (Spinner) view;
    view = finder.findRequiredView(source, R.id.account_holder_name, "field 'account_holder'");
    target.account_holder = (EditText) view;
    view = finder.findRequiredView(source, R.id.transfered_dep_amount, "field 'transferred_amount'");
    target.transferred_amount = (EditText) view;
    view = finder.findRequiredView(source, R.id.submit_dep_confirm, "method 'submitDepositConfirmation'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.submitDepositConfirmation();
        }
      });
  }

  /**
   * Clears only the four field references; the submit button keeps its click listener.
   */
  public static void reset(DepositConfirm target) {
    target.code_dep = null;
    target.spinner_bank = null;
    target.account_holder = null;
    target.transferred_amount = null;
  }
}
