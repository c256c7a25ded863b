/*
 * Runs the main screen: a five-tab pager of transaction fragments under a toolbar, plus a
 * navigation drawer whose header and items depend on whether the server has confirmed the saved
 * session. onCreate first applies the stored language, then wires the pager to the tab strip and
 * builds the drawer from the current auth state. It then restores the session from shared
 * preferences and asks the server to check the token, and a successful check rebuilds the drawer
 * in its logged-in form. Public static flags request a drawer rebuild on start or a welcome
 * dialog. A language change saves the choice and restarts the activity.
 */
package com.mob.mobilewl.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.astuetz.PagerSlidingTabStrip;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.context.IconicsContextWrapper;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mob.mobilewl.R;
import com.mob.mobilewl.app.Auth;
import com.mob.mobilewl.app.Global;
import com.mob.mobilewl.app.NetworkStateChanged;
import com.mob.mobilewl.app.RegistrationIntentService;
import com.mob.mobilewl.rest.ApiService;
import com.mob.mobilewl.rest.ServiceGenerator;
import com.mob.mobilewl.rest.model.BasicResponse;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class MainActivity extends AppCompatActivity {


    /**
     * Filled by ButterKnife.inject in onCreate through the generated injector, so these are null
     * before that call; they are package-private because the injector assigns them directly.
     */
    @InjectView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @InjectView(R.id.pager)
    ViewPager pager;
    /**
     * Set in onCreate and passed to every buildDrawer call, including the ones made later from
     * callbacks.
     */
    Toolbar toolbar;

    private MyPagerAdapter adapter;
    /**
     * Both the header and the drawer are replaced on each buildDrawer call.
     */
    private AccountHeader headerResult = null;
    private Drawer sidebar = null;
    String tag = "LifeCycleEvents";
    /**
     * When true at onStart, the drawer is rebuilt once and the flag is cleared, so setting it
     * before this activity starts again refreshes the drawer after a login.
     */
    public static Boolean is_logged_in = false;
    /**
     * Read only in onCreate, where it shows a welcome dialog with the user's name; nothing here
     * clears it.
     */
    public static Boolean is_new_register = false;
    /**
     * Reassigned by presetLocale and displayWelcome, each time to the same Global.PREFS file.
     */
    SharedPreferences mSharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must run before the pager and tabs are used below, or both are still null.
        ButterKnife.inject(this);

        // Runs before the adapter is created, so the tab titles it reads through getString come
        // out in the stored language.
        presetLocale();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        adapter = new MyPagerAdapter(getSupportFragmentManager());

        pager.setAdapter(adapter);

        // Converts 4 dp to pixels for the current density, for example 8 px at density 2.0; the
        // cast drops any fraction.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // The strip takes its tab count and titles from the pager's adapter, which is set just
        // above.
        tabs.setViewPager(pager);

        // This first build uses whatever auth state the Auth singleton holds now; displayWelcome
        // may later rebuild the drawer once the server confirms the token.
        buildDrawer(null, toolbar);

        displayWelcome();

        // Lets onEventMainThread receive NetworkStateChanged events, and is balanced by the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        if(is_new_register){
            new MaterialDialog.Builder(this)
                    .title(getString(R.string.new_user_title) + " " + Auth.getInstance().getName())
                    .content(R.string.new_user_content)
                    .positiveText(R.string.ok)
                    .show();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, so clearing the flag limits the
        // rebuild to once per request.
        if (is_logged_in) {
            buildDrawer(null, toolbar);
            is_logged_in = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate so the bus drops its reference to this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * An inner class because its titles call the activity's getString. The title order must match
     * the getItem switch: index 0 is TrPulsa, 1 TrPulsaInt, 2 TrListrik, 3 TrGames and 4 TrPasca.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Resolved when the adapter is constructed, so the titles follow the locale at that
         * moment; the array length of 5 sets the page count.
         */
        private final String[] TITLES = {
                getString(R.string.pulsa),
                getString(R.string.pulsaint),
                getString(R.string.listrik),
                getString(R.string.games),
                getString(R.string.bill)
        };

        public MyPagerAdapter(FragmentManager fm) {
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

        /**
         * Builds a new fragment for the position, and any index outside 1 to 4 falls back to
         * TrPulsa, the same as 0.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment mFragment;

            Log.d("Position", "Index: " + position);
            switch (position){
                case 1:
                    mFragment = new TrPulsaInt();
                    break;
                case 2:
                    mFragment = new TrListrik();
                    break;
                case 3:
                    mFragment = new TrGames();
                    break;
                case 4:
                    mFragment = new TrPasca();
                    break;
                case 0:
                default:
                    mFragment = new TrPulsa();
            }
            return mFragment;
        }

    }

    /**
     * Chooses a header by auth state, builds the drawer either into the tablet container or as a
     * sliding drawer, and then adds role-specific items. It is called from onCreate, onStart, the
     * logout entry and a successful token check, and each call replaces headerResult and sidebar.
     */
    private void buildDrawer(Bundle savedInstanceState, Toolbar toolbar) {

        // Read once per build, and the click listener below uses this captured value, so a drawer
        // built before auth was confirmed keeps sending most items to login until it is rebuilt.
        Boolean is_Auth = Auth.getInstance().getAuthCheck();
        Log.d("Status", "Status Auth : " + is_Auth);

        // The array order gives the dialog indices, and the switch below maps 0, 1 and 2 to "en",
        // "in" and "ms", so the two must stay in step.
        final String[] language_item = new String[]{
                "English",
                "Indonesian",
                "Melayu"
        };

        // The click listener dispatches on these identifiers, not on list positions, so each must
        // stay unique and match its check below; identifier 1 has no branch there, so clicking
        // this item starts nothing.
        PrimaryDrawerItem transaksi = new PrimaryDrawerItem().withName(R.string.transaction).withIdentifier(1).withSelectable(false)
                .withIcon(GoogleMaterial.Icon.gmd_apps);

        PrimaryDrawerItem isiDeposit = new PrimaryDrawerItem().withName(R.string.deposit).withIdentifier(2).withIcon(GoogleMaterial.Icon.gmd_account_balance_wallet)
                .withSelectable(false);

        PrimaryDrawerItem konfirmasiDeposit = new PrimaryDrawerItem().withName(R.string.confirm_deposit).withIdentifier(3).withIcon(GoogleMaterial.Icon.gmd_done_all)
                .withSelectable(false);

        PrimaryDrawerItem transferDeposit = new PrimaryDrawerItem().withName(R.string.transfer_deposit).withIdentifier(4)
                .withIcon(GoogleMaterial.Icon.gmd_swap_horiz).withSelectable(false);

        PrimaryDrawerItem report = new PrimaryDrawerItem().withName(R.string.report).withIdentifier(5).withIcon(GoogleMaterial.Icon.gmd_description)
                .withSelectable(false);

        PrimaryDrawerItem registerAgen = new PrimaryDrawerItem().withIdentifier(6).withName(R.string.register_agen)
                .withIcon(GoogleMaterial.Icon.gmd_group).withSelectable(false);

        PrimaryDrawerItem registerMaster = new PrimaryDrawerItem().withIdentifier(7).withName(R.string.register_master)
                .withIcon(GoogleMaterial.Icon.gmd_supervisor_account).withSelectable(false);

        PrimaryDrawerItem help = new PrimaryDrawerItem().withIdentifier(8).withName(R.string.help)
                .withIcon(GoogleMaterial.Icon.gmd_help).withSelectable(false);

        PrimaryDrawerItem language = new PrimaryDrawerItem().withIdentifier(22).withName(R.string.language)
                .withIcon(GoogleMaterial.Icon.gmd_language).withSelectable(false);

        PrimaryDrawerItem notifikasi = new PrimaryDrawerItem().withIdentifier(9).withName(R.string.action_notification)
                .withIcon(GoogleMaterial.Icon.gmd_notifications).withSelectable(false);

        // Added only as a sticky footer when the user is not authenticated, and its identifier 20
        // opens LoginActivity.
        PrimaryDrawerItem login = new PrimaryDrawerItem().withName(R.string.login_user).withIdentifier(20)
                .withTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                .withIcon(GoogleMaterial.Icon.gmd_lock).withSelectable(false);

        PrimaryDrawerItem item = new PrimaryDrawerItem().withName(R.string.action_cart).withIdentifier(21).withIcon(GoogleMaterial.Icon.gmd_shopping_cart)
                .withSelectable(false);

        Auth me = Auth.getInstance();
        // The logged-in header shows the name and email plus settings entries 32 to 34; the
        // logged-out header is compact, with one icon-only profile and no selection list.
        if (is_Auth) {
            headerResult = new AccountHeaderBuilder()
                    .withActivity(this)
                    .withHeaderBackground(R.drawable.header)
                    .addProfiles(
                            new ProfileDrawerItem().withName(me.getName()).withEmail(me.getEmail()).withIcon(R.drawable.icons).withIdentifier(31),
                            new ProfileSettingDrawerItem().withName(getResources().getString(R.string.profile)).withIcon(GoogleMaterial.Icon.gmd_account_circle).withIdentifier(32),
                            new ProfileSettingDrawerItem().withName(getResources().getString(R.string.user_password)).withIcon(GoogleMaterial.Icon.gmd_lock).withIdentifier(33),
                            new ProfileSettingDrawerItem().withName(getResources().getString(R.string.logout)).withIcon(GoogleMaterial.Icon.gmd_exit_to_app).withIdentifier(34)
                    )
                    .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                        @Override
                        public boolean onProfileChanged(View view, IProfile profile, boolean currentProfile) {
                            return false;
                        }
                    })
                    .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                        // Acts on the settings entries by identifier: 32 opens the profile screen,
                        // 33 the password screen, and 34 logs out, rebuilds the drawer so it
                        // reflects the new state and shows a message.
                        @Override
                        public boolean onProfileChanged(View view, IProfile profile, boolean current) {

                            Intent intent = null;
                            if (profile.getIdentifier() == 32) {
                                intent = new Intent(MainActivity.this, ProfileActivity.class);
                            } else if (profile.getIdentifier() == 33) {
                                intent = new Intent(MainActivity.this, PasswordActivity.class);
                            } else if (profile.getIdentifier() == 34) {

                                Global.logout(MainActivity.this);
                                buildDrawer(null, toolbar);

                                Global.showLongToast(MainActivity.this, getString(R.string.logout_message));

                            }

                            if (intent != null) {
                                startActivity(intent);
                            }
                            // Returning false leaves the event unconsumed, so the library's
                            // default handling still runs.
                            return false;
                        }
                    })
                    .withSavedInstance(savedInstanceState)
                    .build();
        } else {
            headerResult = new AccountHeaderBuilder()
                    .withActivity(this)
                    .withSavedInstance(savedInstanceState)
                    .withCompactStyle(true)
                    .addProfiles(
                            new ProfileDrawerItem().withIcon(R.drawable.icons)
                    )
                    .withSelectionListEnabledForSingleProfile(false)
                    .build();
        }



        // A selected item of -1 starts with nothing highlighted. The list positions here are
        // transaksi, isiDeposit, the section, notifikasi, konfirmasiDeposit, report, help and
        // language, and transferDeposit is inserted into them later.
        DrawerBuilder drawerBuilder = new DrawerBuilder()
                .withSelectedItem(-1)
                .withActivity(this)
                .withToolbar(toolbar)
                .withAccountHeader(headerResult)
                .addDrawerItems(
                        transaksi, isiDeposit, new SectionDrawerItem().withName(R.string.information), notifikasi, konfirmasiDeposit, report,
                        help, language
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {

                        // Guards against a click that arrives without an item before the
                        // identifier checks below.
                        if (drawerItem != null) {
                            Intent intent = null;
                            if (drawerItem.getIdentifier() == 5) {
                                intent = new Intent(MainActivity.this, Report.class);
                            } else if (drawerItem.getIdentifier() == 2) {
                                intent = new Intent(MainActivity.this, Deposit.class);
                            } else if (drawerItem.getIdentifier() == 3) {
                                intent = new Intent(MainActivity.this, DepositConfirm.class);
                            } else if (drawerItem.getIdentifier() == 4) {
                                intent = new Intent(MainActivity.this, DepositTransfer.class);
                            } else if (drawerItem.getIdentifier() == 6) {
                                intent = new Intent(MainActivity.this, RegisterAgent.class);
                            } else if (drawerItem.getIdentifier() == 7) {
                                intent = new Intent(MainActivity.this, RegisterMaster.class);
                            } else if (drawerItem.getIdentifier() == 8) {
                                intent = new Intent(MainActivity.this, HelpActivity.class);
                            } else if (drawerItem.getIdentifier() == 9) {
                                intent = new Intent(MainActivity.this, NotificationActivity.class);
                            } else if (drawerItem.getIdentifier() == 20) {
                                intent = new Intent(MainActivity.this, LoginActivity.class);
                            } else if (drawerItem.getIdentifier() == 22) {
                                // Opens a dialog with no choice preselected (-1), and a choice
                                // calls setLocale, which restarts the activity.
                                new MaterialDialog.Builder(MainActivity.this)
                                        .title(R.string.language)
                                        .items(language_item)
                                        .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                                            @Override
                                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                                Log.d("Result","Result: " + which);
                                                switch(which){
                                                    case 0:
                                                        setLocale("en");
                                                        break;
                                                    case 1:
                                                        setLocale("in");
                                                        break;
                                                    case 2:
                                                        setLocale("ms");
                                                        break;
                                                }
                                                // Returning true accepts the chosen radio item.
                                                return true;
                                            }
                                        })
                                        .positiveText(R.string.ok)
                                        .show();
                            }

                            // When the user is not authenticated, any screen intent except Help
                            // (8) is swapped for the login screen; for example, Report (5) while
                            // logged out opens LoginActivity. Language (22) builds no intent, so
                            // it works either way.
                            if (intent != null) {
                                if(!is_Auth && drawerItem.getIdentifier() != 8){
                                    intent = new Intent(MainActivity.this, LoginActivity.class);
                                }
                                startActivity(intent);
                            }
                        }
                        return false;
                    }
                });

        // Tablet layouts embed the drawer's view in the nav_tablet container instead of attaching
        // a sliding drawer to the activity.
        if (getResources().getBoolean(R.bool.isTablet)) {
            sidebar = drawerBuilder.buildView();
            // A rebuild replaces the drawer placed there before.
            ((ViewGroup) findViewById(R.id.nav_tablet)).removeAllViews();
            ((ViewGroup) findViewById(R.id.nav_tablet)).addView(sidebar.getSlider());
        } else {
            sidebar = drawerBuilder.build();

        }

        // Categories 2 and 3 get transferDeposit at position 3 plus a registration section with
        // registerAgen, and only 3 also gets registerMaster; any other category gets no extra
        // items.
        if (is_Auth) {
            if (me.getCategory() == 2 || me.getCategory() == 3) {
                // ini untuk agen dan master

                sidebar.addItemAtPosition(transferDeposit, 3);

                sidebar.addItem(new SectionDrawerItem().withName(R.string.register_agen));

                sidebar.addItem(registerAgen);

                if (me.getCategory() == 3) {
                    // ini untuk master
                    sidebar.addItem(registerMaster);

                }


            }


        } else {
            // When logged out, login is pinned as a sticky footer in place of the role items.
            sidebar.addStickyFooterItem(login);
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Draws the notification icon from the icon font in white, and actionBar() sizes it for
        // the action bar.
        IconicsDrawable notifIcon = new IconicsDrawable(this, GoogleMaterial.Icon.gmd_notifications).color(Color.WHITE);
        menu.findItem(R.id.action_notification).setIcon(notifIcon.actionBar());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // The notification action opens the notification screen only when the auth check has
        // passed, and otherwise the login screen; Home is consumed with no action, and other ids
        // go to the superclass.
        switch (id) {
            // Menu dari resource
            case R.id.action_notification:
                Intent notif;
                if (Auth.getInstance().getAuthCheck()) {
                    notif = new Intent(this, NotificationActivity.class);
                } else {
                    notif = new Intent(this, LoginActivity.class);
                }
                startActivity(notif);
                break;
            case android.R.id.home:
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Iconics library handle icon references when views are
        // inflated.
        super.attachBaseContext(IconicsContextWrapper.wrap(newBase));
    }

    /**
     * The locale last applied, set by both setLocale and presetLocale.
     */
    Locale myLocale;

    /**
     * Stores the code in Global.LOCALE and in preferences under "lang", the key presetLocale
     * reads, then updates the resource configuration. It then starts a new MainActivity and
     * finishes this one so tabs, drawer and strings reload; for example, choosing Melayu stores
     * "ms".
     */
    public void setLocale(String lang) {
        Global.LOCALE = lang;
        SharedPreferences mSharedPreferences = getSharedPreferences(Global.PREFS,MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("lang", lang);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the restarted activity's presetLocale already sees the new value.
        editor.apply();
        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        Intent refresh = new Intent(this, MainActivity.class);
        startActivity(refresh);
        finish();
        Log.d("Main Activity", "Current Lang: " + Global.LOCALE);
    }

    /**
     * Reads the saved language, defaulting to "en" on first run, and applies it to the resources
     * without a restart; onCreate calls it before the adapter reads any strings.
     */
    public void presetLocale(){
        mSharedPreferences = getSharedPreferences(Global.PREFS,MODE_PRIVATE);
        String lang = mSharedPreferences.getString("lang","en");
        Global.LOCALE = lang;
        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        Log.d("Main Activity", "Current Lang: " + Global.LOCALE);
    }

    /**
     * Starts RegistrationIntentService, then restores the session from preferences. A non-empty
     * phone counts as a saved session: token, phone, name, email and category (0 if missing) are
     * copied into Auth and the token is sent for checking. An empty phone only shows a login
     * prompt.
     */
    public void displayWelcome() {

        Intent i = new Intent(this, RegistrationIntentService.class);
        startService(i);

        mSharedPreferences = getSharedPreferences(Global.PREFS, MODE_PRIVATE);
        String token = mSharedPreferences.getString(Global.AUTH_TOKEN, "");
        String hp = mSharedPreferences.getString(Global.AUTH_PHONE, "");
        String name = mSharedPreferences.getString(Global.AUTH_NAME, "");
        String email = mSharedPreferences.getString(Global.AUTH_EMAIL, "");
        int category = mSharedPreferences.getInt(Global.AUTH_CATEGORY, 0);
        if (hp.length() > 0) {

            Auth me = Auth.getInstance();
            me.setToken(token);
            me.setHp(hp);
            me.setName(name);
            me.setEmail(email);
            me.setCategory(category);
            checkTokenExpiration(token);

        } else {
            Toast.makeText(this, "Please login to start transaction, ", Toast.LENGTH_LONG).show();
        }

    }

    public void checkTokenExpiration(String token) {

        // Shows the progress dialog held in Global.dialogProgress, which both callbacks below
        // dismiss.
        Global.showIndeterminateProgressDialog(this, false, R.string.please_wait, R.string.check_auth);

        // The client is created with the stored token, so the checkAuth call goes out with it.
        ApiService client = ServiceGenerator.createService(ApiService.class, token, this);
        Call<BasicResponse> call = client.checkAuth();

        // The request runs asynchronously, so the callbacks arrive after onCreate has returned.
        call.enqueue(new Callback<BasicResponse>() {
            @Override
            public void onResponse(Response<BasicResponse> response, Retrofit retrofit) {


                // Only a successful response marks the session as checked and rebuilds the drawer
                // in its logged-in form.
                if (response.isSuccess()) {
                    Auth.getInstance().setAuthCheck(true);

                    Toast.makeText(MainActivity.this, "Welcome back, " + Auth.getInstance().getName() + "!", Toast.LENGTH_LONG).show();

                    buildDrawer(null, toolbar);

                } else {

                    // A 404 or 503 counts as an unreachable server, so the session is kept and
                    // only a warning shows; any other failure code, such as 401, logs the user
                    // out.
                    if(response.raw().code() == 404 || response.raw().code() == 503){
                        Toast.makeText(MainActivity.this, R.string.unable_connect_server, Toast.LENGTH_SHORT).show();
                    } else {
                        Global.logout(MainActivity.this);
                    }

                }
                // Dismissed on every response path, success or not.
                Global.dialogProgress.dismiss();
            }

            @Override
            public void onFailure(Throwable t) {
                // A network failure keeps the stored session but leaves the auth check unset, so
                // the drawer stays as it was built.
                Global.dialogProgress.dismiss();
                Log.d("TAG", String.valueOf(t.getLocalizedMessage()));
                Toast.makeText(MainActivity.this, R.string.connection_error, Toast.LENGTH_SHORT).show();

            }
        });
    }

    // detect internet connection event
    public void onEventMainThread(NetworkStateChanged event) {
        // Delivered on the main thread, so the toast can be shown directly; only a lost connection
        // is reported, and a reconnect passes silently.
        if (!event.isInternetConnected()) {
            Toast.makeText(MainActivity.this, "No Internet connection!", Toast.LENGTH_SHORT).show();
        }
    }
}
