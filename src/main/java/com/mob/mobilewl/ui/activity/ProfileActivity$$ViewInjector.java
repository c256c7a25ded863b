/*
 * Binds ProfileActivity's three text fields to views in the given source and sends clicks on the
 * submit view to submitAccount. reset sets those three fields back to null.
 */
package com.mob.mobilewl.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import carbon.widget.EditText;

import com.mob.mobilewl.R;

public class ProfileActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final ProfileActivity target, Object source)
  {
    target.text_name = ((EditText)finder.findRequiredView(source, R.id.account_name, "field 'text_name'"));
    target.text_email = ((EditText)finder.findRequiredView(source, R.id.account_email, "field 'text_email'"));
    target.text_phone = ((EditText)finder.findRequiredView(source, R.id.account_hp, "field 'text_phone'"));
    // No field keeps the submit view; it is looked up only to attach the click handler. The
    // debouncing listener filters out rapid repeat taps.
    View submitView = finder.findRequiredView(source, R.id.submit_account, "method 'submitAccount'");
    submitView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.submitAccount();
      }
    });
  }
  
  public static void reset(ProfileActivity target)
  {
    target.text_name = null;
    target.text_email = null;
    target.text_phone = null;
  }
}
