/*
 * Runs the agent registration form. submitAgent checks that the user is signed in and that the
 * four fields are filled in and valid, then asks for confirmation. On confirmation a progress
 * dialog is shown and processRegisterAgen sends the stored values with the auth and device tokens
 * through Retrofit. Its callback dismisses Global.dialogProgress and turns the reply into an
 * alert, logs out on HTTP 401, or offers a retry snackbar when the request fails.
 */
package com.mob.mobilewl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import carbon.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mob.mobilewl.R;
import com.mob.mobilewl.app.Auth;
import com.mob.mobilewl.app.Global;
import com.mob.mobilewl.model.RegAgen;
import com.mob.mobilewl.rest.ApiService;
import com.mob.mobilewl.rest.ServiceGenerator;
import com.mob.mobilewl.rest.model.BasicResponse;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class RegisterAgent extends AppCompatActivity {

    @InjectView(R.id.email_agent) EditText text_email;
    @InjectView(R.id.name_agent) EditText text_name;
    @InjectView(R.id.phone_agent) EditText text_phone;
    @InjectView(R.id.password_agent) EditText text_password;

    /**
     * Held in a field so the positive callback can dismiss it; each valid submit builds a new one.
     */
    private MaterialDialog dialogSubmit;
    /**
     * Captured by submitAgent and read by processRegisterAgen instead of the views, so a retry
     * resends the last submitted values even if the form was edited since.
     */
    private String name,phone, email, password;

    // Default onCreate function
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_agent);
        // Must follow setContentView so the injected fields are looked up in the inflated layout.
        ButterKnife.inject(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        assert getSupportActionBar() != null; //null check
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.register_agen);
    }
    // [END on Create]


    // Add the home button action
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow enabled in onCreate acts like back, and returning true marks the
                // item handled.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    // [END back button]


    // Function for submitting the agent registration
    @OnClick(R.id.submit_agent)
    public void submitAgent(){
        // Check first if the user did not logged out
        if (!Auth.getInstance().getAuthCheck()) {
            // A signed-out user gets a toast and LoginActivity; the form keeps its contents and
            // nothing is sent.
            Global.showShortToast(this, R.string.please_login);
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            // retrieve user input
            name = text_name.getText().toString();
            // Only email is trimmed, and matches("") holds only for an empty string, so a name,
            // phone or password of one space passes the empty check below.
            phone = text_phone.getText().toString();
            email = text_email.getText().toString().trim();
            password = text_password.getText().toString();

            // Check if the data is empty or not
            if ((!name.matches("")) && (!phone.matches("")) && (!email.matches(""))  && (!password.matches(""))) {
                // Check if it is a valid email format
                if (!Global.isValidEmail(email.trim())) {
                    // The email is checked before the password, so input with a bad email and a
                    // short password reports only the email.
                    Global.showShortToast(this, R.string.invalid_email);

                    // Check if the entered password length
                } else if (password.length() < 6) {
                    // Length counts characters: "abc12" (5) stops here, "abc123" (6) goes on to
                    // the confirmation dialog.
                    Global.showShortToast(this, R.string.password_too_short);

                } else {
                    // Is the registration correct?
                    dialogSubmit = new MaterialDialog.Builder(RegisterAgent.this)
                            .title(R.string.confirm_register)
                            .content(R.string.valid_info)
                            .positiveText(R.string.ok)
                            .negativeText(android.R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Dismisses the confirmation, shows a progress dialog, then
                                    // sends; the cancel button has no callback, so it sends
                                    // nothing.
                                    dialogSubmit.dismiss();
                                    Global.showIndeterminateProgressDialog(RegisterAgent.this, false, R.string.processing, R.string.please_wait);
                                    processRegisterAgen();
                                }
                            })
                            .build();
                    dialogSubmit.show();
                }
            } else {
                // Reached when any one of the four fields is empty, before the email or password
                // checks.
                Global.showShortToast(this, R.string.warn_all);
            }
        }
    }
    // [END submit agent]


    // Function to process the agent registration
    private void processRegisterAgen(){
        // Retrieve the API access code and the device token
        Auth me = Auth.getInstance();
        String auth_token = me.getToken();
        String device_token = me.getDeviceToken();

        // use the service to send the data to server
        ApiService client = ServiceGenerator.createService(ApiService.class, auth_token, this);
        // RegAgen takes phone, password, email and name in that order, then the device token and
        // Global.LOCALE.
        RegAgen task = new RegAgen(this.phone, this.password, this.email, this.name, device_token, Global.LOCALE);
        Call<BasicResponse> call = client.registerAgent(task);
        call.enqueue(new retrofit.Callback<BasicResponse>() {
            @Override
            public void onResponse(Response<BasicResponse> response, Retrofit retrofit) {
                Global.dialogProgress.dismiss();
                // isSuccess covers HTTP 2xx; the body is read as success when its success part is
                // non-null and as an error otherwise.
                if (response.isSuccess()) {
                    // Request success
                    String title, message;
                    String nextActivity = null; // Start with empty action

                    // check the response is success or error
                    BasicResponse transaction = response.body();
                    if(transaction.getSuccess() != null) {
                        // Show the success message and clear the form
                        String reason = transaction.getSuccess().getCode();
                        message = transaction.getSuccess().getMessage();
                        title = getString(R.string.success);
                        // matches needs the whole code to match, and this pattern has no special
                        // characters, so only the exact code OK-REG-200 sets Global.TO_NOTIF.
                        if (reason.matches("OK-REG-200")) nextActivity = Global.TO_NOTIF;
                        // The inputs are cleared on any success reply, but the stored fields keep
                        // the sent values.
                        resetForm();
                    } else {
                        String errType = transaction.getError().getType();
                        message = transaction.getError().getMessage().getWarning();
                        title = getString(R.string.failed);
                        String errCode = transaction.getError().getCode();
                        if (errType.matches("validation_fail")) {
                            // Only validation_fail errors are wrapped: warning "phone taken" with
                            // code "E1" becomes the invalid_data text followed by "phone taken
                            // \n\n Error Code: E1".
                            message = getString(R.string.invalid_data) + message + " \n\n"+" Error Code: "+errCode;
                        }
                    }

                    // Dialog to show the result message
                    if (message == null) {
                        // A null success message or error warning falls back to unknown_error
                        // under the failed title.
                        message = getString(R.string.unknown_error);
                        title = getString(R.string.failed);
                    }
                    Global.simpleAlert(RegisterAgent.this, title, message, nextActivity);

                } else {
                    // Non-2xx: 401 logs out and points to Global.TO_LOGIN; any other code shows a
                    // generic failure with no next screen.
                    int statusCode = response.raw().code();
                    if (statusCode == 401) {
                        // Clear all the session and redirect user the login page
                        Global.logout(RegisterAgent.this);
                        String message = "Invalid Session, " + getString(R.string.please_login_again);
                        Global.simpleAlert(RegisterAgent.this, getString(R.string.not_authorized), message, Global.TO_LOGIN);
                    } else {
                        Global.simpleAlert(RegisterAgent.this, getString(R.string.failed), getString(R.string.unable_retrieve_data), null);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Called when no response could be read, for example with no connection; the user
                // gets a retry snackbar instead of an alert.
                Global.dialogProgress.dismiss();
                snackbarRegisterAgen(R.string.connection_error);
            }
        });
    }
    // [END process register agen]


    // Function snackBar if there is error
    public void snackbarRegisterAgen(@StringRes int text) {
        // Anchored to register_agent_layout and shown for LENGTH_LONG, so the retry action goes
        // away when it times out.
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.register_agent_layout), text, Snackbar.LENGTH_LONG)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The retry calls processRegisterAgen under a new progress dialog, with no
                        // new validation and no confirmation dialog.
                        Global.showIndeterminateProgressDialog(RegisterAgent.this, false, R.string.processing, R.string.please_wait);
                        processRegisterAgen();
                    }
                });
        snackbar.show();
    }
    // [END snackbarRegisterAgen]


    // Function to reset the form
    public void resetForm() {
        // Clears the four views only; the private fields that processRegisterAgen sends stay as
        // they were.
        text_name.setText("");
        text_phone.setText("");
        text_email.setText("");
        text_password.setText("");
    }
    // [END resetForm]


}
