/*
 * A fragment for buying phone credit: the user picks an operator and a nominal, enters a
 * destination number and password, confirms, and a top-up request is sent. Operators come from the
 * shared Pricelist cache, and getOperator fetches them only when that cache is empty. Picking an
 * operator calls getNominal, which fills the nominal spinner and the index-aligned pulsaCodeArray
 * of ids. submitPulsa validates the form and shows a confirmation dialog whose OK button calls
 * processTopup, which posts the request and reports the outcome in alerts. A failed step offers a
 * Snackbar retry that re-runs the matching step.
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

public class TrPulsa extends Fragment {
    /**
     * Kept as a field so the positive-button callback can dismiss the dialog it belongs to.
     */
    private MaterialDialog dialogSubmit;
    /**
     * Nominal ids in the same order as the nominal spinner's items. Each successful getNominal
     * rebuilds it, and processTopup reads it by the selected index.
     */
    private String[] pulsaCodeArray;
    /**
     * These are set in submitPulsa and reused by processTopup. pulsa_code first holds the
     * displayed nominal text and is then replaced by the matching id.
     */
    private String user_password, pulsa_code, nomor_tujuan;

    @InjectView(R.id.spinner_op_pulsa)
    Spinner spinner_op;

    @InjectView(R.id.spinner_nom_pulsa)
    Spinner spinner_nom;

    @InjectView(R.id.dest_no_pulsa)
    EditText no_tujuan;

    @InjectView(R.id.password_pulsa)
    EditText password;


    public static TrPulsa newInstance(){
        return new TrPulsa();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.tr_pulsa_fragment, container, false);
        // Injection must follow inflation and come before resetForm, which writes to the injected
        // widgets.
        ButterKnife.inject(this, rootView);

        resetForm();

        // A null list means no operators are cached yet. Once one load succeeds, later instances
        // build the spinner without a network call.
        if (Pricelist.getInstance().getOpPulsa() == null){
            getOperator();
        } else {
            generateOperator();
        }

        return rootView;
    }

    public void getOperator(){
        ApiService client = ServiceGenerator.createService(ApiService.class);
        Call<PricelistResponse> call = client.operators();

        call.enqueue(new Callback<PricelistResponse>() {
            @Override
            public void onResponse(Response<PricelistResponse> response, Retrofit retrofitInstance) {
                // An HTTP success can still carry an error body, which offers a retry as well.
                if (response.isSuccess() && response.body().getSuccess() != null) {
                    PricelistResponse topupOperators = response.body();

                    // The cache is filled before generateOperator, because it reads the list back
                    // from there.
                    Pricelist.getInstance().setOpPulsa(topupOperators.getSuccess().getData());
                    generateOperator();

                } else {
                    snackbarRetry(R.string.unable_retrieve_data, 1, 0);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                snackbarRetry(R.string.unable_connect_server, 1, 0);
            }
        });
    }

    public void generateOperator(){
        final List<PricelistData> operator = Pricelist.getInstance().getOpPulsa();
        // Names keep the order of the operator list, so a spinner position indexes straight back
        // into operator.
        final String[] operatorName = new String[operator.size()];
        for (int i = 0; i < operator.size(); i++){
            operatorName[i] = operator.get(i).getOperatorName();
        }

        spinner_op.setItems(operatorName);
        spinner_op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection loads that operator's nominals. The nominal text is cleared so
                // the empty-nominal check in submitPulsa blocks a nominal left over from another
                // operator.
                getNominal(operator.get(position).getOperatorId());
                spinner_nom.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void getNominal(int operator_id){
        // Global.dialogProgress is dismissed in both callbacks below, whether the call succeeds or
        // fails.
        Global.showIndeterminateProgressDialog(getContext(), false, R.string.retrieving_nominal, R.string.please_wait);

        ApiService client = ServiceGenerator.createService(ApiService.class);
        // user_hp stays null when Auth holds no phone number, and NominalTopup receives that null.
        String user_hp = null;
        if (Auth.getInstance().getHp() != null){
            user_hp = Auth.getInstance().getHp();
        }
        NominalTopup task = new NominalTopup(operator_id, user_hp, Global.LOCALE);
        Call<PricelistResponse> call = client.nominals(task);
        call.enqueue(new Callback<PricelistResponse>() {
            @Override
            public void onResponse(Response<PricelistResponse> response, Retrofit retrofitInstance) {
                if (response.isSuccess() && response.body().getSuccess() != null) {
                    PricelistResponse nominal = response.body();

                    List<PricelistData> nominalList = nominal.getSuccess().getData();
                    String[] nominalText = new String[nominalList.size()];
                    pulsaCodeArray = new String[nominalList.size()];
                    for (int i = 0; i < nominalList.size(); i++){
                        nominalText[i] = nominalList.get(i).getText();
                        pulsaCodeArray[i] = nominalList.get(i).getId();
                    }
                    spinner_nom.setItems(nominalText);
                    // The nominal spinner is enabled only here, once it has items.
                    spinner_nom.setEnabled(true);

                } else {
                    // The retry carries operator_id, so it reloads the nominals of the same
                    // operator.
                    snackbarRetry(R.string.unable_retrieve_data, 2, operator_id);
                }
                Global.dialogProgress.dismiss();
            }

            @Override
            public void onFailure(Throwable t) {
                Global.dialogProgress.dismiss();
                snackbarRetry(R.string.unable_get_nominal, 2, operator_id);
            }
        });
        // Runs right after enqueue: the spinner stays closed until this operator's nominals have
        // loaded.
        spinner_nom.setEnabled(false);
    }

    @OnClick(R.id.submit_pulsa)
    public void submitPulsa(){
        // A logged-out user is sent to LoginActivity, and the form keeps what was entered.
        if (!Auth.getInstance().getAuthCheck()){
            Global.showShortToast(getContext(), R.string.please_login);
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            String operator_name = spinner_op.getText().toString();
            user_password = password.getText().toString();
            pulsa_code = spinner_nom.getText().toString();
            nomor_tujuan = no_tujuan.getText().toString();

            // matches("") is true only for the empty string, so whitespace-only input passes these
            // checks.
            if (pulsa_code == null || pulsa_code.matches("")) {
                Global.showShortToast(getContext(), R.string.warn_choose_nominal);
            } else if (nomor_tujuan.matches("")) {
                Global.showShortToast(getContext(), R.string.warn_destination);

            } else if (nomor_tujuan.length() < 10) {
                Global.showShortToast(getContext(), R.string.invalid_user_hp);

            } else if (user_password.matches("")) {
                Global.showShortToast(getContext(), R.string.warn_password);

            } else{
                // The dialog is built first so its custom view exists, then the three TextViews
                // are filled, and only then is it shown.
                dialogSubmit = new MaterialDialog.Builder(getActivity())
                                .title(R.string.confirm_action)
                                .customView(R.layout.dialog_confirm_topup, true)
                                .positiveText(R.string.ok)
                                .negativeText(android.R.string.cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialogSubmit.dismiss();
                                        // processTopup's callbacks dismiss this progress dialog.
                                        Global.showIndeterminateProgressDialog(getContext(), false, R.string.processing, R.string.please_wait);
                                        processTopup();
                                    }
                                }).build();

                TextView operator = (TextView) dialogSubmit.getCustomView().findViewById(R.id.selected_operator);
                TextView nominal = (TextView) dialogSubmit.getCustomView().findViewById(R.id.selected_nominal);
                TextView destination = (TextView) dialogSubmit.getCustomView().findViewById(R.id.destination_number);

                operator.setText(operator_name);
                // The dialog shows the nominal text; processTopup looks up the id later.
                nominal.setText(pulsa_code);
                destination.setText(nomor_tujuan);
                dialogSubmit.show();
            }
        }
    }

    public void processTopup(){
        Auth me = Auth.getInstance();
        String user_hp = me.getHp();
        String device_token = me.getDeviceToken();
        String auth_token = me.getToken();

        // The selected index maps to the id stored by getNominal; for example, selected index 2
        // sends pulsaCodeArray[2].
        pulsa_code = pulsaCodeArray[spinner_nom.getSelectedIndex()];
        // Only whether a device token exists is logged, not the token itself.
        Log.d("TrPulsa", "Token" + (device_token != null ? " present" : " missing"));

        // This client carries auth_token, unlike the anonymous clients used to load the price
        // lists.
        ApiService client = ServiceGenerator.createService(ApiService.class, auth_token, getContext());
        Topup task = new Topup(pulsa_code, user_hp, nomor_tujuan, user_password, device_token, Global.LOCALE);
        Call<BasicResponse> call = client.topup(task);
        call.enqueue(new Callback<BasicResponse>() {
            @Override
            public void onResponse(Response<BasicResponse> response, Retrofit retrofitInstance) {

                // The progress dialog is dismissed before the isAdded check, so it never stays
                // open after the fragment has gone.
                Global.dialogProgress.dismiss();
                // Nothing else is shown once the fragment has left its activity.
                if (!isAdded()) return;

                if (response.isSuccess()) {
                    BasicResponse transaction = response.body();
                    // callback stays null unless the error type sets a navigation target for the
                    // alert's button.
                    String title, message, callback = null;
                    if (transaction.getSuccess() != null){
                        title = getString(R.string.success);
                        message = transaction.getSuccess().getMessage();
                        Global.showLongToast(getContext(),
                                getString(R.string.balance)+" : "+transaction.getSuccess().getData().getDeposit());
                        // After resetForm the nominal spinner is disabled, and it stays disabled
                        // until an operator selection triggers getNominal again.
                        resetForm();

                    } else {
                        String type = transaction.getError().getType();
                        String code = transaction.getError().getCode();
                        // The server's warning is the default message. Only validation_fail
                        // replaces it, with the code appended; the other types keep the message
                        // and may add a callback.
                        message = transaction.getError().getMessage().getWarning();

                        title = getString(R.string.failed);
                        // The patterns contain no regex metacharacters, so matches acts here as
                        // exact string equality.
                        if (type.matches("validation_fail")){
                            message = getString(R.string.invalid_data)+" \n\n Error Code: "+code;
                        } else if (type.matches("insufficient_deposit")){
                            callback = Global.TO_DEPOSIT;
                        } else if (type.matches("invalid_device_token")){
                            callback = Global.TO_LOGIN;
                        } else if (type.matches("invalid_password")){
                            // Only the password field is cleared, so the user can re-enter it and
                            // submit again.
                            password.setText("");
                        }
                    }

                    // A null message, such as a success or error without text, falls back to a
                    // generic failure alert.
                    if (message != null) {
                        Global.simpleAlert(getContext(), title, message, callback);
                    } else {
                        Global.simpleAlert(getContext(), getString(R.string.failed), getString(R.string.unable_retrieve_data), null);
                    }
                } else if (response.raw().code() == 401) {
                    // A 401 means the session was rejected. The user is logged out, and the
                    // alert's callback leads to login.
                    Global.logout(getContext());

                    String message = "Invalid Session, " + getString(R.string.please_login_again);
                    Global.simpleAlert(getContext(), getString(R.string.not_authorized), message, Global.TO_LOGIN);
                } else {
                    // Retry reference 3 re-runs submitPulsa, which validates again and asks for
                    // confirmation before sending.
                    snackbarRetry(R.string.unable_retrieve_data, 3, 0);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Global.dialogProgress.dismiss();
                Log.d("Fail Log: ", String.valueOf(t.getLocalizedMessage()));
                snackbarRetry(R.string.connection_error, 3, 0);
            }
        });
    }

    // reference: 1 = reload operators, 2 = reload nominals of operator "option", 3 = resubmit
    public void snackbarRetry(@StringRes int text, int reference, int option){
        // The catch keeps an exception from creating the Snackbar, such as when the fragment no
        // longer has a view, from escaping a late callback; it is only logged.
        try{
            Snackbar.make(getView(), text, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Any reference other than 1, 2 or 3 leaves the retry button doing
                            // nothing.
                            if (reference == 1) {
                                getOperator();
                            } else if (reference == 2) {
                                getNominal(option);
                            } else if (reference == 3) {
                                submitPulsa();
                            }
                        }
                    }).show();
        } catch (Exception e){
            Log.d("Snackbar", e.getLocalizedMessage());
        }
    }

    /**
     * Used on create and after a successful top-up. The nominal spinner stays disabled until
     * getNominal has loaded the nominals of a chosen operator.
     */
    public void resetForm(){
        // Clearing the operator text does not remove the selection listener set by
        // generateOperator.
        spinner_op.setText("");
        spinner_nom.setText("");
        no_tujuan.setText("");
        password.setText("");
        spinner_nom.setEnabled(false);
    }
}
