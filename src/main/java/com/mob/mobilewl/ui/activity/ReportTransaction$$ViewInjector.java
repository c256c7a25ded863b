/*
 * Binds the transaction report fragment's widgets and click handlers to views found in a layout
 * source. inject fetches each required view through the ButterKnife finder, assigns it to the
 * target's field and attaches debounced listeners that forward taps to the target's methods. reset
 * nulls the fields again. The target's fields are usable only between a call to inject and the
 * next call to reset.
 */
package com.mob.mobilewl.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import carbon.widget.Button;
import carbon.widget.EditText;
import carbon.widget.LinearLayout;
import carbon.widget.RecyclerView;
import carbon.widget.Spinner;

import com.mob.mobilewl.R;

public class ReportTransaction$$ViewInjector
{
    /**
     * Each view that backs both a field and a handler is fetched once. If an id is absent from the
     * layout, findRequiredView fails with a message built from the description string.
     */
    public static void inject(ButterKnife.Finder finder, final ReportTransaction target, Object source)
    {
        View view = finder.findRequiredView(source, R.id.report_tr_date_end, "field 'end_txt' and method 'selectTxtEnd'");
        target.end_txt = ((EditText)view);
        // Debouncing drops clicks that arrive before the previous one has been dispatched, so a
        // double tap calls selectTxtEnd once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View clicked)
            {
                target.selectTxtEnd();
            }
        });
        view = finder.findRequiredView(source, R.id.report_tr_date_start, "field 'start_txt' and method 'selectTxtStart'");
        target.start_txt = ((EditText)view);
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View clicked)
            {
                target.selectTxtStart();
            }
        });
        // The casts must agree with the widget types in the layout, or a ClassCastException is
        // thrown.
        target.type_spinner = ((Spinner)finder.findRequiredView(source, R.id.report_tr_type, "field 'type_spinner'"));
        target.form = ((LinearLayout)finder.findRequiredView(source, R.id.form_report, "field 'form'"));
        view = finder.findRequiredView(source, R.id.show_form, "field 'show_form' and method 'showForm'");
        target.show_form = ((Button)view);
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View clicked)
            {
                target.showForm();
            }
        });
        target.recyclerView = ((RecyclerView)finder.findRequiredView(source, R.id.recyclerReport, "field 'recyclerView'"));
        // emptyView takes the platform LinearLayout, matching its declared field type, while form
        // takes the carbon one.
        target.emptyView = ((android.widget.LinearLayout)finder.findRequiredView(source, R.id.empty, "field 'emptyView'"));
        // Views that only trigger methods are not stored and keep just their listener.
        finder.findRequiredView(source, R.id.buttonDateBegin, "method 'selectStart'").setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View clicked)
            {
                target.selectStart();
            }
        });
        finder.findRequiredView(source, R.id.buttonDateEnd, "method 'selectEnd'").setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View clicked)
            {
                target.selectEnd();
            }
        });
        finder.findRequiredView(source, R.id.generate_report, "method 'generate'").setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View clicked)
            {
                target.generate();
            }
        });
    }

    /**
     * The seven view fields become null, but listeners already set on the views are not removed.
     */
    public static void reset(ReportTransaction target)
    {
        target.end_txt = null;
        target.start_txt = null;
        target.type_spinner = null;
        target.form = null;
        target.show_form = null;
        target.recyclerView = null;
        target.emptyView = null;
    }
}
