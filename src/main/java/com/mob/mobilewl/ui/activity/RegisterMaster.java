/*
 * Runs the master registration form. submitMaster checks that the user is signed in and that every
 * field is filled in and valid, then asks for confirmation. On confirmation a progress dialog is
 * shown and processRegisterMaster posts the stored input with the auth and device tokens through
 * Retrofit. Its callback dismisses Global.dialogProgress and shows the outcome in an alert, logs
 * out on HTTP 401, or offers a retry snackbar when the request fails.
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
import com.mob.mobilewl.model.RegMaster;
import com.mob.mobilewl.rest.ApiService;
import com.mob.mobilewl.rest.ServiceGenerator;
import com.mob.mobilewl.rest.model.BasicResponse;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class RegisterMaster extends AppCompatActivity {

    @InjectView(R.id.email_master) EditText text_email;
    @InjectView(R.id.name_master) EditText text_name;
    @InjectView(R.id.phone_master) EditText text_phone;
    @InjectView(R.id.password_master) EditText text_password;

    /**
     * Held in a field so the positive callback can dismiss it; each valid submit replaces it with
     * a new dialog.
     */
    private MaterialDialog dialogSubmit;
    /**
     * Set by submitMaster and read by processRegisterMaster instead of the views, so a retry
     * resends the values from the last valid submit even if the inputs changed.
     */
    private String name,phone, email, password;

    // Default onCreate function
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_master);
        // Must come after setContentView so the injected fields are found in the inflated layout.
        ButterKnife.inject(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        assert getSupportActionBar() != null; //null check
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.register_master);
    }
    // [END on Create]


    // Add the home button action
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow enabled in onCreate behaves like back, and true marks the item as
                // handled.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    // [END back button]


    // Function for submitting the master registration
    @OnClick(R.id.submit_master)
    public void submitMaster(){
        // Check first if the user did not logged out
        if (!Auth.getInstance().getAuthCheck()) {
            // A signed-out user gets a toast and LoginActivity; nothing is read from the form or
            // sent.
            Global.showShortToast(this, R.string.please_login);
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            // retrieve user input
            name = text_name.getText().toString();
            // Only email is trimmed, and matches("") is true only for an empty string, so a field
            // holding just a space counts as filled below.
            phone = text_phone.getText().toString();
            email = text_email.getText().toString().trim();
            password = text_password.getText().toString();

            // Check if the data is empty or not
            if ((!name.matches("")) && (!phone.matches("")) && (!email.matches(""))  && (!password.matches(""))) {
                // Check if it is a valid email format
                if (!Global.isValidEmail(email.trim())) {
                    // The email test runs first, so a bad email together with a short password
                    // reports only the email.
                    Global.showShortToast(this, R.string.invalid_email);

                    // Check if the entered password length
                } else if (password.length() < 6) {
                    // Length counts characters: "pass1" (5) stops here, "pass12" (6) reaches the
                    // confirmation dialog.
                    Global.showShortToast(this, R.string.password_too_short);

                } else {
                    // Is the registration correct?
                    dialogSubmit = new MaterialDialog.Builder(RegisterMaster.this)
                            .title(R.string.confirm_register)
                            .content(R.string.valid_info)
                            .positiveText(R.string.ok)
                            .negativeText(android.R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Closes the confirmation, shows a progress dialog and sends;
                                    // cancel has no callback, so nothing is sent.
                                    dialogSubmit.dismiss();
                                    Global.showIndeterminateProgressDialog(RegisterMaster.this, false, R.string.processing, R.string.please_wait);
                                    processRegisterMaster();
                                }
                            })
                            .build();
                    dialogSubmit.show();
                }
            } else {
                // Shown when any one of the four fields is empty, before the email and password
                // are checked.
                Global.showShortToast(this, R.string.warn_all);
            }
        }
    }
    // [END submit master]


    // Function to process the master registration
    private void processRegisterMaster(){
        // Retrieve the API access code and the device token
        Auth me = Auth.getInstance();
        String auth_token = me.getToken();
        String device_token = me.getDeviceToken();

        // use the service to send the data to server
        ApiService client = ServiceGenerator.createService(ApiService.class, auth_token, this);
        // RegMaster takes phone, password, email and name in that order, then the device token and
        // Global.LOCALE.
        RegMaster task = new RegMaster(this.phone, this.password, this.email, this.name, device_token, Global.LOCALE);
        Call<BasicResponse> call = client.registerMaster(task);
        call.enqueue(new retrofit.Callback<BasicResponse>() {
            @Override
            public void onResponse(Response<BasicResponse> response, Retrofit retrofit) {
                Global.dialogProgress.dismiss();
                // isSuccess means an HTTP 2xx code; the body counts as success when its success
                // part is non-null and as an error otherwise.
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
                        // matches must cover the whole code, and the pattern has no special
                        // characters, so only OK-REG-200 exactly leads on to Global.TO_NOTIF.
                        if (reason.matches("OK-REG-200")) nextActivity = Global.TO_NOTIF;
                        // Any success reply clears the inputs, while the stored fields keep what
                        // was sent.
                        resetForm();
                    } else {
                        String errType = transaction.getError().getType();
                        message = transaction.getError().getMessage().getWarning();
                        title = getString(R.string.failed);
                        String errCode = transaction.getError().getCode();
                        if (errType.matches("validation_fail")) {
                            // Only validation_fail errors are wrapped: warning "email used" with
                            // code "V2" becomes the invalid_data text, then "email used \n\n Error
                            // Code: V2".
                            message = getString(R.string.invalid_data) + message + " \n\n"+" Error Code: "+errCode;
                        }
                    }

                    // Dialog to show the result message
                    if (message == null) {
                        // If the success message or error warning is null, the alert shows
                        // unknown_error under the failed title.
                        message = getString(R.string.unknown_error);
                        title = getString(R.string.failed);
                    }
                    Global.simpleAlert(RegisterMaster.this, title, message, nextActivity);

                } else {
                    // Non-2xx: 401 logs the user out and points to Global.TO_LOGIN; any other code
                    // gets a generic failure alert with no next screen.
                    int statusCode = response.raw().code();
                    if (statusCode == 401) {
                        // Clear all the session and redirect user the login page
                        Global.logout(RegisterMaster.this);
                        String message = "Invalid Session, " + getString(R.string.please_login_again);
                        Global.simpleAlert(RegisterMaster.this, getString(R.string.not_authorized), message, Global.TO_LOGIN);
                    } else {
                        Global.simpleAlert(RegisterMaster.this, getString(R.string.failed), getString(R.string.unable_retrieve_data), null);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Runs when no response could be read, such as with no connection, and offers a
                // retry snackbar instead of an alert.
                Global.dialogProgress.dismiss();
                snackbarRegisterMaster(R.string.connection_error);
            }
        });
    }
    // [END process register master]


    // Function snackBar if there is error
    public void snackbarRegisterMaster(@StringRes int text) {
        // Anchored to register_master_layout for LENGTH_LONG, so the retry action disappears when
        // the snackbar times out.
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.register_master_layout), text, Snackbar.LENGTH_LONG)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The retry resends the stored fields under a new progress dialog, with no
                        // new validation or confirmation.
                        Global.showIndeterminateProgressDialog(RegisterMaster.this, false, R.string.processing, R.string.please_wait);
                        processRegisterMaster();
                    }
                });
        snackbar.show();
    }
    // [END snackbarRegisterMaster]


    // Function to reset the form
    public void resetForm() {
        // Empties the views only; the stored fields that processRegisterMaster sends are left
        // unchanged.
        text_name.setText("");
        text_phone.setText("");
        text_email.setText("");
        text_password.setText("");
    }
    // [END resetForm]


}
