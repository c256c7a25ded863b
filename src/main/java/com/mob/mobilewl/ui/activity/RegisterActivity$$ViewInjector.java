/*
 * Binds RegisterActivity's form to its views. The four text fields, the policy checkbox and the
 * submit button are looked up with findRequiredView, which fails with the given description if a
 * view is absent. The submit view is both a field and the click target for submitRegister. The
 * privacy view only gets a handler that calls openPrivacy. reset sets the six fields back to null.
 */
package com.mob.mobilewl.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import carbon.widget.Button;
import carbon.widget.CheckBox;
import carbon.widget.EditText;

import com.mob.mobilewl.R;

public class RegisterActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final RegisterActivity target, Object source)
  {
    target.text_name = ((EditText)finder.findRequiredView(source, R.id.name_register, "field 'text_name'"));
    target.text_phone = ((EditText)finder.findRequiredView(source, R.id.phone_register, "field 'text_phone'"));
    target.text_email = ((EditText)finder.findRequiredView(source, R.id.email_register, "field 'text_email'"));
    target.text_password = ((EditText)finder.findRequiredView(source, R.id.password_register, "field 'text_password'"));
    target.terms_policy = ((CheckBox)finder.findRequiredView(source, R.id.accept_policy, "field 'terms_policy'"));
    View submitView = finder.findRequiredView(source, R.id.submit_register, "field 'submit_register' and method 'submitRegister'");
    target.submit_register = ((Button)submitView);
    submitView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.submitRegister();
      }
    });
    // The privacy view is not stored on the target, so reset has nothing to clear for it. Its
    // clicks go through the same debouncing listener as the submit view.
    finder.findRequiredView(source, R.id.privacy_button, "method 'openPrivacy'").setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.openPrivacy();
      }
    });
  }
  
  public static void reset(RegisterActivity target)
  {
    target.text_name = null;
    target.text_phone = null;
    target.text_email = null;
    target.text_password = null;
    target.terms_policy = null;
    target.submit_register = null;
  }
}
