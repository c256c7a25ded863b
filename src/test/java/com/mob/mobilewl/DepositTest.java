/*
 * Drives the deposit request, confirmation, transfer and notification screens against
 * PortalServer. Most tests sign up and sign in through signedIn, so the session is in Auth and
 * prefs before the activity starts, and some add data by direct API calls such as fund or
 * topupDeposit. Each test then starts the screen, fills its views, picks spinner items through
 * their list dialogs, and waits for dialogs, toasts or text. Results are checked on screen and
 * again through the API: report rows, balances and notice status.
 */
package com.mob.mobilewl;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mob.mobilewl.app.Auth;
import com.mob.mobilewl.app.Global;
import com.mob.mobilewl.model.ReportTransaksi;
import com.mob.mobilewl.model.TopupDeposit;
import com.mob.mobilewl.rest.model.NotifData;
import com.mob.mobilewl.rest.model.ReportData;
import com.mob.mobilewl.ui.activity.Deposit;
import com.mob.mobilewl.ui.activity.DepositConfirm;
import com.mob.mobilewl.ui.activity.DepositTransfer;
import com.mob.mobilewl.ui.activity.LoginActivity;
import com.mob.mobilewl.ui.activity.NotificationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DepositTest extends AppTest {
    /**
     * Used as the user's phone; through signUp it also becomes part of the user's email and name.
     */
    private static final String HP = "0123456789";
    private static final String PASSWORD = "secret1";

    private static <T extends Activity> T start(Class<T> screen) {
        // setup() takes the screen through create, start, resume and visible, so requests sent in
        // those steps are already out when this returns.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Opens the spinner's list and taps the item at index. */
    private static void pick(Activity activity, int id, int index) {
        // Clicking the spinner opens an alert dialog list, and index counts items in that list.
        click(activity, id);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(getMainLooper()).idle();
    }

    private static boolean titled(MaterialDialog dialog, String title) {
        // Searches the dialog's whole view tree for a view whose text equals the title exactly.
        return shows(dialog.getView(), title);
    }

    private static void awaitText(final Activity activity, final int id, final String text) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    private static void awaitProgressGone() {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The screen must have created Global.dialogProgress first; if it is null, the
                // call throws and await fails the test.
                return !Global.dialogProgress.isShowing();
            }
        });
    }

    private static String signedIn() throws Exception {
        // The user must exist before login; the returned token is the one from signIn.
        signUp(HP, PASSWORD);
        signIn(HP, PASSWORD);
        return Auth.getInstance().getToken();
    }

    @Test
    public void depositRequestShowsBalanceAndIsRecorded() throws Exception {
        String token = signedIn();
        // Funding happens before the screen starts, so the screen's own balance request already
        // sees 40.
        fund("40");
        Deposit activity = start(Deposit.class);
        awaitText(activity, R.id.saldoDeposit, "40");

        // Bank item 0 and nominal item 2 give the "CIMB" bank and "50" nominal that the confirm
        // dialog is expected to show.
        pick(activity, R.id.spinner_dep_bank, 0);
        pick(activity, R.id.spinner_dep_nom, 2);
        click(activity, R.id.submit_dep);
        MaterialDialog confirm = awaitDialog();
        assertEquals("CIMB", ((TextView) confirm.getCustomView().findViewById(R.id.selected_bank)).getText().toString());
        assertEquals("50", ((TextView) confirm.getCustomView().findViewById(R.id.selected_nominal)).getText().toString());
        positive(confirm);

        MaterialDialog alert = awaitDialog();
        assertTrue(titled(alert, string(R.string.success)));
        assertEquals(string(R.string.topup_deposit_success), content(alert));
        // After a successful request the nominal spinner is expected to be reset to empty.
        assertEquals("", text(activity, R.id.spinner_dep_nom));
        positive(alert);
        assertEquals(NotificationActivity.class.getName(), started(activity));

        List<ReportData> rows = api(token).reportDeposit(new ReportTransaksi(today(), today(), 0, null, "en"))
                .execute().body().getSuccess().getData();
        // The last row of the report is the request just made, recorded with amount 50 and status
        // 0.
        ReportData request = rows.get(rows.size() - 1);
        assertEquals(50f, request.getDepositAmount(), 0f);
        assertEquals("cimb", request.getDepositMethod());
        assertEquals(0, (int) request.getDepositStatus());
    }

    @Test
    public void depositRequestChecksAmountThenMethodAndNeedsLogin() throws Exception {
        signedIn();
        Deposit activity = start(Deposit.class);
        // Waiting for the balance text ensures the screen's load has finished before the first
        // click.
        awaitText(activity, R.id.saldoDeposit, "0");

        // Validation order: amount first, then method; clearing authCheck later shows that the
        // login check comes before the still missing method.
        click(activity, R.id.submit_dep);
        assertEquals(string(R.string.invalid_amount), toast());
        pick(activity, R.id.spinner_dep_nom, 0);
        click(activity, R.id.submit_dep);
        assertEquals(string(R.string.warn_choose_method), toast());

        Auth.getInstance().setAuthCheck(false);
        click(activity, R.id.submit_dep);
        assertEquals(string(R.string.please_login), toast());
        assertEquals(LoginActivity.class.getName(), started(activity));
    }

    @Test
    public void rejectedSessionOnBalanceLogsOut() throws Exception {
        signedIn();
        // Auth still says signed in, but the server does not know this token, so the balance
        // request is rejected and the screen must clear the session in Auth and prefs.
        Auth.getInstance().setToken("stale");
        start(Deposit.class);

        MaterialDialog alert = awaitDialog();
        assertTrue(titled(alert, string(R.string.not_authorized)));
        assertEquals("Invalid Session, " + string(R.string.please_login_again), content(alert));
        assertFalse(Auth.getInstance().getAuthCheck());
        assertFalse(app().getSharedPreferences(Global.PREFS, Context.MODE_PRIVATE).contains(Global.AUTH_TOKEN));
    }

    @Test
    public void confirmationPrefillsLatestRequestAndRaisesBalance() throws Exception {
        String token = signedIn();
        // The request is made through the API, so the screen has to find it itself; the server
        // gives the user's first request the code DEP1.
        api(token).topupDeposit(new TopupDeposit("50", "cimb", DEVICE, "en")).execute();
        DepositConfirm activity = start(DepositConfirm.class);
        awaitText(activity, R.id.code_dep_confirm, "DEP1");
        assertEquals("CIMB", text(activity, R.id.spinner_dep_confirm_bank));
        assertEquals("50", text(activity, R.id.transfered_dep_amount));

        type(activity, R.id.account_holder_name, "Jane Holder");
        click(activity, R.id.submit_dep_confirm);
        positive(awaitDialog());

        MaterialDialog alert = awaitDialog();
        assertTrue(titled(alert, string(R.string.success)));
        assertEquals("Deposit DEP1 of 50 confirmed", content(alert));
        // After success the code field is reset to the bare "DEP" prefix.
        assertEquals("DEP", text(activity, R.id.code_dep_confirm));
        positive(alert);
        assertEquals(NotificationActivity.class.getName(), started(activity));
        // The confirmed amount of 50 is now the whole balance.
        assertEquals("50", balance(token));
    }

    @Test
    public void confirmationRulesInOrderAndUnknownCode() throws Exception {
        signedIn();
        DepositConfirm activity = start(DepositConfirm.class);
        // With no open request there is no text to wait for, so the test waits for the progress
        // dialog to close.
        awaitProgressGone();
        assertEquals("", text(activity, R.id.code_dep_confirm));
        assertEquals("", text(activity, R.id.spinner_dep_confirm_bank));

        // Rules in order: method, then code ("DEP" alone is refused, "DEP9" passes), then holder
        // name ("Jo" is refused, "Joe" passes), then amount.
        click(activity, R.id.submit_dep_confirm);
        assertEquals(string(R.string.warn_choose_method), toast());
        pick(activity, R.id.spinner_dep_confirm_bank, 0);
        type(activity, R.id.code_dep_confirm, "DEP");
        click(activity, R.id.submit_dep_confirm);
        assertEquals(string(R.string.invalid_code), toast());
        type(activity, R.id.code_dep_confirm, "DEP9");
        type(activity, R.id.account_holder_name, "Jo");
        click(activity, R.id.submit_dep_confirm);
        assertEquals(string(R.string.invalid_name), toast());
        type(activity, R.id.account_holder_name, "Joe");
        click(activity, R.id.submit_dep_confirm);
        assertEquals(string(R.string.invalid_amount), toast());

        type(activity, R.id.transfered_dep_amount, "30");
        click(activity, R.id.submit_dep_confirm);
        // The first dialog asks for confirmation; the second carries the server's answer.
        positive(awaitDialog());
        MaterialDialog alert = awaitDialog();
        assertTrue(titled(alert, string(R.string.failed)));
        assertEquals("No open deposit request of yours has the code DEP9", content(alert));
    }

    @Test
    public void confirmationFormStaysEmptyForGuest() {
        DepositConfirm activity = start(DepositConfirm.class);
        // A guest gets no request and so no progress dialog; the form stays empty.
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("", text(activity, R.id.code_dep_confirm));

        click(activity, R.id.submit_dep_confirm);
        assertEquals(LoginActivity.class.getName(), started(activity));
    }

    @Test
    public void transferMovesBalanceToReceiver() throws Exception {
        // The receiver is signed up first, but signedIn makes HP the session user; the receiver's
        // token is used only to read its balance.
        String receiver = signUp("0198765432", "other12");
        String token = signedIn();
        fund("40");
        DepositTransfer activity = start(DepositTransfer.class);

        type(activity, R.id.transfer_dep_amount, "15");
        type(activity, R.id.transfer_dep_destination, "0198765432");
        type(activity, R.id.password_dep_transfer, PASSWORD);
        click(activity, R.id.submit_dep_transfer);
        MaterialDialog confirm = awaitDialog();
        assertEquals("0198765432", ((TextView) confirm.getCustomView().findViewById(R.id.transfer_destination_text)).getText().toString());
        positive(confirm);

        MaterialDialog alert = awaitDialog();
        assertTrue(titled(alert, string(R.string.success)));
        assertEquals("Transferred 15 to 0198765432", content(alert));
        // The new balance in the toast is 40 minus 15, that is 25.
        assertTrue(ShadowToast.showedToast(string(R.string.balance) + " : 25"));
        // The amount is cleared only on success; the failed transfer below keeps its "100".
        assertEquals("", text(activity, R.id.transfer_dep_amount));
        assertEquals("15", balance(receiver));
        assertEquals("25", balance(token));
    }

    @Test
    public void transferRulesAndInsufficientFunds() throws Exception {
        signUp("0198765432", "other12");
        signedIn();
        DepositTransfer activity = start(DepositTransfer.class);

        // "-5" and a lone "." are both refused as amounts, and destination and password are
        // checked only after the amount is valid.
        type(activity, R.id.transfer_dep_amount, "-5");
        click(activity, R.id.submit_dep_transfer);
        assertEquals(string(R.string.invalid_amount), toast());
        type(activity, R.id.transfer_dep_amount, ".");
        click(activity, R.id.submit_dep_transfer);
        assertEquals(string(R.string.invalid_amount), toast());
        type(activity, R.id.transfer_dep_amount, "100");
        click(activity, R.id.submit_dep_transfer);
        assertEquals(string(R.string.warn_destination), toast());
        type(activity, R.id.transfer_dep_destination, "0198765432");
        click(activity, R.id.submit_dep_transfer);
        assertEquals(string(R.string.warn_password), toast());

        type(activity, R.id.password_dep_transfer, PASSWORD);
        click(activity, R.id.submit_dep_transfer);
        positive(awaitDialog());
        MaterialDialog alert = awaitDialog();
        assertTrue(titled(alert, string(R.string.failed)));
        // The server refuses the transfer because the user's balance is 0.
        assertEquals("Your balance (0) is not enough", content(alert));
        assertEquals("100", text(activity, R.id.transfer_dep_amount));
    }

    @Test
    public void notificationsListNoticesAndAnnouncementsThenTurnOld() throws Exception {
        String token = signedIn();
        // The deposit request adds a notice, so the list holds three rows, newest first.
        api(token).topupDeposit(new TopupDeposit("50", "cimb", DEVICE, "en")).execute();
        NotificationActivity activity = start(NotificationActivity.class);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerNotif);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // A set adapter with three laid-out children means the answer has arrived and been
                // bound.
                return list.getAdapter() != null && list.getChildCount() == 3;
            }
        });

        assertTrue(shows(list.getChildAt(0), "Deposit request DEP1 of 50 via cimb recorded. Transfer the amount, then confirm it with code DEP1."));
        // Only the newest row is checked for the new label.
        assertTrue(shows(list.getChildAt(0), string(R.string.new_label)));
        assertTrue(shows(list.getChildAt(1), "Bill payment for TNB and Astro is now open."));
        assertTrue(shows(list.getChildAt(2), "Welcome! Top up your deposit to start selling reloads."));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_notif).getVisibility());

        // A second fetch shows every notice as "old", so opening the screen marked them read; the
        // third is of type "MASS".
        List<NotifData> again = api(token).notifikasi(null).execute().body().getSuccess().getData();
        assertEquals("MASS", again.get(2).getType());
        for (NotifData notice : again) {
            assertEquals("old", notice.getStatus());
        }
    }

    @Test
    public void notificationsSendGuestToLogin() {
        NotificationActivity activity = start(NotificationActivity.class);
        // A guest is turned away as soon as setup() returns, without waiting on any request.
        assertEquals(string(R.string.please_login), toast());
        assertEquals(LoginActivity.class.getName(), started(activity));
    }
}
