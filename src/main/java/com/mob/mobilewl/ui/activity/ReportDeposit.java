/*
 * Fragment that lets the user pick a start and end date, fetches a deposit report for that range
 * and lists its entries, or shows an empty view when there are none. onCreateView fills both date
 * fields with today's date. The date buttons and fields open a DatePicker that writes back into
 * the matching field. generate reads both fields, opens a progress dialog and sends the request;
 * its callback stores items and calls attachAdapter, which hides the form and shows the results.
 * showForm brings the form back for another query, and the retry bar repeats generate.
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

import com.mob.mobilewl.R;
import com.mob.mobilewl.ReportDepositAdapter;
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

public class ReportDeposit extends Fragment{

	@InjectView(R.id.report_tr_date_end) EditText end_txt;
	@InjectView(R.id.report_tr_date_start) EditText start_txt;
	@InjectView(R.id.form_report) carbon.widget.LinearLayout form;
	@InjectView(R.id.show_form) Button show_form;
	@InjectView(R.id.recyclerReport) RecyclerView recyclerView;
	@InjectView(R.id.empty) LinearLayout emptyView;

	/**
	 * Entries of the most recent successful report. Null until one arrives, and left unchanged
	 * when a later reply carries an error.
	 */
	List<ReportData> items;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_report_deposit, container, false);
		ButterKnife.inject(this, rootView);

		// Both fields start as today's date, written as year, month and day separated by slashes,
		// so a report can be generated without picking dates.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		String currentDateandTime = sdf.format(new Date());
		start_txt.setText(currentDateandTime);
		end_txt.setText(currentDateandTime);

		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

		return rootView;
	}

	@OnClick(R.id.report_tr_date_start) public void selectTxtStart(){
		selectStart();
	}

	@OnClick(R.id.buttonDateBegin) public void selectStart(){
		// A new picker is made per tap and bound to start_txt, so the chosen date lands in that
		// field. Both pickers share the tag "datePicker".
		DatePicker selectDate = new DatePicker();
		selectDate.setTextField(start_txt);
		selectDate.show(getChildFragmentManager(), "datePicker");
	}

	@OnClick(R.id.report_tr_date_end) public void selectTxtEnd(){
		selectEnd();
	}

	@OnClick(R.id.buttonDateEnd) public void selectEnd(){
		DatePicker selectDate = new DatePicker();
		selectDate.setTextField(end_txt);
		selectDate.show(getChildFragmentManager(), "datePicker");
	}

	@OnClick(R.id.generate_report) public void generate(){
		//Getting token
		Auth me = Auth.getInstance();
		String auth_token = me.getToken();

		// The dates are sent as the raw field text, in whatever form the picker or the initial
		// text left there.
		final String date_start = start_txt.getText().toString();
		final String date_end = end_txt.getText().toString();

		// Check for empty data in the form
		if (date_start.matches("") || date_end.matches("")) {
			Global.showShortToast(getContext(), R.string.warn_all);
			return;
		}

		//progressbar
		Global.showIndeterminateProgressDialog(getContext(), true, R.string.process, R.string.please_wait);


		//Prepare request
		ReportTransaksi form_body = new ReportTransaksi(
				date_start,
				date_end,
				0,
				null,
				Global.LOCALE
		);

		//Request info
		ApiService client = ServiceGenerator.createService(ApiService.class, auth_token, getContext());
		Call<ReportResponse> call = client.reportDeposit(form_body);

		call.enqueue(new Callback<ReportResponse>() {
			@Override
			public void onResponse(Response<ReportResponse> response, Retrofit retrofit) {
				String title;
				String message;
				Global.dialogProgress.dismiss();
				// Nothing else is shown once the fragment has left its activity.
				if (!isAdded()) return;

				Log.d("Report", "Report: " + String.valueOf(response.body()));

				if (response.isSuccess()) {
					ReportResponse transaction = response.body();
					if(transaction.getSuccess() != null) {
						// A successful HTTP reply may carry an application error instead; its
						// warning text is then shown in an alert.
						items = transaction.getSuccess().getData();
					} else {
						message = transaction.getError().getMessage().getWarning();
						title = getString(R.string.failed);
						Global.simpleAlert(getActivity(), title, message, null);
					}
					// Runs after data and error bodies alike, so the form is hidden and the list
					// or empty view is shown either way.
					attachAdapter();
				} else {
					// Any failing status except 404 and 503, for example 401 or 500, logs the user
					// out and leads to login. A 404 or 503 shows the retry bar along with the last
					// loaded items.
					if(response.raw().code() != 404 && response.raw().code() != 503) {
						Global.logout(getContext());
						message = "Invalid Session, " + getString(R.string.please_login_again);
						title = getString(R.string.not_authorized);
						Global.simpleAlert(getContext(),
								title,
								message,
								Global.TO_LOGIN);
					} else {
						retrySnackbar(R.string.connection_error);
						attachAdapter();
					}
				}
			}

			@Override
			public void onFailure(Throwable t) {
				// getLocalizedMessage can be null, and String.valueOf turns that into the text
				// "null" for the log.
				Log.d("Report", String.valueOf(t.getLocalizedMessage()));
				Global.dialogProgress.dismiss();
				retrySnackbar(R.string.connection_error);
			}
		});
	}

	public void attachAdapter() {
		// Showing results always swaps the form out for the show-form button.
		show_form.setVisibility(View.VISIBLE);
		form.setVisibility(View.GONE);

		// items stays null when no report has been loaded yet
		if(items == null || items.isEmpty()){
			recyclerView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}else {
			recyclerView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			// A new adapter is built from items on every call, with card_notification as the row
			// layout.
			recyclerView.setAdapter(new ReportDepositAdapter(items, R.layout.card_notification, getContext()));
		}
	}

	public void retrySnackbar(@StringRes int text) {
		// Anchored to report_layout inside this fragment's view. Retry runs generate again with
		// the current field text, which reopens the progress dialog. Nothing is shown once the view
		// is gone.
		if (getView() == null) return;
		Snackbar.make(getView().findViewById(R.id.report_layout), text, Snackbar.LENGTH_INDEFINITE)
				.setAction(R.string.retry, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						generate();
					}
				}).show();
	}

	@OnClick(R.id.show_form) public void showForm(){
		// Reverses the swap made in attachAdapter; the recycler and empty view keep their current
		// visibility under the form.
		show_form.setVisibility(View.GONE);
		form.setVisibility(View.VISIBLE);
	}
}
