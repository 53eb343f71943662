package com.ss.android.socialbase.appdownloader;

import app.security.tamper.XorStringDecoder;

public class ResourceIds {
    public static int resolveIdN() {
        return ResourceLookup.findResourceIdByName(
                XorStringDecoder.decode("", ""));
    }

    public static int resolveIdB() {
        return ResourceLookup.findResourceId(
                XorStringDecoder.decode("", ""));
    }

    public static int resolveIdE() {
        return ResourceLookup.findAppResourceId(
                XorStringDecoder.decode("", ""));
    }

    public static int resolveIdA() {
        return ResourceLookup.lookupResourceIdInPackage(
                XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", ""));
    }

    public static int resolveIdF() {
        return ResourceLookup.findResourceId(
                XorStringDecoder.decode("", ""));
    }

    public static int resolveIdC() {
        return ResourceLookup.findResourceIdInCurrentPackage(
                XorStringDecoder.decode("", ""));
    }

    public static int resolveIdU() {
        return ResourceLookup.lookupResourceId(
                XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", ""));
    }

    public static int resolveIdW() {
        return ResourceLookup.findResourceIdSafe(
                XorStringDecoder.decode("", ""));
    }

    public static int resolveIdM() {
        return ResourceLookup.findResourceIdByName(
                XorStringDecoder.decode("", ""));
    }

    public static int resolveIdH() {
        return ResourceLookup.findResourceIdByName(
                XorStringDecoder.decode("", ""));
    }

    public static int resolveIdI() {
        return ResourceLookup.findResourceIdByName(
                XorStringDecoder.decode("", ""));
    }

    public static int resolveIdP() {
        return ResourceLookup.findResourceIdByName(
                XorStringDecoder.decode("", ""));
    }

    public static int resolveIdY() {
        return ResourceLookup.lookupResourceIdInPackage(
                XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", ""));
    }

    public static int resolveIdZ() {
        return ResourceLookup.findResourceIdByName(
                XorStringDecoder.decode("", ""));
    }

    public static int resolveIdJ() {
        return ResourceLookup.findResourceIdByName(
                XorStringDecoder.decode("", ""));
    }

    public static int resolveIdL() {
        return ResourceLookup.findResourceIdByName(
                XorStringDecoder.decode("", ""));
    }

    public static int resolveIdD() {
        return ResourceLookup.findResourceIdByName(
                XorStringDecoder.decode("", ""));
    }

    public static int resolveIdQ() {
        return ResourceLookup.lookupResourceId(
                XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", ""));
    }

    public static int resolveIdO() {
        return ResourceLookup.findResourceIdByName(
                XorStringDecoder.decode("", ""));
    }

    public static int resolveIdS() {
        return ResourceLookup.findResourceIdByName(
                XorStringDecoder.decode("", ""));
    }

    public static int resolveIdR() {
        return ResourceLookup.findResourceIdByName(
                XorStringDecoder.decode("", ""));
    }

    public static int resolveIdK() {
        return ResourceLookup.lookupResourceId(
                XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", ""));
    }
}
