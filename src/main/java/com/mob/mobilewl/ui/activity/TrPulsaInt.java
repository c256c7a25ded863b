/*
 * Runs an international top-up form: the user picks a country, then an operator, then a nominal,
 * and enters a destination number and password. The country list is cached in the Pricelist
 * singleton, while operators and nominals are fetched again for each selection. Each spinner's
 * selection listener starts the next request and clears the choices below it. pulsaCodeArray holds
 * the codes parallel to the nominal spinner's items. submitPulsa validates the form and asks for
 * confirmation, and processTopupInt then sends the order and maps the server's error types to
 * alerts. Failed requests offer a snackbar retry that re-runs the step picked by a reference
 * number.
 */
package com.mob.mobilewl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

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
import com.mob.mobilewl.app.Pricelist;
import com.mob.mobilewl.model.NominalTopup;
import com.mob.mobilewl.model.Topup;
import com.mob.mobilewl.rest.ApiService;
import com.mob.mobilewl.rest.ServiceGenerator;
import com.mob.mobilewl.rest.model.BasicResponse;
import com.mob.mobilewl.rest.model.PricelistData;
import com.mob.mobilewl.rest.model.PricelistResponse;

import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class TrPulsaInt extends Fragment {

    @InjectView(R.id.spinner_cn_pulsaint) Spinner spinner_country;
    @InjectView(R.id.spinner_op_pulsaint) Spinner spinner_op;
    @InjectView(R.id.spinner_nom_pulsaint) Spinner spinner_nom;
    @InjectView(R.id.dest_no_pulsaint) EditText no_tujuan;
    @InjectView(R.id.password_pulsaint) EditText password;
    /**
     * submitPulsa captures these values and processTopupInt reads them later, so the order uses
     * the form as it was at submit time; pulsa_code first holds the nominal's display text and is
     * then replaced by the real code.
     */
    private String user_password, pulsa_code, nomor_tujuan;
    /**
     * Index i holds the code for nominal item i; it is rebuilt on every nominal load and stays
     * null until the first load succeeds.
     */
    private String[] pulsaCodeArray;
    /**
     * Kept in a field so the positive-button callback can dismiss the dialog it belongs to.
     */
    private MaterialDialog dialogSubmit;

    public static TrPulsaInt newInstance() {
        return new TrPulsaInt();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.tr_pulsaint_fragment, container, false);
        // Injection must come before resetForm and generateCountry, because both of them touch the
        // bound views.
        ButterKnife.inject(this, rootView);
        resetForm();
        // The countries are fetched once and then reused from the singleton by later instances of
        // this fragment.
        if (Pricelist.getInstance().getOpCountry() == null) {
            getCountry();
        } else {
            generateCountry();
        }
        return rootView;
    }

    // get Country List
    public void getCountry() {
        ApiService client = ServiceGenerator.createService(ApiService.class);
        Call<PricelistResponse> call = client.country();
        call.enqueue(new Callback<PricelistResponse>() {
            @Override
            public void onResponse(Response<PricelistResponse> response, Retrofit retrofit) {
                // The reply can arrive after the fragment has been detached, when there is no
                // context for a toast or the spinners.
                if (!isAdded()) return;
                // An HTTP success can still carry an error body, which is reported as well.
                if (response.isSuccess() && response.body().getSuccess() != null) {
                    PricelistResponse result = response.body();
                    Pricelist.getInstance().setOpCountry(result.getSuccess().getData());
                    generateCountry();
                } else {
                    Global.showShortToast(getContext(), R.string.unable_retrieve_data);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (!isAdded()) return;
                Global.showShortToast(getContext(), R.string.unable_connect_server);
            }
        });
    }

    public void generateCountry() {
        // Names are built in list order, so a spinner position maps straight to the list index:
        // picking position 2 requests the operators of country.get(2).getId().
        final List<PricelistData> country = Pricelist.getInstance().getOpCountry();
        String[] countryName = new String[country.size()];

        for (int i = 0; i < country.size(); i++) {
            countryName[i] = country.get(i).getText();
        }
        spinner_country.setItems(countryName);

        spinner_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                getOperator(country.get(position).getId());
                // The operator and nominal belonged to the previous country, so both are cleared
                // and the nominal spinner is locked until new nominals load.
                spinner_op.setText("");
                spinner_nom.setText("");
                spinner_nom.setEnabled(false);

            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    // get Operator List
    public void getOperator(String country_id) {
        // The progress dialog is dismissed in both the response and failure callbacks below.
        Global.showIndeterminateProgressDialog(getContext(), false, R.string.retrieving_operator, R.string.please_wait);
        ApiService client = ServiceGenerator.createService(ApiService.class);
        Call<PricelistResponse> call = client.operatorInternasional(country_id);

        call.enqueue(new Callback<PricelistResponse>() {
            @Override
            public void onResponse(Response<PricelistResponse> response, Retrofit retrofit) {
                if (response.isSuccess() && response.body().getSuccess() != null) {
                    PricelistResponse result = response.body();
                    // Held as final so the selection listener can map a spinner position back to
                    // its operator id.
                    final List<PricelistData> operator = result.getSuccess().getData();
                    String[] operatorName = new String[operator.size()];

                    for (int i = 0; i < operator.size(); i++) {
                        operatorName[i] = operator.get(i).getOperatorName();
                    }
                    spinner_op.setItems(operatorName);
                    spinner_op.setEnabled(true);
                    spinner_op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                                   long id) {
                            getNominal(operator.get(position).getOperatorId());
                            // The nominal shown belonged to the previous operator.
                            spinner_nom.setText("");
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });
                } else {
                    // Reference 2 with country_id makes the retry fetch this same country's
                    // operators again.
                    snackbarRetry(R.string.unable_retrieve_data, 2, 0, country_id);
                }
                // Runs after both the success and the error-body branches, so the dialog closes
                // either way.
                Global.dialogProgress.dismiss();
            }

            @Override
            public void onFailure(Throwable t) {
                Global.dialogProgress.dismiss();
                snackbarRetry(R.string.unable_get_operator, 2, 0, country_id);
            }
        });
        // Runs right after enqueue: the operator spinner stays closed until this country's
        // operators have loaded.
        spinner_op.setEnabled(false);
    }

    // get nominal
    public void getNominal(int operator_id) {
        Global.showIndeterminateProgressDialog(getContext(), false, R.string.retrieving_nominal, R.string.please_wait);
        ApiService client = ServiceGenerator.createService(ApiService.class);
        // When no one is logged in, user_hp stays null and the nominals are still requested.
        String user_hp = null;
        if (Auth.getInstance().getHp() != null) { user_hp = Auth.getInstance().getHp(); }
        NominalTopup task = new NominalTopup(operator_id, user_hp, Global.LOCALE);
        Call<PricelistResponse> call = client.nominals(task);

        call.enqueue(new Callback<PricelistResponse>() {
            @Override
            public void onResponse(Response<PricelistResponse> response, Retrofit retrofit) {

                if (response.isSuccess() && response.body().getSuccess() != null) {
                    PricelistResponse nominal = response.body();
                    List<PricelistData> nominalList = nominal.getSuccess().getData();

                    String[] nominalText = new String[nominalList.size()];
                    // Filled in the same loop as the display texts, so with three nominals the
                    // codes land at indexes 0 to 2, next to their labels.
                    pulsaCodeArray = new String[nominalList.size()];

                    for (int i = 0; i < nominalList.size(); i++) {
                        nominalText[i] = nominalList.get(i).getText();
                        pulsaCodeArray[i] = nominalList.get(i).getId();
                    }

                    spinner_nom.setItems(nominalText);
                    spinner_nom.setEnabled(true);
                } else {
                    // Reference 3 with operator_id makes the retry reload this operator's
                    // nominals.
                    snackbarRetry(R.string.unable_retrieve_data, 3, operator_id, null);
                }
                Global.dialogProgress.dismiss();
            }

            @Override
            public void onFailure(Throwable t) {
                Global.dialogProgress.dismiss();
                Log.d("response", "Response:" + t.getLocalizedMessage());
                snackbarRetry(R.string.unable_get_nominal, 3, operator_id, null);
            }
        });
        // The old nominal list stays locked while the new one is loading.
        spinner_nom.setEnabled(false);
    }

    @OnClick(R.id.submit_pulsaint)
    public void submitPulsa() {
        // A user who is not logged in is sent to LoginActivity, and nothing is validated or sent.
        if (!Auth.getInstance().getAuthCheck()) {
            Global.showShortToast(getContext(), R.string.please_login);
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            String operator_name = spinner_op.getText().toString();
            user_password = password.getText().toString();
            // This is the nominal's display text, which is shown in the dialog; the code to send
            // is looked up only in processTopupInt.
            pulsa_code = spinner_nom.getText().toString();
            nomor_tujuan = no_tujuan.getText().toString();

            // The checks run in order and only the first failure is reported; for example, a
            // number like "08123" passes the empty check and then fails the 10-character minimum.
            if (pulsa_code == null || pulsa_code.matches("")) {
                Global.showShortToast(getContext(), R.string.warn_choose_nominal);
            } else if (nomor_tujuan.matches("")) {
                Global.showShortToast(getContext(), R.string.warn_destination);
            } else if (nomor_tujuan.length() < 10) {
                Global.showShortToast(getContext(), R.string.invalid_user_hp);
            } else if (user_password.matches("")) {
                Global.showShortToast(getContext(), R.string.warn_password);
            } else {
                dialogSubmit = new MaterialDialog.Builder(getActivity())
                        .title(R.string.confirm_action)
                        .customView(R.layout.dialog_confirm_topup, true)
                        .positiveText(R.string.ok)
                        .negativeText(android.R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The confirm dialog is closed before the progress dialog opens,
                                // and processTopupInt's callbacks dismiss that progress dialog.
                                dialogSubmit.dismiss();
                                Global.showIndeterminateProgressDialog(
                                        getContext(), false, R.string.processing, R.string.please_wait);
                                processTopupInt();
                            }
                        })
                        .build();

                // The labels in the custom view are filled in before show so the user confirms the
                // exact operator, nominal and number.
                TextView operator = (TextView) dialogSubmit.getCustomView().findViewById(R.id.selected_operator);
                TextView nominal = (TextView) dialogSubmit.getCustomView().findViewById(R.id.selected_nominal);
                TextView destination = (TextView) dialogSubmit.getCustomView().findViewById(R.id.destination_number);

                operator.setText(operator_name);
                nominal.setText(pulsa_code);
                destination.setText(nomor_tujuan);
                dialogSubmit.show();
            }
        }
    }

    //Topup International
    public void processTopupInt() {
        Auth me = Auth.getInstance();
        String user_hp = me.getHp();
        String device_token = me.getDeviceToken();
        String auth_token = me.getToken();

        // Turns the selected nominal into its code; submitPulsa has already refused an empty
        // nominal, so an item is selected.
        pulsa_code = pulsaCodeArray[spinner_nom.getSelectedIndex()];

        // This client carries the auth token, unlike the pricelist calls, which is why a 401 below
        // means the session is no longer valid.
        ApiService client = ServiceGenerator.createService(ApiService.class, auth_token, getContext());
        Topup task = new Topup(pulsa_code, user_hp, nomor_tujuan, user_password, device_token, Global.LOCALE);
        Call<BasicResponse> call = client.topupInt(task);

        call.enqueue(new Callback<BasicResponse>() {
            @Override
            public void onResponse(Response<BasicResponse> response, Retrofit retrofit) {
                // The dialog is dismissed before the isAdded check, so it is closed even when the
                // fragment has gone.
                Global.dialogProgress.dismiss();
                // Nothing else is shown once the fragment has left its activity.
                if (!isAdded()) return;
                String callback = null;
                if (response.isSuccess()) {
                    BasicResponse transaction = response.body();
                    String message, type;
                    String title;
                    // An HTTP success can still carry an error body; a success body reports the
                    // new deposit and clears the form.
                    if (transaction.getSuccess() != null) {
                        message = transaction.getSuccess().getMessage();
                        title = getString(R.string.success);
                        Global.showLongToast(getContext(),
                                getString(R.string.balance) + " : " + transaction.getSuccess().getData().getDeposit());
                        resetForm();
                    } else {
                        type = transaction.getError().getType();
                        String code = transaction.getError().getCode();
                        message = transaction.getError().getMessage().getWarning();
                        title = getString(R.string.failed);
                        // Each known error type changes the message or picks the callback constant
                        // given to simpleAlert; other types keep the server's warning text.
                        if (type.matches("validation_fail")) {
                            message = getString(R.string.invalid_data) + " \n\n Error Code: " + code;
                        } else if (type.matches("insufficient_deposit")) {
                            callback = Global.TO_DEPOSIT;
                        } else if (type.matches("invalid_device_token")) {
                            callback = Global.TO_LOGIN;
                        } else if (type.matches("invalid_password")) {
                            // After a wrong password only the password field is cleared, so the
                            // other choices stay in place for a retry.
                            password.setText("");
                        }
                    }
                    // With no message, for example an error body with no warning, a generic
                    // failure alert is shown.
                    if (message != null) {
                        Global.simpleAlert(getContext(), title, message, callback);
                    } else {
                        Global.simpleAlert(getContext(), getString(R.string.failed), getString(R.string.unable_retrieve_data), null);
                    }
                } else if (response.raw().code() == 401) {
                    Global.logout(getContext());
                    String message = "Invalid Session, " + getString(R.string.please_login_again);
                    Global.simpleAlert(getContext(), getString(R.string.not_authorized), message, Global.TO_LOGIN);
                } else {
                    // Retry reference 4 calls submitPulsa, so the form is checked and confirmed
                    // again before anything is resent.
                    snackbarRetry(R.string.unable_retrieve_data, 4, 0, null);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Global.dialogProgress.dismiss();
                Log.d("Fail Log: ", String.valueOf(t.getLocalizedMessage()));
                snackbarRetry(R.string.connection_error, 4, 0, null);
            }
        });
    }

    //snackbar retry
    public void snackbarRetry(@StringRes int text, final int reference, final int option, final String option2) {
        // Errors are logged instead of thrown, for example when getView() returns null because the
        // fragment's view is gone.
        try {
            Snackbar.make(getView(), text, Snackbar.LENGTH_LONG)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (reference == 1) { getCountry(); }
                                else if (reference == 2) { getOperator(option2); }
                                else if (reference == 3) { getNominal(option); }
                                else if (reference == 4) { submitPulsa(); }
                            } catch (Exception e) {
                                Log.d("Snackbar", e.getLocalizedMessage());
                            }
                        }
                    }).show();
        } catch (Exception e) {
            Log.d("Snackbar", e.getLocalizedMessage());
        }
    }

    //Reset Field on Input Form
    public void resetForm() {
        // Called when the view is created and again after a successful top-up, so the next order
        // starts from an empty form.
        spinner_country.setText("");
        spinner_op.setText("");
        spinner_nom.setText("");
        no_tujuan.setText("");
        password.setText("");
        // Operator and nominal stay disabled until getOperator and getNominal have loaded them.
        spinner_op.setEnabled(false);
        spinner_nom.setEnabled(false);
    }
}
