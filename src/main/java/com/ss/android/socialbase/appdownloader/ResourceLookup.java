/*
 * Resolves resource names to integer ids with Resources.getIdentifier. Each method supplies its
 * own type string, decoded by XorStringDecoder. Most methods read resources and the package name
 * from DownloadComponentManager's application context, so that context must be set before any
 * lookup. The exception is findResourceIdIn, which uses the Context it is given. Every failure
 * path, including a null context, is caught, printed and turned into 0, the same value
 * getIdentifier returns for an unknown name. Callers therefore cannot tell "missing" from "error".
 */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;

import app.security.tamper.XorStringDecoder;

public class ResourceLookup {
    public static int findResourceId(String name) {
        try {
            // getAppContext is called twice here, once for the Resources and once for the package
            // name. A null from either call ends up in the catch block.
            return DownloadComponentManager.getAppContext()
                    .getResources()
                    .getIdentifier(
                            name,
                            XorStringDecoder.decode("", ""),
                            DownloadComponentManager.getAppContext().getPackageName()
                    );
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int findResourceIdIn(Context ctx, String name) {
        try {
            // The name is resolved against the given context's own package, so passing a different
            // Context changes which package is searched.
            return ctx.getResources()
                    .getIdentifier(
                            name,
                            XorStringDecoder.decode("", ""),
                            ctx.getPackageName()
                    );
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int findAppResourceId(String name) {
        try {
            return DownloadComponentManager.getAppContext()
                    .getResources()
                    .getIdentifier(
                            name,
                            XorStringDecoder.decode("", ""),
                            DownloadComponentManager.getAppContext().getPackageName()
                    );
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int lookupResourceId(String name, String packageName) {
        try {
            // The package comes from the caller rather than the app context. The app context's
            // Resources are still used to perform the lookup.
            return DownloadComponentManager.getAppContext()
                    .getResources()
                    .getIdentifier(
                            name,
                            XorStringDecoder.decode("", ""),
                            packageName
                    );
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int findResourceIdSafe(String name) {
        try {
            // Same own-package pattern as findResourceId; only the decoded type string
            // distinguishes it.
            return DownloadComponentManager.getAppContext()
                    .getResources()
                    .getIdentifier(
                            name,
                            XorStringDecoder.decode("", ""),
                            DownloadComponentManager.getAppContext().getPackageName()
                    );
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getResourceId(String name) {
        // Has no try block of its own, because findResourceIdIn already catches failures and
        // returns 0.
        return findResourceIdIn(DownloadComponentManager.getAppContext(), name);
    }

    public static int lookupResourceIdInPackage(String name, String packageName) {
        try {
            // Same shape as lookupResourceId: a caller-supplied package plus a separately decoded
            // type string.
            return DownloadComponentManager.getAppContext()
                    .getResources()
                    .getIdentifier(
                            name,
                            XorStringDecoder.decode("", ""),
                            packageName
                    );
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int findResourceIdInCurrentPackage(String name) {
        try {
            // getPackageName is evaluated before lookupResourceId runs. If the context is null,
            // that NullPointerException is raised here and caught by this method's own handler.
            return lookupResourceId(name, DownloadComponentManager.getAppContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int findResourceIdByName(String name) {
        try {
            // Own-package lookup used by most view-id accessors in ResourceIds; it returns 0 on
            // any failure.
            return DownloadComponentManager.getAppContext()
                    .getResources()
                    .getIdentifier(
                            name,
                            XorStringDecoder.decode("", ""),
                            DownloadComponentManager.getAppContext().getPackageName()
                    );
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
