/*
 * Lets a logged-in user look up a bill by operator and customer number, see its details, and pay
 * it with a password. onCreateView fills the operator spinner from the Pricelist cache, or fetches
 * the list first. submitCheck validates input and asks for confirmation. checkBills sends the
 * lookup, switches to the detail panel and stores payment_id, and payBills then sends that id with
 * the password. back and resetForm swap the two panels. snackbarRetry reruns a failed request, and
 * every network callback dismisses the shared progress dialog first.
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

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import carbon.widget.EditText;
import carbon.widget.LinearLayout;
import carbon.widget.Spinner;
import carbon.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mob.mobilewl.R;
import com.mob.mobilewl.app.Auth;
import com.mob.mobilewl.app.Global;
import com.mob.mobilewl.app.Pricelist;
import com.mob.mobilewl.model.BillCheck;
import com.mob.mobilewl.model.BillPay;
import com.mob.mobilewl.rest.ApiService;
import com.mob.mobilewl.rest.ServiceGenerator;
import com.mob.mobilewl.rest.model.BasicResponse;
import com.mob.mobilewl.rest.model.Data;
import com.mob.mobilewl.rest.model.PricelistData;
import com.mob.mobilewl.rest.model.PricelistResponse;

import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class TrPasca extends Fragment{

    /**
     * Kept in a field so the positive-button callback can dismiss it; submitCheck builds a new one
     * on each call.
     */
    private MaterialDialog dialogSubmit;
    /**
     * These fields stay package-visible so TrPasca$$ViewInjector can assign them; they are null
     * until ButterKnife.inject runs.
     */
    @InjectView(R.id.spinner_op_pasca) Spinner spinner_op;
    @InjectView(R.id.dest_no_pasca) EditText no_tujuan;
    @InjectView(R.id.password_pasca) EditText password;
    @InjectView(R.id.form_tagihan) LinearLayout form;
    @InjectView(R.id.detail_bill) LinearLayout detailForm;

    @InjectView(R.id.codeValue) TextView bill_code;
    @InjectView(R.id.numberValue) TextView bill_customer_number;
    @InjectView(R.id.nameValue) TextView bill_customer_name;
    @InjectView(R.id.totalValue) TextView bill_total;
    @InjectView(R.id.feeValue) TextView bill_fee;
    @InjectView(R.id.grandValue) TextView bill_grand;
    /**
     * Copied from the text box in submitCheck and read by checkBills, so the request carries the
     * number shown in the confirmation dialog even if the box is edited afterwards.
     */
    private String nomor_tujuan;
    /**
     * Filled from the transaction id of a successful bill check; payBills sends whatever value it
     * holds.
     */
    private String payment_id;

    /**
     * Runs in parallel with the spinner items: entry i is the code of the operator shown at index
     * i. With operators A and B, choosing index 1 sends B's code.
     */
    private String[] pulsaCodeArray;

    public static TrPasca newInstance(){
        return new TrPasca();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.tr_pasca_fragment, container, false);
        // Injection has to come before the operator check below, because generateOperator writes
        // into spinner_op.
        ButterKnife.inject(this, rootView);

        // The list is cached in the Pricelist singleton, so only the first fragment fetches it and
        // later ones fill the spinner straight away.
        if(Pricelist.getInstance().getOpPasca() == null)
            getOperator();
        else generateOperator();

        return rootView;
    }

    /**
     * Uses a client built without an auth token, so the operator list loads before login.
     */
    public void getOperator(){
        ApiService client = ServiceGenerator.createService(ApiService.class);
        Call<PricelistResponse> call = client.operatorBill();
        call.enqueue(new Callback<PricelistResponse>() {
            @Override
            public void onResponse(Response<PricelistResponse> response, Retrofit retrofit) {
                // The response can arrive after the fragment has left its activity, when
                // getContext and the view fields are no longer usable.
                if (!isAdded()) return;
                // An HTTP success can still carry an error body, which is reported as well.
                if(response.isSuccess() && response.body().getSuccess() != null){
                    PricelistResponse result = response.body();
                    // The list is cached before generateOperator runs, because that method reads
                    // it back from Pricelist.
                    Pricelist.getInstance().setOpPasca(result.getSuccess().getData());
                    generateOperator();
                }else{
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

    /**
     * Builds the spinner labels and pulsaCodeArray in one pass, so both arrays share indexes; an
     * empty list gives an empty spinner.
     */
    public void generateOperator(){
        List<PricelistData> operator = Pricelist.getInstance().getOpPasca();
        String operatorName[] = new String[operator.size()];
        pulsaCodeArray = new String[operator.size()];
        for (int x = 0; x < operator.size(); x++){
            operatorName[x] = operator.get(x).getOperatorName();
            pulsaCodeArray[x] = operator.get(x).getPulsaCode();
        }
        spinner_op.setItems(operatorName);
    }

    /**
     * Checks run in order: logged in, an operator chosen, then a number of at least five
     * characters. For example, "0812" is rejected with invalid_subscriber and "08123" opens the
     * dialog.
     */
    @OnClick(R.id.submit_pasca)
    public void submitCheck(){

        if (!Auth.getInstance().getAuthCheck()) {
            Global.showShortToast(getContext(), R.string.please_login);
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {

            String operator_name = spinner_op.getText().toString();
            nomor_tujuan = no_tujuan.getText().toString();

            // matches("") is true only for an empty string, so any operator text passes this test.
            if(operator_name != null && !operator_name.matches("")){
                if(!nomor_tujuan.matches("") && nomor_tujuan.length() >= 5){
                    // The top-up confirmation layout is reused; the nominal line gets "-" because
                    // the amount is known only after the check.
                    dialogSubmit = new MaterialDialog.Builder(getActivity())
                            .title(R.string.confirm_check)
                            .customView(R.layout.dialog_confirm_topup, true)
                            .positiveText(R.string.ok)
                            .negativeText(android.R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // The progress dialog opened here is closed by the checkBills
                                    // callbacks.
                                    dialogSubmit.dismiss();
                                    Global.showIndeterminateProgressDialog(getContext(), false, R.string.processing, R.string.please_wait);
                                    checkBills();
                                }
                            })
                            .build();

                    android.widget.TextView operator = (android.widget.TextView) dialogSubmit.getCustomView().findViewById(R.id.selected_operator);
                    android.widget.TextView nominal = (android.widget.TextView) dialogSubmit.getCustomView().findViewById(R.id.selected_nominal);
                    android.widget.TextView destination = (android.widget.TextView) dialogSubmit.getCustomView().findViewById(R.id.destination_number);

                    operator.setText(operator_name);
                    nominal.setText("-");
                    destination.setText(nomor_tujuan);

                    dialogSubmit.show();
                } else Global.showShortToast(getContext(), R.string.invalid_subscriber);
            } else Global.showShortToast(getContext(), R.string.warn_all);
        }
    }

    /**
     * Sends the operator code, the saved number, the device token and the locale with an
     * authenticated client. On success it hides the input form and fills the detail panel.
     */
    public void checkBills(){
        final Auth me = Auth.getInstance();
        final String device_token = me.getDeviceToken();

        String auth_token = me.getToken();
        // The spinner's selected index picks the code, so pulsaCodeArray must already be filled by
        // generateOperator.
        String code = pulsaCodeArray[spinner_op.getSelectedIndex()];

        ApiService client = ServiceGenerator.createService(ApiService.class, auth_token, getContext());
        BillCheck task = new BillCheck(code, nomor_tujuan, device_token, Global.LOCALE);
        Call<BasicResponse> call = client.checkBill(task);
        call.enqueue(new Callback<BasicResponse>() {
            @Override
            public void onResponse(Response<BasicResponse> response, Retrofit retrofit) {
                // The dismissal comes before the isAdded check so the dialog does not stay on
                // screen when the fragment has gone.
                Global.dialogProgress.dismiss();
                // Nothing else is shown once the fragment has left its activity.
                if (!isAdded()) return;
                // Passed to simpleAlert as the follow-up action; it stays null unless the error
                // type is invalid_device_token.
                String callback = null;
                if(response.isSuccess()){
                    BasicResponse transaction = response.body();
                    if(transaction.getSuccess() != null){
                        Data data = transaction.getSuccess().getData();

                        detailForm.setVisibility(View.VISIBLE);
                        form.setVisibility(View.GONE);

                        // The same transaction id is shown as the bill code and kept for payBills.
                        payment_id = data.getTrId();
                        bill_code.setText(data.getTrId());
                        bill_customer_number.setText(data.getTrHp());
                        bill_customer_name.setText(data.getTrName());
                        bill_total.setText(data.getPulsaNominal());
                        bill_fee.setText(data.getAdminFee());
                        bill_grand.setText(data.getPulsaPrice());

                    }else{
                        String type = transaction.getError().getType();
                        String code = transaction.getError().getCode();
                        String message = transaction.getError().getMessage().getWarning();
                        String title = getString(R.string.failed);
                        // A validation error replaces the server warning with a local text plus
                        // the code; for code 12 it ends with "Error Code: 12".
                        if(type.matches("validation_fail")){
                            message = getString(R.string.invalid_data)+" \n\n Error Code: "+code;
                        }else if(type.matches("invalid_device_token")){
                            callback = Global.TO_LOGIN;
                        }
                        Global.simpleAlert(getContext(), title, message, callback);
                    }
                }else if(response.raw().code() == 401){
                    Global.logout(getContext());
                    String message = "Invalid Session, "+getString(R.string.please_login_again);
                    Global.simpleAlert(getContext(), getString(R.string.not_authorized), message, Global.TO_LOGIN);
                }else{
                    // Reference 2 makes Retry show a progress dialog and run checkBills again.
                    snackbarRetry(R.string.unable_retrieve_data, 2, 0);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // There is no isAdded check here; snackbarRetry returns early when the view is
                // gone.
                Global.dialogProgress.dismiss();
                Log.d("Fail Log: ", String.valueOf(t.getLocalizedMessage()));
                snackbarRetry(t.getLocalizedMessage(), 2, 0);
            }
        });
    }

    /**
     * Needs a non-empty password and pays the payment_id left by the last successful check.
     */
    @OnClick(R.id.submit_pasca_pay)
    public void payBills(){


        String user_password = password.getText().toString();
        if(user_password.matches("")){
            Global.showShortToast(getContext(), R.string.invalid_user_password);
        }else{
            // payBills opens its own progress dialog, so snackbarRetry with reference 3 calls it
            // directly, while reference 2 has to open one before checkBills.
            Global.showIndeterminateProgressDialog(getContext(), false, R.string.processing, R.string.please_wait);

            final Auth me = Auth.getInstance();
            final String device_token = me.getDeviceToken();

            String auth_token = me.getToken();

            ApiService client = ServiceGenerator.createService(ApiService.class, auth_token, getContext());

            BillPay task = new BillPay(payment_id, user_password, device_token, Global.LOCALE);
            Call<BasicResponse> call = client.payBill(task);
            call.enqueue(new Callback<BasicResponse>() {
                @Override
                public void onResponse(Response<BasicResponse> response, Retrofit retrofit) {
                    Global.dialogProgress.dismiss();
                    if (!isAdded()) return;
                    String callback = null;
                    if(response.isSuccess()){
                        BasicResponse transaction = response.body();
                        String message = null;
                        String title = null;
                        if(transaction.getSuccess() != null){
                            message = transaction.getSuccess().getMessage();
                            title = getString(R.string.success);
                            // On success the new deposit balance is shown and the form is reset
                            // for the next bill.
                            Global.showLongToast(getContext(), getString(R.string.balance)+" : "+transaction.getSuccess().getData().getDeposit());
                            resetForm();
                        }else{
                            String type = transaction.getError().getType();
                            String code = transaction.getError().getCode();
                            message = transaction.getError().getMessage().getWarning();
                            title = getString(R.string.failed);
                            if(type.matches("validation_fail")){
                                message = getString(R.string.invalid_data)+" \n\n Error Code: "+code;
                            }else if(type.matches("insufficient_deposit")){
                                callback = Global.TO_DEPOSIT;
                            }else if(type.matches("invalid_device_token")){
                                callback = Global.TO_LOGIN;
                            }else if(type.matches("invalid_password")){
                                password.setText("");
                            }
                        }
                        // A response with no message falls back to a generic failure alert.
                        if(message != null)
                            Global.simpleAlert(getContext(), title, message, callback);
                        else
                            Global.simpleAlert(getContext(), getString(R.string.failed), getString(R.string.unable_retrieve_data), null);

                    }else if(response.raw().code() == 401){
                        Global.logout(getContext());
                        String message = "Invalid Session, "+getString(R.string.please_login_again);
                        Global.simpleAlert(getContext(), getString(R.string.not_authorized), message, Global.TO_LOGIN);
                    }else{
                        // Retry reruns payBills, which reads the password field again and skips
                        // the request if it is now empty.
                        snackbarRetry(R.string.unable_retrieve_data, 3, 0);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Global.dialogProgress.dismiss();
                    Log.d("Fail Log: ", String.valueOf(t.getLocalizedMessage()));
                    snackbarRetry(t.getLocalizedMessage(), 3, 0);
                }
            });
        }
    }

    /**
     * Shows the input form again; the entered values and payment_id are left as they are.
     */
    @OnClick(R.id.show_form)
    public void back(){
        detailForm.setVisibility(View.GONE);
        form.setVisibility(View.VISIBLE);
    }

    /**
     * reference picks what Retry runs: 1 reloads operators, 2 repeats the bill check, 3 repeats
     * the payment. Any other value gives a Retry that does nothing. Exceptions thrown by the
     * retried call are logged and dropped, so the snackbar action never crashes. Nothing is shown
     * once the view is gone.
     */
    public void snackbarRetry(String text, final int reference, final int option) {
        if (getView() == null) return;
        Snackbar snackbar = Snackbar.make(getView(), text, Snackbar.LENGTH_LONG)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            if(reference == 1){
                                getOperator();
                            }else if(reference == 2){
                                // checkBills does not open a progress dialog itself, so this
                                // branch opens one before calling it.
                                Global.showIndeterminateProgressDialog(getContext(), false, R.string.processing, R.string.please_wait);
                                checkBills();
                            }else if(reference == 3){
                                payBills();
                            }
                        }catch(Exception e){
                            Log.d("Snackbar", e.getLocalizedMessage());
                        }
                    }
                });
        snackbar.show();
    }

    /**
     * Turns the string resource into text and hands it to the String version.
     */
    public void snackbarRetry(@StringRes int text, int reference, int option) {
        snackbarRetry(getString(text), reference, option);
    }

    /**
     * With the spinner text empty, submitCheck shows warn_all until an operator is chosen again.
     */
    public void resetForm(){
        spinner_op.setText("");
        no_tujuan.setText("");
        password.setText("");
        detailForm.setVisibility(View.GONE);
        form.setVisibility(View.VISIBLE);
    }
}
