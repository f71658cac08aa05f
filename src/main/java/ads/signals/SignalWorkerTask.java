/*
 * Runs one of several jobs, chosen by a mode fixed at construction, and casts two untyped inputs,
 * first and second, to whatever that mode needs. The jobs read click signals, turn the first
 * column of a database query into a boolean, perform analytics app-instance lookups gated by
 * initialization and consent checks, call a SignalFetcher, read and cache the web user agent, and
 * configure WebSettings. finalize() also switches on mode, so a mode-1 task releases its cursor
 * holder when it is collected.
 */
package ads.signals;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.google.android.gms.internal.ads.zzbce;
import com.google.android.gms.internal.ads.zzbcn;

import java.io.File;
import java.util.concurrent.Callable;

import roomquery.SignalCursorHolder;
import dao.SignalAccess;
import analytics.AnalyticsManager;
import analytics.AnalyticsService;
import analytics.AppInstanceIdResult;
import analytics.AppInstanceIdStore;
import analytics.AppInstanceRequest;
import analytics.ConsentSettings;
import analytics.ConsentType;

import adsruntime.SignalFetcher;
import adconfig.AdsConfigHolder;
import roomdb.DbUtils;

import app.network.AdsHelper;
import app.network.AdsLog;
import app.network.AdsLogger;

public final class SignalWorkerTask implements Callable {
    public final int mode;
    /**
     * Its meaning depends on mode; call() handles it under the local name token.
     */
    public final Object first;
    public final Object second;

    /**
     * Argument order is mode, first, second; the later constructor takes second first and mode
     * third.
     */
    public SignalWorkerTask(int mode, java.lang.Object visible, java.lang.Object windowVisibility) {
        this.mode = mode;
        this.first = visible;
        this.second = windowVisibility;
    }

    @Override
    public void finalize() throws Throwable {
        // Only mode 1 returns without calling super.finalize(); every other mode goes straight to
        // it.
        switch (this.mode) {
            case 1:
                // releases the query held by the cursor task
                SignalCursorHolder build = (SignalCursorHolder) this.first;
                build.release();
                return;
            default:
                super.finalize();
        }

    }

