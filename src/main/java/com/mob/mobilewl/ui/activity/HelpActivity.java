/*
 * Shows a help menu as a sectioned list and opens a page for each tapped row. The eight labels
 * feed a HelpAdapter, which HelpSectionAdapter wraps with three headings placed before items 0, 4
 * and 6. Tap positions count those heading rows, and the switch maps each position to a screen.
 * Some rows open an in-app page through HelpWebActivity with a url and title; web help and the two
 * social rows launch an external view intent.
 */
package com.mob.mobilewl.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;

import carbon.widget.RecyclerView;

import com.mob.mobilewl.HelpAdapter;
import com.mob.mobilewl.HelpSectionAdapter;
import com.mob.mobilewl.R;
import com.mob.mobilewl.RecyclerItemClickListener;
import com.mob.mobilewl.app.Global;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HelpActivity extends AppCompatActivity {

    /**
     * Row labels in display order. The section start indexes and the click switch both depend on
     * this order, so inserting or moving a label means updating both.
     */
    private List<String> helpItems;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ButterKnife.inject(this);

        // "Web Help" is the only label not taken from string resources.
        helpItems = new ArrayList<>(Arrays.asList((
                getResources().getString(R.string.about)), (getResources().getString(R.string.terms)),
                (getResources().getString(R.string.privacy)), (getResources().getString(R.string.contact_us)),
                (getResources().getString(R.string.license)), "Web Help", (getResources().getString(R.string.facebook)),
                (getResources().getString(R.string.twitter))
            ));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        HelpAdapter helpAdapter = new HelpAdapter(helpItems);
        recyclerView.setAdapter(helpAdapter);
        recyclerView.setHeader(R.layout.header_help);

        List<HelpSectionAdapter.Section> sections = new ArrayList<HelpSectionAdapter.Section>();

        //Sections
        sections.add(new HelpSectionAdapter.Section(0, getString(R.string.basic)));
        // Indexes refer to helpItems: 4 is the license row and 6 the Facebook row. So basic holds
        // four rows, additional info holds license and web help, and social holds the two social
        // links.
        sections.add(new HelpSectionAdapter.Section(4, getString(R.string.additional_info)));
        sections.add(new HelpSectionAdapter.Section(6, getString(R.string.social)));

        HelpSectionAdapter mSectionedAdapter = new HelpSectionAdapter(this,R.layout.row_section,R.id.section_text, helpAdapter);
        mSectionedAdapter.setSections(sections.toArray(new HelpSectionAdapter.Section[sections.size()]));
        //Assign adapter to RecyclerView
        recyclerView.setAdapter(mSectionedAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d("Help", "Position:" + position);
                Intent browserIntent = null;
                // Item i sits at i plus the number of sections starting at or before it. For
                // example, license (item 4) is at 4 + 2 = 6, and positions 0, 5 and 8 are the
                // headings.
                switch (position){
                    case 1:
                        browserIntent = new Intent(HelpActivity.this, HelpWebActivity.class);
                        // HelpWebActivity reads the page from the my_url and my_title extras under
                        // exactly these keys; the locale segment selects the server's language
                        // path.
                        browserIntent.putExtra("my_url", Global.BASE_URL + Global.LOCALE + "/help/faq?m=true");
                        browserIntent.putExtra("my_title", HelpActivity.this.getString(R.string.about));
                        break;
                    case 2:
                        browserIntent = new Intent(HelpActivity.this, HelpWebActivity.class);
                        browserIntent.putExtra("my_url", Global.BASE_URL + Global.LOCALE + "/help/syarat?m=true");
                        browserIntent.putExtra("my_title", HelpActivity.this.getString(R.string.terms));
                        break;
                    case 3:
                        browserIntent = new Intent(HelpActivity.this, HelpWebActivity.class);
                        browserIntent.putExtra("my_url", Global.BASE_URL + Global.LOCALE + "/help/privacy?m=true");
                        browserIntent.putExtra("my_title", HelpActivity.this.getString(R.string.privacy));
                        break;
                    case 4:
                        browserIntent = new Intent(HelpActivity.this, HelpWebActivity.class);
                        browserIntent.putExtra("my_url", Global.BASE_URL + Global.LOCALE + "/help/contact?m=true");
                        browserIntent.putExtra("my_title", HelpActivity.this.getString(R.string.contact_us));
                        break;
                    case 6:
                        browserIntent = new Intent(HelpActivity.this, HelpWebActivity.class);
                        // Licenses load from the app's bundled assets, so this page needs no
                        // network.
                        browserIntent.putExtra("my_url", "file:///android_asset/open_source_licenses.html");
                        browserIntent.putExtra("my_title", HelpActivity.this.getString(R.string.license));
                        break;
                    case 7:
                        // ACTION_VIEW hands the URL to the system, which picks a browser or app
                        // outside this one.
                        browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse( Global.BASE_URL + "help"));
                        break;
                    case 9:
                        browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse( Global.FB_URL ));
                        break;
                    case 10:
                        browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse( Global.TW_URL ));
                        break;
                }
                // header and section rows have no target
                if (browserIntent != null) {
                    startActivity(browserIntent);
                }
            }

            // Long presses on any row do nothing.
            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }


}
