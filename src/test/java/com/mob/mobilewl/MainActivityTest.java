/*
 * Drives MainActivity: its tabs, the guest and member drawer, the saved-session check at start,
 * logout, language switch, device registration, offline warning, Global's alert follow-ups and
 * clipboard, and the tablet layout. Session state is put into prefs, or into Auth through signIn,
 * before start() builds the screen. The private drawer fields "sidebar" and "headerResult" are
 * read by reflection, and drawer entries are chosen by numeric identifier.
 */
package com.mob.mobilewl;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mob.mobilewl.app.Auth;
import com.mob.mobilewl.app.Global;
import com.mob.mobilewl.app.RegistrationIntentService;
import com.mob.mobilewl.ui.activity.Deposit;
import com.mob.mobilewl.ui.activity.LoginActivity;
import com.mob.mobilewl.ui.activity.MainActivity;
import com.mob.mobilewl.ui.activity.NotificationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static View window(MainActivity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Looks up a private field by name, so renaming that field in MainActivity fails these tests
     * at run time with NoSuchFieldException.
     */
    private static Object field(MainActivity activity, String name) throws Exception {
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    private static boolean hasItem(MainActivity activity, int identifier) throws Exception {
        for (IDrawerItem item : ((Drawer) field(activity, "sidebar")).getDrawerItems()) {
            if (item.getIdentifier() == identifier) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startsWithFiveTabsAndGuestDrawer() throws Exception {
        MainActivity activity = start();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Tab titles are in English because Global.LOCALE is "en" at the start of each test.
        String[] titles = {"Pulsa", "Pulsa Int", "Listrik", "Games", "Bill"};
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        // On a phone the empty nav_tablet takes no room from the pager.
        assertEquals(window(activity).getWidth(), pager.getWidth());
        assertTrue(shows(window(activity), string(R.string.login_user)));
        // Item 6 is missing for a guest; the category 3 member below has it.
        assertFalse(hasItem(activity, 6));
        // The expected guest toast matches exactly, including its trailing comma and space.
        assertTrue(ShadowToast.showedToast("Please login to start transaction, "));

        // A guest's member destinations open the login screen.
        ((Drawer) field(activity, "sidebar")).setSelection(5, true);
        // Selecting item 5 as a guest starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedSessionAcceptedGivesMemberDrawerByCategory() throws Exception {
        signUp("0123456789", "secret1");
        signIn("0123456789", "secret1");
        // With authCheck false the screen has to check the saved session itself; the stored
        // category is changed to 3, and the drawer is then expected to show items 4, 6 and 7.
        Auth.getInstance().setAuthCheck(false);
        app().getSharedPreferences(Global.PREFS, Context.MODE_PRIVATE).edit().putInt(Global.AUTH_CATEGORY, 3).commit();

        final MainActivity activity = start();
        // The wait ends when the screen's session check has set authCheck.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return Auth.getInstance().getAuthCheck();
            }
        });
        assertEquals("Welcome back, User 0123456789!", toast());
        // Once signed in, the slider no longer shows the login entry.
        assertFalse(shows(((Drawer) field(activity, "sidebar")).getSlider(), string(R.string.login_user)));
        assertTrue(hasItem(activity, 4));
        assertTrue(hasItem(activity, 6));
        assertTrue(hasItem(activity, 7));
    }

    @Test
    public void savedSessionRejectedLogsOut() {
        // The token "stale" is unknown to the server, so rejection must remove the saved phone and
        // leave Auth unchecked.
        app().getSharedPreferences(Global.PREFS, Context.MODE_PRIVATE).edit()
                .putString(Global.AUTH_TOKEN, "stale").putString(Global.AUTH_PHONE, "0123456789").commit();

        start();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !app().getSharedPreferences(Global.PREFS, Context.MODE_PRIVATE).contains(Global.AUTH_PHONE);
            }
        });
        assertFalse(Auth.getInstance().getAuthCheck());
    }

    @Test
    public void unreachableServerKeepsSavedSession() {
        // Every path of this base answers 404, as an unreachable server does.
        Global.API_BASE_URL = server.baseUrl() + "gone/";
        // After the connection error the saved token must stay unchanged while Auth stays
        // unchecked.
        app().getSharedPreferences(Global.PREFS, Context.MODE_PRIVATE).edit()
                .putString(Global.AUTH_TOKEN, "kept").putString(Global.AUTH_PHONE, "0123456789").commit();

        start();
        awaitToast(string(R.string.unable_connect_server));
        assertEquals("kept", app().getSharedPreferences(Global.PREFS, Context.MODE_PRIVATE).getString(Global.AUTH_TOKEN, ""));
        assertFalse(Auth.getInstance().getAuthCheck());
    }

    @Test
    public void logoutFromDrawer() throws Exception {
        signUp("0123456789", "secret1");
        signIn("0123456789", "secret1");
        MainActivity activity = start();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The welcome toast shows the session was accepted and the member drawer was built
                // before logging out.
                return toast().startsWith("Welcome back");
            }
        });

        ((AccountHeader) field(activity, "headerResult")).toggleSelectionList(activity);
        ((Drawer) field(activity, "sidebar")).setSelection(34, true);
        // Idling runs the logout that the selection posts.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Logout clears Auth and the saved token, shows its toast and brings the login entry back.
        assertFalse(Auth.getInstance().getAuthCheck());
        assertFalse(app().getSharedPreferences(Global.PREFS, Context.MODE_PRIVATE).contains(Global.AUTH_TOKEN));
        assertEquals(string(R.string.logout_message), toast());
        assertTrue(shows(((Drawer) field(activity, "sidebar")).getSlider(), string(R.string.login_user)));
    }

    @Test
    public void languageSwitchIsStoredAndRestartsTheScreen() throws Exception {
        // Dialog index, stored code, then the Bill tab and the login entry in that language.
        String[][] choices = {{"1", "in", "Tagihan", "Masuk"}, {"2", "ms", "Bil", "Log masuk"}};
        // For each choice: start the screen, open the language dialog with item 22, select the
        // index, then confirm.
        for (String[] choice : choices) {
            MainActivity activity = start();
            ((Drawer) field(activity, "sidebar")).setSelection(22, true);
            MaterialDialog languages = awaitDialog();
            languages.setSelectedIndex(Integer.parseInt(choice[0]));
            positive(languages);

            // The choice is stored both in Global.LOCALE and under the "lang" preference.
            assertEquals(choice[1], Global.LOCALE);
            assertEquals(choice[1], app().getSharedPreferences(Global.PREFS, Context.MODE_PRIVATE).getString("lang", ""));
            // The screen finishes itself and starts a new MainActivity so the new language takes
            // effect.
            assertTrue(activity.isFinishing());
            assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            // The next start reads the stored language before it builds its screen.
            Global.LOCALE = "en";
            // LOCALE was reset to "en", so the value seen here must come from the stored
            // preference.
            MainActivity next = start();
            assertEquals(choice[1], Global.LOCALE);
            // Page 4 is the Bill tab.
            assertEquals(choice[2], ((ViewPager) next.findViewById(R.id.pager)).getAdapter().getPageTitle(4));
            assertTrue(shows(window(next), choice[3]));
        }
    }

    @Test
    public void deviceRegistrationKeepsOneTokenForTheInstall() {
        start();
        // Starting the screen queues RegistrationIntentService; Robolectric does not run it, so
        // the test runs it by hand with the same intent.
        Intent service = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
        String token = Auth.getInstance().getDeviceToken();
        // The service replaces the test's DEVICE token with its own.
        assertFalse(DEVICE.equals(token));

        // After Auth's copy is cleared, a second run gives back the same token, so it is kept
        // outside Auth for the install.
        Auth.getInstance().setDeviceToken(null);
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
        assertEquals(token, Auth.getInstance().getDeviceToken());
    }

    @Test
    public void offlineWarning() {
        start();
        // A null active network means offline; the broadcast reaches the receiver the screen
        // registered.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("No Internet connection!", toast());
    }

    @Test
    public void alertFollowUpsOpenTheirScreensAndCopyGoesToClipboard() {
        MainActivity activity = start();
        // Modes and screens are paired by index.
        String[] modes = {Global.TO_LOGIN, Global.TO_DEPOSIT, Global.TO_NOTIF};
        Class<?>[] screens = {LoginActivity.class, Deposit.class, NotificationActivity.class};
        for (int i = 0; i < modes.length; i++) {
            Global.simpleAlert(activity, "Title", "Content", modes[i]);
            MaterialDialog alert = awaitDialog();
            positive(alert);
            // Each started intent is taken off the queue, so every round sees only its own screen
            // start.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // setClipboard writes the text as the clip's first item and shows a toast.
        Global.setClipboard(activity, "DEP7");
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("DEP7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(string(R.string.copy_clipboard), toast());
    }

    /**
     * The qualifiers select tablet resources with smallest width 600dp, so nav_tablet holds the
     * drawer instead of an empty view.
     */
    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp")
    public void tabletShowsDrawerAsSidePanel() throws Exception {
        MainActivity activity = start();
        ViewGroup panel = (ViewGroup) activity.findViewById(R.id.nav_tablet);
        // The panel holds a single child, the drawer's slider.
        assertEquals(1, panel.getChildCount());
        assertTrue(shows(panel, string(R.string.login_user)));

        // The panel keeps the drawer's width and leaves the rest to the toolbar, tabs and pager.
        View pager = activity.findViewById(R.id.pager);
        // The panel takes less than half the window, and the pager is wider than the panel.
        assertTrue(panel.getWidth() * 2 < window(activity).getWidth());
        assertTrue(pager.getWidth() > panel.getWidth());

        // The drawer built again once the saved session is accepted takes the old one's place.
        signUp("0123456789", "secret1");
        signIn("0123456789", "secret1");
        // A second screen is started after sign-in; once its session is accepted and the drawer is
        // rebuilt, the panel still has one child, so the new drawer replaced the old one.
        ViewGroup member = (ViewGroup) start().findViewById(R.id.nav_tablet);
        awaitToast("Welcome back, User 0123456789!");
        assertEquals(1, member.getChildCount());
    }
}
