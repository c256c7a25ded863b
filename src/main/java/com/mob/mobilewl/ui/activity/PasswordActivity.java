/*
 * Lets a signed-in user change their password through a form with the current password, the new
 * one and its confirmation. submitPassword validates the fields on the device and opens a confirm
 * dialog; its positive button shows a progress dialog and calls processPassword. processPassword
 * sends the values captured by submitPassword together with the device token and locale. The
 * response callback turns the server's success or typed error into one alert and clears fields
 * where needed. A network failure offers a snackbar whose retry sends the same captured values
 * again, so the three password fields are state shared between these steps.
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

import carbon.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mob.mobilewl.R;
import com.mob.mobilewl.app.Auth;
import com.mob.mobilewl.app.Global;
import com.mob.mobilewl.model.Password;
import com.mob.mobilewl.rest.ApiService;
import com.mob.mobilewl.rest.ServiceGenerator;
import com.mob.mobilewl.rest.model.BasicResponse;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Screen for changing the signed-in user's password: the current one, the new one and its
 * confirmation.
 */
public class PasswordActivity extends AppCompatActivity {
    /**
     * Copied from the fields by submitPassword and read later by processPassword, so the request
     * carries what was validated, not what the fields hold when the request is sent.
     */
    private String password;
    private String password_new;
    private String password_confirm;
    /**
     * Kept in a field so that the positive-button callback, which is built before the dialog
     * exists, can dismiss it.
     */
    private MaterialDialog dialogSubmit;

    EditText text_current;
    EditText text_new;
    EditText text_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.user_password);

        text_current = (EditText) findViewById(R.id.password_current);
        text_new = (EditText) findViewById(R.id.password_new);
        text_confirm = (EditText) findViewById(R.id.password_confirm);
        findViewById(R.id.submit_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPassword();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in order: login, all three fields non-empty, new password length, new equal to
     * confirmation. Each failure shows one toast and stops there.
     */
    public void submitPassword() {
        // The login check comes before the fields are read, so a signed-out user is sent to
        // LoginActivity whatever was typed.
        if (!Auth.getInstance().getAuthCheck()) {
            Global.showShortToast(this, R.string.please_login);
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        password = text_current.getText().toString();
        password_new = text_new.getText().toString();
        password_confirm = text_confirm.getText().toString();

        // matches("") is true only for an empty string, so a field holding only spaces passes this
        // check.
        if (password.matches("") || password_new.matches("") || password_confirm.matches("")) {
            Global.showShortToast(this, R.string.warn_all);
        } else if (password_new.length() < 6) {
            Global.showShortToast(this, R.string.password_too_short);
        } else if (!password_new.equals(password_confirm)) {
            Global.showShortToast(this, R.string.password_mismatch);
        } else {
            dialogSubmit = new MaterialDialog.Builder(this)
                    .title(R.string.confirm_change)
                    .content(R.string.valid_info)
                    .positiveText(R.string.ok)
                    .negativeText(android.R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialogSubmit.dismiss();
                            Global.showIndeterminateProgressDialog(PasswordActivity.this, false, R.string.processing, R.string.please_wait);
                            // The progress dialog is shown before the request, so
                            // processPassword's callback always has one to dismiss.
                            processPassword();
                        }
                    })
                    .build();
            dialogSubmit.show();
        }
    }

    private void processPassword() {
        Auth me = Auth.getInstance();
        ApiService client = ServiceGenerator.createService(ApiService.class, me.getToken(), this);
        // The device token and locale are sent along with the passwords; an invalid_device_token
        // error below sends the user to login.
        Password task = new Password(password, password_new, password_confirm, me.getDeviceToken(), Global.LOCALE);
        Call<BasicResponse> call = client.updatePassword(task);

        call.enqueue(new Callback<BasicResponse>() {
            @Override
            public void onResponse(Response<BasicResponse> response, Retrofit retrofitInstance) {
                Global.dialogProgress.dismiss();

                if (response.isSuccess()) {
                    BasicResponse result = response.body();
                    String title, message;
                    String action = null;

                    if (result.getSuccess() != null) {
                        title = getString(R.string.success);
                        message = result.getSuccess().getMessage();
                        // After success the three fields are emptied, but the password fields of
                        // this class keep the sent values until the next submit.
                        resetForm();
                    } else {
                        String type = result.getError().getType();
                        title = getString(R.string.failed);
                        message = result.getError().getMessage().getWarning();
                        // matches is a full regex match, and these literals contain no special
                        // characters, so each test behaves like equals on the error type.
                        if (type.matches("validation_fail")) {
                            // The server's own warning is replaced by a generic text, followed by
                            // the error code on its own paragraph.
                            message = getString(R.string.invalid_data) + " \n\n Error Code: " + result.getError().getCode();
                        } else if (type.matches("invalid_device_token")) {
                            // This is the only error case that gives the alert an action; TO_LOGIN
                            // leads to the login screen when the alert is confirmed.
                            action = Global.TO_LOGIN;
                        } else if (type.matches("invalid_password")) {
                            // Only the current password is typed again.
                            text_current.setText("");
                        }
                    }

                    // A null message from either branch turns the alert into a failure showing
                    // unknown_error, even after a success response.
                    if (message == null) {
                        message = getString(R.string.unknown_error);
                        title = getString(R.string.failed);
                    }
                    Global.simpleAlert(PasswordActivity.this, title, message, action);
                } else if (response.raw().code() == 401) {
                    Global.logout(PasswordActivity.this);
                    String message = "Invalid Session, " + getString(R.string.please_login_again);
                    Global.simpleAlert(PasswordActivity.this, getString(R.string.not_authorized), message, Global.TO_LOGIN);
                } else {
                    // Other HTTP statuses get a plain alert with no retry, unlike a network
                    // failure.
                    Global.simpleAlert(PasswordActivity.this, getString(R.string.failed), getString(R.string.unable_retrieve_data), null);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Global.dialogProgress.dismiss();
                snackbarPassword(R.string.connection_error);
            }
        });
    }

    /**
     * Retry resends the values of the last submit.
     */
    public void snackbarPassword(@StringRes int text) {
        Snackbar.make(findViewById(R.id.password_layout), text, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry opens its own progress dialog because the callback dismisses
                        // one on every outcome.
                        Global.showIndeterminateProgressDialog(PasswordActivity.this, false, R.string.processing, R.string.please_wait);
                        processPassword();
                    }
                })
                .show();
    }

    public void resetForm() {
        text_current.setText("");
        text_new.setText("");
        text_confirm.setText("");
    }
}
