/*
 * Runs each Robolectric test against a new PortalServer, points the app's static URLs at it, and
 * clears the Auth and Pricelist singletons, MainActivity's static flags and the locale before
 * every test. The server is stopped after every test. The helpers drive the main looper directly:
 * await polls a condition between idles, leaveBeforeAnswer holds the server's monitor to delay
 * answers, and the dialog, toast and view helpers read Robolectric shadows. signUp, signIn and
 * fund call ApiService synchronously on the test thread, and fund needs signIn first because it
 * takes its token from Auth.
 */
package com.mob.mobilewl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mob.mobilewl.app.Auth;
import com.mob.mobilewl.app.Global;
import com.mob.mobilewl.app.Pricelist;
import com.mob.mobilewl.model.ConfirmDeposit;
import com.mob.mobilewl.model.Login;
import com.mob.mobilewl.model.Register;
import com.mob.mobilewl.model.TopupDeposit;
import com.mob.mobilewl.rest.ApiService;
import com.mob.mobilewl.rest.ServiceGenerator;
import com.mob.mobilewl.rest.model.BasicResponse;
import com.mob.mobilewl.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import portal.PortalServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh portal replacement for every test, the app pointed at it, and
 * the app's process-wide state as a new process has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Set as Auth's device token before every test and sent in every form built here, so the
     * server sees one device unless a test replaces it.
     */
    protected static final String DEVICE = "device-test";
    protected PortalServer server;

    @Before
    public void startServer() {
        // A new server per test keeps users, deposits and notices from one test out of the next;
        // stopServer closes it.
        server = PortalServer.start(0);
        // Global's URLs are static, so they are reassigned before any activity or ApiService is
        // built, or requests would go to the address of an earlier test's server.
        Global.API_BASE_URL = server.apiUrl();
        Global.BASE_URL = server.baseUrl();
        // Every field that signIn fills is cleared and authCheck is set to false, so each test
        // starts as a guest unless it signs in itself.
        Auth me = Auth.getInstance();
        me.setAuthCheck(false);
        me.setToken(null);
        me.setHp(null);
        me.setName(null);
        me.setEmail(null);
        me.setCategory(0);
        me.setDeviceToken(DEVICE);
        // Clearing the price lists leaves no operator data from an earlier test in the singleton.
        Pricelist prices = Pricelist.getInstance();
        prices.setOpPulsa(null);
        prices.setOpCountry(null);
        prices.setNomListrik(null);
        prices.setOpGames(null);
        prices.setOpPasca(null);
        MainActivity.is_logged_in = false;
        MainActivity.is_new_register = false;
        // Tests compare English strings, and the language test changes this static, so it goes
        // back to "en" each time.
        Global.LOCALE = "en";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until the condition holds: the app's requests answer on other threads
     * and post their callbacks to it.
     */
    protected static void await(Callable<Boolean> condition) {
        // The deadline is ten seconds; a condition that never holds fails after roughly a thousand
        // rounds of idle, check and a 10 ms sleep.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                // Idling first runs any callback an OkHttp thread has posted, so the condition
                // sees its effects in the same round.
                shadowOf(getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // An exception from the condition ends the wait at once as a test failure that carries
            // the cause, instead of being retried.
            throw new AssertionError(e);
        }
        fail("condition not reached in time");
    }

    /**
     * Leaves the screen while the requests that send makes are still out, then lets the answers
     * come in and runs their callbacks. The portal stand-in answers under its own lock, so holding
     * it keeps the answers back until the screen is gone.
     */
    protected void leaveBeforeAnswer(ActivityController<?> screen, Runnable send) {
        // The server's monitor is held, so the requests made by send arrive but get no answer
        // until the screen has been paused, stopped and destroyed.
        synchronized (server) {
            send.run();
            screen.pause().stop().destroy();
            // Runs the work posted by destroy while the answers are still held back.
            shadowOf(getMainLooper()).idle();
        }
        // OkHttp names the thread of a running call after its URL, and a call's callback is
        // posted before the thread gets its old name back.
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    // Any such thread still has a call in flight; the loop ends only when none is
                    // left, and the final idle then runs the callbacks those calls posted.
                    if (thread.getName().startsWith("OkHttp http")) {
                        return false;
                    }
                }
                return true;
            }
        });
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Waits for a dialog other than the progress one and returns it.
     */
    protected static MaterialDialog awaitDialog() {
        await(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The app shows Global.dialogProgress while a request is out; without excluding
                // it, the wait would end on the spinner instead of the answer's dialog.
                return d != null && d.isShowing() && d != Global.dialogProgress;
            }
        });
        // The cast assumes the latest dialog is a MaterialDialog; any other dialog type throws
        // ClassCastException here.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    protected static void awaitToast(final String text) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    protected static String toast() {
        // Returns only the newest toast text; use awaitToast to check for a toast that may have
        // been followed by others.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String title(MaterialDialog dialog) {
        return dialog.getTitleView().getText().toString();
    }

    protected static String content(MaterialDialog dialog) {
        return dialog.getContentView().getText().toString();
    }

    protected static void positive(MaterialDialog dialog) {
        // Idling runs the work the click posts, so the next dialog or screen start is visible to
        // the test.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    protected static String string(int id) {
        return app().getString(id);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The class name of the next screen the activity started.
     */
    protected static String started(Activity activity) {
        // Robolectric removes the intent from its queue, so a second call returns the following
        // start, and a screen that started nothing gives a NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    protected static String today() {
        // Uses the default locale and time zone; the deposit report uses this value as both ends
        // of its date range.
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Whether a view below root that is not gone has exactly this text.
     */
    protected static boolean shows(View root, String text) {
        // A GONE view hides its whole subtree, so its children are never searched; an INVISIBLE
        // view still counts.
        if (root.getVisibility() == View.GONE) {
            return false;
        }
        // The text must match exactly; a TextView that only contains the text does not count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static ApiService api(String token) {
        return ServiceGenerator.createService(ApiService.class, token, app());
    }

    /**
     * Signs a new user up on the server and returns the session token.
     */
    protected static String signUp(String hp, String password) throws Exception {
        Register form = new Register(hp, password, hp + "@mail.test", "User " + hp, DEVICE, "en");
        // execute() runs on the test thread without the looper; a non-2xx answer leaves body()
        // null and this line throws NullPointerException.
        BasicResponse answer = api(null).register(form).execute().body();
        return answer.getSuccess().getToken();
    }

    /**
     * Signs in as LoginActivity does: the session in prefs and in Auth, checked.
     */
    protected static void signIn(String hp, String password) throws Exception {
        // The login must follow a signUp with the same hp and password, or the success part is
        // missing and the token lookup throws.
        BasicResponse answer = api(null).login(new Login(hp, password, DEVICE, "en")).execute().body();
        Auth me = Auth.getInstance();
        me.setToken(answer.getSuccess().getToken());
        me.setHp(hp);
        me.setName(answer.getSuccess().getData().getName());
        me.setEmail(answer.getSuccess().getData().getEmail());
        me.setCategory(answer.getSuccess().getData().getCategory());
        me.setAuthCheck(true);
        // Writes the same preference keys the app reads at start; commit() finishes the write
        // before an activity started next reads it.
        app().getSharedPreferences(Global.PREFS, Context.MODE_PRIVATE).edit()
                .putString(Global.AUTH_TOKEN, me.getToken())
                .putString(Global.AUTH_PHONE, hp)
                .putString(Global.AUTH_NAME, me.getName())
                .putString(Global.AUTH_EMAIL, me.getEmail())
                .putInt(Global.AUTH_CATEGORY, me.getCategory())
                .commit();
    }

    protected static String balance(String token) throws Exception {
        // Returns the deposit exactly as the server formats it, for example "40" after fund("40").
        return api(token).balance().execute().body().getSuccess().getData().getDeposit();
    }

    /**
     * Requests a deposit for the signed-in user and confirms it, so the balance grows by amount.
     */
    protected static void fund(String amount) throws Exception {
        ApiService api = api(Auth.getInstance().getToken());
        BasicResponse request = api.topupDeposit(new TopupDeposit(amount, "cimb", DEVICE, "en")).execute().body();
        // The value from getBerita is the request's code, which the confirmation must repeat; only
        // a non-null success part is checked.
        String code = request.getSuccess().getData().getBerita();
        BasicResponse confirmed = api.confirmDeposit(new ConfirmDeposit(code, "cimb", amount, "Holder", DEVICE, "en")).execute().body();
        assertTrue(confirmed.getSuccess() != null);
    }
}
