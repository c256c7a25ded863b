/*
 * Binds the views of a TrPasca fragment and its three button actions from a root view. inject
 * looks up each view by resource id through the ButterKnife finder, casts it into the matching
 * TrPasca field, and attaches click listeners that call submitCheck, payBills and back. reset
 * undoes only the field part by setting every bound field to null.
 */
package com.mob.mobilewl.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import carbon.widget.EditText;
import carbon.widget.LinearLayout;
import carbon.widget.Spinner;
import carbon.widget.TextView;

import com.mob.mobilewl.R;

public class TrPasca$$ViewInjector {
  /**
   * source is the object the finder searches, the fragment's root view here; the views must exist
   * and have the cast types, or inject fails partway.
   */
  public static void inject(ButterKnife.Finder finder, final TrPasca target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and the quoted text names the member in that
    // error.
    view = finder.findRequiredView(source, R.id.spinner_op_pasca, "field 'spinner_op'");
    target.spinner_op = (Spinner) view;
    view = finder.findRequiredView(source, R.id.dest_no_pasca, "field 'no_tujuan'");
    target.no_tujuan = (EditText) view;
    view = finder.findRequiredView(source, R.id.password_pasca, "field 'password'");
    target.password = (EditText) view;
    view = finder.findRequiredView(source, R.id.form_tagihan, "field 'form'");
    target.form = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.detail_bill, "field 'detailForm'");
    target.detailForm = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.codeValue, "field 'bill_code'");
    target.bill_code = (TextView) view;
    view = finder.findRequiredView(source, R.id.numberValue, "field 'bill_customer_number'");
    target.bill_customer_number = (TextView) view;
    view = finder.findRequiredView(source, R.id.nameValue, "field 'bill_customer_name'");
    target.bill_customer_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.totalValue, "field 'bill_total'");
    target.bill_total = (TextView) view;
    view = finder.findRequiredView(source, R.id.feeValue, "field 'bill_fee'");
    target.bill_fee = (TextView) view;
    view = finder.findRequiredView(source, R.id.grandValue, "field 'bill_grand'");
    target.bill_grand = (TextView) view;
    // The three buttons are looked up only to attach listeners, so no field keeps them.
    view = finder.findRequiredView(source, R.id.submit_pasca, "method 'submitCheck'");
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // which keeps a double tap from starting two requests.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.submitCheck();
        }
      });
    view = finder.findRequiredView(source, R.id.submit_pasca_pay, "method 'payBills'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.payBills();
        }
      });
    view = finder.findRequiredView(source, R.id.show_form, "method 'back'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.back();
        }
      });
  }

  /**
   * Only the fields are cleared; the click listeners stay on their views.
   */
  public static void reset(TrPasca target) {
    target.spinner_op = null;
    target.no_tujuan = null;
    target.password = null;
    target.form = null;
    target.detailForm = null;
    target.bill_code = null;
    target.bill_customer_number = null;
    target.bill_customer_name = null;
    target.bill_total = null;
    target.bill_fee = null;
    target.bill_grand = null;
  }
}
