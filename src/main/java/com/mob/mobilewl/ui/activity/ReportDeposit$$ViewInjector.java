/*
 * Binds the ReportDeposit fragment's six view fields by id and attaches click handlers that
 * forward taps to its methods. The two date text fields and the show-form button are bound both as
 * fields and as click targets. The two date buttons and the generate button get only handlers.
 * reset clears the fields but leaves the listeners on the views.
 */
package com.mob.mobilewl.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import carbon.widget.Button;
import carbon.widget.EditText;
import carbon.widget.LinearLayout;
import carbon.widget.RecyclerView;

import com.mob.mobilewl.R;

public class ReportDeposit$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.mob.mobilewl.ui.activity.ReportDeposit target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.report_tr_date_end, "field 'end_txt' and method 'selectTxtEnd'");
    target.end_txt = (EditText) view;
    // DebouncingOnClickListener drops rapid repeat taps, so one quick double tap calls the method
    // once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.selectTxtEnd();
        }
      });
    view = finder.findRequiredView(source, R.id.report_tr_date_start, "field 'start_txt' and method 'selectTxtStart'");
    target.start_txt = (EditText) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.selectTxtStart();
        }
      });
    // form and recyclerView are cast straight from the lookup because they get no listener.
    target.form = (LinearLayout) finder.findRequiredView(source, R.id.form_report, "field 'form'");
    view = finder.findRequiredView(source, R.id.show_form, "field 'show_form' and method 'showForm'");
    target.show_form = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showForm();
        }
      });
    target.recyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recyclerReport, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
    // emptyView is the platform LinearLayout while form is the carbon one; each cast must match
    // the field's type in ReportDeposit.
    target.emptyView = (android.widget.LinearLayout) view;
    // The date buttons open the same pickers that tapping the text fields reaches through
    // selectTxtStart and selectTxtEnd.
    view = finder.findRequiredView(source, R.id.buttonDateBegin, "method 'selectStart'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.selectStart();
        }
      });
    view = finder.findRequiredView(source, R.id.buttonDateEnd, "method 'selectEnd'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.selectEnd();
        }
      });
    // generate is reached both from this button and from the retry action in ReportDeposit.
    view = finder.findRequiredView(source, R.id.generate_report, "method 'generate'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.generate();
        }
      });
  }

  /**
   * Only fields are nulled; the click listeners above still hold target for as long as their views
   * keep them.
   */
  public static void reset(com.mob.mobilewl.ui.activity.ReportDeposit target) {
    target.end_txt = null;
    target.start_txt = null;
    target.form = null;
    target.show_form = null;
    target.recyclerView = null;
    target.emptyView = null;
  }
}
