/*
 * Obtains a PackageInfo for an APK file on disk, either by reading the archive's binary XML entry
 * directly or by asking PackageManager. getArchivePackageInfo is the entry point: under an
 * experiment switch on releases below API 26 it tries readPackageInfoFromZip, and on any failure
 * it falls back to getArchiveInfoFromManager. readPackageInfoFromZip finds the entry, walks a
 * BinaryXmlParser to the root start tag, and turns its attributes into strings through
 * readAttributeValue and getResourcePrefix. Failures on both paths go to the download monitor
 * through reportError, which does nothing when no listener is registered.
 */
package com.ss.android.socialbase.appdownloader.apkinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.monitor.IDownloadMonitorListener;
import com.ss.android.socialbase.downloader.utils.DownloadExpSwitchCode;

import app.security.tamper.XorStringDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class ApkPackageUtils {
    public static PackageInfo getArchivePackageInfo(@NonNull Context context, @NonNull File file, int flags) {
        // The direct reader runs only when the given switch is enabled and the device is below API
        // 26. Everywhere else PackageManager handles the file alone.
        if (DownloadExpSwitchCode.isSwitchEnable(268435456) && Build.VERSION.SDK_INT < 26) {
            try {
                return readPackageInfoFromZip(file);
            } catch (Throwable th) {
                // Any error from the direct reader, including its wrapped parse errors, is
                // reported and control falls through to PackageManager, so a direct-read failure
                // never reaches the caller.
                reportError(XorStringDecoder.xorDecrypt("", ""), th.getMessage());
            }
        }
        return getArchiveInfoFromManager(context, file, flags);
    }

    // Reads version and package attributes from the archive's binary XML entry without PackageManager.
    public static PackageInfo readPackageInfoFromZip(@NonNull File file) {
        String versionCodeString = null;
        BinaryXmlParser binaryXmlParser = null;
        InputStream inputStream = null;
        FileInputStream fileInputStream = null;
        ZipFile zipFile = null;
        ZipInputStream zipInputStream = null;
        ZipEntry zipEntry = null;
        try {
            try {
                // API 24 and above read the file as a forward-only stream. Older releases use
                // ZipFile, which looks entries up through the central directory.
                if (Build.VERSION.SDK_INT >= 24) {
                    fileInputStream = new FileInputStream(file);
                    zipInputStream = new ZipInputStream(fileInputStream);
                    // When the loop stops at the wanted entry, the ZipInputStream is already
                    // positioned at that entry's data, so it also serves as inputStream.
                    inputStream = zipInputStream;
                    while (true) {
                        zipEntry = zipInputStream.getNextEntry();
                        if (zipEntry == null) {
                            // Reaching the end without a match leaves zipEntry null, which the
                            // name check below rejects.
                            inputStream = null;
                            break;
                        }
                        if (!zipEntry.isDirectory() && XorStringDecoder.xorDecrypt("", "").equals(zipEntry.getName())) {
                            break;
                        }
                        // Skips the rest of a non-matching entry before advancing. A failure here
                        // is ignored and getNextEntry is tried anyway.
                        try {
                            zipInputStream.closeEntry();
                        } catch (Throwable unused) {
                        }
                    }
                } else {
                    zipFile = new ZipFile(file);
                    Enumeration<? extends ZipEntry> entries = zipFile.entries();
                    while (entries.hasMoreElements()) {
                        // Only a matching file entry gets a stream. If none matches, zipEntry is
                        // left holding the last entry, whose name then fails the check below.
                        zipEntry = entries.nextElement();
                        if (!zipEntry.isDirectory() && XorStringDecoder.xorDecrypt("", "").equals(zipEntry.getName())) {
                            inputStream = zipFile.getInputStream(zipEntry);
                            break;
                        }
                    }
                }
            } catch (Throwable th) {
                // the entry stream is not closed on this path, only the underlying file
                inputStream = null;
                // The rethrown error is caught by the outer handler, which wraps it and closes
                // what was opened.
                throw th;
            }
            if (zipEntry == null || !XorStringDecoder.xorDecrypt("", "").equals(zipEntry.getName())) {
                throw new ApkParseException(XorStringDecoder.xorDecrypt("", ""));
            }
            binaryXmlParser = new BinaryXmlParser();
            binaryXmlParser.parse(inputStream);
            int event;
            // Advances to the first start tag, the root element, whose attributes carry the
            // package fields. A document with no element at all is rejected.
            do {
                event = binaryXmlParser.nextEvent();
                if (event == XmlPullParser.END_DOCUMENT) {
                    throw new ApkParseException(XorStringDecoder.xorDecrypt("", ""));
                }
            } while (event != XmlPullParser.START_TAG);
            int attributeCount = binaryXmlParser.getAttributeCount();
            String versionName = null;
            String packageName = null;
            // Each attribute name is compared with three decoded names. Attributes matching none
            // are ignored, and a repeated name keeps its last value.
            for (int i = 0; i != attributeCount; i++) {
                if (XorStringDecoder.xorDecrypt("", "").equals(binaryXmlParser.getAttributeName(i))) {
                    versionName = readAttributeValue(binaryXmlParser, i);
                } else if (XorStringDecoder.xorDecrypt("", "").equals(binaryXmlParser.getAttributeName(i))) {
                    versionCodeString = readAttributeValue(binaryXmlParser, i);
                } else if (XorStringDecoder.xorDecrypt("", "").equals(binaryXmlParser.getAttributeName(i))) {
                    packageName = readAttributeValue(binaryXmlParser, i);
                }
            }
            long versionCode = -1;
            // A missing version code leaves versionCodeString null. Long.parseLong then throws
            // NumberFormatException, just as for non-numeric text, so both cases end at -1 and the
            // exception below.
            try {
                versionCode = Long.parseLong(versionCodeString);
            } catch (NumberFormatException unused) {
            }
            if (versionCode == -1) {
                throw new ApkParseException(XorStringDecoder.xorDecrypt("", "") + versionCodeString);
            }
            PackageInfo packageInfo = new PackageInfo();
            packageInfo.versionName = versionName;
            // Narrowed to int because PackageInfo.versionCode is an int field.
            packageInfo.versionCode = (int) versionCode;
            packageInfo.packageName = packageName;
            // The success path closes everything itself, since the catch below runs only on
            // failure. Each close is guarded so that one failing close does not skip the rest.
            if (zipInputStream != null) {
                try {
                    zipInputStream.closeEntry();
                } catch (Throwable unused) {
                }
            }
            try {
                binaryXmlParser.close();
            } catch (Throwable unused) {
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable unused) {
                }
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Throwable unused) {
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Throwable unused) {
                }
            }
            return packageInfo;
        } catch (Throwable th) {
            try {
                // Every failure is rewrapped here with the original message and toString appended,
                // including the ApkParseExceptions thrown above. The finally block closes the
                // parser, streams and file before the exception leaves.
                throw new ApkParseException(XorStringDecoder.xorDecrypt("", "") + th.getMessage() + th.toString());
            } finally {
                if (binaryXmlParser != null) {
                    try {
                        binaryXmlParser.close();
                    } catch (Throwable unused) {
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable unused) {
                    }
                }
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (Throwable unused) {
                    }
                }
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Throwable unused) {
                    }
                }
            }
        }
    }

    /**
     * Converts one attribute to text by its TypedValue type. Strings are returned as stored, and
     * attribute references are formatted with a prefix and the id. Integer types 16 to 31 become
     * their decimal data, so a decimal versionCode with data 42 gives "42". Any other type is
     * formatted from its data and type code.
     */
    private static String readAttributeValue(BinaryXmlParser binaryXmlParser, int i) {
        int attributeType = binaryXmlParser.getAttributeType(i);
        int attributeData = binaryXmlParser.getAttributeData(i);
        if (attributeType == TypedValue.TYPE_STRING) {
            return binaryXmlParser.getAttributeString(i);
        }
        if (attributeType == TypedValue.TYPE_ATTRIBUTE) {
            return String.format(XorStringDecoder.xorDecrypt("", ""), getResourcePrefix(attributeData), Integer.valueOf(attributeData));
        }
        if (attributeType >= TypedValue.TYPE_FIRST_INT && attributeType <= TypedValue.TYPE_LAST_INT) {
            return String.valueOf(attributeData);
        }
        return String.format(XorStringDecoder.xorDecrypt("", ""), Integer.valueOf(attributeData), Integer.valueOf(attributeType));
    }

    /**
     * The top byte of a resource id is its package id, and only package 0x01, the Android
     * framework, gets the decoded prefix. For example, 0x01010003 >>> 24 is 1, while an app id
     * 0x7f010001 gives 0x7f and no prefix.
     */
    private static String getResourcePrefix(int resourceId) {
        return (resourceId >>> 24) == 1 ? XorStringDecoder.xorDecrypt("", "") : "";
    }

    /**
     * Returns null when packageInfo or its applicationInfo is missing, or when label loading runs
     * out of memory.
     */
    public static String loadAppLabel(Context context, PackageInfo packageInfo, String apkPath) {
        if (packageInfo != null) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo == null) {
                return null;
            }
            // Both source paths on the caller's ApplicationInfo are set to the APK so that
            // PackageManager reads the label from that file's resources.
            applicationInfo.sourceDir = apkPath;
            applicationInfo.publicSourceDir = apkPath;
            try {
                return applicationInfo.loadLabel(context.getPackageManager()).toString();
            } catch (OutOfMemoryError e) {
                reportError(XorStringDecoder.xorDecrypt("", ""), e.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Sends eventName with a JSON object that holds message under one key. Nothing is sent without
     * a registered listener, and a JSONException while filling the object still sends it.
     */
    private static void reportError(@NonNull String eventName, @NonNull String message) {
        IDownloadMonitorListener downloadMonitorListener = DownloadComponentManager.getDownloadMonitorListener();
        if (downloadMonitorListener == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(XorStringDecoder.xorDecrypt("", ""), message);
        } catch (JSONException unused) {
        }
        downloadMonitorListener.monitorEvent(eventName, jsonObject, null, null);
    }

    private static PackageInfo getArchiveInfoFromManager(@NonNull Context context, @NonNull File file, int flags) {
        PackageManager packageManager = context.getPackageManager();
        // A missing PackageManager is reported and null is returned instead of throwing.
        if (packageManager == null) {
            reportError(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
            return null;
        }
        try {
            // Anything thrown by the lookup is reported with its message and turned into null, so
            // callers see failure only as a null result.
            return packageManager.getPackageArchiveInfo(file.getPath(), flags);
        } catch (Throwable th) {
            reportError(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", "") + th.getMessage());
            return null;
        }
    }
}
