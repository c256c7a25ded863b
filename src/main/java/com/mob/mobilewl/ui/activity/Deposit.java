/*
 * Activity where a logged-in user asks to top up their deposit: they pick a method and a nominal
 * from spinners filled from Global lists, and see their current deposit balance, which is fetched
 * again on every start. submitDeposit validates the choices, stores them in method_text and
 * amount, and shows a confirmation dialog whose OK opens Global's progress dialog and calls
 * processDeposit. processDeposit posts a TopupDeposit form, and its callbacks dismiss
 * Global.dialogProgress before showing a result alert. On a network failure, snackbarRetry offers
 * a Retry picked by a reference number: 1 reloads the balance and 2 resends the deposit. An HTTP
 * 401 logs the user out and sends them to login.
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

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import carbon.widget.Spinner;
import carbon.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mob.mobilewl.R;
import com.mob.mobilewl.app.Auth;
import com.mob.mobilewl.app.Global;
import com.mob.mobilewl.model.TopupDeposit;
import com.mob.mobilewl.rest.ApiService;
import com.mob.mobilewl.rest.ServiceGenerator;
import com.mob.mobilewl.rest.model.BasicResponse;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class Deposit extends AppCompatActivity {
    @InjectView(R.id.saldoDeposit)
    TextView saldo_deposit;
    @InjectView(R.id.spinner_dep_bank)
    Spinner spinner_bank;
    @InjectView(R.id.spinner_dep_nom)
    Spinner spinner_nom;

    /**
     * Filled by submitDeposit from the spinner texts; processDeposit later sends amount, so it
     * must only run after a submit.
     */
    private String method_text;
    private String amount;
    /**
     * Kept as a field so the dialog's positive callback can dismiss it.
     */
    private MaterialDialog dialogSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        // Injection must follow setContentView, because the views are looked up in the layout that
        // was just set.
        ButterKnife.inject(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        assert getSupportActionBar() != null; // for indicator back
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.deposit);

        // initBank runs before DEPOSIT_METHOD is read, and the spinner items are copied from that
        // list.
        Global.initBank();

        String[] bankObjectArray = new String[Global.DEPOSIT_METHOD.size()];
        // With a presized array, toArray fills it in list order. Spinner index i therefore matches
        // list index i, which processDeposit relies on when it reads Global.BANK.
        bankObjectArray = Global.DEPOSIT_METHOD.toArray(bankObjectArray);
        spinner_bank.setItems(bankObjectArray);
        spinner_nom.setItems(Global.DEPOSIT_NOMINAL);
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs each time the screen becomes visible, so the balance refreshes on return.
        // Without a session, no request is made and the balance text stays as it was.
        Auth auth = Auth.getInstance();
        if (auth.getAuthCheck())
            getDepositAmount();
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

    /**
     * Asks the balance endpoint with the session token. A success body writes its deposit figure
     * into saldo_deposit, and an error body shows its warning. A 401 logs out; any other HTTP
     * error or a network failure shows a Retry snackbar with reference 1.
     */
    private void getDepositAmount() {
        Auth auth = Auth.getInstance();
        String auth_token = auth.getToken();

        ApiService apiService = ServiceGenerator.createService(ApiService.class,
                auth_token, this);

        Call<BasicResponse> call = apiService.balance();

        call.enqueue(new Callback<BasicResponse>() {
            @Override
            public void onResponse(Response<BasicResponse> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    BasicResponse result = response.body();

                    // The body carries either a success part or an error part; a missing success
                    // part means the error part is read.
                    if (result.getSuccess() != null) {
                        String saldo = result.getSuccess().getData().getDeposit();

                        saldo_deposit.setText(saldo);
                    }
                    else
                    {
                        String title = getString(R.string.failed);
                        String msg = result.getError().getMessage().getWarning();

                        Global.simpleAlert(Deposit.this, title, msg, null);
                    }
                } else {
                    // raw().code() is the HTTP status of the failed response.
                    if(response.raw().code() == 401) {
                        Global.logout(Deposit.this);
                        String msg = "Invalid Session, " + getString(R.string.please_login_again);
                        Global.simpleAlert(Deposit.this, getString(R.string.not_authorized), msg, Global.TO_LOGIN);
                    }
                    else
                    {
                        snackbarRetry(R.string.unable_retrieve_data, 1, 0);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                snackbarRetry(R.string.connection_error, 1, 0);
            }
        });
    }

    @OnClick(R.id.submit_dep)
    public void submitDeposit() {
        // Without a session, the form is left untouched and the login screen is opened instead.
        if (Auth.getInstance().getAuthCheck()==false) {
            Global.showShortToast(Deposit.this, R.string.please_login);
            Intent intent = new Intent(Deposit.this, LoginActivity.class);
            this.startActivity(intent);
        }
        else
        {
            method_text = spinner_bank.getText().toString();
            amount = spinner_nom.getText().toString();

            // matches("") is true only for the empty string, because the regex must match the
            // whole input. So "" is rejected, "-5" parses below zero and is rejected, and "50000"
            // passes on to the method check.
            if (amount.matches("") || Integer.parseInt(amount) < 0)
            {
                Global.showShortToast(Deposit.this, R.string.invalid_amount);
            }
            else
            {
                if (method_text.matches(""))
                {
                    Global.showShortToast(Deposit.this, R.string.warn_choose_method);
                }
                else
                {
                    // The dialog shows the chosen method and amount for review. OK dismisses it,
                    // opens the progress dialog that processDeposit's callbacks dismiss, then
                    // sends the request; Cancel leaves the form as it is.
                    dialogSubmit = new MaterialDialog.Builder(this)
                            .title(R.string.confirm_deposit)
                            .customView(R.layout.dialog_confirm_deposit, true)
                            .positiveText(R.string.ok)
                            .negativeText(android.R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialogSubmit.dismiss();
                                    Global.showIndeterminateProgressDialog(Deposit.this, false, R.string.processing, R.string.please_wait);
                                    processDeposit();
                                }
                            })
                            .build();

                    //Set item in View for Dialog Submit
                    android.widget.TextView bank = (android.widget.TextView) dialogSubmit.getCustomView().findViewById(R.id.selected_bank);
                    android.widget.TextView nominal = (android.widget.TextView) dialogSubmit.getCustomView().findViewById(R.id.selected_nominal);

                    // Values are copied into the dialog's custom view before show(), so the user
                    // confirms exactly what will be sent.
                    bank.setText(method_text);
                    nominal.setText(amount);

                    dialogSubmit.show();
                }
            }

        }
    }

    /**
     * Sends the amount captured in submitDeposit together with the bank id, device token and
     * locale. The id is taken from Global.BANK at the spinner's selected index, so BANK must stay
     * in the same order as DEPOSIT_METHOD.
     */
    public void processDeposit()
    {
        Auth auth = Auth.getInstance();
        String auth_token = auth.getToken();
        String device_token = auth.getDeviceToken();
        String selected_bank = Global.BANK.get(spinner_bank.getSelectedIndex()).getId();

        ApiService apiService = ServiceGenerator.createService(ApiService.class,
                auth_token, this);

        TopupDeposit form = new TopupDeposit(amount, selected_bank, device_token, Global.LOCALE);

        Call<BasicResponse> call = apiService.topupDeposit(form);

        call.enqueue(new Callback<BasicResponse>() {
            @Override
            public void onResponse(Response<BasicResponse> response, Retrofit retrofit) {
                // The progress dialog was opened before this call; dismissing it first in both
                // callbacks keeps it from staying on screen.
                Global.dialogProgress.dismiss();

                String title;
                String action = null;
                String msg = null;

                if (response.isSuccess()) {
                    BasicResponse result = response.body();

                    if (result.getSuccess() != null) {
                        String code = result.getSuccess().getCode();

                        msg = getString(R.string.topup_deposit_success);
                        title = getString(R.string.success);

                        // Only the code OK-DEP-200 attaches the notifications action to the alert;
                        // other success codes show the same message with no action. Either way the
                        // spinners are cleared.
                        if(code.matches("OK-DEP-200"))
                            action = Global.TO_NOTIF;

                        resetForm();
                    }
                    else
                    {
                        String type = result.getError().getType();
                        msg = result.getError().getMessage().getWarning();
                        title = getString(R.string.failed);

                        String errorCode = result.getError().getCode();

                        // validation_fail replaces the server warning with a local message plus
                        // the error code. invalid_device_token keeps the warning but routes the
                        // alert to login.
                        if(type.matches("validation_fail")) {
                            msg = getString(R.string.invalid_data) + " \n\n Error Code: "+errorCode;
                        } else if(type.matches("invalid_device_token")) {
                            action = Global.TO_LOGIN;
                        }
                    }

                    // msg can only be null here when the error part carried no warning.
                    if(msg==null){ // Unknown Error
                        msg = getString(R.string.unknown_error);
                        title = getString(R.string.failed);
                    }

                    Global.simpleAlert(Deposit.this, title, msg, action);

                } else {
                    if(response.raw().code()==401)
                    {
                        Global.logout(Deposit.this);
                        String ml = "Invalid Session, " + getString(R.string.please_login_again);
                        Global.simpleAlert(Deposit.this, getString(R.string.not_authorized), ml, Global.TO_LOGIN);
                    }
                    else {
                        // Non-401 HTTP failures get a plain alert; only network failures offer a
                        // Retry.
                        Global.simpleAlert(Deposit.this, getString(R.string.failed), getString(R.string.unable_retrieve_data), null);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Global.dialogProgress.dismiss();
                // String.valueOf turns a null message into the text "null".
                Log.d("Fail Log: ", String.valueOf(t.getLocalizedMessage()));
                // Reference 2 repeats processDeposit under a new progress dialog, without the
                // confirmation dialog.
                snackbarRetry(R.string.connection_error, 2, 0);
            }
        });

    }

    /**
     * The snackbar stays on deposit_layout until it is dismissed or Retry is tapped. reference
     * chooses what Retry reruns: 1 reloads the balance, 2 resends the deposit, and any other value
     * makes Retry do nothing.
     */
    public void snackbarRetry(@StringRes int msg, final int reference, int type) {
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.deposit_layout), msg, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (reference==1) {
                            getDepositAmount();
                        }
                        else if (reference==2)
                        {
                            Global.showIndeterminateProgressDialog(Deposit.this, false, R.string.processing, R.string.please_wait);
                            processDeposit();
                        }
                    }
                });
        snackbar.show();
    }

    public void resetForm()
    {
        // Emptying both texts makes the next submit fail the empty checks until new choices are
        // made.
        spinner_bank.setText("");
        spinner_nom.setText("");
    }
}
