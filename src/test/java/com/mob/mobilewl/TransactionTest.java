/*
 * Exercises MainActivity's five purchase pages: pulsa, international top-up, electricity, game
 * vouchers and postpaid bills, end to end against the test server. member creates a funded,
 * signed-in member and opens a page. pick waits for each spinner's list, submit taps and confirms,
 * and assertSuccess checks the answer alert, the balance toast and the balance the server holds.
 * Other tests check the order of local validation, how server errors are followed up, retry after
 * list loads that fail (using a local HttpServer that always answers with an error body), and that
 * purchases still complete when the screen is left before the answer. The screen field always
 * holds the controller of the latest MainActivity, so leaveBeforeAnswer acts on the live one.
 */
package com.mob.mobilewl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mob.mobilewl.app.Auth;
import com.mob.mobilewl.app.Global;
import com.mob.mobilewl.app.Pricelist;
import com.mob.mobilewl.model.ReportTransaksi;
import com.mob.mobilewl.rest.model.ReportData;
import com.mob.mobilewl.ui.activity.Deposit;
import com.mob.mobilewl.ui.activity.LoginActivity;
import com.mob.mobilewl.ui.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TransactionTest extends AppTest {
    private static final String HP = "0123456789";
    private static final String PASSWORD = "secret1";
    /**
     * Set by member and replaced when a test builds a second MainActivity, so each hand-off gets
     * the screen that sent the request.
     */
    private ActivityController<MainActivity> screen;

    /**
     * A signed-up, signed-in member funded with deposit (none when null), on MainActivity at tab
     * once the saved session is checked.
     */
    private MainActivity member(String deposit, int tab) throws Exception {
        signUp(HP, PASSWORD);
        signIn(HP, PASSWORD);
        if (deposit != null) {
            // A null deposit leaves the balance at zero. Tests that stop at local checks or at
            // server refusals need no funds.
            fund(deposit);
        }
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        // The welcome toast shows that the saved session has been checked; switching pages before
        // that could race the activity's start-up work. toast() is called twice because it can
        // still be null early on.
        await(() -> toast() != null && toast().startsWith("Welcome back"));
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(tab);
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Taps the spinner until its list has loaded and picks the item at index. */
    private static void pick(Activity activity, int id, int index) {
        View spinner = activity.findViewById(id);
        // Remembers the last dialog so a new one can be told apart. Each poll taps the spinner
        // again, and the wait ends as soon as a dialog other than before appears.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        await(() -> {
            spinner.performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != before;
        });
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(getMainLooper()).idle();
    }

    /** Taps submit, confirms and returns the alert with the server's answer. */
    private static MaterialDialog submit(Activity activity, int id) {
        // The first awaitDialog is the confirmation, accepted with positive. The second is for the
        // alert carrying the server's answer, which appears after confirming.
        click(activity, id);
        positive(awaitDialog());
        return awaitDialog();
    }

    /** Success alert with the server's message, the balance toast, and the balance on the server. */
    private static void assertSuccess(MaterialDialog alert, String message, String balance) throws Exception {
        assertEquals(string(R.string.success), title(alert));
        assertEquals(message, content(alert));
        // The balance is compared as the exact two-decimal text. For example, 50 funded minus the
        // 5.10 price gives "44.90".
        assertEquals(string(R.string.balance) + " : " + balance, toast());
        assertEquals(balance, balance(Auth.getInstance().getToken()));
    }

    @Test
    public void pulsaTopUp() throws Exception {
        MainActivity activity = member("50", 0);
        pick(activity, R.id.spinner_op_pulsa, 0);
        pick(activity, R.id.spinner_nom_pulsa, 0);
        type(activity, R.id.dest_no_pulsa, "0198765432");
        type(activity, R.id.password_pulsa, PASSWORD);

        click(activity, R.id.submit_pulsa);
        MaterialDialog confirm = awaitDialog();
        assertEquals(string(R.string.confirm_action), title(confirm));
        assertTrue(shows(confirm.getCustomView(), "Maxis"));
        assertTrue(shows(confirm.getCustomView(), "Maxis RM5"));
        assertTrue(shows(confirm.getCustomView(), "0198765432"));
        positive(confirm);

        assertSuccess(awaitDialog(), "MX5 sent to 0198765432, price 5.10", "44.90");
        // After a success the nominal, destination and password are cleared.
        assertEquals("", text(activity, R.id.spinner_nom_pulsa));
        assertEquals("", text(activity, R.id.dest_no_pulsa));
        assertEquals("", text(activity, R.id.password_pulsa));
    }

    @Test
    public void internationalTopUp() throws Exception {
        MainActivity activity = member("50", 1);
        pick(activity, R.id.spinner_cn_pulsaint, 0);
        pick(activity, R.id.spinner_op_pulsaint, 1);
        pick(activity, R.id.spinner_nom_pulsaint, 0);
        // Another operator takes back the nominal picked for the one before.
        pick(activity, R.id.spinner_op_pulsaint, 0);
        assertEquals("", text(activity, R.id.spinner_nom_pulsaint));
        await(() -> activity.findViewById(R.id.spinner_nom_pulsaint).isEnabled());
        pick(activity, R.id.spinner_nom_pulsaint, 0);
        type(activity, R.id.dest_no_pulsaint, "081234567890");
        type(activity, R.id.password_pulsaint, PASSWORD);

        // 50 funded minus the TSEL10 price of 3.50 leaves 46.50.
        assertSuccess(submit(activity, R.id.submit_pulsaint), "TSEL10 sent to 081234567890, price 3.50", "46.50");
    }

    @Test
    public void electricity() throws Exception {
        MainActivity activity = member("50", 2);
        pick(activity, R.id.spinner_nom_listrik, 0);
        type(activity, R.id.dest_no_listrik, "12345678");
        type(activity, R.id.password_listrik, PASSWORD);

        // 50 minus the PLN20 price of 6.90 leaves 43.10.
        assertSuccess(submit(activity, R.id.submit_listrik), "PLN20 sent to 12345678, price 6.90", "43.10");
    }

    @Test
    public void gameVoucher() throws Exception {
        MainActivity activity = member("50", 3);
        pick(activity, R.id.spinner_op_games, 0);
        pick(activity, R.id.spinner_nom_games, 0);
        type(activity, R.id.password_games, PASSWORD);

        MaterialDialog alert = submit(activity, R.id.submit_games);
        // The alert's text is compared with the server's own report line for today's type-1
        // transactions, so the message is not repeated here. The balance of 39.50 implies a GS10
        // price of 10.50.
        List<ReportData> rows = api(Auth.getInstance().getToken())
                .reportTransaction(new ReportTransaksi(today(), today(), 1, null, "en")).execute().body().getSuccess().getData();
        assertEquals(1, rows.size());
        assertEquals("GS10", rows.get(0).getPulsaCode());
        assertSuccess(alert, rows.get(0).getTrReport(), "39.50");
    }

    @Test
    public void billCheckThenPay() throws Exception {
        MainActivity activity = member("150", 4);
        pick(activity, R.id.spinner_op_pasca, 0);
        type(activity, R.id.dest_no_pasca, "1234567890");
        click(activity, R.id.submit_pasca);
        // Confirming the bill check shows the bill detail and hides the form. The grand total is
        // the total plus the fee: 98.90 + 1.00 = 99.90.
        positive(awaitDialog());
        View detail = activity.findViewById(R.id.detail_bill);
        await(() -> detail.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, activity.findViewById(R.id.form_tagihan).getVisibility());
        assertEquals("BL1", text(activity, R.id.codeValue));
        assertEquals("TNB Electricity customer 67890", text(activity, R.id.nameValue));
        assertEquals("98.90", text(activity, R.id.totalValue));
        assertEquals("1.00", text(activity, R.id.feeValue));
        assertEquals("99.90", text(activity, R.id.grandValue));

        type(activity, R.id.password_pasca, PASSWORD);
        click(activity, R.id.submit_pasca_pay);
        // 150 funded minus 99.90 leaves 50.10. The form comes back with an empty destination.
        assertSuccess(awaitDialog(), "Bill BL1 paid for 1234567890, price 99.90", "50.10");
        assertEquals(View.GONE, detail.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.form_tagihan).getVisibility());
        assertEquals("", text(activity, R.id.dest_no_pasca));

        // Type 2 of the receipt report lists bills, and holds the paid bill under its code BL1.
        List<ReportData> receipts = api(Auth.getInstance().getToken())
                .reportStruk(new ReportTransaksi(today(), today(), 2, null, "en")).execute().body().getSuccess().getData();
        assertEquals(1, receipts.size());
        assertEquals("BL1", receipts.get(0).getTrId());
    }

    @Test
    public void topUpsLeftBeforeTheAnswerStillGoThrough() throws Exception {
        MainActivity activity = member("50", 1);
        pick(activity, R.id.spinner_cn_pulsaint, 0);
        pick(activity, R.id.spinner_op_pulsaint, 0);
        pick(activity, R.id.spinner_nom_pulsaint, 0);
        type(activity, R.id.dest_no_pulsaint, "081234567890");
        type(activity, R.id.password_pulsaint, PASSWORD);
        click(activity, R.id.submit_pulsaint);
        MaterialDialog confirm = awaitDialog();
        // The confirmation is accepted inside the hand-off, so the screen goes before the answer
        // arrives. The server balance, 50 minus 3.50 = 46.50, shows the top-up still went through.
        leaveBeforeAnswer(screen, () -> confirm.getActionButton(DialogAction.POSITIVE).performClick());
        assertEquals("46.50", balance(Auth.getInstance().getToken()));

        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity games = screen.get();
        // Global.dialogProgress is shared across screens, and the new screen's start-up loading
        // must finish before the spinners are driven.
        await(() -> !Global.dialogProgress.isShowing());
        ((ViewPager) games.findViewById(R.id.pager)).setCurrentItem(3);
        pick(games, R.id.spinner_op_games, 0);
        pick(games, R.id.spinner_nom_games, 0);
        type(games, R.id.password_games, PASSWORD);
        click(games, R.id.submit_games);
        MaterialDialog again = awaitDialog();
        leaveBeforeAnswer(screen, () -> again.getActionButton(DialogAction.POSITIVE).performClick());
        // 46.50 minus the game voucher's 10.50 leaves 36.00.
        assertEquals("36.00", balance(Auth.getInstance().getToken()));
    }

    @Test
    public void listsThatFailToLoadOfferRetryAndKeepNominalsClosed() throws Exception {
        // This server answers every request with HTTP 200 and an error body.
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", exchange -> {
            byte[] body = "{\"error\":{\"type\":\"busy\",\"code\":\"ERR-BUSY\",\"message\":{\"warning\":\"Busy\"}}}"
                    .getBytes(StandardCharsets.UTF_8);
            // Status 200 with an error body makes the client treat each answer as an application
            // error rather than a transport failure.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        busy.start();
        String busyUrl = "http://127.0.0.1:" + busy.getAddress().getPort() + "/";
        Global.API_BASE_URL = busyUrl;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        await(() -> shows(window, string(R.string.unable_retrieve_data)));

        // Retry loads the operators; their nominals answered with an error offer a retry again.
        Global.API_BASE_URL = server.apiUrl();
        window.findViewById(android.support.design.R.id.snackbar_action).performClick();
        await(() -> Pricelist.getInstance().getOpPulsa() != null);
        // Switched back to the busy server so that only the nominal request for the picked
        // operator fails; the nominal spinner must stay disabled.
        Global.API_BASE_URL = busyUrl;
        pick(activity, R.id.spinner_op_pulsa, 0);
        await(() -> !Global.dialogProgress.isShowing());
        assertFalse(activity.findViewById(R.id.spinner_nom_pulsa).isEnabled());
        // Stops at once (delay 0), so the server does not outlive the test.
        busy.stop(0);

        // Game nominals that fail to load for another operator leave the nominal spinner closed.
        Global.API_BASE_URL = server.apiUrl();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3);
        View nominals = activity.findViewById(R.id.spinner_nom_games);
        // Operator 1's nominals load and enable the spinner. A later failure for operator 0 must
        // disable it again, not keep the earlier state.
        pick(activity, R.id.spinner_op_games, 1);
        await(nominals::isEnabled);
        // Every path under gone/ answers 404, so the next nominal load fails.
        Global.API_BASE_URL = server.baseUrl() + "gone/";
        pick(activity, R.id.spinner_op_games, 0);
        await(() -> !Global.dialogProgress.isShowing());
        assertFalse(nominals.isEnabled());
    }

    @Test
    public void pulsaChecksRunInOrder() throws Exception {
        MainActivity activity = member(null, 0);
        // With nothing picked, the nominal check fires first. Each later step fixes one field to
        // reach the next check in turn.
        click(activity, R.id.submit_pulsa);
        assertEquals(string(R.string.warn_choose_nominal), toast());

        pick(activity, R.id.spinner_op_pulsa, 0);
        pick(activity, R.id.spinner_nom_pulsa, 0);
        click(activity, R.id.submit_pulsa);
        assertEquals(string(R.string.warn_destination), toast());

        // The nine-digit "012345678" is refused as a phone number, while the ten-digit
        // "0123456789" passes on to the password check.
        type(activity, R.id.dest_no_pulsa, "012345678");
        click(activity, R.id.submit_pulsa);
        assertEquals(string(R.string.invalid_user_hp), toast());

        type(activity, R.id.dest_no_pulsa, "0123456789");
        click(activity, R.id.submit_pulsa);
        assertEquals(string(R.string.warn_password), toast());
    }

    @Test
    public void guestSubmitOpensLogin() {
        // Built without signing in, so the member is a guest. Submitting shows please_login and
        // starts LoginActivity.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, R.id.submit_pulsa);
        assertEquals(string(R.string.please_login), toast());
        assertEquals(LoginActivity.class.getName(), started(activity));
    }

    @Test
    public void serverErrorsAndTheirFollowUps() throws Exception {
        // No deposit is made: the balance is 0, which the third case needs. The first two cases
        // still get password and device errors, so the test relies on the server answering those
        // before it checks the balance.
        MainActivity activity = member(null, 2);
        pick(activity, R.id.spinner_nom_listrik, 0);
        type(activity, R.id.dest_no_listrik, "12345678");

        // A wrong password clears only the password.
        type(activity, R.id.password_listrik, "wrong1");
        MaterialDialog alert = submit(activity, R.id.submit_listrik);
        assertEquals(string(R.string.failed), title(alert));
        assertEquals("Wrong password", content(alert));
        assertEquals("", text(activity, R.id.password_listrik));
        assertEquals("12345678", text(activity, R.id.dest_no_listrik));
        alert.dismiss();

        // Another device's token leads to the login screen.
        type(activity, R.id.password_listrik, PASSWORD);
        // The server rejects a device token other than the one used at sign-in. DEVICE is restored
        // afterwards so the later cases pass the device check.
        Auth.getInstance().setDeviceToken("other-device");
        alert = submit(activity, R.id.submit_listrik);
        assertEquals(string(R.string.failed), title(alert));
        assertEquals("This device is not the one you logged in with, please log in again", content(alert));
        positive(alert);
        assertEquals(LoginActivity.class.getName(), started(activity));
        Auth.getInstance().setDeviceToken(DEVICE);

        // Too little deposit leads to the deposit screen.
        alert = submit(activity, R.id.submit_listrik);
        assertEquals(string(R.string.failed), title(alert));
        assertEquals("Your balance (0) is not enough", content(alert));
        positive(alert);
        assertEquals(Deposit.class.getName(), started(activity));

        // A session the server does not know ends the local one.
        Auth.getInstance().setToken("unknown-token");
        alert = submit(activity, R.id.submit_listrik);
        assertEquals(string(R.string.not_authorized), title(alert));
        assertEquals("Invalid Session, " + string(R.string.please_login_again), content(alert));
        assertEquals(string(R.string.login), alert.getActionButton(DialogAction.POSITIVE).getText().toString());
        assertFalse(Auth.getInstance().getAuthCheck());
        assertFalse(app().getSharedPreferences(Global.PREFS, Context.MODE_PRIVATE).contains(Global.AUTH_TOKEN));
    }

    @Test
    public void billChecksAndEmptyPasswordPay() throws Exception {
        MainActivity activity = member(null, 4);
        type(activity, R.id.dest_no_pasca, "12345");
        // With no operator picked, the check stops at warn_all even though a number is typed.
        click(activity, R.id.submit_pasca);
        assertEquals(string(R.string.warn_all), toast());

        pick(activity, R.id.spinner_op_pasca, 1);
        // For operator 1, "1234" is refused as a subscriber number and "12345" is accepted, which
        // lets the check reach the detail view.
        type(activity, R.id.dest_no_pasca, "1234");
        click(activity, R.id.submit_pasca);
        assertEquals(string(R.string.invalid_subscriber), toast());

        type(activity, R.id.dest_no_pasca, "12345");
        click(activity, R.id.submit_pasca);
        positive(awaitDialog());
        await(() -> activity.findViewById(R.id.detail_bill).getVisibility() == View.VISIBLE);

        // Paying without a password sends nothing: no progress dialog opens.
        Dialog before = ShadowDialog.getLatestDialog();
        click(activity, R.id.submit_pasca_pay);
        assertEquals(string(R.string.invalid_user_password), toast());
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
