package com.mob.mobilewl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import carbon.widget.ProgressBar;
import carbon.widget.RecyclerView;
import carbon.widget.TextView;

import com.mob.mobilewl.AgentAdapter;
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

/**
 * Fragment listing agents with a total count, pull-to-refresh, and an empty view when there is
 * nothing to show.
 */
public class ReportAgent extends Fragment {

    @InjectView(R.id.list_agent) RecyclerView recyclerView;
    @InjectView(R.id.activity_main_swipe_refresh_layout) SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.progress) ProgressBar loadingWeb;
    @InjectView(R.id.empty_view) LinearLayout emptyView;
    @InjectView(R.id.totalValue) TextView total;

    /**
     * Stays null until the first successful response. An error response leaves the previous list
     * in place.
     */
    List<PricelistData> items;

    public static ReportAgent newInstance() {
        return new ReportAgent();
    }

    // Default onCreateView function
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View rootView = inflater.inflate(R.layout.fragment_report_agent, container, false);
        // The fragment's views live in the inflated root, so that root is passed as the injection
        // source.
        ButterKnife.inject(this, rootView);

        // Check first if the user did not logged out
        if (!Auth.getInstance().getAuthCheck()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            getContext().startActivity(intent);
        }

        // Setup refresh listener which triggers new data loading
        mSwipeRefreshLayout.setColorSchemeResources(R.color.md_amber_500, R.color.md_green_500, R.color.carbon_blue_500);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getListAgen();
            }
        });
        // configure the recycler
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return rootView;
    }
    // [END on Create View]


    // Function on Start
    @Override
    public void onStart() {
        super.onStart();
        // Loads only while logged in. Otherwise the list keeps its previous state.
        if (Auth.getInstance().getAuthCheck()) {
            loadingWeb.setVisibility(View.VISIBLE);
            getListAgen();
        }
    }
    // [END on Start]


    // Function for getting list agent
    public void getListAgen() {
        // Retrieve the API access code
        Auth me = Auth.getInstance();
        String auth_token = me.getToken();
        // Shows "0" while a request is pending. A success replaces it with the count, e.g. three
        // agents gives "3 Agen".
        total.setText("0");
        // use the service to request the agent list from the server
        ApiService client = ServiceGenerator.createService(ApiService.class, auth_token, getContext());
        Call<PricelistResponse> call = client.listAgent();
        call.enqueue(new Callback<PricelistResponse>() {
            @Override
            public void onResponse(Response<PricelistResponse> response, Retrofit retrofit) {
                // Nothing is shown once the fragment has left its activity.
                if (!isAdded()) return;
                // Stop refresh animation
                mSwipeRefreshLayout.setRefreshing(false);
                loadingWeb.setVisibility(View.GONE);
                if (response.isSuccess()) {

                    // check the response is success or error
                    PricelistResponse transaction = response.body();
                    if(transaction.getSuccess() != null) {
                        // Store the agent list and show the total count
                        items = transaction.getSuccess().getData();
                        total.setText(items.size() + " Agen");
                    } else {
                        String message = transaction.getError().getMessage().getWarning();
                        String title = getString(R.string.failed);

                        Global.simpleAlert(getContext(), title, message, null);
                    }
                    // Also runs after an error reply, showing whatever items held before, or the
                    // empty view if nothing loaded yet.
                    attachAdapter();

                } else {
                    int statusCode = response.raw().code();
                    // Only 404 and 503 are treated as connection trouble with a retry. Any other
                    // non-success status logs the user out.
                    if (statusCode == 404 || statusCode == 503) {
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
                // A failure does not touch the adapter, so the list keeps what it showed before.
                mSwipeRefreshLayout.setRefreshing(false);
                loadingWeb.setVisibility(View.GONE);
                retrySnackbar(R.string.connection_error);
            }
        });
    }
    // [END getListAgen]


    // Show the agent list, or the empty view when there are no agents
    public void attachAdapter() {
        // A null list, meaning nothing has loaded yet, gets the same empty view as a list of zero
        // agents.
        if (items == null || items.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // A new adapter is built on every call that has items. The previous one is replaced.
            AgentAdapter mAdapter = new AgentAdapter(items);
            recyclerView.setAdapter(mAdapter);
        }
    }
    // [END attachAdapter]


    // Function snackBar if there is error
    public void retrySnackbar(@StringRes int text) {
        // LENGTH_INDEFINITE keeps the snackbar up until the user retries or it is dismissed. It is
        // anchored to the fragment's root view, and shown only while that view exists.
        if (getView() == null) return;
        Snackbar snackbar = Snackbar
                .make(getView(), text, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getListAgen();
                    }
                });
        snackbar.show();
    }
    // [END retrySnackbar]


}
