/*
 * Fetches a transaction report for a date range and status filter chosen in a form, then lists the
 * rows or shows an empty view. onCreateView sets both dates to today and fills the status spinner.
 * The picker methods write chosen dates into the fields. generate sends the form, keeps the
 * returned rows in items and calls attachAdapter to swap the form for the results. showForm swaps
 * back, and retrySnackbar runs generate again after connection errors.
 */
package com.mob.mobilewl.ui.activity;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import carbon.widget.Button;
import carbon.widget.EditText;
import carbon.widget.RecyclerView;
import carbon.widget.Spinner;

import com.mob.mobilewl.R;
import com.mob.mobilewl.ReportTransaksiAdapter;
import com.mob.mobilewl.app.Auth;
import com.mob.mobilewl.app.DatePicker;
import com.mob.mobilewl.app.Global;
import com.mob.mobilewl.model.ReportTransaksi;
import com.mob.mobilewl.rest.ApiService;
import com.mob.mobilewl.rest.ServiceGenerator;
import com.mob.mobilewl.rest.model.ReportData;
import com.mob.mobilewl.rest.model.ReportResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ReportTransaction extends Fragment {

    @InjectView(R.id.report_tr_date_start) EditText start_txt;
    @InjectView(R.id.report_tr_date_end) EditText end_txt;
    @InjectView(R.id.report_tr_type) Spinner type_spinner;
    @InjectView(R.id.form_report) carbon.widget.LinearLayout form;
    @InjectView(R.id.show_form) Button show_form;
    @InjectView(R.id.recyclerReport) RecyclerView recyclerView;
    @InjectView(R.id.empty) LinearLayout emptyView;

    /**
     * Holds the rows of the last reply that had data. It stays null before the first one, and an
     * error reply does not clear it.
     */
    List<ReportData> items;
    
    public ReportTransaction() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report_transaction, container, false);
        ButterKnife.inject(this, rootView);

        // Both dates start as today in yyyy/MM/dd, the same text generate sends.
        start_txt.setText(new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
        end_txt.setText(new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
        // Indices 0 to 4 become types 1 to 5 in generate, so "Failed" at index 2 is sent as 3.
        String[] type = {
                "All",
                "Success",
                "Failed",
                "Processing",
                "Transaksi Agen"
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        type_spinner.setItems(type);
        return rootView;
    }

    /**
     * Tapping the date text opens the same picker as the calendar button.
     */
    @OnClick(R.id.report_tr_date_start)
    public void selectTxtStart () {
        selectStart();
    }

    @OnClick(R.id.buttonDateBegin)
    public void selectStart() {
        // A fresh picker is created per tap, fills start_txt, and is shown under the tag
        // "datePicker".
        DatePicker selectDate = new DatePicker();
        selectDate.setTextField(start_txt);
        selectDate.show(getChildFragmentManager(), "datePicker");
    }

    @OnClick(R.id.report_tr_date_end)
    public void selectTxtEnd () {
        selectEnd();
    }

    @OnClick(R.id.buttonDateEnd)
    public void selectEnd() {
        DatePicker selectDate = new DatePicker();
        selectDate.setTextField(end_txt);
        selectDate.show(getChildFragmentManager(), "datePicker");
    }

    @OnClick(R.id.generate_report)
    public void generate() {
        Auth me = Auth.getInstance();
        String auth_token = me.getToken();
        String start = start_txt.getText().toString();
        String end = end_txt.getText().toString();
        // Only a selected index below 0 gives a type of 0 or less and fails the check below.
        int type = type_spinner.getSelectedIndex() + 1;

        // matches("") is true only for the empty string, so whitespace-only dates are still sent.
        if (!start.matches("") && !end.matches("") && type > 0) {
            // Global.dialogProgress holds this dialog, and every callback path dismisses it before
            // checking isAdded.
            Global.showIndeterminateProgressDialog(getContext(), true, R.string.process, R.string.please_wait);

            ReportTransaksi form_body = new ReportTransaksi(
                    start,
                    end,
                    type,
                    null,
                    Global.LOCALE
            );

            // The client is rebuilt on every call with the token just read.
            ApiService client = ServiceGenerator.createService(ApiService.class, auth_token, getContext());
            Call<ReportResponse> call = client.reportTransaction(form_body);

            call.enqueue(new Callback<ReportResponse>() {
                @Override
                public void onResponse(Response<ReportResponse> response, Retrofit retrofit) {
                    Global.dialogProgress.dismiss();
                    // Nothing else is shown once the fragment has left its activity.
                    if (!isAdded()) return;
                    // When the body carries an error, its warning is shown and attachAdapter still
                    // runs with the previous rows.
                    if (response.isSuccess()) {
                        ReportResponse transaction = response.body();
                        if (transaction.getSuccess() != null) {
                            items = transaction.getSuccess().getData();
                        } else {
                            String message = transaction.getError().getMessage().getWarning();
                            String title = getString(R.string.failed);
                            Global.simpleAlert(getActivity(), title, message, null);
                        }
                        attachAdapter();
                    } else {
                        // 404 and 503 offer a retry and show the result area. Every other non-2xx
                        // status, for example 401 or 500, logs out and leads to login.
                        if (response.raw().code() == 404 || response.raw().code() == 503) {
                            retrySnackbar(R.string.connection_error);
                            attachAdapter();
                        } else {
                            Global.logout(getContext());
                            String message = "Invalid Session, " + getString(R.string.please_login_again);
                            Global.simpleAlert(getContext(), getString(R.string.not_authorized), message, Global.TO_LOGIN);
                        }
                    }

                }

                @Override
                public void onFailure(Throwable t) {
                    // String.valueOf turns a null message into the text "null" before it is
                    // logged.
                    Log.d("Report", String.valueOf(t.getLocalizedMessage()));
                    Global.dialogProgress.dismiss();
                    // Unlike 404 and 503, a transport failure leaves the form on screen.
                    retrySnackbar(R.string.connection_error);
                }
            });
        } else {
            Global.showShortToast(getContext(), R.string.warn_all);
        }
    }

    /**
     * Hides the form and shows the reopen button. A new adapter over items is set on each call
     * that has rows.
     */
    public void attachAdapter() {
        show_form.setVisibility(View.VISIBLE);
        form.setVisibility(LinearLayout.GONE);

        if (items == null || items.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            recyclerView.setAdapter(new ReportTransaksiAdapter(items, R.layout.card_notification, getContext()));
        }
    }

    /**
     * Indefinite until the user acts. Retry reads the current form fields, not the failed request.
     * Nothing is shown once the view is gone.
     */
    public void retrySnackbar(@StringRes int text) {
        if (getView() == null) return;
        // The snackbar anchor report_layout must be inside this fragment's view.
        Snackbar.make(getView().findViewById(R.id.report_layout), text, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        generate();
                    }
                }).show();
    }

    @OnClick(R.id.show_form)
    public void showForm() {
        // Only visibility changes, and the previous results remain behind the form.
        show_form.setVisibility(View.GONE);
        form.setVisibility(LinearLayout.VISIBLE);
    }
}
