/*
 * Activity where a user confirms the bank transfer for a deposit request. On every start,
 * getLatestDep asks for last month's deposit report and prefills the code, bank and amount from
 * the newest request that is still in process; the user adds the account holder and submits.
 * submitDepositConfirmation validates the four inputs into the method, code, holder and amount
 * fields, then shows a confirmation dialog whose OK calls processConfirmDeposit to post a
 * ConfirmDeposit form. Each request opens Global's progress dialog, and its callbacks dismiss it.
 * A network failure offers a snackbar Retry picked by a reference number.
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
import carbon.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mob.mobilewl.R;
import com.mob.mobilewl.app.Auth;
import com.mob.mobilewl.app.Global;
import com.mob.mobilewl.model.ConfirmDeposit;
import com.mob.mobilewl.model.ReportTransaksi;
import com.mob.mobilewl.rest.ApiService;
import com.mob.mobilewl.rest.ServiceGenerator;
import com.mob.mobilewl.rest.model.BasicResponse;
import com.mob.mobilewl.rest.model.ReportData;
import com.mob.mobilewl.rest.model.ReportResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DepositConfirm extends AppCompatActivity {
    @InjectView(R.id.code_dep_confirm)
    EditText code_dep;
    @InjectView(R.id.spinner_dep_confirm_bank)
    Spinner spinner_bank;
    @InjectView(R.id.account_holder_name)
    EditText account_holder;
    @InjectView(R.id.transfered_dep_amount)
    EditText transferred_amount;

    /**
     * These four are filled at submit time and read later by processConfirmDeposit, so the request
     * sends what the user confirmed.
     */
    private String method;
    private String code;
    private String holder;
    private String amount;
    private MaterialDialog dialogSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_confirm);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        assert getSupportActionBar() != null; // for indicator back
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.confirm_deposit);
        // Injection follows setContentView so the bound views exist; the toolbar is looked up
        // directly, so it does not depend on injection.
        ButterKnife.inject(this);

        Global.initBank();

        String[] bankObjectArray = new String[Global.DEPOSIT_METHOD.size()];
        bankObjectArray = Global.DEPOSIT_METHOD.toArray(bankObjectArray);
        spinner_bank.setItems(bankObjectArray);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen fetches again and overwrites the
        // prefilled fields.
        getLatestDep();
    }

    /**
     * Prefills the form from the newest deposit request still in process (status 0) of the last
     * month. Without a session, or with no such request, the form stays as it is.
     */
    public void getLatestDep()
    {
        if (Auth.getInstance().getAuthCheck() == false) {
            return;
        }
        // The window runs from one month back to today, both formatted as year/month/day.
        // Calendar.add clamps the day, so on the 31st after a 30-day month the start becomes the
        // 30th.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Calendar from = Calendar.getInstance();
        from.add(Calendar.MONTH, -1);
        ReportTransaksi form_body = new ReportTransaksi(sdf.format(from.getTime()), sdf.format(new Date()), 0, null, Global.LOCALE);

        // Opened before the call; both callbacks dismiss Global.dialogProgress.
        Global.showIndeterminateProgressDialog(this, false, R.string.process, R.string.please_wait);
        ApiService apiService = ServiceGenerator.createService(ApiService.class,
                Auth.getInstance().getToken(), this);
        Call<ReportResponse> call = apiService.reportDeposit(form_body);

        call.enqueue(new Callback<ReportResponse>() {
            @Override
            public void onResponse(Response<ReportResponse> response, Retrofit retrofit) {
                Global.dialogProgress.dismiss();

                if (response.isSuccess()) {
                    ReportResponse result = response.body();

                    if (result.getSuccess() != null) {
                        ReportData latest = null;
                        // Keeps the status-0 item with the highest deposit id. For example, items
                        // with id 12 status 0, id 15 status 1 and id 14 status 0 give id 14.
                        for (ReportData item : result.getSuccess().getData()) {
                            if (item.getDepositStatus() == 0
                                    && (latest == null || item.getDepositId() > latest.getDepositId())) {
                                latest = item;
                            }
                        }
                        if (latest != null) {
                            // Id 14 becomes "DEP14", which passes the four-character minimum in
                            // submitDepositConfirmation.
                            code_dep.setText("DEP" + latest.getDepositId());
                            // The request holds the bank id; the spinner shows its name.
                            for (int i = 0; i < Global.BANK.size(); i++) {
                                // The loop does not stop at a match, so if several banks share the
                                // id the last one wins. With no match, the spinner keeps its
                                // current text.
                                if (Global.BANK.get(i).getId().equals(latest.getDepositMethod())) {
                                    spinner_bank.setText(Global.DEPOSIT_METHOD.get(i));
                                }
                            }
                            // Math.round gives the nearest whole number, so an amount of 150000.6
                            // shows as "150001".
                            transferred_amount.setText(String.valueOf(Math.round(latest.getDepositAmount())));
                        }
                    }
                    else
                    {
                        // The report call returned its error part; its warning is shown and the
                        // form is left unchanged.
                        Global.simpleAlert(DepositConfirm.this, getString(R.string.failed), result.getError().getMessage().getWarning(), null);
                    }
                } else {
                    // A 401 means the session is no longer valid, so the user is logged out and
                    // the alert routes to login.
                    if(response.raw().code()==401)
                    {
                        Global.logout(DepositConfirm.this);
                        String ml = "Invalid Session, " + getString(R.string.please_login_again);
                        Global.simpleAlert(DepositConfirm.this, getString(R.string.not_authorized), ml, Global.TO_LOGIN);
                    }
                    else {
                        Global.simpleAlert(DepositConfirm.this, getString(R.string.failed), getString(R.string.unable_retrieve_data), null);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Global.dialogProgress.dismiss();
                // Reference 2 makes Retry run getLatestDep again.
                snackbarRetry(R.string.connection_error, 2);
            }
        });
    }

    @OnClick(R.id.submit_dep_confirm)
    public void submitDepositConfirmation() {
        // Without a session, nothing is validated and the login screen is opened.
        if (Auth.getInstance().getAuthCheck() == false) {
            Global.showShortToast(DepositConfirm.this, R.string.please_login);
            Intent intent = new Intent(DepositConfirm.this, LoginActivity.class);
            this.startActivity(intent);
        }
        else {
            code = code_dep.getText().toString();
            method = spinner_bank.getText().toString();
            holder = account_holder.getText().toString();
            amount = transferred_amount.getText().toString();

            // Checks run in order, and the first failure shows its toast. The code needs at least
            // four characters, so the bare "DEP" left by resetForm is rejected. The holder needs
            // at least three characters, and the amount only needs to be non-empty.
            if(method.matches("")) { // Method Empty
                Global.showShortToast(DepositConfirm.this, R.string.warn_choose_method);
            } else if (code.matches("") || code.length() < 4) {
                Global.showShortToast(DepositConfirm.this, R.string.invalid_code);
            } else if (holder.matches("") || holder.length() < 3) {

                Global.showShortToast(DepositConfirm.this, R.string.invalid_name);
            } else if(amount.matches("")) {
                Global.showShortToast(DepositConfirm.this, R.string.invalid_amount);
            } else {
                // OK dismisses the dialog, opens the progress dialog and sends the confirmation;
                // Cancel leaves the form unchanged.
                dialogSubmit = new MaterialDialog.Builder(this)
                        .title(R.string.confirm_deposit)
                        .content(R.string.valid_info)
                        .positiveText(R.string.ok)
                        .negativeText(android.R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialogSubmit.dismiss();
                                Global.showIndeterminateProgressDialog(DepositConfirm.this, false, R.string.processing, R.string.please_wait);
                                processConfirmDeposit();
                            }
                        })
                        .build();

                dialogSubmit.show();
            }

        }
    }

    public void processConfirmDeposit()
    {
        Auth auth = Auth.getInstance();
        String auth_token = auth.getToken();
        String device_token = auth.getDeviceToken();
        // The bank id comes from Global.BANK at the spinner's selected index, which relies on BANK
        // sharing DEPOSIT_METHOD's order.
        String selected_bank = Global.BANK.get(spinner_bank.getSelectedIndex()).getId();

        ApiService apiService = ServiceGenerator.createService(ApiService.class,
                auth_token, this);

        // The code is sent as typed, including its "DEP" prefix.
        ConfirmDeposit form = new ConfirmDeposit(code, selected_bank, amount, holder, device_token, Global.LOCALE);

        Call<BasicResponse> call = apiService.confirmDeposit(form);

        call.enqueue(new Callback<BasicResponse>() {
            @Override
            public void onResponse(Response<BasicResponse> response, Retrofit retrofit) {
                Global.dialogProgress.dismiss();

                String title;
                String action = null;
                String msg = null;

                if (response.isSuccess()) {
                    BasicResponse result = response.body();

                    if (result.getSuccess() != null) {
                        String code = result.getSuccess().getCode();
                        // The success text comes from the server; if it is null, the check below
                        // swaps in the unknown-error text and a failed title.
                        msg = result.getSuccess().getMessage();
                        title = getString(R.string.success);

                        // Only OK-DEP-CONF-200 attaches the notifications action to the alert; the
                        // form is reset on any success.
                        if(code.matches("OK-DEP-CONF-200"))
                            action = Global.TO_NOTIF;

                        resetForm();
                    }
                    else
                    {
                        String type = result.getError().getType();
                        msg = result.getError().getMessage().getWarning();
                        title = getString(R.string.failed);

                        String errorCode = result.getError().getCode();

                        // validation_fail shows a local message with the error code;
                        // invalid_device_token keeps the server warning and routes to login.
                        if(type.matches("validation_fail")) {
                            msg = getString(R.string.invalid_data) + " \n\n Error Code: "+errorCode;
                        } else if(type.matches("invalid_device_token")) {
                            action = Global.TO_LOGIN;
                        }
                    }

                    if(msg==null){ // Unknown Error
                        msg = getString(R.string.unknown_error);
                        title = getString(R.string.failed);
                    }

                    Global.simpleAlert(DepositConfirm.this, title, msg, action);

                } else {
                    if(response.raw().code()==401)
                    {
                        Global.logout(DepositConfirm.this);
                        String ml = "Invalid Session, " + getString(R.string.please_login_again);
                        Global.simpleAlert(DepositConfirm.this, getString(R.string.not_authorized), ml, Global.TO_LOGIN);
                    }
                    else {
                        // Non-401 HTTP failures end in a plain alert with no Retry.
                        Global.simpleAlert(DepositConfirm.this, getString(R.string.failed), getString(R.string.unable_retrieve_data), null);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Global.dialogProgress.dismiss();
                // Retry resends the confirmation directly, without the confirmation dialog.
                snackbarRetry(R.string.connection_error, 1);
            }
        });
    }

    /**
     * The snackbar stays on deposit_layout until Retry is tapped or it is dismissed; any reference
     * other than 1 reruns getLatestDep.
     */
    public void snackbarRetry(@StringRes int msg, final int reference) {
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.deposit_layout), msg, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 1 resends the confirmation, 2 fetches the latest deposit again.
                        if (reference == 1) {
                            Global.showIndeterminateProgressDialog(DepositConfirm.this, false, R.string.processing, R.string.please_wait);
                            processConfirmDeposit();
                        } else {
                            getLatestDep();
                        }
                    }
                });
        snackbar.show();
    }

    public void resetForm()
    {
        // The code field is reset to the "DEP" prefix, which is three characters and so fails
        // submit validation until an id is added.
        code_dep.setText("DEP");
        spinner_bank.setText("");
        account_holder.setText("");
        transferred_amount.setText("");
    }
}
