/*
 * Lets a logged-in user send deposit to another account. submitTransfer checks the session and the
 * form, then shows a confirm dialog with the destination and amount. On OK it opens a progress
 * dialog and calls processDepositTransfer, which posts the request through Retrofit. Each callback
 * first closes the shared progress dialog held in Global, then shows an alert, toast or retry
 * snackbar. The form values are copied into fields on submit and read again when sending, so a
 * retry resends what was last confirmed, and a successful reply clears the form.
 */
package com.mob.mobilewl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import carbon.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mob.mobilewl.R;
import com.mob.mobilewl.app.Auth;
import com.mob.mobilewl.app.Global;
import com.mob.mobilewl.model.TransferDeposit;
import com.mob.mobilewl.rest.ApiService;
import com.mob.mobilewl.rest.ServiceGenerator;
import com.mob.mobilewl.rest.model.BasicResponse;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class DepositTransfer extends AppCompatActivity {
    @InjectView(R.id.transfer_dep_amount) EditText transfer_dep_amount;
    @InjectView(R.id.transfer_dep_destination) EditText tranfer_dep_destination;
    @InjectView(R.id.password_dep_transfer) EditText password_user;
    private MaterialDialog dialogSubmit;
    /**
     * Snapshot of the form taken on each submit; processDepositTransfer and its retry send these
     * values, not the live text of the inputs.
     */
    private String amount_transfer, destination_hp, user_pass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_transfer);
        // Must follow setContentView so the views exist; the injected fields stay null until this
        // runs.
        ButterKnife.inject(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.transfer_deposit);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts exactly like the back button and leaves this screen.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wired to the submit button by the view injector. A user who is not logged in is sent to
     * LoginActivity, and nothing is read or checked.
     */
    @OnClick(R.id.submit_dep_transfer)
    public void submitTransfer() {
        Auth auth = Auth.getInstance();
        Boolean status = auth.getAuthCheck();
        if (!status) {
            Global.showShortToast(this, R.string.please_login);
            Intent intent = new Intent(DepositTransfer.this, LoginActivity.class);
            startActivity(intent);
        } else {
            amount_transfer = transfer_dep_amount.getText().toString();
            destination_hp = tranfer_dep_destination.getText().toString();
            user_pass = password_user.getText().toString();
            // Starts negative so that a failed parse leaves it below zero and the amount check
            // rejects it.
            float amount_value = -1;
            try {
                amount_value = Float.parseFloat(amount_transfer);
            } catch (NumberFormatException e) {
                // Text that is no number, such as "." or "-", is an invalid amount too.
            }
            // Zero passes because only values below 0 fail: "0" is accepted and "-5" shows
            // invalid_amount.
            if (!amount_transfer.matches("") && !(amount_value < 0)){
                // matches("") is true only for the empty string, so a value of spaces passes. Only
                // the first missing field is reported: destination before password.
                if (destination_hp.matches("")) {
                    Global.showShortToast(this, R.string.warn_destination);
                } else if (user_pass.matches("")) {
                    Global.showShortToast(this, R.string.warn_password);
                } else {
                    // Kept in a field so the positive callback can dismiss it. The custom layout
                    // must contain the two text views looked up below.
                    dialogSubmit = new MaterialDialog.Builder(this)
                            .title(R.string.confirm_action)
                            .customView(R.layout.dialog_confirm_transfer, true)
                            .positiveText(R.string.ok)
                            .negativeText(android.R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // The confirm dialog closes before the progress dialog opens;
                                    // that progress dialog is closed again in both Retrofit
                                    // callbacks.
                                    dialogSubmit.dismiss();
                                    Global.showIndeterminateProgressDialog(
                                            DepositTransfer.this, false, R.string.processing, R.string.please_wait);
                                    processDepositTransfer();
                                }
                            }).build();
                    // bind and fill data
                    final TextView destination_user = (TextView) dialogSubmit.getCustomView().findViewById(R.id.transfer_destination_text);
                    final TextView nominal = (TextView) dialogSubmit.getCustomView().findViewById(R.id.transfer_nominal_text);
                    destination_user.setText(destination_hp);
                    nominal.setText(amount_transfer);
                    dialogSubmit.show();
                }
            } else {
                Global.showShortToast(DepositTransfer.this, R.string.invalid_amount);
            }
        }
    }
    /**
     * Expects Global.dialogProgress to be showing, because both callbacks dismiss it; both callers
     * open it just before calling.
     */
    public void processDepositTransfer(){
        Auth auth = Auth.getInstance();
        String auth_token = auth.getToken();
        String device_token = auth.getDeviceToken();
        //create client
        ApiService client = ServiceGenerator.createService(ApiService.class, auth_token, this);
        TransferDeposit task = new TransferDeposit(destination_hp, user_pass, amount_transfer, device_token, Global.LOCALE);
        Call<BasicResponse> call = client.transferDeposit(task);
        // enqueue runs the request in the background and delivers onResponse or onFailure on the
        // main thread, which is why both can touch views and dialogs.
        call.enqueue(new retrofit.Callback<BasicResponse>() {
            @Override
            public void onResponse(Response<BasicResponse> response, Retrofit retrofitInstance) {
                Global.dialogProgress.dismiss();
                String title, message;
                String direct = null;
                // isSuccess means a 2xx status, and the body can still carry an error part instead
                // of a success part.
                if(response.isSuccess()) {
                    // request successful
                    BasicResponse transaction = response.body();
                    if(transaction.getSuccess() != null){
                        // valid transfer
                        String tx_code = transaction.getSuccess().getCode();
                        message = transaction.getSuccess().getMessage();
                        title = getString(R.string.success);
                        // Only this code counts as a completed transfer. It routes the closing
                        // alert to Global.TO_NOTIF and toasts the new balance from the response
                        // data. Other success codes still clear the form and show the message with
                        // no target.
                        if(tx_code.matches("OK-DEP-TRF-200")){
                            direct = Global.TO_NOTIF;
                            Global.showLongToast(
                                    DepositTransfer.this,
                                    (getString(R.string.balance) + " : " +
                                            transaction.getSuccess().getData().getDeposit()));
                        }
                         resetForm();
                    }else{
                        // invalid transaction
                         String error_type = transaction.getError().getType();
                        message = transaction.getError().getMessage().getWarning();
                        title = getString(R.string.failed);
                         String error_code = transaction.getError().getCode();
                        // A validation failure replaces the server warning with a generic text
                        // plus the code, for example invalid_data followed by two line breaks and
                        // Error Code. An invalid device token keeps the warning but passes
                        // Global.TO_LOGIN as the alert target.
                        if(error_type.matches("validation_fail")){
                            message = getString(R.string.invalid_data) + " \n\n Error Code: " + error_code ;
                        } else if (error_type.matches("invalid_device_token")) {
                            direct = Global.TO_LOGIN;
                        }
                    }
                    // Covers a success or error part that has no message. The title becomes failed
                    // even if the success branch ran.
                    if(message == null){
                        message = getString(R.string.unknown_error);
                        title = getString(R.string.failed);
                    }
                    Global.simpleAlert(DepositTransfer.this, title, message, direct);
                }else{
                    // request not successful like 400, 401,403 etc
                    // Handle Error
                    if(response.raw().code() == 401){
                        Global.logout(DepositTransfer.this);
                        message = "Invalid Session, " + getString(R.string.please_login_again);
                        Global.simpleAlert(DepositTransfer.this, getString(R.string.not_authorized), message, Global.TO_LOGIN);
                    }else{
                        Global.simpleAlert(DepositTransfer.this, getString(R.string.failed), getString(R.string.unable_retrieve_data), null);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // No HTTP answer exists here, as with a network or parse failure, so the user is
                // offered a retry that resends the saved form values.
                Global.dialogProgress.dismiss();
                Log.d("Fail Log: ", String.valueOf(t.getLocalizedMessage()));
                snackbarRetry(R.string.connection_error, 1);
            }
        });
    }
    /**
     * The snackbar stays until the action is tapped or it is dismissed. Retry opens the progress
     * dialog again first, because the callbacks will dismiss it.
     */
    public void snackbarRetry(@StringRes int text, final int param){
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.deposit_layout), text, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Global.showIndeterminateProgressDialog(
                                DepositTransfer.this, false, R.string.processing, R.string.please_wait);
                        processDepositTransfer();
                    }
                });
        snackbar.show();
    }

    /**
     * Runs only after a body with a success part; failures leave the typed values in place so the
     * user can correct them.
     */
    private void resetForm(){
        transfer_dep_amount.setText("");
        tranfer_dep_destination.setText("");
        password_user.setText("");
    }
}
