/*
 * Shows one web page whose address and toolbar title arrive as the my_url and my_title intent
 * extras. A progress bar stays visible until the first page finishes loading.
 */
package com.mob.mobilewl.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.InjectView;

import carbon.widget.ProgressBar;

import com.mob.mobilewl.R;

public class HelpWebActivity extends AppCompatActivity {
    @InjectView(R.id.progress) ProgressBar loadingWeb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_web);
        ButterKnife.inject(this);

        // getExtras returns null when the activity is started without extras, so every caller must
        // pass both keys.
        Bundle bundle = getIntent().getExtras();
        String my_url = bundle.getString("my_url");
        String my_title = bundle.getString("my_title");
        loadingWeb.setVisibility(View.VISIBLE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(my_title);

        WebView myWebView = (WebView) findViewById(R.id.license_layout);
        myWebView.loadUrl(my_url);
        // Setting a WebViewClient keeps followed links inside this view. onPageFinished hides the
        // spinner, and nothing shows it again for later pages.
        myWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingWeb.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button and returns to the help list.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
