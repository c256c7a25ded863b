/*
 * Fragment that loads the rebate price list from the server and offers it as suggestions in an
 * autocomplete search field, with a dropdown list below it. Each start calls getListRebat, whose
 * callback fills items and rebatText and then calls attachAdapter. attachAdapter builds one
 * BonusAdapter for both the search field and the recycler. Focus, autocomplete and hint-click
 * listeners then show, resize or hide the dropdown. Failed replies either log the user out or show
 * a retry bar that sends the request again.
 */
package com.mob.mobilewl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import carbon.widget.AutoCompleteTextView;
import carbon.widget.RecyclerView;

import com.mob.mobilewl.BonusAdapter;
import com.mob.mobilewl.OnHintClicked;
import com.mob.mobilewl.R;
import com.mob.mobilewl.app.Auth;
import com.mob.mobilewl.app.Global;
import com.mob.mobilewl.rest.ApiService;
import com.mob.mobilewl.rest.ServiceGenerator;
import com.mob.mobilewl.rest.model.PricelistData;
import com.mob.mobilewl.rest.model.PricelistResponse;

import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ReportBonus extends Fragment{
	
	/**
	 * All three view fields are set by ButterKnife.inject in onCreateView and are null before it
	 * runs.
	 */
	@InjectView(R.id.results) RecyclerView recycler;
	@InjectView(R.id.resultsDropDown) View dropDown;
	@InjectView(R.id.search) AutoCompleteTextView search;

	List<PricelistData> items;
	/**
	 * One display line per entry of items, in the same order: operator name, nominal, and the
	 * rebate amount in parentheses. Null until a successful reply carries data.
	 */
	String[] rebatText;
	String language[]={"Apple","Lime","Lemon","Orange","Strawberry","Watermelon","Blueberry","Plum"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_report_bonus, container, false);
		ButterKnife.inject(this, rootView);
		// The login screen is started when the check fails, but the view is still set up and
		// returned.
		if (!Auth.getInstance().getAuthCheck()) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			getContext().startActivity(intent);
		}
		recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so coming back to the fragment reloads the list.
		getListRebat();
	}

	public void getListRebat(){
		//Getting token
		Auth me = Auth.getInstance();
		String auth_token = me.getToken();

		//Request info
		ApiService client = ServiceGenerator.createService(ApiService.class, auth_token, getContext());
		Call<PricelistResponse> call = client.listRebat();

		call.enqueue(new Callback<PricelistResponse>() {
			@Override
			public void onResponse(Response<PricelistResponse> response, Retrofit retrofit) {
				// Nothing is shown once the fragment has left its activity.
				if (!isAdded()) return;
				String title;
				String message;

				if (response.isSuccess()) {
					PricelistResponse transaction = response.body();
					// A successful HTTP reply can still carry an application error instead of
					// data; that error's warning text is then shown in an alert.
					if(transaction.getSuccess() != null) {
						items = transaction.getSuccess().getData();
						rebatText = new String[items.size()];
						for(int i = 0; i < items.size(); i++){
							rebatText[i] = items.get(i).getOperatorName() + " "
									+ items.get(i).getPulsaNominal() + " (" + items.get(i).getRebatAmount().toString() + ")";
						}
					} else {
						message = transaction.getError().getMessage().getWarning();
						title = getString(R.string.failed);
						Global.simpleAlert(getContext(), title, message, null);
					}
					// Runs after both data and error bodies; after an error body rebatText keeps
					// whatever the last successful load set.
					attachAdapter();
				} else {
					// Any failing status except 404 and 503, for example 401 or 500, is handled as
					// an ended session: the user is logged out and the alert leads to login. A 404
					// or 503 counts as connection trouble instead.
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
				// A network failure only shows the retry bar; the adapter is left as it was.
				retrySnackbar(R.string.connection_error);
			}
		});
	}

	public void attachAdapter() {
		// The same adapter instance is given to the search field and the recycler below.
		final BonusAdapter adapter = new BonusAdapter(rebatText);
		final ViewGroup.LayoutParams recyclerLayoutParams = recycler.getLayoutParams();
		// Height is one toolbar height per row, capped at 10 rows: 3 items give 3 toolbar heights,
		// 25 items give 10.
		recyclerLayoutParams.height = (int) (Math.min(10, adapter.getItemCount()) * getResources().getDimension(R.dimen.carbon_toolbarHeight));
		recycler.setLayoutParams(recyclerLayoutParams);
		search.setAdapter(adapter);
		// The dropdown is visible only while the search field has focus.
		search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				dropDown.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
			}
		});
		adapter.setOnAutoCompleteListener(new AutoCompleteTextView.OnAutoCompleteListener() {
			@Override
			public void onAutoComplete() {
				// After an autocomplete the cap drops to 5 rows, using the item count at that
				// moment. 8 items now give 5 toolbar heights. This writes into the same params
				// object captured above.
				recyclerLayoutParams.height = (int) (Math.min(5, adapter.getItemCount()) * getResources().getDimension(R.dimen.carbon_toolbarHeight));
				recycler.setLayoutParams(recyclerLayoutParams);
				dropDown.setVisibility(View.VISIBLE);
			}
		});
		recycler.setAdapter(adapter);
		adapter.setOnHintClicked(new OnHintClicked() {
			@Override
			public void onHintClicked(String hint) {
				// Puts the chosen hint into the search field and closes the dropdown.
				search.performCompletion(hint);
				dropDown.setVisibility(View.GONE);
			}
		});
	}

	public void retrySnackbar(@StringRes int text) {
		// Shown only while the fragment's view exists. The bar stays until it is dismissed, and
		// retry sends the whole request again.
		if (getView() == null) return;
		Snackbar.make(getView(), text, Snackbar.LENGTH_INDEFINITE)
				.setAction(R.string.retry, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getListRebat();
					}
				}).show();
	}
}
