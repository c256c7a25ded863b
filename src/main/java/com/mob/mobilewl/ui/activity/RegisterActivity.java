/*
 * Runs the sign-up form. The submit button stays disabled until the policy checkbox is ticked.
 * submitRegister checks that every field is filled, that the email is valid and that the password
 * is long enough, then asks for confirmation. The input is stored in fields that processRegister
 * and the retry path read later. processRegister sends the registration asynchronously. On the
 * success code it stores the returned token and profile in shared preferences and in Auth, sets
 * two static flags on MainActivity, and replaces this screen with MainActivity. Server validation
 * errors are shown as the messages for one field.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import carbon.widget.Button;
import carbon.widget.CheckBox;
import carbon.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mob.mobilewl.R;
import com.mob.mobilewl.app.Auth;
import com.mob.mobilewl.app.Global;
import com.mob.mobilewl.model.Register;
import com.mob.mobilewl.rest.ApiService;
import com.mob.mobilewl.rest.ServiceGenerator;
import com.mob.mobilewl.rest.model.BasicResponse;

import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class RegisterActivity extends AppCompatActivity {
    /**
     * Set in submitRegister and read by processRegister, its callback and the snackbar retry. A
     * retry resends these values rather than the current text.
     */
    private String name;
    private String phone;
    private String email;
    private String password;
    private MaterialDialog dialogSubmit;
    SharedPreferences mSharedPreferences;

    @InjectView(R.id.name_register) EditText text_name;
    @InjectView(R.id.phone_register) EditText text_phone;
    @InjectView(R.id.email_register) EditText text_email;
    @InjectView(R.id.password_register) EditText text_password;
    @InjectView(R.id.accept_policy) CheckBox terms_policy;
    @InjectView(R.id.submit_register) Button submit_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        ButterKnife.inject(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(R.string.register);

        // The button starts disabled, and the listener then makes it follow the checkbox exactly:
        // ticked enables it, unticked disables it again.
        submit_register.setEnabled(false);
        terms_policy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                submit_register.setEnabled(isChecked);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.submit_register) public void submitRegister() {
        name = text_name.getText().toString();
        phone = text_phone.getText().toString();
        email = text_email.getText().toString().trim();
        password = text_password.getText().toString();

        // Only the email is trimmed. Name, phone and password are checked as typed, so any
        // character, spaces included, makes them count as filled.
        if (name.matches("") || phone.matches("") || email.matches("") || password.matches("")) {
            Global.showShortToast(this, R.string.warn_all);
        } else {
            if (!Global.isValidEmail(email.trim())) {
                Global.showShortToast(this, R.string.invalid_email);
            }else{
                // The check counts characters. For example, "abc12" (5) is rejected and "abc123"
                // (6) passes.
                if(password.length() < 6){
                    Global.showShortToast(this, R.string.password_too_short);
                }else{
                    dialogSubmit = new MaterialDialog.Builder(this)
                            .title(R.string.confirm_register)
                            .content(R.string.valid_info)
                            .positiveText(R.string.ok)
                            .negativeText(android.R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialogSubmit.dismiss();

                                    // The progress dialog must be up before processRegister,
                                    // because both callbacks dismiss Global.dialogProgress.
                                    Global.showIndeterminateProgressDialog(RegisterActivity.this, false, R.string.processing, R.string.please_wait);
                                    processRegister();
                                }
                            })
                            .build();
                    dialogSubmit.show();
                }
            }
        }
    }

    /**
     * Opens the privacy page inside HelpWebActivity rather than an external browser. The URL is
     * BASE_URL, LOCALE and the path joined directly, and it is passed together with the title
     * under the keys my_url and my_title.
     */
    @OnClick(R.id.privacy_button) public void openPrivacy() {
        Intent browserIntent = new Intent(RegisterActivity.this, HelpWebActivity.class);
        browserIntent.putExtra("my_url", Global.BASE_URL + Global.LOCALE+"/help/privacy?m=true");
        browserIntent.putExtra("my_title", getString(R.string.privacy));
        startActivity(browserIntent);
    }

    private void processRegister(){
        Auth me = Auth.getInstance();
        String auth_token = me.getToken();
        String device_token = me.getDeviceToken();

        ApiService client = ServiceGenerator.createService(ApiService.class, auth_token, this);
        // The constructor takes phone, password, email, name, device token and locale in that
        // order, which differs from the order of the form fields.
        Register task = new Register(phone, password, email, name, device_token, Global.LOCALE);
        Call<BasicResponse> call = client.register(task);

        call.enqueue(new Callback<BasicResponse>(){
            @Override
            public void onResponse (Response <BasicResponse> response, Retrofit retrofitInstance){
                Global.dialogProgress.dismiss();

                // A non-2xx status only gets a long snackbar, with no retry action and no logout
                // handling.
                if (response.isSuccess()) {
                    BasicResponse register = response.body();
                    String remote_token;

                    if(register.getSuccess() != null){
                        String code = register.getSuccess().getCode();
                        // The token is read from every success body, but it is stored only when
                        // the code is exactly "OK-REG-200".
                        remote_token = register.getSuccess().getToken();

                        if(code.matches("OK-REG-200")){
                            mSharedPreferences = getSharedPreferences(Global.PREFS, MODE_PRIVATE);
                            SharedPreferences.Editor editor = mSharedPreferences.edit();
                            editor.putString(Global.AUTH_TOKEN, remote_token);
                            editor.putString(Global.AUTH_NAME, name);
                            editor.putString(Global.AUTH_EMAIL, email);
                            // Category 1 is stored in both the preferences and Auth. Nothing in
                            // this form lets the user choose a category.
                            editor.putInt(Global.AUTH_CATEGORY, 1);
                            editor.putString(Global.AUTH_PHONE, phone);
                            editor.commit();

                            Auth me = Auth.getInstance();
                            me.setAuthCheck(true);
                            me.setToken(remote_token);
                            me.setHp(phone);
                            me.setName(name);
                            me.setEmail(email);
                            me.setCategory(1);

                            MainActivity.is_logged_in = true;
                            MainActivity.is_new_register = true;

                            // finish runs before MainActivity starts, so Back from MainActivity
                            // does not return to the form. The rest of this callback still runs
                            // afterwards.
                            finish();
                            Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                            startActivity(intent);

                            Global.showLongToast(RegisterActivity.this, "Welcome "+name);
                        }

                        // Runs for every success body, including codes other than "OK-REG-200".
                        // The fields are cleared even when the screen stays open.
                        resetForm();
                    }else{
                        String type = register.getError().getType();
                        String message = register.getError().getMessage().getWarning();
                        String title = getString(R.string.failed);

                        List<String> error_hp;
                        List<String> error_name;
                        List<String> error_password;
                        List<String> error_email;

                        // For validation_fail the message is rebuilt from only the first non-empty
                        // list, checked in the order phone, password, name, email, with each entry
                        // followed by a newline. For example, an empty phone list and a password
                        // list of ["too short"] give "too short\n". If every list is empty,
                        // unknown_error is used. All four lists must be non-null, because isEmpty
                        // is called on them.
                        if(type.matches("validation_fail")){
                            error_hp = register.getError().getMessage().getHp();
                            error_email = register.getError().getMessage().getEmail();
                            error_name = register.getError().getMessage().getName();
                            error_password = register.getError().getMessage().getPassword();
                            message = "";

                            if(!error_hp.isEmpty()){
                                for(String s: error_hp){
                                    message = message + s + "\n";
                                }
                            }else if(!error_password.isEmpty()){
                                for(String s: error_password){
                                    message = message + s + "\n";
                                }
                            }else if(!error_name.isEmpty()){
                                for(String s: error_name){
                                    message = message + s + "\n";
                                }
                            }else if(!error_email.isEmpty()){
                                for(String s: error_email){
                                    message = message + s + "\n";
                                }
                            }else{
                                message = getString(R.string.unknown_error);
                            }
                        }

                        // Alert User Whether Success or not
                        if(message != null){
                            Global.simpleAlert(RegisterActivity.this, title, message, null);
                        }else{
                            Global.simpleAlert(RegisterActivity.this, getString(R.string.failed), getString(R.string.unable_retrieve_data), null);
                        }
                    }
                }else{
                    Snackbar.make(findViewById(R.id.register_layout), R.string.unable_retrieve_data, Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure (Throwable t){
                // Reached when no HTTP response arrived. The progress dialog is dismissed before
                // offering a retry.
                Global.dialogProgress.dismiss();
                snackbarRegister(R.string.connection_error);
            }
        });

    }

    /**
     * LENGTH_LONG means the retry action stays available only briefly, unlike the indefinite
     * snackbar on the profile screen.
     */
    public void snackbarRegister(@StringRes int text){
        Snackbar.make(findViewById(R.id.register_layout), text, Snackbar.LENGTH_LONG)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Global.showIndeterminateProgressDialog(RegisterActivity.this, false, R.string.processing, R.string.please_wait);
                        processRegister();
                    }
                })
                .show();
    }

    /**
     * Clears only the four text fields. The policy checkbox keeps its state, so the submit button
     * stays enabled if it was ticked.
     */
    public void resetForm(){
        text_name.setText("");
        text_phone.setText("");
        text_email.setText("");
        text_password.setText("");
    }
}
