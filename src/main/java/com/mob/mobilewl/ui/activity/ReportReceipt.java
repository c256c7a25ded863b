/*
 * Fetches a receipt report for a date range and receipt type chosen in a form, lists the results,
 * and opens a tapped receipt in a browser. onCreateView fills both date fields with today's date,
 * sets the type choices and installs item clicks. The picker methods write chosen dates into the
 * fields. generate posts the form, stores the returned rows in items and calls attachAdapter,
 * which hides the form and shows either the list or the empty view. showForm brings the form back,
 * and retrySnackbar runs generate again after connection errors.
 */
package com.mob.mobilewl.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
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
import com.mob.mobilewl.RecyclerItemClickListener;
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

public class ReportReceipt extends Fragment {

    @InjectView(R.id.report_struk_date_start) EditText start_txt;
    @InjectView(R.id.report_struk_date_end) EditText end_txt;
    @InjectView(R.id.report_struk_type) Spinner type_spinner;
    @InjectView(R.id.form_report_receipt) carbon.widget.LinearLayout form;
    @InjectView(R.id.show_form_struk) Button show_form;
    @InjectView(R.id.recyclerReportStruk) RecyclerView recyclerView;
    @InjectView(R.id.emptyStruk) LinearLayout emptyView;

    /**
     * Rows from the last successful reply, read by the item click listener by adapter position.
     * The list is null until the first reply with data. A reply that carries an error leaves the
     * previous rows in place.
     */
    List<ReportData> items;

    public ReportReceipt() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report_receipt, container, false);
        ButterKnife.inject(this, rootView);

        // The text in yyyy/MM/dd format is exactly what generate sends, so a report for today
        // works without opening a picker.
        start_txt.setText(new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
        end_txt.setText(new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
        // Index 0 is "Topup" and index 1 is "Bill", and generate sends index plus one, so the
        // request type is 1 or 2.
        String[] type = {"Topup", "Bill"};

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes items directly, which holds because the adapter is built
                // over this same list.
                String code = items.get(position).getTrId();
                String url = Global.BASE_URL;
                // Numeric ids are top-up receipts, anything else is a bill receipt
                try {
                    // For example, "12345" gives topup/12345, while "AB12" or a number above
                    // 2147483647 throws and takes the bills path.
                    int num = Integer.parseInt(code);
                    // The session token travels as a query parameter and is encoded with
                    // Uri.encode so that reserved characters survive.
                    url += "file/receipt/topup/" + num + "?token=" + Uri.encode(Auth.getInstance().getToken());
                } catch (NumberFormatException e) {
                    url += "file/receipt/bills/" + Uri.encode(code) + "?token=" + Uri.encode(Auth.getInstance().getToken());
                }
                // startActivity throws ActivityNotFoundException if no installed app can view the
                // URL.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }

            // Long presses are ignored.
            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        type_spinner.setItems(type);
        return rootView;
    }

    /**
     * Tapping the date text opens the same picker as the calendar button next to it.
     */
    @OnClick(R.id.report_struk_date_start)
    public void selectTxtStart () {
        selectStart();
    }

    @OnClick(R.id.buttonDateBegin)
    public void selectStart() {
        // A new picker is created on every tap and given start_txt as the field to fill. It is
        // shown under the fixed tag "datePicker".
        DatePicker selectDate = new DatePicker();
        selectDate.setTextField(start_txt);
        selectDate.show(getChildFragmentManager(), "datePicker");
    }

    @OnClick(R.id.report_struk_date_end)
    public void selectTxtEnd () {
        selectEnd();
    }

    @OnClick(R.id.buttonDateEnd)
    public void selectEnd() {
        DatePicker selectDate = new DatePicker();
        selectDate.setTextField(end_txt);
        selectDate.show(getChildFragmentManager(), "datePicker");
    }

    @OnClick(R.id.generate_report_struk)
    public void generate() {
        Auth me = Auth.getInstance();
        String auth_token = me.getToken();
        String start = start_txt.getText().toString();
        String end = end_txt.getText().toString();
        // type > 0 rejects only a selected index below 0.
        int type = type_spinner.getSelectedIndex() + 1;

        // matches("") is true only for an empty string, so text made only of spaces still passes.
        if (!start.matches("") && !end.matches("") && type > 0) {
            // The dialog is held in Global.dialogProgress, and both callbacks dismiss it first,
            // even when the fragment has been detached.
            Global.showIndeterminateProgressDialog(getContext(), true, R.string.process, R.string.please_wait);

            ReportTransaksi form_body = new ReportTransaksi(
                    start,
                    end,
                    type,
                    null,
                    Global.LOCALE
            );

            // A new client is built on every call, using the token read above.
            ApiService client = ServiceGenerator.createService(ApiService.class, auth_token, getContext());
            Call<ReportResponse> call = client.reportStruk(form_body);

            call.enqueue(new Callback<ReportResponse>() {
                @Override
                public void onResponse(Response<ReportResponse> response, Retrofit retrofit) {
                    Global.dialogProgress.dismiss();
                    // Nothing else is shown once the fragment has left its activity.
                    if (!isAdded()) return;
                    // An error body still ends in attachAdapter, so the form hides and any earlier
                    // rows, or the empty view, are shown under the alert.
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
                        // 404 and 503 count as connection trouble: a retry is offered and the
                        // result area is shown. Any other non-2xx status, for example 401 or 500,
                        // logs the user out and sends them to login.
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
                    Global.dialogProgress.dismiss();
                    retrySnackbar(R.string.connection_error);
                }
            });
        } else {
            Global.showShortToast(getContext(), R.string.warn_all);
        }
    }

    /**
     * Switches from form mode to result mode. A new adapter is built over items on every call that
     * has rows.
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
     * Stays until the user acts. Retry reads the form fields again, so edits made since the
     * failure are used. Nothing is shown once the view is gone.
     */
    public void retrySnackbar(@StringRes int text) {
        if (getView() == null) return;
        // The snackbar is anchored on report_layout_struk, which must be inside this fragment's
        // view.
        Snackbar.make(getView().findViewById(R.id.report_layout_struk), text, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        generate();
                    }
                }).show();
    }

    /**
     * Only the visibility changes here, so the list and items stay as they were behind the form.
     */
    @OnClick(R.id.show_form_struk)
    public void showForm() {
        show_form.setVisibility(View.GONE);
        form.setVisibility(LinearLayout.VISIBLE);
    }
}
