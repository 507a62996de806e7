/*
 * Keeps a static handle to the running Application so that static helpers can reach
 * SharedPreferences, and installs the process-wide cookie store at startup. getAccountInfo reads
 * the stored user name afresh on each call and depends on onCreate having set instance.
 */
package com.solvito.newer.tiku;

import android.app.Application;
import android.content.Context;

import com.solvito.newer.tiku.bean.AccountInfo;

import java.net.CookieHandler;
import java.net.CookieManager;

public class ExamApplication extends Application {

    /** SharedPreferences file and key under which the sign-in flow keeps the account. */
    public static final String PREFS_ACCOUNT = "account";
    public static final String KEY_USER_NAME = "userName";

    private static ExamApplication instance;
    private static String mobileContext;
    private static String regMobile;

    @Override
    public void onCreate() {
        super.onCreate();
        // getAccountInfo dereferences instance, so it only works once this line has run.
        instance = this;
        // One cookie session for HttpUtil and HttpDownload, so the server knows who submits.
        CookieHandler.setDefault(new CookieManager());
    }

    /**
     * Builds a new AccountInfo on each call. A name that was never stored comes back as an empty
     * string, not null.
     */
    public static AccountInfo getAccountInfo() {
        AccountInfo account = new AccountInfo();
        account.userName = instance.getSharedPreferences(PREFS_ACCOUNT, Context.MODE_PRIVATE)
                .getString(KEY_USER_NAME, "");
        return account;
    }

    public static void setMobileContext(String context) {
        mobileContext = context;
    }

    public static void setRegMobile(String mobile) {
        regMobile = mobile;
    }
}
