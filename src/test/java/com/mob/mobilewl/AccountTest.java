/*
 * Robolectric tests of the account screens: login, password reminder, sign-up, profile edit,
 * password change and agent or master registration. Each test builds a screen with start and
 * drives its views through AppTest's helpers such as type, click and positive. It then waits for a
 * dialog or for the activity to finish, and checks the Auth singleton, the shared preferences
 * under Global.PREFS and, where the server keeps state, a direct API call. Accounts are created
 * with signUp and signIn; MASTER is signed in without a sign-up, so it must already exist on the
 * backend these tests use.
 */
package com.mob.mobilewl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mob.mobilewl.app.Auth;
import com.mob.mobilewl.app.Global;
import com.mob.mobilewl.model.Login;
import com.mob.mobilewl.rest.model.PricelistData;
import com.mob.mobilewl.ui.activity.LoginActivity;
import com.mob.mobilewl.ui.activity.MainActivity;
import com.mob.mobilewl.ui.activity.NotificationActivity;
import com.mob.mobilewl.ui.activity.PasswordActivity;
import com.mob.mobilewl.ui.activity.ProfileActivity;
import com.mob.mobilewl.ui.activity.RegisterActivity;
import com.mob.mobilewl.ui.activity.RegisterAgent;
import com.mob.mobilewl.ui.activity.RegisterMaster;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import carbon.widget.CheckBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTest {
    private static final String HP = "0123456789";
    private static final String MASTER = "0120000001";

    private static <T extends Activity> T start(Class<T> screen) {
        // setup() drives the activity through create, start, postCreate, resume and visible, so
        // onStart logic such as a login check has already run when this returns.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static SharedPreferences prefs() {
        return app().getSharedPreferences(Global.PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Types values into the fields with these ids, taps submit and answers the confirm dialog.
     */
    private static MaterialDialog submitConfirmed(Activity activity, int submit, int[] ids, String... values) {
        // values[i] goes into the field ids[i], so values needs at least as many entries as ids.
        for (int i = 0; i < ids.length; i++) {
            type(activity, ids[i], values[i]);
        }
        click(activity, submit);
        // The first dialog is the screen's confirm dialog. After its positive button is pressed,
        // the second wait returns the alert that ends the request.
        positive(awaitDialog());
        return awaitDialog();
    }

    private static MaterialDialog askReminder(LoginActivity activity, String email) {
        click(activity, R.id.forgot_password);
        MaterialDialog input = awaitDialog();
        input.getInputEditText().setText(email);
        positive(input);
        // The input dialog is returned, not the result; callers wait for the result alert
        // themselves.
        return input;
    }

    @Test
    public void loginStoresSessionAndCloses() throws Exception {
        signUp(HP, "secret1");
        final LoginActivity activity = start(LoginActivity.class);
        type(activity, R.id.phone_login, HP);
        type(activity, R.id.password_login, "secret1");
        click(activity, R.id.submit_login);
        // Login finishes the activity only after the response is handled, so the checks below wait
        // for that rather than for a dialog.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        Auth me = Auth.getInstance();
        assertTrue(me.getAuthCheck());
        assertTrue(MainActivity.is_logged_in);
        assertEquals(me.getToken(), prefs().getString(Global.AUTH_TOKEN, null));
        assertNotNull(me.getToken());
        assertEquals("User " + HP, prefs().getString(Global.AUTH_NAME, null));
        assertEquals(HP + "@mail.test", prefs().getString(Global.AUTH_EMAIL, null));
        // Every value the session stores is compared with the preferences, so a login that left
        // one out fails here.
        assertEquals(1, prefs().getInt(Global.AUTH_CATEGORY, 0));
        assertEquals(HP, prefs().getString(Global.AUTH_PHONE, null));
        assertEquals("Welcome User " + HP, toast());
    }

    @Test
    public void loginNeedsBothFieldsAndWrongPasswordIsTypedAgain() throws Exception {
        signUp(HP, "secret1");
        LoginActivity activity = start(LoginActivity.class);
        type(activity, R.id.phone_login, HP);
        // Only the phone number is filled in, so the warn_all toast comes from the check on the
        // device, no request is made and the screen stays open.
        click(activity, R.id.submit_login);
        assertEquals(string(R.string.warn_all), toast());
        assertFalse(activity.isFinishing());

        type(activity, R.id.password_login, "wrong1");
        click(activity, R.id.submit_login);
        MaterialDialog alert = awaitDialog();
        assertEquals(string(R.string.failed), title(alert));
        assertEquals("Wrong phone number or password", content(alert));
        // A wrong password clears only the password field and keeps the phone number for the next
        // try.
        assertEquals("", text(activity, R.id.password_login));
        assertEquals(HP, text(activity, R.id.phone_login));
        assertFalse(Auth.getInstance().getAuthCheck());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forgotPasswordSendsReminder() throws Exception {
        signUp(HP, "secret1");
        LoginActivity activity = start(LoginActivity.class);
        MaterialDialog input = askReminder(activity, HP + "@mail.test");
        assertEquals(string(R.string.forgot_password), title(input));

        MaterialDialog alert = awaitDialog();
        assertEquals(string(R.string.success), title(alert));
        assertEquals("A password reset link has been sent to " + HP + "@mail.test", content(alert));
    }

    @Test
    public void reminderForUnknownOrMalformedEmail() {
        LoginActivity activity = start(LoginActivity.class);
        askReminder(activity, "nobody@mail.test");
        MaterialDialog alert = awaitDialog();
        assertEquals(string(R.string.failed), title(alert));
        assertEquals("No account uses the email nobody@mail.test", content(alert));
        alert.dismiss();

        // A malformed address is refused on the device: no progress, so no request.
        MaterialDialog input = askReminder(activity, "not-an-email");
        assertEquals(string(R.string.invalid_email), toast());
        // The latest dialog is still the input dialog, which shows that no progress dialog or
        // alert opened after it.
        assertSame(input, ShadowDialog.getLatestDialog());
    }

    @Test
    public void registerLinkOpensSignUp() {
        LoginActivity activity = start(LoginActivity.class);
        click(activity, R.id.register_link);
        assertEquals(RegisterActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registerAfterPolicyThenNewUserWelcome() {
        RegisterActivity activity = start(RegisterActivity.class);
        // Submit stays disabled until the policy box is checked.
        assertFalse(activity.findViewById(R.id.submit_register).isEnabled());
        ((CheckBox) activity.findViewById(R.id.accept_policy)).setChecked(true);
        assertTrue(activity.findViewById(R.id.submit_register).isEnabled());

        type(activity, R.id.name_register, "Ann");
        type(activity, R.id.phone_register, HP);
        type(activity, R.id.email_register, "ann@mail.test");
        type(activity, R.id.password_register, "secret1");
        click(activity, R.id.submit_register);
        MaterialDialog confirm = awaitDialog();
        assertEquals(string(R.string.confirm_register), title(confirm));
        positive(confirm);
        final RegisterActivity screen = activity;
        await(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });

        // Registration both finishes this screen and starts MainActivity, which then reads
        // is_new_register.
        assertEquals(MainActivity.class.getName(), started(activity));
        assertTrue(MainActivity.is_new_register);
        assertTrue(Auth.getInstance().getAuthCheck());
        assertEquals("Ann", Auth.getInstance().getName());
        assertEquals(HP, prefs().getString(Global.AUTH_PHONE, null));
        assertEquals("Ann", prefs().getString(Global.AUTH_NAME, null));
        assertEquals("ann@mail.test", prefs().getString(Global.AUTH_EMAIL, null));
        assertEquals(1, prefs().getInt(Global.AUTH_CATEGORY, 0));
        assertEquals(Auth.getInstance().getToken(), prefs().getString(Global.AUTH_TOKEN, null));
        assertEquals("Welcome Ann", toast());

        start(MainActivity.class);
        // Starting MainActivity with is_new_register set opens a welcome dialog that names the new
        // user.
        MaterialDialog welcome = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Welcome, Ann", title(welcome));
        assertEquals(string(R.string.new_user_content), content(welcome));
    }

    @Test
    public void registerChecksFieldsInOrderAndShowsServerFieldErrors() throws Exception {
        signUp(HP, "secret1");
        RegisterActivity activity = start(RegisterActivity.class);
        ((CheckBox) activity.findViewById(R.id.accept_policy)).setChecked(true);
        // The name is left empty, so the first tap fails the empty check before the malformed
        // email "ann" is looked at. Each later tap fixes one field and meets the next check:
        // email, then password length ("abc12" has 5 characters).
        type(activity, R.id.phone_register, HP);
        type(activity, R.id.email_register, "ann");
        type(activity, R.id.password_register, "abc12");
        click(activity, R.id.submit_register);
        assertEquals(string(R.string.warn_all), toast());
        type(activity, R.id.name_register, "Ann");
        click(activity, R.id.submit_register);
        assertEquals(string(R.string.invalid_email), toast());
        type(activity, R.id.email_register, HP + "@mail.test");
        click(activity, R.id.submit_register);
        assertEquals(string(R.string.password_too_short), toast());
        // None of those three taps got as far as the confirm dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);

        // Phone and email both taken: only the phone list is shown, each message on its own line.
        MaterialDialog alert = submitConfirmed(activity, R.id.submit_register,
                new int[] {R.id.password_register}, "abc123");
        assertEquals(string(R.string.failed), title(alert));
        assertEquals("The phone number has already been taken.\n", content(alert));
        alert.dismiss();

        // With the phone free, the email list comes through.
        alert = submitConfirmed(activity, R.id.submit_register, new int[] {R.id.phone_register}, "0199999999");
        // Only the phone number changed, so the email still clashes and its message now reaches
        // the alert.
        assertEquals("The email has already been taken.\n", content(alert));
        // After two refused registrations there is no session, and the new-register flag is still
        // false.
        assertFalse(Auth.getInstance().getAuthCheck());
        assertFalse(MainActivity.is_new_register);
    }

    @Test
    public void editProfileUpdatesName() throws Exception {
        signUp(HP, "secret1");
        signIn(HP, "secret1");
        ProfileActivity activity = start(ProfileActivity.class);
        assertEquals("User " + HP, text(activity, R.id.account_name));
        assertEquals(HP, text(activity, R.id.account_hp));

        MaterialDialog alert = submitConfirmed(activity, R.id.submit_account, new int[] {R.id.account_name}, "Ann Lee");
        assertEquals(string(R.string.success), title(alert));
        assertEquals("Profile updated", content(alert));
        assertEquals("Ann Lee", Auth.getInstance().getName());
        assertEquals("Ann Lee", prefs().getString(Global.AUTH_NAME, null));
        // The name is read back from the server with the current token, so the check goes beyond
        // the local copy.
        assertEquals("Ann Lee", api(Auth.getInstance().getToken()).checkAuth().execute().body().getSuccess().getData().getName());
    }

    @Test
    public void rejectedSessionOnProfileLogsOutAndLeadsToLogin() throws Exception {
        signUp(HP, "secret1");
        signIn(HP, "secret1");
        // Replacing the token with one the server does not know makes the profile update come back
        // as a refused session.
        Auth.getInstance().setToken("unknown");
        ProfileActivity activity = start(ProfileActivity.class);

        MaterialDialog alert = submitConfirmed(activity, R.id.submit_account, new int[] {R.id.account_name}, "Ann Lee");
        assertEquals(string(R.string.not_authorized), title(alert));
        assertEquals("Invalid Session, " + string(R.string.please_login_again), content(alert));
        assertFalse(Auth.getInstance().getAuthCheck());
        // The logout removes the token key from the preferences, not only the in-memory login
        // flag.
        assertFalse(prefs().contains(Global.AUTH_TOKEN));
        positive(alert);
        assertEquals(LoginActivity.class.getName(), started(activity));
    }

    @Test
    public void changePasswordThenSignInWithIt() throws Exception {
        signUp(HP, "secret1");
        signIn(HP, "secret1");
        PasswordActivity activity = start(PasswordActivity.class);

        MaterialDialog alert = submitConfirmed(activity, R.id.submit_password,
                new int[] {R.id.password_current, R.id.password_new, R.id.password_confirm}, "secret1", "fresh12", "fresh12");
        assertEquals(string(R.string.success), title(alert));
        assertEquals("Password changed", content(alert));
        // resetForm cleared all three fields after the success.
        assertEquals("", text(activity, R.id.password_current));
        assertEquals("", text(activity, R.id.password_new));
        assertEquals("", text(activity, R.id.password_confirm));
        // Logging in directly through the API shows the server accepted the new password and no
        // longer accepts the old one.
        assertNotNull(api(null).login(new Login(HP, "fresh12", DEVICE, "en")).execute().body().getSuccess());
        assertNotNull(api(null).login(new Login(HP, "secret1", DEVICE, "en")).execute().body().getError());
    }

    @Test
    public void passwordChecksInOrderAndWrongCurrentIsTypedAgain() throws Exception {
        signUp(HP, "secret1");
        signIn(HP, "secret1");
        PasswordActivity activity = start(PasswordActivity.class);
        // The checks are met one by one: first the empty current field, then "abc12" as too short,
        // then "abc123" against "other1" as a mismatch.
        type(activity, R.id.password_new, "abc12");
        type(activity, R.id.password_confirm, "other1");
        click(activity, R.id.submit_password);
        assertEquals(string(R.string.warn_all), toast());
        type(activity, R.id.password_current, "secret1");
        click(activity, R.id.submit_password);
        assertEquals(string(R.string.password_too_short), toast());
        type(activity, R.id.password_new, "abc123");
        click(activity, R.id.submit_password);
        assertEquals(string(R.string.password_mismatch), toast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);

        MaterialDialog alert = submitConfirmed(activity, R.id.submit_password,
                new int[] {R.id.password_current, R.id.password_confirm}, "wrong1", "abc123");
        // The server refuses "wrong1" as the current password. Only that field is emptied, and the
        // new password field keeps "abc123".
        assertEquals(string(R.string.failed), title(alert));
        assertEquals("The current password is wrong", content(alert));
        assertEquals("", text(activity, R.id.password_current));
        assertEquals("abc123", text(activity, R.id.password_new));
        // The refused change left the original password valid.
        assertNotNull(api(null).login(new Login(HP, "secret1", DEVICE, "en")).execute().body().getSuccess());
    }

    @Test
    public void masterRegistersAgentAndMaster() throws Exception {
        signIn(MASTER, "master123");
        RegisterAgent agent = start(RegisterAgent.class);
        MaterialDialog alert = submitConfirmed(agent, R.id.submit_agent,
                new int[] {R.id.name_agent, R.id.phone_agent, R.id.email_agent, R.id.password_agent},
                "Agent A", "0130000001", "a@mail.test", "agent12");
        assertEquals(string(R.string.success), title(alert));
        assertEquals("Agent A is registered as agent", content(alert));
        // After success the registration form is cleared, unlike the refused case in the next
        // test.
        assertEquals("", text(agent, R.id.phone_agent));
        positive(alert);
        // Confirming the success alert moves on to NotificationActivity, for agents and masters
        // alike.
        assertEquals(NotificationActivity.class.getName(), started(agent));

        RegisterMaster master = start(RegisterMaster.class);
        alert = submitConfirmed(master, R.id.submit_master,
                new int[] {R.id.name_master, R.id.phone_master, R.id.email_master, R.id.password_master},
                "Master B", "0130000002", "b@mail.test", "master12");
        assertEquals("Master B is registered as master", content(alert));
        positive(alert);
        assertEquals(NotificationActivity.class.getName(), started(master));

        StringBuilder downline = new StringBuilder();
        for (PricelistData row : api(Auth.getInstance().getToken()).listAgent().execute().body().getSuccess().getData()) {
            downline.append(row.getUserHp()).append(' ').append(row.getUserName()).append(';');
        }
        // The downline lists both new accounts in the order they were registered, as "phone name;"
        // entries.
        assertEquals("0130000001 Agent A;0130000002 Master B;", downline.toString());
    }

    @Test
    public void onlySignedInAgentsOrMastersRegisterAgents() throws Exception {
        RegisterAgent guest = start(RegisterAgent.class);
        // Without a session the tap never reaches validation; it ends in a toast and
        // LoginActivity.
        click(guest, R.id.submit_agent);
        assertEquals(string(R.string.please_login), toast());
        assertEquals(LoginActivity.class.getName(), started(guest));

        signUp(HP, "secret1");
        signIn(HP, "secret1");
        RegisterAgent user = start(RegisterAgent.class);
        MaterialDialog alert = submitConfirmed(user, R.id.submit_agent,
                new int[] {R.id.name_agent, R.id.phone_agent, R.id.email_agent, R.id.password_agent},
                "Agent A", "0130000001", "a@mail.test", "agent12");
        // The ordinary account from signUp passes the checks on the device, but the server refuses
        // it and the form keeps its values.
        assertEquals(string(R.string.failed), title(alert));
        assertEquals("Only agents and masters can register members", content(alert));
        assertEquals("0130000001", text(user, R.id.phone_agent));
    }
}
