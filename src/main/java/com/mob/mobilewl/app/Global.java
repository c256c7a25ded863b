/*
 * Shared static helpers and app-wide state used across screens: preference key names, deposit
 * amounts and bank lists, a progress-dialog handle, and helpers for email checks, dialogs, toasts,
 * HTML stripping, logout and clipboard copying. Every member is static, so callers use the class
 * without creating an instance. BANK and DEPOSIT_METHOD stay null until initBank runs, so it must
 * be called before either list is read. The dialog from showIndeterminateProgressDialog cannot be
 * closed by the user, so code must later dismiss it through the static dialogProgress field.
 */
package com.mob.mobilewl.app;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mob.mobilewl.R;
import com.mob.mobilewl.model.Bank;
import com.mob.mobilewl.ui.activity.Deposit;
import com.mob.mobilewl.ui.activity.LoginActivity;
import com.mob.mobilewl.ui.activity.NotificationActivity;

import java.util.ArrayList;
import java.util.Locale;

public class Global extends AppCompatActivity {

    //global
    public static String LOCALE = Locale.getDefault().getLanguage();
    /**
     * Name of the private SharedPreferences file; logout clears this same file, so every key
     * stored in it is lost on logout.
     */
    public static final String PREFS = "prefs";
    public static String FB_URL = "https://facebook.com";
    public static String TW_URL = "https://twitter.com";
    public static String BASE_URL = "https://reload-portal.example/";
    public static String API_BASE_URL = "https://reload-portal.example/api/v1/";
    public static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final String AUTH_TOKEN = "token";
    public static final String AUTH_NAME = "name";
    public static final String AUTH_CATEGORY = "category";
    public static final String AUTH_PHONE = "phone";
    public static final String AUTH_EMAIL = "email";
    /**
     * Thirteen selectable deposit amounts kept as strings, ascending from 30 to 1000; parse them
     * before doing any arithmetic.
     */
    public static final String[] DEPOSIT_NOMINAL = {"30", "40", "50", "60", "70", "80", "90", "100", "150", "200", "300", "500", "1000"};

    /**
     * Null until initBank runs; initBank fills it in the same order as DEPOSIT_METHOD, so index i
     * in both lists refers to the same bank.
     */
    public static ArrayList<Bank> BANK;
    public static ArrayList<String> DEPOSIT_METHOD;
    /**
     * Mode values for simpleAlert; each one picks the screen that the alert's positive button
     * opens.
     */
    public static final String TO_LOGIN = "LOGIN";
    public static final String TO_DEPOSIT = "DEPOSIT";
    public static final String TO_NOTIF = "NOTIF";
    /**
     * Holds the most recent dialog from showIndeterminateProgressDialog so other code can dismiss
     * it; each call overwrites the reference.
     */
    public static MaterialDialog dialogProgress;


