/*
 * Binds the TrPulsa fragment's four form widgets from a view source and makes the submit button
 * call submitPulsa. inject must run after the layout exists, since every lookup searches source.
 * reset later clears the widget references.
 */
package com.mob.mobilewl.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import carbon.widget.EditText;
import carbon.widget.Spinner;

import com.mob.mobilewl.R;

public class TrPulsa$$ViewInjector {
    /**
     * findRequiredView throws, naming the quoted field or method, when an id is missing from
     * source, so all four fields are non-null once this returns.
     */
    public static void inject(ButterKnife.Finder finder, final TrPulsa target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.spinner_op_pulsa, "field 'spinner_op'");
        target.spinner_op = (Spinner) view;
        view = finder.findRequiredView(source, R.id.spinner_nom_pulsa, "field 'spinner_nom'");
        target.spinner_nom = (Spinner) view;
        view = finder.findRequiredView(source, R.id.dest_no_pulsa, "field 'no_tujuan'");
        target.no_tujuan = (EditText) view;
        view = finder.findRequiredView(source, R.id.password_pulsa, "field 'password'");
        target.password = (EditText) view;
        view = finder.findRequiredView(source, R.id.submit_pulsa, "method 'submitPulsa'");
        // DebouncingOnClickListener ignores a second click that arrives before the first is
        // handled, so a quick double tap calls submitPulsa once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.submitPulsa();
                    }
                });
    }

    /**
     * Only the four field references are cleared; the click listener set on the submit view stays
     * attached.
     */
    public static void reset(TrPulsa target) {
        target.spinner_op = null;
        target.spinner_nom = null;
        target.no_tujuan = null;
        target.password = null;
    }
}
