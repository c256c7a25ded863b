/*
 * Shows the signed-in user's name, email and phone from the Auth singleton and lets the user
 * change the name and email. submitAccount checks the input and asks for confirmation. It stores
 * the text in the name and email fields, which processAccount and its callback read later, so
 * processAccount must run only after a submit. The update goes out as an asynchronous Retrofit
 * call. Only on the success code are the new values written both to shared preferences and to
 * Auth. A failure of the connection itself offers a retry that resends the same stored values.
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
import android.util.Log;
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
import com.mob.mobilewl.model.Account;
import com.mob.mobilewl.rest.ApiService;
import com.mob.mobilewl.rest.ServiceGenerator;
import com.mob.mobilewl.rest.model.BasicResponse;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ProfileActivity extends AppCompatActivity {
    /**
     * Set only in submitAccount. A snackbar retry reuses these values even if the fields were
     * edited after the first attempt.
     */
    private String name;
    private String email;
    /**
     * Kept in a field so the positive-button callback can dismiss the dialog it belongs to.
     */
    private MaterialDialog dialogSubmit;
    SharedPreferences mSharedPreferences;

    @InjectView(R.id.account_name) EditText text_name;
    @InjectView(R.id.account_email) EditText text_email;
    @InjectView(R.id.account_hp) EditText text_phone;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_account);

        // Must come after setContentView, because the finder looks the views up in the content
        // that was just set. Until then the injected fields are null.
        ButterKnife.inject(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(R.string.profile);

        // The phone is only shown here. submitAccount never reads it back, and the update request
        // does not carry it.
        Auth me = Auth.getInstance();
        text_name.setText(me.getName());
        text_email.setText(me.getEmail());
        text_phone.setText(me.getHp());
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

    @OnClick(R.id.submit_account) public void submitAccount() {
        // When not logged in, the activity shows a toast and opens LoginActivity without finishing
        // itself, so Back returns to this form.
        if(!Auth.getInstance().getAuthCheck()){
            Global.showShortToast(this, R.string.please_login);
            Intent intent = new Intent(ProfileActivity.this, LoginActivity.class);
            startActivity(intent);
        }else{
            name = text_name.getText().toString();
            email = text_email.getText().toString().trim();

            // matches("") is true only for an empty string, so a name of spaces passes. The email
            // is trimmed before it is checked, sent and stored.
            if(name.matches("") || email.matches("")){
                Global.showShortToast(this, R.string.warn_all);
            }else {
                if (!Global.isValidEmail(email.trim())) {
                    Global.showShortToast(this, R.string.invalid_email);
                } else {
                    // Only the positive button goes on to the request. Cancel just closes the
                    // dialog.
                    dialogSubmit = new MaterialDialog.Builder(this)
                            .title(R.string.confirm_change)
                            .content(R.string.valid_info)
                            .positiveText(R.string.ok)
                            .negativeText(android.R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialogSubmit.dismiss();

                                    // The progress dialog must be shown before processAccount,
                                    // because both callbacks dismiss Global.dialogProgress. Every
                                    // call site keeps this order.
                                    Global.showIndeterminateProgressDialog(ProfileActivity.this, false, R.string.processing, R.string.please_wait);
                                    processAccount();
                                }
                            })
                            .build();
                    dialogSubmit.show();
                }
            }
        }
    }

    private void processAccount(){
        Auth me = Auth.getInstance();
        String auth_token = me.getToken();
        String device_token = me.getDeviceToken();

        // The client is built with the stored auth token. The Account body carries email, name,
        // device token and locale in that constructor order.
        ApiService client = ServiceGenerator.createService(ApiService.class, auth_token, this);
        Account task = new Account(email, name, device_token, Global.LOCALE);
        Call<BasicResponse> call = client.updateAccount(task);

        call.enqueue(new Callback<BasicResponse>(){
            @Override
            public void onResponse (Response < BasicResponse > response, Retrofit retrofitInstance){
                Log.d("Tes", "Test masuk gak?");
                Global.dialogProgress.dismiss();

                // isSuccess means a 2xx status. In that case the body is expected to carry either
                // a success part or an error part, and the code reads the error part whenever
                // success is null.
                if (response.isSuccess()) {
                    BasicResponse account = response.body();
                    String message = null;
                    String title = null;

                    if(account.getSuccess() != null){
                        String code = account.getSuccess().getCode();
                        message = account.getSuccess().getMessage();
                        title = getString(R.string.success);

                        // The code has no regex characters other than '-', which is literal
                        // outside brackets, so matches acts as an exact comparison. "OK-ACC-200"
                        // persists the values; any other success code just shows the server
                        // message.
                        if(code.matches("OK-ACC-200")){
                            mSharedPreferences = getSharedPreferences(Global.PREFS, MODE_PRIVATE);
                            SharedPreferences.Editor editor = mSharedPreferences.edit();
                            editor.putString(Global.AUTH_NAME, name);
                            editor.putString(Global.AUTH_EMAIL, email);
                            // commit writes synchronously, so the preferences are on disk before
                            // the alert appears.
                            editor.commit();

                            // Keeps the in-memory Auth in step with the values just stored.
                            Auth me = Auth.getInstance();
                            me.setName(name);
                            me.setEmail(email);
                        }
                    }else{
                        // A validation_fail error replaces the server warning with a generic text.
                        // For example, code "E1" gives invalid_data followed by "\n\n Error Code:
                        // E1".
                        String type = account.getError().getType();
                        message = account.getError().getMessage().getWarning();
                        title = getString(R.string.failed);
                        String code = account.getError().getCode();

                        if(type.matches("validation_fail")){
                            message = getString(R.string.invalid_data)+" \n\n Error Code: "+code;
                        }
                    }


                    // Alert User Whether Success or not
                    if(message == null){
                        message = getString(R.string.unknown_error);
                        title = getString(R.string.failed);
                    }
                    Global.simpleAlert(ProfileActivity.this, title, message, null);
                }else{
                    // A non-2xx status arrives here. A 401 logs the user out and passes
                    // Global.TO_LOGIN to the alert. Any other status gets a generic failure alert
                    // with no follow-up.
                    if(response.raw().code() == 401){
                        Global.logout(ProfileActivity.this);

                        String message = "Invalid Session, "+getString(R.string.please_login_again);
                        Global.simpleAlert(ProfileActivity.this, getString(R.string.not_authorized), message, Global.TO_LOGIN);
                    }else{
                        Global.simpleAlert(ProfileActivity.this, getString(R.string.failed), getString(R.string.unable_retrieve_data), null);
                    }
                }
            }

            @Override
            public void onFailure (Throwable t){
                Log.d("Fail Log", String.valueOf(t.getLocalizedMessage()));
                Global.dialogProgress.dismiss();
                snackbarAccount(R.string.connection_error);
            }
        });
    }

    /**
     * LENGTH_INDEFINITE keeps the snackbar on screen until it is dismissed or its action is used.
     * Retry follows the same order as the confirm button: progress first, then processAccount.
     */
    public void snackbarAccount(@StringRes int text){
        Snackbar.make(findViewById(R.id.account_layout), text, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Global.showIndeterminateProgressDialog(ProfileActivity.this, false, R.string.processing, R.string.please_wait);
                        processAccount();
                    }
                })
                .show();
    }
}