    @Override
    public final java.lang.Object call() {
        int taskMode = this.mode;
        java.lang.Object second = this.second;
        java.lang.Object token = this.first;
        // Read only in mode 6, where it is set when preferences come from the second context,
        // allowing a freshly read agent to be saved.
        boolean visible = false;

        switch (taskMode) {
            case 0:
                // Mode 0 requires second to be a String, which is passed as the click-signal
                // argument.
                return ((SignalJsInterface) token).getClickSignals((String) second);

            case 1: {
                SignalAccess signalAccessObject = (SignalAccess) second;

                SignalCursorHolder signalCursorHolder = (SignalCursorHolder) token;

                Cursor cursor = DbUtils.query(signalAccessObject.database, signalCursorHolder, false);

                try {
                    // A non-zero int in column 0 of the first row gives true. A row holding 0 or
                    // an empty result both give false; a value such as 3 gives true.
                    if (cursor.moveToFirst()) {
                        boolean yesOrNo = cursor.getInt(0) != 0;
                        return yesOrNo;

                    } else {
                        return Boolean.FALSE;
                    }
                } finally {
                    // The cursor is closed on every path, including when getInt throws.
                    cursor.close();
                }
            }

            case 2: {
                AnalyticsService analyticsService = (AnalyticsService) second;

                // The initialization check runs before the request is read, so an uninitialized
                // manager fails before any lookup is made.
                analyticsService.manager.verifyInitialized();
                AppInstanceRequest appInstanceRequest = (AppInstanceRequest) token;
                String appInstanceId = appInstanceRequest.appId;
                return new AppInstanceIdResult(analyticsService.manager.resolveAppInstanceId(appInstanceId));
            }
            case 3: {
                AnalyticsManager am = ((AnalyticsService) token).manager;
                am.verifyInitialized();
                AppInstanceIdStore mc = am.instanceIdStore;
                // The store goes through checkComponent after the manager's initialization check
                // and before the lookup.
                AnalyticsManager.checkComponent(mc);
                String appInstanceID = (String) second;
                return mc.lookup(appInstanceID);
            }
            case 4: {
                AnalyticsManager manager = (AnalyticsManager) second;
                AppInstanceRequest request = (AppInstanceRequest) token;

                String appInstanceId = request.appId;
                com.google.android.gms.common.internal.l0_2.j(appInstanceId);

                ConsentSettings consent = manager.getConsentSettings(appInstanceId);
                ConsentType type = ConsentType.ANALYTICS_STORAGE;

                // Analytics storage must be granted both by the stored consent for the app and by
                // the request's own consent, read through fromSettings with 100. If either denies
                // it, the log line runs and null is returned.
                if (consent.isGranted(type)) {
                    ConsentSettings e = ConsentSettings.fromSettings(100, request.consent);

                    if (e.isGranted(type)) {
                        return manager.getIdProvider(request).getAppInstanceId();
                    }
                }

                manager.zzj().verbose.log("Analytics storage consent denied. Returning null app instance id");
                return null;
            }
            case 5: {
                // Mode 5 requires first to be a SignalFetcher and second the Context passed to
                // fetch.
                return ((SignalFetcher) token).fetch((Context) second);
            }
            case 6: {
                Context fromApp = (Context) token;
                Context context = (Context) second;

                SharedPreferences ePrefs = null;
                // A non-null first context supplies the preferences, and nothing read in that case
                // is saved back. When first is null, the second context's preferences are used
                // instead.
                if (fromApp != null) {
                    AdsLog.debug("Attempting to read user agent from Google Play Services.");
                    ePrefs = fromApp.getSharedPreferences("admob_user_agent", 0);

                } else {
                    AdsLog.debug("Attempting to read user agent from local cache.");
                    ePrefs = context.getSharedPreferences("admob_user_agent", 0);
                    // only the local cache gets the freshly read user agent
                    visible = true;
                }

                // A missing key yields the empty default, which the next check handles the same
                // way as a stored empty value.
                String userAgent = ePrefs.getString("user_agent", "");

                if (TextUtils.isEmpty(userAgent)) {
                    AdsLog.debug("Reading user agent from WebSettings");
                    // The default agent always comes from the second context. For example, with
                    // first non-null and nothing stored, the agent is read from WebSettings but
                    // not saved, so the next call reads it again.
                    userAgent = WebSettings.getDefaultUserAgent(context);
                    if (visible) {
                        // apply() writes asynchronously, so the agent is returned without waiting
                        // for the write to finish.
                        ePrefs.edit()
                                .putString("user_agent", userAgent)
                                .apply();
                        AdsLog.debug("Persisting user agent.");
                    }
                }

                return userAgent;
            }
            default: {
                // Any mode outside 0 to 6 lands here, so first must be a WebSettings and second a
                // Context.
                Context context1 = (Context) second;
                AdsLogger logger2 = AdsHelper.logger;

                // The path is resolved to an absolute string before it is set as the WebSettings
                // database path.
                File database = context1.getDatabasePath("com.google.android.gms.ads.db");
                String absoluteDatabasePath = database.getAbsolutePath();

                WebSettings webSetting = (WebSettings) token;
                webSetting.setDatabasePath(absoluteDatabasePath);
                WebSettings setting = (WebSettings) token;
                setting.setDatabaseEnabled(true);

                setting = (WebSettings) token;
                setting.setDomStorageEnabled(true);

                setting = (WebSettings) token;
                // Zoom stays supported with built-in zoom on, but the on-screen zoom buttons are
                // hidden because display controls are turned off.
                setting.setDisplayZoomControls(false);

                setting = (WebSettings) token;
                setting.setBuiltInZoomControls(true);

                setting = (WebSettings) token;
                setting.setSupportZoom(true);

                zzbce textZoomFlag = zzbcn.zzaS;
                AdsConfigHolder adsConfigHolder = AdsConfigHolder.instance;
                boolean b1 = (boolean) adsConfigHolder.flags.zza(textZoomFlag);
                // Text zoom is fixed at 100 percent only when the config flag is true; otherwise
                // the current text zoom is left as it is.
                if (b1) {
                    setting = (WebSettings) token;
                    setting.setTextZoom(100);
                }

                setting = (WebSettings) token;
                setting.setAllowContentAccess(false);
                // TRUE is returned only after every setter has run; a cast or setter failure
                // throws instead.
                return Boolean.TRUE;
            }
        }
    }

    /**
     * Fills the same three fields, but the arguments come as second, first, then mode, so callers
     * must follow this order rather than the first constructor's.
     */
    public SignalWorkerTask(Object second, Object first, int mode, boolean unused) {
        this.mode = mode;
        this.second = second;
        this.first = first;
    }
}
