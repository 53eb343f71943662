/*
 * Decides whether a content provider exists, is owned by a system app and returns an acceptable
 * caller record, caching the verdict in versionCache keyed by the provider app's versionName.
 * checkProvider returns the cached verdict unless forced or the provider version changed;
 * otherwise it queries the provider, reads the first row through readRecord and stores the
 * boolean. getInstance yields a lazily created singleton, and registerReceiver installs one
 * ResetReceiver, which zeroes lastChecked on one of the four CacheEntry fields.
 */
package app.identity.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.security.tamper.XorStringDecoder;

public class ProviderChecker {

    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    public static volatile ProviderChecker instance;

    /**
     * The four entries that ResetReceiver picks by name when it zeroes their lastChecked.
     */
    public CacheEntry cacheFirst = new CacheEntry(XorStringDecoder.xorDecrypt("", ""));
    public CacheEntry cacheSecond = new CacheEntry(XorStringDecoder.xorDecrypt("", ""));
    public CacheEntry cacheFourth = new CacheEntry(XorStringDecoder.xorDecrypt("", ""));
    public CacheEntry cacheThird = new CacheEntry(XorStringDecoder.xorDecrypt("", ""));

    /**
     * Pairs the last seen provider versionName with its verdict; a null verified means no check
     * has completed.
     */
    public VersionInfo versionCache = new VersionInfo();
    public BroadcastReceiver receiver;

    /**
     * forceCheck only bypasses the first shortcut; the version-match shortcut further down still
     * returns the cached verdict. Returns false when there is no package manager, no provider, or
     * a provider outside a system app.
     */
    public final boolean checkProvider(Context context, boolean forceCheck) {
        Boolean verified = this.versionCache.verified;
        if (verified != null && !forceCheck) {
            return verified != null ? verified : false;
        }

        // fetches package manager
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }

        // resolves content provider
        ProviderInfo providerInfo = packageManager.resolveContentProvider(XorStringDecoder.xorDecrypt("", ""), 0);
        String packageName = null;
        if (providerInfo != null) {
            // only accepted when provided by a system app
            if ((providerInfo.applicationInfo.flags & 1) != 0) {
                packageName = providerInfo.packageName;
            }
        }

        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        // reads provider version
        String versionName = null;
        // A failed lookup leaves versionName null, which disables the version-match shortcut and
        // stores null as the cached version.
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            XorStringDecoder.xorDecrypt("", "");
            String message = e.getMessage();
        }

        // returns the cached result if the provider version is unchanged
        VersionInfo versionInfo = this.versionCache;
        // Needs a prior verdict, a non-empty current version and equality with the stored one:
        // stored "2.1" with current "2.1" returns the cache, while current "2.2" falls through to
        // a fresh query.
        if (versionInfo.verified != null && !TextUtils.isEmpty(versionName) && TextUtils.equals(versionInfo.versionName, versionName)) {
            XorStringDecoder.xorDecrypt("", "").concat(String.valueOf(versionName));
            Boolean verified2 = this.versionCache.verified;
            return verified2 != null ? verified2 : false;
        }

        // sets client provider cache version to this version
        this.versionCache.versionName = versionName;
        XorStringDecoder.xorDecrypt("", "");

        // builds the provider uri
        Uri parse = Uri.parse(XorStringDecoder.xorDecrypt("", ""));
        boolean result = false;
        Cursor query = null;
        try {
            // queries the provider
            query =
                    context.getContentResolver().query(parse, null, null, new String[]{
                            XorStringDecoder.xorDecrypt("", "")}, null);
            // A null cursor leaves result false.
            if (query != null) {
                CallerRecord readRecord = readRecord(query);
                boolean trusted = true;
                // When the record's uid is 1000 its package name must equal the expected string; a
                // record with any other uid yields true.
                if (1000 == readRecord.uid && !XorStringDecoder.xorDecrypt("", "").equals(readRecord.packageName)) {
                    trusted = false;
                }
                query.close();
                result = trusted;
            } else if (query != null) {
                query.close();
            }
        } catch (Exception e2) {
            XorStringDecoder.xorDecrypt("", "");
            if (query != null) {
                query.close();
            }
            // a failed query is not kept as this version's verdict
            this.versionCache.versionName = null;
        } catch (Throwable th) {
            if (query != null) {
                query.close();
            }
            throw th;
        }
        String XorKey = XorStringDecoder.xorDecrypt("", "");
        String valueOf = String.valueOf(result);
        XorKey.concat(valueOf);

        // set data to cache to prevent further checks
        this.versionCache.verified = Boolean.valueOf(result);
        return result;
    }

    /**
     * Reads only the first row; a closed cursor or a missing column keeps the constructor defaults
     * of null package name, uid 0 and an expiry 24 hours ahead.
     */
    public static CallerRecord readRecord(Cursor cursor) {
        CallerRecord callerRecord = new CallerRecord(null, 0);
        if (cursor.isClosed()) {
            XorStringDecoder.xorDecrypt("", "");
            return callerRecord;
        }
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(XorStringDecoder.xorDecrypt("", ""));
        if (columnIndex >= 0) {
            callerRecord.packageName = cursor.getString(columnIndex);
        } else {
            XorStringDecoder.xorDecrypt("", "");
        }
        int columnIndex2 = cursor.getColumnIndex(XorStringDecoder.xorDecrypt("", ""));
        if (columnIndex2 >= 0) {
            callerRecord.uid = cursor.getInt(columnIndex2);
        } else {
            XorStringDecoder.xorDecrypt("", "");
        }
        int columnIndex3 = cursor.getColumnIndex(XorStringDecoder.xorDecrypt("", ""));
        if (columnIndex3 >= 0) {
            callerRecord.expiresAt = cursor.getLong(columnIndex3);
        } else {
            XorStringDecoder.xorDecrypt("", "");
        }
        return callerRecord;
    }

    /**
     * Double-checked locking: the synchronized block runs only while instance is still null, and
     * the second null check stops two threads both creating one.
     */
    public static final ProviderChecker getInstance() {
        if (instance == null) {
            synchronized (ProviderChecker.class) {
                if (instance == null) {
                    instance = new ProviderChecker();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized with the null check so repeated calls register a single receiver; senders must
     * hold the permission named by the second string, and the null handler delivers onReceive on
     * the main thread.
     */
    public final synchronized void registerReceiver(Context context) {
        if (this.receiver != null) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(XorStringDecoder.xorDecrypt("", ""));
        this.receiver = new ResetReceiver();
        context.registerReceiver(this.receiver, intentFilter, XorStringDecoder.xorDecrypt("", ""), null);
    }

}
