/*
 * Binds RegisterAgent's four input fields and its submit button to views found in source, and
 * clears the fields again in reset.
 */
package com.mob.mobilewl.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mob.mobilewl.R;

public class RegisterAgent$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.mob.mobilewl.ui.activity.RegisterAgent target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing, and a view that is
    // not a carbon EditText makes the cast throw.
    view = finder.findRequiredView(source, R.id.name_agent, "field 'text_name'");
    target.text_name = (carbon.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.phone_agent, "field 'text_phone'");
    target.text_phone = (carbon.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.email_agent, "field 'text_email'");
    target.text_email = (carbon.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.password_agent, "field 'text_password'");
    target.text_password = (carbon.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.submit_agent, "method 'submitAgent'");
    // Clicks reach submitAgent through ButterKnife's debouncing listener.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.submitAgent();
        }
      });
  }

  /**
   * Nulls only the field references; the click listener set in inject stays on the button.
   */
  public static void reset(com.mob.mobilewl.ui.activity.RegisterAgent target) {
    target.text_name = null;
    target.text_phone = null;
    target.text_email = null;
    target.text_password = null;
  }
}
