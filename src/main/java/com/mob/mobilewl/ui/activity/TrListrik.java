/*
 * Sells an electricity top-up: the user picks a nominal, enters a destination number and a
 * password, confirms, and the request is sent. Nominals come from the Pricelist singleton's cache
 * or, while it is empty, from the server, and generateNominal builds pulsaCodeArray index-aligned
 * with the spinner items. submitDialog checks the inputs and opens a confirm dialog whose OK
 * button shows Global.dialogProgress and calls processListrik, which sends the selected code and
 * handles the reply. Both paths that call processListrik show the progress dialog first, because
 * its callbacks dismiss it.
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

public class TrListrik extends Fragment {

    /**
     * pulsa_code holds the nominal's display text after submitDialog and its code after
     * processListrik; user_password and nomor_tujuan are read at submit time and reused unchanged
     * by retries.
     */
    private String pulsa_code, user_password, nomor_tujuan;
    private MaterialDialog dialogSubmit;
    /**
     * Nominal codes in spinner order; null until generateNominal runs.
     */
    private String[] pulsaCodeArray;

    @InjectView(R.id.spinner_nom_listrik)
    carbon.widget.Spinner spinner_nom;
    @InjectView(R.id.dest_no_listrik)
    carbon.widget.EditText no_tujuan;
    @InjectView(R.id.password_listrik)
    EditText password;

    public static TrListrik newInstance() {
        return new TrListrik();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View rootView = inflater.inflate(R.layout.tr_listrik_fragment, container, false);

        ButterKnife.inject(this, rootView);

        // A cached list fills the spinner at once; otherwise generateNominal runs later, when
        // getNominal's reply arrives.
        if (Pricelist.getInstance().getNomListrik() == null) {
            getNominal();
        } else {
            generateNominal();
        }

        return rootView;
    }

    public void getNominal() {
        ApiService client = ServiceGenerator.createService(ApiService.class);
        Call<PricelistResponse> call = client.nominalListrik();
        call.enqueue(new Callback<PricelistResponse>() {
            @Override
            public void onResponse(Response<PricelistResponse> response, Retrofit retrofit) {
                // Replies that arrive after the fragment is detached are dropped, since
                // getContext() would then be null.
                if (!isAdded()) return;
                // An HTTP success can still carry an error body, which is reported as well.
                if (response.isSuccess() && response.body().getSuccess() != null) {
                    PricelistResponse nominal = response.body();

                    List<PricelistData> nominalList = nominal.getSuccess().getData();
                    // Caching the list lets later instances of this fragment skip the request.
                    Pricelist.getInstance().setNomListrik(nominalList);
                    generateNominal();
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

    public void generateNominal() {
        List<PricelistData> nominalList = Pricelist.getInstance().getNomListrik();
        String[] nominalText = new String[nominalList.size()];
        // Index-aligned with nominalText: spinner item i shows entry i's getText(), and
        // pulsaCodeArray[i] holds its getId().
        pulsaCodeArray = new String[nominalList.size()];
        for (int i = 0; i < nominalList.size(); i++) {
            nominalText[i] = nominalList.get(i).getText();
            pulsaCodeArray[i] = nominalList.get(i).getId();
        }

        spinner_nom.setItems(nominalText);
    }

    @OnClick(R.id.submit_listrik)
    public void submitDialog() {
        if (!Auth.getInstance().getAuthCheck()) {
            Global.showShortToast(this.getContext(), R.string.please_login);
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            user_password = password.getText().toString();
            // This is the visible nominal text, used for the empty check and the dialog;
            // processListrik replaces it with the code.
            pulsa_code = spinner_nom.getText().toString();
            nomor_tujuan = no_tujuan.getText().toString();

            // matches("") is true only for an empty string, so any text, even a single space,
            // passes.
            if (pulsa_code == null || pulsa_code.matches("")) {
                Global.showShortToast(getContext(), R.string.warn_choose_nominal);
            } else if (nomor_tujuan.matches("")) {
                Global.showShortToast(this.getContext(), R.string.warn_destination);
            } else if (nomor_tujuan.length() < 8) {
                Global.showShortToast(this.getContext(), R.string.invalid_user_hp);
            } else if (user_password.matches("")) {
                Global.showShortToast(this.getContext(), R.string.warn_password);
            } else {
                dialogSubmit = new MaterialDialog.Builder(this.getActivity())
                        .title(R.string.confirm_action)
                        .customView(R.layout.dialog_confirm_topup, true)
                        .positiveText(R.string.ok)
                        .negativeText(android.R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialogSubmit.dismiss();
                                Global.showIndeterminateProgressDialog(getContext(), false, R.string.processing, R.string.please_wait);
                                processListrik();
                            }
                        })
                        .build();

                TextView operator = (TextView) dialogSubmit.getCustomView().findViewById(R.id.selected_operator);
                TextView nominal = (TextView) dialogSubmit.getCustomView().findViewById(R.id.selected_nominal);
                TextView destination = (TextView) dialogSubmit.getCustomView().findViewById(R.id.destination_number);
                // This screen has no operator choice, so the operator row is fixed to PLN.
                operator.setText("PLN");
                nominal.setText(pulsa_code);
                destination.setText(nomor_tujuan);
                dialogSubmit.show();
            }
        }
    }

    public void processListrik() {
        Auth me = Auth.getInstance();
        String user_hp = me.getHp();
        String device_token = me.getDeviceToken();
        String auth_token = me.getToken();
        // Relies on pulsaCodeArray still matching the spinner's items when the request is sent.
        pulsa_code = pulsaCodeArray[spinner_nom.getSelectedIndex()];

        ApiService client = ServiceGenerator.createService(ApiService.class, auth_token, getContext());
        // The destination number read at submit time goes in the third argument.
        Topup task = new Topup(pulsa_code, user_hp, nomor_tujuan, user_password, device_token, Global.LOCALE);
        Call<BasicResponse> call = client.topup(task);
        call.enqueue(new Callback<BasicResponse>() {
            @Override
            public void onResponse(Response<BasicResponse> response, Retrofit retrofit) {
                // Dismissed before the isAdded check so the progress dialog closes even when the
                // fragment has been detached.
                Global.dialogProgress.dismiss();
                // Nothing else is shown once the fragment has left its activity.
                if (!isAdded()) return;
                String callback = null;
                if (response.isSuccess()) {
                    BasicResponse transaction = response.body();
                    String message;
                    String title;

                    if (transaction.getSuccess() != null) {
                        message = transaction.getSuccess().getMessage();
                        title = getString(R.string.success);
                        Global.showLongToast(getContext(), getString(R.string.balance) + " : " + transaction.getSuccess().getData().getDeposit());
                        resetForm();
                    } else {
                        // validation_fail swaps in a generic message with the error code,
                        // insufficient_deposit and invalid_device_token pass a callback to
                        // simpleAlert, invalid_password clears the password field, and any other
                        // type keeps the server's warning.
                        String type = transaction.getError().getType();
                        String code = transaction.getError().getCode();
                        message = transaction.getError().getMessage().getWarning();
                        title = getString(R.string.failed);
                        if (type.matches("validation_fail")) {
                            message = getString(R.string.invalid_data) + " \n\n Error Code: " + code;
                        } else if (type.matches("insufficient_deposit")) {
                            callback = Global.TO_DEPOSIT;
                        } else if (type.matches("invalid_device_token")) {
                            callback = Global.TO_LOGIN;
                        } else if (type.matches("invalid_password")) {
                            password.setText("");
                        }

                    }
                    // A null message from either branch falls back to a generic failure alert.
                    if (message != null) {
                        Global.simpleAlert(getContext(), title, message, callback);
                    } else {
                        Global.simpleAlert(getContext(), getString(R.string.failed), getString(R.string.unable_retrieve_data), null);
                    }
                } else {
                    // HTTP 401 means the session was rejected: the user is logged out locally and
                    // the alert carries Global.TO_LOGIN.
                    if (response.raw().code() == 401) {
                        Global.logout(getContext());

                        String message = "Invalid Session, " + getString(R.string.please_login_again);

                        Global.simpleAlert(getContext(), getString(R.string.not_authorized), message, Global.TO_LOGIN);
                    } else {
                        // Reference 2 resends the request under a new progress dialog with the
                        // stored values; validation and the confirm dialog do not run again.
                        snackbarRetry(R.string.unable_retrieve_data, 2);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // The progress dialog closes before retry is offered; the retry action opens it
                // again.
                Global.dialogProgress.dismiss();
                Log.d("Fail Log: ", String.valueOf(t.getLocalizedMessage()));
                snackbarRetry(R.string.connection_error, 2);
            }
        });
    }

    /**
     * reference 1 fetches the nominal list again, 2 reopens the progress dialog and resends, and
     * any other value leaves the button doing nothing; exceptions, such as the one raised when
     * getView() is null, are logged.
     */
    public void snackbarRetry(@StringRes int text, final int reference) {
        try {
            Snackbar.make(getView(), text, Snackbar.LENGTH_LONG)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (reference == 1) {
                                    getNominal();
                                } else if (reference == 2) {
                                    Global.showIndeterminateProgressDialog(getContext(), false, R.string.processing, R.string.please_wait);
                                    processListrik();
                                }
                            } catch (Exception e) {
                                Log.d("Snackbar", e.getLocalizedMessage());
                            }
                        }
                    }).show();
        } catch (Exception e) {
            Log.d("Snackbar", e.getLocalizedMessage());
        }
    }

    public void resetForm() {
        // Only the input text is cleared; the loaded nominal list and pulsaCodeArray stay as they
        // are.
        spinner_nom.setText("");
        no_tujuan.setText("");
        password.setText("");
    }
}
