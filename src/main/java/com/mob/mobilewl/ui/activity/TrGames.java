/*
 * Lets a user choose a games operator and a nominal, enter a password, confirm, and send a top-up
 * request. The operator list is cached in the Pricelist singleton, so it is fetched only while
 * that cache is empty. Choosing an operator fetches that operator's nominals and fills
 * pulsaCodeArray, whose indices match the nominal spinner's items. submitPulsa checks the form and
 * opens a confirm dialog whose OK button starts processGames, which turns the selected index into
 * a code, sends the top-up and answers with alerts, redirects or a retry snackbar. getNominal and
 * the OK button show Global.dialogProgress before a request, and the request callbacks dismiss it.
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

public class TrGames extends Fragment {

    /**
     * pulsa_code first holds the nominal's display text for the confirm dialog, then processGames
     * overwrites it with the nominal's code; user_password is read at submit time and sent by
     * processGames.
     */
    private String pulsa_code, user_password;
    private MaterialDialog dialogSubmit;
    /**
     * Nominal codes in the same order as the nominal spinner's items, rebuilt on each successful
     * getNominal reply; null until the first one.
     */
    private String[] pulsaCodeArray;

    @InjectView(R.id.spinner_op_games)
    carbon.widget.Spinner spinner_op;
    @InjectView(R.id.spinner_nom_games)
    carbon.widget.Spinner spinner_nom;
    @InjectView(R.id.password_games)
    EditText password;

    public static TrGames newInstance() {
        return new TrGames();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View rootView = inflater.inflate(R.layout.tr_games_fragment, container, false);

        ButterKnife.inject(this, rootView);

        // A cached list is used at once; otherwise the spinner is filled when getOperator's
        // asynchronous reply arrives, after this method has returned.
        if (Pricelist.getInstance().getOpGames() == null) {
            getOperator();
        } else {
            generateOperator();
        }

        // Runs before any nominals are loaded, so the nominal spinner starts empty and disabled.
        resetForm();

        return rootView;
    }

    public void getOperator() {
        ApiService client = ServiceGenerator.createService(ApiService.class);
        Call<PricelistResponse> call = client.operatorGames();
        call.enqueue(new Callback<PricelistResponse>() {
            @Override
            public void onResponse(Response<PricelistResponse> response, Retrofit retrofit) {
                // A reply can arrive after the fragment is detached, when getContext() returns
                // null, so such replies are dropped.
                if (!isAdded()) return;
                // An HTTP success can still carry an error body, which is reported as well.
                if (response.isSuccess() && response.body().getSuccess() != null) {
                    PricelistResponse topupOperators = response.body();
                    // Caching the list here lets later instances of this fragment skip the request
                    // in onCreateView.
                    Pricelist.getInstance().setOpGames(topupOperators.getSuccess().getData());
                    generateOperator();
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

    public void generateOperator() {
        // The list is captured as final so the selection listener maps a spinner position straight
        // back to its entry: position 2 uses operator.get(2)'s id.
        final List<PricelistData> operator = Pricelist.getInstance().getOpGames();

        String[] operatorName = new String[operator.size()];

        for (int i = 0; i < operator.size(); i++) {
            operatorName[i] = operator.get(i).getOperatorName();
        }
        spinner_op.setItems(operatorName);

        spinner_op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getNominal(operator.get(position).getOperatorId());
                // Clearing the nominal text makes submitPulsa treat the form as having no nominal
                // until one is picked from the new list.
                spinner_nom.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void getNominal(int operator_id) {
        // The dialog kept in Global.dialogProgress is dismissed by both callbacks below.
        Global.showIndeterminateProgressDialog(this.getContext(), false, R.string.retrieving_nominal, R.string.please_wait);
        ApiService client = ServiceGenerator.createService(ApiService.class);

        // Stays null when Auth holds no phone number, and the request is then built without one.
        String user_hp = null;

        if (Auth.getInstance().getHp() != null) {
            user_hp = Auth.getInstance().getHp();
        }

        NominalTopup task = new NominalTopup(operator_id, user_hp, Global.LOCALE);
        Call<PricelistResponse> call = client.nominals(task);
        call.enqueue(new Callback<PricelistResponse>() {
            @Override
            public void onResponse(Response<PricelistResponse> response, Retrofit retrofit) {
                if (response.isSuccess() && response.body().getSuccess() != null) {
                    PricelistResponse nominal = response.body();

                    List<PricelistData> nominalList = nominal.getSuccess().getData();
                    String[] nominalText = new String[nominalList.size()];
                    // Kept index-aligned with nominalText: for a reply of three entries, spinner
                    // item 1 shows entry 1's getText() and pulsaCodeArray[1] holds its getId().
                    pulsaCodeArray = new String[nominalList.size()];
                    for (int i = 0; i < nominalList.size(); i++) {
                        nominalText[i] = nominalList.get(i).getText();
                        pulsaCodeArray[i] = nominalList.get(i).getId();
                    }

                    spinner_nom.setItems(nominalText);
                    spinner_nom.setEnabled(true);

                } else {
                    // Retry reference 2 carries operator_id, so the retry requests the same
                    // operator's nominals again.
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

        // Runs as soon as the request is queued: the spinner stays closed until this operator's
        // nominals have loaded.
        spinner_nom.setEnabled(false);
    }

    @OnClick(R.id.submit_games)
    public void submitPulsa() {
        // A logged-out user gets a toast and LoginActivity, and none of the form is read.
        if (!Auth.getInstance().getAuthCheck()) {
            Global.showShortToast(this.getContext(), R.string.please_login);
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            String operator_name = spinner_op.getText().toString();
            user_password = password.getText().toString();
            // This is the visible nominal text, not its code; processGames replaces it with the
            // code.
            pulsa_code = spinner_nom.getText().toString();

            // matches("") is true only for an empty string, so any text, even a single space,
            // passes this check.
            if (pulsa_code == null || pulsa_code.matches("")) {
                Global.showShortToast(getContext(), R.string.warn_choose_nominal);
            } else if (user_password.matches("")) {
                Global.showShortToast(this.getContext(), R.string.warn_password);
            } else {
                // The dialog is kept in a field because its OK callback dismisses it through that
                // field.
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
                                processGames();
                            }
                        })
                        .build();

                TextView operator = (TextView) dialogSubmit.getCustomView().findViewById(R.id.selected_operator);
                TextView nominal = (TextView) dialogSubmit.getCustomView().findViewById(R.id.selected_nominal);
                TextView destination = (TextView) dialogSubmit.getCustomView().findViewById(R.id.destination_number);
                operator.setText(operator_name);
                nominal.setText(pulsa_code);
                // processGames sends no destination number, so this row shows a dash.
                destination.setText("-");
                dialogSubmit.show();
            }
        }
    }

    public void processGames() {
        Auth me = Auth.getInstance();
        String user_hp = me.getHp();
        String device_token = me.getDeviceToken();
        String auth_token = me.getToken();
        // Turns the spinner position into the nominal code, which relies on pulsaCodeArray still
        // matching the spinner's current items.
        pulsa_code = pulsaCodeArray[spinner_nom.getSelectedIndex()];

        ApiService client = ServiceGenerator.createService(ApiService.class, auth_token, getContext());
        // The third argument, which TrListrik fills with the destination number, is null here.
        Topup task = new Topup(pulsa_code, user_hp, null, user_password, device_token, Global.LOCALE);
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
                    String title;
                    String message;

                    if (transaction.getSuccess() != null) {
                        title = getString(R.string.success);
                        message = transaction.getSuccess().getMessage();
                        Global.showLongToast(getContext(), getString(R.string.balance) + " : " + transaction.getSuccess().getData().getDeposit());
                        // Clearing the form also disables the nominal spinner, so a second
                        // purchase needs a new operator selection to load nominals again.
                        resetForm();
                    } else {
                        // The error type decides what follows: validation_fail swaps in a generic
                        // message with the error code, insufficient_deposit and
                        // invalid_device_token pass a callback to simpleAlert, invalid_password
                        // clears the password field, and any other type keeps the server's
                        // warning.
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
                        // Reference 3 reruns submitPulsa, so the checks and the confirm dialog run
                        // again before anything is resent; option 0 is not read for this
                        // reference.
                        snackbarRetry(R.string.unable_retrieve_data, 3, 0);
                    }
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

    /**
     * reference chooses the retry action: 1 calls getOperator, 2 calls getNominal with option as
     * the operator id, 3 calls submitPulsa, and any other value leaves the button doing nothing.
     */
    public void snackbarRetry(@StringRes int text, final int reference, final int option) {
        try {
            // getView() is null once the view is destroyed; any exception from building or showing
            // the snackbar, or from the retry, is logged instead of propagating.
            Snackbar.make(getView(), text, Snackbar.LENGTH_LONG)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (reference == 1) {
                                    getOperator();
                                } else if (reference == 2) {
                                    getNominal(option);
                                } else if (reference == 3) {
                                    submitPulsa();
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

    /**
     * Clears all inputs and disables the nominal spinner until an operator's nominals load again.
     */
    public void resetForm() {
        // Empty spinner text is what submitPulsa reads as no nominal chosen.
        spinner_op.setText("");
        spinner_nom.setText("");
        password.setText("");
        spinner_nom.setEnabled(false);
    }
}
