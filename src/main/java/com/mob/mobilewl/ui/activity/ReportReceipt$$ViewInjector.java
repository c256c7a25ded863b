/*
 * Binds the receipt report fragment's widgets and click handlers to the views in a layout source.
 * inject looks up each required view through the ButterKnife finder, stores it in the matching
 * field of the target and attaches debounced listeners that call back into the target's methods.
 * reset clears the same fields. inject has to run once the layout exists and before any of those
 * fields is read, and after reset they stay null until inject runs again.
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

public class ReportReceipt$$ViewInjector
{
    /**
     * When a view backs both a field and a handler, it is looked up once and the same View is used
     * for the cast and the listener. A missing id makes findRequiredView fail, and the description
     * string names the field and method in the message.
     */
    public static void inject(ButterKnife.Finder finder, final ReportReceipt target, Object source)
    {
        View view = finder.findRequiredView(source, R.id.report_struk_date_end, "field 'end_txt' and method 'selectTxtEnd'");
        target.end_txt = ((EditText)view);
        // The debouncing listener ignores further clicks until the current one has been
        // dispatched, so a quick double tap calls selectTxtEnd only once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View clicked)
            {
                target.selectTxtEnd();
            }
        });
        view = finder.findRequiredView(source, R.id.report_struk_date_start, "field 'start_txt' and method 'selectTxtStart'");
        target.start_txt = ((EditText)view);
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View clicked)
            {
                target.selectTxtStart();
            }
        });
        // Each cast must match the widget type in the layout, or a ClassCastException is thrown
        // here.
        target.type_spinner = ((Spinner)finder.findRequiredView(source, R.id.report_struk_type, "field 'type_spinner'"));
        target.form = ((LinearLayout)finder.findRequiredView(source, R.id.form_report_receipt, "field 'form'"));
        view = finder.findRequiredView(source, R.id.show_form_struk, "field 'show_form' and method 'showForm'");
        target.show_form = ((Button)view);
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View clicked)
            {
                target.showForm();
            }
        });
        target.recyclerView = ((RecyclerView)finder.findRequiredView(source, R.id.recyclerReportStruk, "field 'recyclerView'"));
        // emptyView is cast to the platform LinearLayout, unlike form above, because the two
        // fields have different declared types.
        target.emptyView = ((android.widget.LinearLayout)finder.findRequiredView(source, R.id.emptyStruk, "field 'emptyView'"));
        // The begin, end and generate buttons have no fields, so only their listeners are kept.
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
        finder.findRequiredView(source, R.id.generate_report_struk, "method 'generate'").setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View clicked)
            {
                target.generate();
            }
        });
    }

    /**
     * Only the seven view fields are cleared, and the click listeners stay on the views.
     */
    public static void reset(ReportReceipt target)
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
