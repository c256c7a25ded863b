/*
 * Shows the signed-in user's notifications in a vertical list. onCreate only wires the toolbar and
 * views; onStart checks the login state and either calls getNotification or sends the user to
 * LoginActivity, so the fetch repeats every time the screen becomes visible again, including on
 * return from login. getNotification shows a progress dialog and enqueues the request, and its
 * callback stores the list in items and calls attachAdapter to choose between the list and
 * emptyView. A refused session ends in a logout alert, and other failures end in a retry snackbar.
 */
package com.mob.mobilewl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import carbon.widget.RecyclerView;

import com.mob.mobilewl.NotificationAdapter;
import com.mob.mobilewl.R;
import com.mob.mobilewl.app.Auth;
import com.mob.mobilewl.app.Global;
import com.mob.mobilewl.rest.ApiService;
import com.mob.mobilewl.rest.ServiceGenerator;
import com.mob.mobilewl.rest.model.NotifData;
import com.mob.mobilewl.rest.model.NotifResponse;

import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Lists the signed-in user's notifications, or an empty view when there are none. The list is
 * fetched again each time the screen starts.
 */
public class NotificationActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    LinearLayout emptyView;

    /**
     * Null until the first successful response.
     */
    List<NotifData> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.action_notification);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerNotif);
        emptyView = (LinearLayout) findViewById(R.id.empty_notif);
        // The layout manager is set once here; attachAdapter only swaps adapters, so the list can
        // be refilled on each fetch without touching the layout.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs in onStart rather than onCreate, so a user who signs in on LoginActivity and
        // comes back gets the list fetched without this screen being recreated.
        if (Auth.getInstance().getAuthCheck()) {
            getNotification();
        } else {
            Global.showShortToast(this, R.string.please_login);
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void getNotification() {
        Global.showIndeterminateProgressDialog(this, false, R.string.process, R.string.please_wait);

        // A new client is built on every call, so a retry after a fresh login uses the token that
        // is current at that moment.
        ApiService client = ServiceGenerator.createService(ApiService.class, Auth.getInstance().getToken(), this);
        Call<NotifResponse> call = client.notifikasi(null);

        call.enqueue(new Callback<NotifResponse>() {
            @Override
            public void onResponse(Response<NotifResponse> response, Retrofit retrofit) {
                // Every outcome starts by dismissing the shared progress dialog opened at the top
                // of getNotification, so none of the branches below leaves it on screen.
                Global.dialogProgress.dismiss();
                if (response.isSuccess()) {
                    NotifResponse result = response.body();
                    if (result.getSuccess() != null) {
                        items = result.getSuccess().getData();
                    } else {
                        Global.simpleAlert(NotificationActivity.this, getString(R.string.failed),
                                result.getError().getMessage().getWarning(), null);
                    }
                    attachAdapter();
                } else if (response.raw().code() == 401) {
                    // A 401 means the token was refused. The stored session is cleared first, and
                    // the alert's TO_LOGIN action then leads to the login screen.
                    Global.logout(NotificationActivity.this);
                    String message = "Invalid Session, " + getString(R.string.please_login_again);
                    Global.simpleAlert(NotificationActivity.this, getString(R.string.not_authorized), message, Global.TO_LOGIN);
                } else {
                    // Any other HTTP status leaves the current view unchanged and only offers a
                    // retry.
                    retrySnackbar(R.string.unable_retrieve_data);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Global.dialogProgress.dismiss();
                retrySnackbar(R.string.connection_error);
            }
        });
    }

    /**
     * A null or empty list shows emptyView instead of the list.
     */
    public void attachAdapter() {
        if (items == null || items.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // A new adapter replaces the old one each time, so a refetch shows exactly the latest
            // items.
            recyclerView.setAdapter(new NotificationAdapter(items, R.layout.card_notification, this));
        }
    }

    public void retrySnackbar(@StringRes int text) {
        // The indefinite snackbar stays until the user acts. Its retry calls getNotification
        // again, which reopens the progress dialog and rebuilds the request.
        Snackbar.make(findViewById(R.id.notification_layout), text, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getNotification();
                    }
                }).show();
    }
}
