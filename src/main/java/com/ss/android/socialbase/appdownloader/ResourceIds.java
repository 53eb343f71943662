/*
 * Provides one accessor for each resource id this package needs, resolved at run time by name
 * rather than through compile-time constants. Each accessor decodes its name with XorStringDecoder
 * and hands it to a ResourceLookup helper. Some helpers search the application context's own
 * package; others take a second decoded string that names the package to search. Because
 * getIdentifier is used, every accessor returns 0 when the resource is missing or the lookup
 * fails. Callers must treat 0 as "not found".
 */
package com.ss.android.socialbase.appdownloader;

import app.security.tamper.XorStringDecoder;

public class ResourceIds {
    public static int progressBarId() {
        return ResourceLookup.findResourceIdByName(
                XorStringDecoder.decode("", ""));
    }

    public static int backgroundColorId() {
        return ResourceLookup.findResourceId(
                XorStringDecoder.decode("", ""));
    }

    public static int layoutId() {
        return ResourceLookup.findAppResourceId(
                XorStringDecoder.decode("", ""));
    }

    /**
     * The second decoded argument names the package to search instead of the app's own package.
     */
    public static int getPrimaryAttrId() {
        return ResourceLookup.lookupResourceIdInPackage(
                XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", ""));
    }

    public static int getColorResId() {
        return ResourceLookup.findResourceId(
                XorStringDecoder.decode("", ""));
    }

    /**
     * Delegates to lookupResourceId with the app's own package name, so the resource type comes
     * from lookupResourceId's decoded type string.
     */
    public static int styledResId() {
        return ResourceLookup.findResourceIdInCurrentPackage(
                XorStringDecoder.decode("", ""));
    }

    /**
     * Looked up in a caller-named package, given by the second decoded argument, using the type
     * string of lookupResourceId.
     */
    public static int downloadingIconId() {
        return ResourceLookup.lookupResourceId(
                XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", ""));
    }

    /**
     * Uses the same own-package lookup as findResourceId; only the helper's decoded type string
     * differs.
     */
    public static int getStyleResId() {
        return ResourceLookup.findResourceIdSafe(
                XorStringDecoder.decode("", ""));
    }

    public static int styledProgressBarId() {
        return ResourceLookup.findResourceIdByName(
                XorStringDecoder.decode("", ""));
    }

    public static int descriptionViewId() {
        return ResourceLookup.findResourceIdByName(
                XorStringDecoder.decode("", ""));
    }

    public static int titleViewId() {
        return ResourceLookup.findResourceIdByName(
                XorStringDecoder.decode("", ""));
    }

    public static int iconViewId() {
        return ResourceLookup.findResourceIdByName(
                XorStringDecoder.decode("", ""));
    }

    /**
     * Same two-argument form as getPrimaryAttrId, with its own name and package strings.
     */
    public static int getSecondaryAttrId() {
        return ResourceLookup.lookupResourceIdInPackage(
                XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", ""));
    }

    public static int statusGroupId() {
        return ResourceLookup.findResourceIdByName(
                XorStringDecoder.decode("", ""));
    }

    public static int progressGroupId() {
        return ResourceLookup.findResourceIdByName(
                XorStringDecoder.decode("", ""));
    }

    public static int sizeTextViewId() {
        return ResourceLookup.findResourceIdByName(
                XorStringDecoder.decode("", ""));
    }

    public static int progressSizeViewId() {
        return ResourceLookup.findResourceIdByName(
                XorStringDecoder.decode("", ""));
    }

    /**
     * Same package-qualified lookup as downloadingIconId, with a different decoded name and
     * package.
     */
    public static int pausedIconId() {
        return ResourceLookup.lookupResourceId(
                XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", ""));
    }

    public static int progressStatusViewId() {
        return ResourceLookup.findResourceIdByName(
                XorStringDecoder.decode("", ""));
    }

    public static int statusTextViewId() {
        return ResourceLookup.findResourceIdByName(
                XorStringDecoder.decode("", ""));
    }

    public static int rootViewId() {
        return ResourceLookup.findResourceIdByName(
                XorStringDecoder.decode("", ""));
    }

    /**
     * Third package-qualified accessor resolved through lookupResourceId; it returns 0 if that
     * package has no matching entry.
     */
    public static int finishedIconId() {
        return ResourceLookup.lookupResourceId(
                XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", ""));
    }
}
