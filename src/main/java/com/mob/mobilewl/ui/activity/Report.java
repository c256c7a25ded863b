/*
 * Hosts the report screens in a ViewPager with a tab strip above it. onCreate sets up the toolbar,
 * gives the pager a ReportPagerAdapter and binds the PagerSlidingTabStrip to the pager, which
 * takes its tab labels from getPageTitle. The adapter builds one fragment per title, in the same
 * order as TITLES.
 */
package com.mob.mobilewl.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;

import com.astuetz.PagerSlidingTabStrip;
import com.mob.mobilewl.R;

/**
 * The reports, one tab each: transaction, receipt, deposit, rebate and agent.
 */
public class Report extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.report);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ReportPagerAdapter(getSupportFragmentManager()));
        // The 4dp gap between pages is converted to pixels for the current screen. At density 2.0
        // that gives 8 pixels, and the int cast drops any fraction.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics()));
        ((PagerSlidingTabStrip) findViewById(R.id.tabs)).setViewPager(pager);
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

    /**
     * The order of TITLES matches the getItem switch.
     */
    public class ReportPagerAdapter extends FragmentPagerAdapter {

        /**
         * Filled from the activity's string resources when the adapter is constructed, which works
         * because this is an inner class of the running activity. Its length sets getCount, so
         * adding a tab means adding a title here and a case in getItem.
         */
        private final String[] TITLES = {
                getString(R.string.report_transaction),
                getString(R.string.report_receipt),
                getString(R.string.report_deposit),
                getString(R.string.report_bonus),
                getString(R.string.report_agent)
        };

        public ReportPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter keeps the fragments it creates, so getItem runs only the first
            // time a position is needed. Position 0, and any position not listed, falls to the
            // default ReportTransaction.
            switch (position) {
                case 1:
                    return new ReportReceipt();
                case 2:
                    return new ReportDeposit();
                case 3:
                    return new ReportBonus();
                case 4:
                    // ReportAgent is the only page created through a factory method rather than a
                    // constructor.
                    return ReportAgent.newInstance();
                default:
                    return new ReportTransaction();
            }
        }
    }
}
