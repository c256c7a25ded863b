/*
 * Reads phone and password, rejects either being empty, shows a blocking progress dialog and posts
 * a Login request carrying the device token and locale. Every callback first dismisses
 * Global.dialogProgress. It then either saves the session to SharedPreferences and Auth, or shows
 * the server's error. The forgot-password dialog collects an email and posts a Remind request in
 * the same way. phone, password and email are kept in fields so that the retry action can resend
 * the last request without reading the form again.
 */
package com.mob.mobilewl.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;

import carbon.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mob.mobilewl.R;
import com.mob.mobilewl.app.Auth;
import com.mob.mobilewl.app.Global;
import com.mob.mobilewl.model.Login;
import com.mob.mobilewl.model.Remind;
import com.mob.mobilewl.rest.ApiService;
import com.mob.mobilewl.rest.ServiceGenerator;
import com.mob.mobilewl.rest.model.BasicResponse;
import com.mob.mobilewl.rest.model.Data;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Sign-in screen. On success it stores the session under the keys MainActivity.displayWelcome
 * reads, marks the user logged in and closes. It also leads to sign-up and to the password
 * reminder.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Values of the last attempt; processLogin and processRemind read these fields rather than the
     * views, so a retry sends exactly what was tried before.
     */
    private String phone;
    private String password;
    private String email;
    SharedPreferences mSharedPreferences;

    EditText text_phone;
    EditText text_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Assertions are normally off on Android, so the next line depends on the layout's toolbar
        // having been set as the action bar just above.
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.login);

        text_phone = (EditText) findViewById(R.id.phone_login);
        text_password = (EditText) findViewById(R.id.password_login);

        findViewById(R.id.submit_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });
        findViewById(R.id.register_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-up opens MainActivity itself when it succeeds, so this screen goes.
                finish();
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
        findViewById(R.id.forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askEmail();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back button and returns to whatever started
            // this screen.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void submitLogin() {
        phone = text_phone.getText().toString();
        password = text_password.getText().toString();

        // matches("") is true only for an empty string, so input made only of spaces passes this
        // check.
        if (phone.matches("") || password.matches("")) {
            Global.showShortToast(this, R.string.warn_all);
        } else {
            // Every callback of processLogin dismisses this dialog, so it must be shown before
            // each call, retries included.
            Global.showIndeterminateProgressDialog(this, false, R.string.processing, R.string.please_wait);
            processLogin();
        }
    }

    private void processLogin() {
        ApiService client = ServiceGenerator.createService(ApiService.class);
        // The device token is null if RegistrationIntentService has not yet stored one.
        Login task = new Login(phone, password, Auth.getInstance().getDeviceToken(), Global.LOCALE);
        Call<BasicResponse> call = client.login(task);

        call.enqueue(new Callback<BasicResponse>() {
            @Override
            public void onResponse(Response<BasicResponse> response, Retrofit retrofitInstance) {
                // Dismissed first, so every branch below, the alerts included, runs without the
                // progress dialog.
                Global.dialogProgress.dismiss();

                // isSuccess only checks for an HTTP 2xx status; a 2xx body can still carry an
                // error object, which the else branch below handles.
                if (response.isSuccess()) {
                    BasicResponse login = response.body();

                    // The server signals failure through the error object, so a null success is
                    // the failure case.
                    if (login.getSuccess() != null) {
                        String token = login.getSuccess().getToken();
                        Data data = login.getSuccess().getData();

                        mSharedPreferences = getSharedPreferences(Global.PREFS, MODE_PRIVATE);
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.putString(Global.AUTH_TOKEN, token);
                        editor.putString(Global.AUTH_NAME, data.getName());
                        editor.putString(Global.AUTH_EMAIL, data.getEmail());
                        editor.putInt(Global.AUTH_CATEGORY, data.getCategory());
                        // The phone number comes from the form, not from the response.
                        editor.putString(Global.AUTH_PHONE, phone);
                        // commit writes synchronously, so the values are saved before finish
                        // closes the screen.
                        editor.commit();

                        // The in-memory session mirrors what was just saved, so other screens can
                        // use it without reading preferences.
                        Auth me = Auth.getInstance();
                        me.setAuthCheck(true);
                        me.setToken(token);
                        me.setHp(phone);
                        me.setName(data.getName());
                        me.setEmail(data.getEmail());
                        me.setCategory(data.getCategory());

                        // MainActivity rebuilds its drawer with the member items on its next start.
                        MainActivity.is_logged_in = true;

                        Global.showLongToast(LoginActivity.this, "Welcome " + data.getName());
                        // finish returns to whatever screen is below; nothing is started here.
                        finish();
                    } else {
                        String message = login.getError().getMessage().getWarning();
                        // matches tests the whole string as a regex, so only a type of exactly
                        // validation_fail replaces the warning with the invalid_data text followed
                        // by the server's error code.
                        if (login.getError().getType().matches("validation_fail")) {
                            message = getString(R.string.invalid_data) + " \n\n Error Code: " + login.getError().getCode();
                        }
                        // A wrong password is typed again, the phone number stays.
                        text_password.setText("");
                        // Runs after the validation branch, so it only catches a missing warning
                        // for other error types.
                        if (message == null) {
                            message = getString(R.string.unknown_error);
                        }
                        Global.simpleAlert(LoginActivity.this, getString(R.string.failed), message, null);
                    }
                } else {
                    // An answer that is not 2xx only shows a message; the retry action is offered
                    // only when the request itself fails.
                    Snackbar.make(findViewById(R.id.login_layout), R.string.unable_retrieve_data, Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Global.dialogProgress.dismiss();
                // Reference 1 makes snackbarRetry call processLogin again.
                snackbarRetry(R.string.connection_error, 1);
            }
        });
    }

    /**
     * Asks for the account's email, then sends the reminder.
     */
    public void askEmail() {
        new MaterialDialog.Builder(this)
                .title(R.string.forgot_password)
                .content(R.string.enter_email)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .input(getString(R.string.email), "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // Trimmed before validation, so leading or trailing spaces neither fail
                        // the check nor get sent.
                        email = input.toString().trim();
                        // Nothing is sent for an invalid address; the toast is the only feedback.
                        if (!Global.isValidEmail(email)) {
                            Global.showShortToast(LoginActivity.this, R.string.invalid_email);
                        } else {
                            Global.showIndeterminateProgressDialog(LoginActivity.this, false, R.string.processing, R.string.please_wait);
                            processRemind();
                        }
                    }
                })
                .positiveText(R.string.ok)
                .negativeText(android.R.string.cancel)
                .show();
    }

    private void processRemind() {
        ApiService client = ServiceGenerator.createService(ApiService.class);
        // Reads the email field, which still holds the last entered value when a retry comes
        // through here.
        Call<BasicResponse> call = client.remind(new Remind(email, Global.LOCALE));

        call.enqueue(new Callback<BasicResponse>() {
            @Override
            public void onResponse(Response<BasicResponse> response, Retrofit retrofitInstance) {
                Global.dialogProgress.dismiss();

                if (response.isSuccess()) {
                    BasicResponse remind = response.body();
                    String title, message;
                    // The title and text follow whichever object the body carries.
                    if (remind.getSuccess() != null) {
                        title = getString(R.string.success);
                        message = remind.getSuccess().getMessage();
                    } else {
                        title = getString(R.string.failed);
                        message = remind.getError().getMessage().getWarning();
                    }
                    // A missing message turns even a success into a failure alert, so the alert
                    // never shows a null text.
                    if (message == null) {
                        title = getString(R.string.failed);
                        message = getString(R.string.unknown_error);
                    }
                    Global.simpleAlert(LoginActivity.this, title, message, null);
                } else {
                    Snackbar.make(findViewById(R.id.login_layout), R.string.unable_retrieve_data, Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Global.dialogProgress.dismiss();
                // Reference 2 makes snackbarRetry call processRemind again.
                snackbarRetry(R.string.connection_error, 2);
            }
        });
    }

    /**
     * reference 1 resends the login, 2 the reminder, with the values of the last try.
     */
    public void snackbarRetry(@StringRes int text, final int reference) {
        // LENGTH_INDEFINITE keeps the bar up until it is acted on or replaced. Any reference other
        // than 1 resends the reminder.
        Snackbar.make(findViewById(R.id.login_layout), text, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shown again because both request methods dismiss it in every callback.
                        Global.showIndeterminateProgressDialog(LoginActivity.this, false, R.string.processing, R.string.please_wait);
                        if (reference == 1) {
                            processLogin();
                        } else {
                            processRemind();
                        }
                    }
                })
                .show();
    }
}
