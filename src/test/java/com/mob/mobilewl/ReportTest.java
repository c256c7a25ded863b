/*
 * Drives the Report screen's five pager pages (transactions, receipts, deposits, rebates, agents)
 * and the two help screens under Robolectric, against the server the base class provides. Each
 * report test first creates data through direct api calls, such as a top-up, a bill or a deposit
 * request. Only then does it build the activity, so the report has rows to show. The helpers build
 * on each other: tab opens a page and finds its fragment, pick and tap drive the form, and
 * awaitCard or awaitVisible waits for the asynchronous answer before any assertion reads a view.
 * Every helper that acts idles the main looper afterwards, so work posted by click handlers has
 * run before the next step.
 */
package com.mob.mobilewl;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mob.mobilewl.app.Auth;
import com.mob.mobilewl.app.Global;
import com.mob.mobilewl.model.BillCheck;
import com.mob.mobilewl.model.BillPay;
import com.mob.mobilewl.model.RegAgen;
import com.mob.mobilewl.model.Topup;
import com.mob.mobilewl.model.TopupDeposit;
import com.mob.mobilewl.ui.activity.HelpActivity;
import com.mob.mobilewl.ui.activity.HelpWebActivity;
import com.mob.mobilewl.ui.activity.Report;
import com.mob.mobilewl.ui.activity.ReportAgent;
import com.mob.mobilewl.ui.activity.ReportBonus;
import com.mob.mobilewl.ui.activity.ReportDeposit;
import com.mob.mobilewl.ui.activity.ReportReceipt;
import com.mob.mobilewl.ui.activity.ReportTransaction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportTest extends AppTest {
    /**
     * Member login number; topUp also passes it to Topup as the second argument, next to the
     * destination number.
     */
    private static final String HP = "0123456789";
    private static final String PASSWORD = "secret1";

    /**
     * Signs up first and then signs in with the same number and password, so Auth holds a live
     * token. Returning that token lets a test make api calls in the member's name before any
     * screen exists.
     */
    private static String signedIn() throws Exception {
        signUp(HP, PASSWORD);
        signIn(HP, PASSWORD);
        return Auth.getInstance().getToken();
    }

    /** Opens the report screen on a tab and returns that tab's view. */
    private static View tab(Report activity, int position, Class<? extends Fragment> type) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
        // Idling runs the pager's pending fragment transactions; without it the page's fragment
        // may not be attached yet, and its view would be null.
        shadowOf(getMainLooper()).idle();
        // Matches by class rather than by index, because the fragment manager also holds the
        // neighbouring pages the pager keeps alive, not only the current one.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Reached only when no attached fragment is of the requested class, so the test fails with
        // that class's name instead of a null view.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static Report report() {
        // setup() takes the activity through create, start and resume, so its pager and first
        // pages are laid out when the test gets it.
        return Robolectric.buildActivity(Report.class).setup().get();
    }

    private static void tap(View root, int id) {
        // The idle after performClick lets the handler's posted work run, such as dialogs, toasts
        // or visibility changes, before the caller asserts on them.
        root.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void pick(View root, int id, int index) {
        tap(root, id);
        // Relies on the tap just above having opened a list dialog. clickOnItem then chooses the
        // row at index in the most recently shown AlertDialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Sets the text without idling; text watchers run inside setText, and callers idle themselves
     * when a filter has posted work.
     */
    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Taps a row as a finger does: a down and an up at its centre, a second after the last touch
     * so that two taps are not taken for a double tap.
     */
    private static void tapRow(RecyclerView list, int position) {
        // Advances the looper clock by a second, so the uptimeMillis read below lies that far past
        // the previous tap's events.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Scrolling and idling lay out the row, because findViewHolderForAdapterPosition gives
        // null for a position that has no attached holder.
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The centre is in the list's own coordinates. For example, a row with left 0 and width
        // 480 is touched at x = 240.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The up follows the down by 50 ms, well short of a long press, so the list sees a plain
        // tap at the row's centre.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    /** Waits until the list's first row shows a card whose content starts with the text. */
    private static RecyclerView awaitCard(View root, int listId, final String start) {
        final RecyclerView list = (RecyclerView) root.findViewById(listId);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // All three must hold together: the list must be shown, must have a laid-out first
                // row, and that row's content must begin with start. Text left over from an
                // earlier, hidden list does not count.
                return list.getVisibility() == View.VISIBLE && list.getChildCount() > 0
                        && text(list.getChildAt(0), R.id.notif_content).startsWith(start);
            }
        });
        return list;
    }

    private static void awaitVisible(final View view) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * Buys top-up code MX5 through the API and reads the transaction id from the body's success
     * part. Any other answer ends the test with an exception rather than a null id.
     */
    private static String topUp(String token) throws Exception {
        return api(token).topup(new Topup("MX5", HP, "0111111111", PASSWORD, DEVICE, "en")).execute()
                .body().getSuccess().getData().getTrId();
    }

    @Test
    public void transactionReportListsTopUpOrShowsEmpty() throws Exception {
        String token = signedIn();
        // The deposit must come before the top-up so the member can pay for it. The card's
        // "Transaction Code : 1" expects this top-up to be the server's first transaction.
        fund("20");
        topUp(token);
        View page = tab(report(), 0, ReportTransaction.class);

        pick(page, R.id.report_tr_type, 0);
        tap(page, R.id.generate_report);
        RecyclerView list = awaitCard(page, R.id.recyclerReport, "Transaction Code : 1\nPulsa Code : MX5");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Success", text(list.getChildAt(0), R.id.notif_type));
        // Generating a report hides the form, so show_form must be tapped before the dates can be
        // changed.
        assertEquals(View.GONE, page.findViewById(R.id.form_report).getVisibility());

        tap(page, R.id.show_form);
        // A range in January 2000 holds none of the test's transactions, so the report comes back
        // empty: the empty view shows and the list is hidden.
        type(page, R.id.report_tr_date_start, "2000/01/01");
        type(page, R.id.report_tr_date_end, "2000/01/31");
        tap(page, R.id.generate_report);
        awaitVisible(page.findViewById(R.id.empty));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void transactionReportNeedsTypeAndEndsRejectedSession() throws Exception {
        signedIn();
        View page = tab(report(), 0, ReportTransaction.class);
        // With no transaction type picked, generating stops at the warn_all toast.
        tap(page, R.id.generate_report);
        assertEquals(string(R.string.warn_all), toast());

        // The server does not know this token, so it rejects the session. The assertions below
        // check the alert, then that the auth flag is off and the saved token is gone from the
        // shared preferences.
        Auth.getInstance().setToken("unknown");
        pick(page, R.id.report_tr_type, 0);
        tap(page, R.id.generate_report);
        MaterialDialog alert = awaitDialog();
        assertTrue(shows(alert.getView(), string(R.string.not_authorized)));
        assertEquals("Invalid Session, " + string(R.string.please_login_again), content(alert));
        assertFalse(Auth.getInstance().getAuthCheck());
        assertFalse(app().getSharedPreferences(Global.PREFS, Context.MODE_PRIVATE).contains(Global.AUTH_TOKEN));
    }

    @Test
    public void receiptTapOpensTopUpOrBillReceipt() throws Exception {
        String token = signedIn();
        // The deposit of 200 covers both the top-up and the bill payment. checkBill comes first
        // because payBill names the code BL1 that the check created.
        fund("200");
        topUp(token);
        api(token).checkBill(new BillCheck("TNB", "12345", DEVICE, "en")).execute();
        api(token).payBill(new BillPay("BL1", PASSWORD, DEVICE, "en")).execute();
        Report activity = report();
        View page = tab(activity, 1, ReportReceipt.class);

        // Receipt type 0 lists top-ups and type 1 lists bills, as the two receipt URLs asserted
        // below show: topup/1 and bills/BL1.
        pick(page, R.id.report_struk_type, 0);
        tap(page, R.id.generate_report_struk);
        RecyclerView list = awaitCard(page, R.id.recyclerReportStruk, "Transaction Code : 1\n");
        assertEquals(1, list.getAdapter().getItemCount());
        tapRow(list, 0);
        // Tapping a receipt starts an ACTION_VIEW intent for the receipt file, with the session
        // token as a query parameter. getNextStartedActivity takes that intent off Robolectric's
        // queue, so each tap is checked once.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Global.BASE_URL + "file/receipt/topup/1?token=" + token, view.getDataString());

        // The form was hidden by the first generate, so it is reopened before the second receipt
        // type is picked.
        tap(page, R.id.show_form_struk);
        pick(page, R.id.report_struk_type, 1);
        tap(page, R.id.generate_report_struk);
        tapRow(awaitCard(page, R.id.recyclerReportStruk, "Transaction Code : BL1\n"), 0);
        assertEquals(Global.BASE_URL + "file/receipt/bills/BL1?token=" + token,
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void depositReportListsRequestsWithTheirStatus() throws Exception {
        String token = signedIn();
        fund("30");
        // After this request the report holds two rows: code 1, marked Success, from the earlier
        // deposit, and code 2, the maybank request of 50, still In Process.
        api(token).topupDeposit(new TopupDeposit("50", "maybank", DEVICE, "en")).execute();
        View page = tab(report(), 2, ReportDeposit.class);

        // This page generates without any type being picked first.
        tap(page, R.id.generate_report);
        RecyclerView list = awaitCard(page, R.id.recyclerReport, "Code : 1\n");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Success", text(list.getChildAt(0), R.id.notif_type));
        assertTrue(text(list.getChildAt(1), R.id.notif_content).startsWith("Code : 2\nNote : Deposit request via maybank\nDeposit Amount : 50.0"));
        assertEquals("In Process", text(list.getChildAt(1), R.id.notif_type));
    }

    @Test
    public void rebateListNarrowsBySearchAndTakesATappedHint() throws Exception {
        signedIn();
        View page = tab(report(), 3, ReportBonus.class);
        final RecyclerView results = (RecyclerView) page.findViewById(R.id.results);
        // The rebate page starts loading as soon as it opens, and the wait lasts until all 16
        // entries are in the adapter.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return results.getAdapter() != null && results.getAdapter().getItemCount() == 16;
            }
        });
        View dropDown = page.findViewById(R.id.resultsDropDown);
        assertEquals(View.GONE, dropDown.getVisibility());

        type(page, R.id.search, "maxis");
        // The idle lets the filtered results publish and lay out before the count and rows are
        // read. "maxis" narrows the list to two rows and opens the drop-down.
        shadowOf(getMainLooper()).idle();
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, dropDown.getVisibility());
        assertEquals("Maxis 5 (0.1)", ((TextView) results.getChildAt(0)).getText().toString());
        assertEquals("Maxis 10 (0.2)", ((TextView) results.getChildAt(1)).getText().toString());

        // Tapping a hint copies its text into the search box and closes the drop-down. That text,
        // used as the filter, matches only itself, so one row remains.
        results.getChildAt(1).performClick();
        assertEquals("Maxis 10 (0.2)", text(page, R.id.search));
        assertEquals(View.GONE, dropDown.getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());
    }

    @Test
    public void agentListShowsMastersAgentsOrEmpty() throws Exception {
        // Signs in to a master account that already exists on the server, without signing up.
        // registerAgent then places exactly one agent under it.
        signIn("0120000001", "master123");
        api(Auth.getInstance().getToken()).registerAgent(
                new RegAgen("0130000002", "agent12", "agent@mail.test", "Agent One", DEVICE, "en")).execute();
        final View page = tab(report(), 4, ReportAgent.class);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "1 Agen".equals(text(page, R.id.totalValue)) && ((RecyclerView) page.findViewById(R.id.list_agent)).getChildCount() == 1;
            }
        });
        View row = ((RecyclerView) page.findViewById(R.id.list_agent)).getChildAt(0);
        assertEquals("0130000002", text(row, R.id.text));
        assertEquals("Agent One", text(row, R.id.textDetail));

        // The new agent has no agents of its own. A fresh Report screen is built so that its agent
        // page loads under the new session and shows "0 Agen" with the empty view.
        signIn("0130000002", "agent12");
        View empty = tab(report(), 4, ReportAgent.class);
        awaitVisible(empty.findViewById(R.id.empty_view));
        assertEquals("0 Agen", text(empty, R.id.totalValue));
        assertEquals(View.GONE, empty.findViewById(R.id.list_agent).getVisibility());
    }

    @Test
    public void answersAfterLeavingTheReportsComeToNothing() throws Exception {
        // Every path of this base answers 404, as an unreachable server does.
        signedIn();
        Global.API_BASE_URL = server.baseUrl() + "gone/";
        // Each step builds a fresh screen and hands its controller to leaveBeforeAnswer, together
        // with the action that starts the request.
        ActivityController<Report> screen = Robolectric.buildActivity(Report.class).setup();
        View transactions = tab(screen.get(), 0, ReportTransaction.class);
        pick(transactions, R.id.report_tr_type, 0);
        // The type is picked before the hand-off, so the generate tap passes the form check and
        // really sends a request.
        leaveBeforeAnswer(screen, () -> tap(transactions, R.id.generate_report));

        screen = Robolectric.buildActivity(Report.class).setup();
        View receipts = tab(screen.get(), 1, ReportReceipt.class);
        pick(receipts, R.id.report_struk_type, 0);
        leaveBeforeAnswer(screen, () -> tap(receipts, R.id.generate_report_struk));

        screen = Robolectric.buildActivity(Report.class).setup();
        View deposits = tab(screen.get(), 2, ReportDeposit.class);
        leaveBeforeAnswer(screen, () -> tap(deposits, R.id.generate_report));

        // Rebates and agents load as their pages open.
        screen = Robolectric.buildActivity(Report.class).setup();
        ViewPager pages = (ViewPager) screen.get().findViewById(R.id.pager);
        // The page is opened without smooth scrolling, so the jump and the page loads it triggers
        // happen inside the action.
        leaveBeforeAnswer(screen, () -> pages.setCurrentItem(4, false));

        // A guest's rebate list is refused.
        Global.API_BASE_URL = server.apiUrl();
        // Clearing the flag and the token makes the user a guest. The base URL is reset first, so
        // the refusal comes from the server itself and not from a 404.
        Auth.getInstance().setAuthCheck(false);
        Auth.getInstance().setToken(null);
        screen = Robolectric.buildActivity(Report.class).setup();
        ViewPager guestPages = (ViewPager) screen.get().findViewById(R.id.pager);
        leaveBeforeAnswer(screen, () -> guestPages.setCurrentItem(3, false));
    }

    @Test
    public void helpListOpensItsPages() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // The idle lets the adapter fill before counting its 11 rows.
        shadowOf(getMainLooper()).idle();
        assertEquals(11, list.getAdapter().getItemCount());
        assertTrue(shows(list, string(R.string.basic)));
        assertTrue(shows(list, string(R.string.about)));

        // Row 1 opens HelpWebActivity, passing the page URL and title as the my_url and my_title
        // extras.
        tapRow(list, 1);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpWebActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(Global.BASE_URL + "en/help/faq?m=true", about.getStringExtra("my_url"));
        assertEquals(string(R.string.about), about.getStringExtra("my_title"));

        // Row 6 gives the same screen a bundled asset page instead of a server URL.
        tapRow(list, 6);
        Intent license = shadowOf(activity).getNextStartedActivity();
        assertEquals("file:///android_asset/open_source_licenses.html", license.getStringExtra("my_url"));
        assertEquals(string(R.string.license), license.getStringExtra("my_title"));

        // Row 9 is reached only after scrolling, which the shows checks confirm. It starts an
        // ACTION_VIEW intent for FB_URL instead of the help web screen.
        tapRow(list, 9);
        assertTrue(shows(list, string(R.string.social)));
        assertTrue(shows(list, string(R.string.facebook)));
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals(Global.FB_URL, facebook.getDataString());

        // Rows 8, 5 and 0 start no activity, so the queue stays empty after each of these taps.
        for (int section : new int[] {8, 5, 0}) {
            tapRow(list, section);
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void helpPageLoadsUrlUnderItsTitle() {
        String url = Global.BASE_URL + "en/help/faq?m=true";
        // Builds the same two extras that HelpActivity puts on its intent, so the web screen can
        // be tested alone.
        Intent intent = new Intent(app(), HelpWebActivity.class).putExtra("my_url", url).putExtra("my_title", "About");
        HelpWebActivity activity = Robolectric.buildActivity(HelpWebActivity.class, intent).setup().get();

        assertEquals("About", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        WebView web = (WebView) activity.findViewById(R.id.license_layout);
        // Robolectric's WebView loads nothing; its shadow only records the last URL it was asked
        // to load.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        View progress = activity.findViewById(R.id.progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The page-finished callback is invoked by hand, because no page ever really loads. It is
        // the step that hides the progress view.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, progress.getVisibility());
    }
}