    //METHOD
    /*****************EMAIL VALIDATION*******************/
    public static boolean isValidEmail(CharSequence target) {
        // Null or empty text gives false; otherwise the result is true only when the whole text
        // matches Android's stock email pattern.
        return !(TextUtils.isEmpty(target) || !Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    /*****************SHOW PROGRESS DIALOG*******************/
    public static void showIndeterminateProgressDialog(Context context, boolean horizontal, String title, String content) {
        // Not cancelable and not auto-dismissed, so the dialog stays up until code dismisses
        // dialogProgress; progress(true, 0) makes it indeterminate, and horizontal chooses a bar
        // instead of a spinner.
        dialogProgress = new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .progress(true, 0)
                .cancelable(false)
                .progressIndeterminateStyle(horizontal)
                .autoDismiss(false)
                .show();
    }

    /**
     * Resolves both string resources through the given context, then delegates to the String
     * overload.
     */
    public static void showIndeterminateProgressDialog(Context context, boolean horizontal, @StringRes int title, @StringRes int content) {
        showIndeterminateProgressDialog(context, horizontal, context.getString(title), context.getString(content));
    }

    /*****************ALERT*******************/
    public static void simpleAlert(final Context context, String title, String content, String mode) {
        // Modes are tested in order: null, TO_LOGIN, TO_DEPOSIT, TO_NOTIF. String.matches treats
        // each constant as a regex that must cover the whole mode, so with these plain letters it
        // acts as exact, case-sensitive equality: LOGIN matches, but login does not. Any other
        // non-null mode shows no dialog at all.
        if (mode == null) {
            new MaterialDialog.Builder(context)
                    .title(title)
                    .content(content)
                    .negativeText(R.string.dismiss)
                    .show();
        } else if (mode.matches(TO_LOGIN)) {
            new MaterialDialog.Builder(context)
                    .title(title)
                    .content(content)
                    .negativeText(R.string.dismiss)
                    .positiveText(R.string.login)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The anonymous callback captures the context passed to simpleAlert,
                            // which is why that parameter is final, and starts the target screen
                            // from it.
                            Intent i = new Intent(context, LoginActivity.class);
                            context.startActivity(i);
                        }
                    })
                    .show();
        } else if (mode.matches(TO_DEPOSIT)) {
            new MaterialDialog.Builder(context)
                    .title(title)
                    .content(content)
                    .negativeText(R.string.dismiss)
                    .positiveText(R.string.topup_deposit)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Same pattern as the login branch, but the positive button opens the
                            // Deposit screen.
                            Intent i = new Intent(context, Deposit.class);
                            context.startActivity(i);
                        }
                    })
                    .show();
        } else if (mode.matches(TO_NOTIF)) {
            new MaterialDialog.Builder(context)
                    .title(title)
                    .content(content)
                    .negativeText(R.string.dismiss)
                    .positiveText(R.string.action_notification)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The positive button opens the notification screen; the dismiss
                            // button simply closes the alert.
                            Intent i = new Intent(context, NotificationActivity.class);
                            context.startActivity(i);
                        }
                    })
                    .show();
        }
    }

    /*****************TOAST*******************/
    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks up the resource text first, then shows it through the String overload.
     */
    public static void showShortToast(Context context, @StringRes int text) {
        showShortToast(context, context.getString(text));
    }

    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /*****************GET PLAIN TEXT*******************/
    public static String stripHtml(String html) {
        // Html.fromHtml parses tags and entities into styled text, and toString then drops the
        // styling; for example, "<b>5</b> &amp; 6" becomes "5 & 6".
        return Html.fromHtml(html).toString();
    }

    /*****************INIT BANK*******************/
    public static void initBank() {
        // Both lists are rebuilt from scratch on each call, so repeated calls add no duplicates,
        // but references obtained earlier still point at the old lists.
        BANK = new ArrayList<>();
        DEPOSIT_METHOD = new ArrayList<>();

        // Each bank goes into BANK and its display name into DEPOSIT_METHOD in the same step,
        // which keeps the indexes aligned: 0 is CIMB and 1 is MAYBANK.
        Bank cimb = new Bank();
        cimb.setId("cimb");
        cimb.setName("CIMB");
        BANK.add(cimb);
        DEPOSIT_METHOD.add("CIMB");

        Bank maybank = new Bank();
        maybank.setId("maybank");
        maybank.setName("MAYBANK");
        BANK.add(maybank);
        DEPOSIT_METHOD.add("MAYBANK");
    }

    /*****************LOGOUT*******************/
    public static void logout(Context context) {
        // clear() drops every key in this file, not only the auth ones, and commit() writes
        // synchronously before the auth flag is reset.
        SharedPreferences mSharedPreferences = context.getSharedPreferences(Global.PREFS, Context.MODE_PRIVATE);
        mSharedPreferences.edit().clear().commit();
        // Runs after the preferences are committed, so the Auth singleton's check flag is reset
        // only once the stored data are gone.
        Auth.getInstance().setAuthCheck(false);
    }

    /*****************COPY TO CLIPBOARD*******************/
    public static void setClipboard(Context context, String text) {
        // Before Honeycomb only android.text.ClipboardManager is available; from Honeycomb on, the
        // android.content version is used and takes a ClipData.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            //noinspection deprecation
            ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
            //noinspection deprecation
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
            // The label is a description attached to the clip; the text itself is stored as plain
            // text.
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
        // The toast confirms the copy on both API paths.
        Global.showShortToast(context, R.string.copy_clipboard);
    }
}
