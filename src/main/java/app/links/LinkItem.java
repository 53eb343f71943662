/*
 * Holds one link entry (title, type, URL, asset image name, sort position and visibility) and acts
 * on it. loadAsset decodes the entry's image from the app assets and returns null on any failure.
 * open picks one of three paths from the upper-cased type: hand the URL to UriLauncher, start an
 * intent whose data is a fixed prefix plus the URL, or start an intent with the raw URL and show a
 * scheme-specific toast if that fails. equals, hashCode and toString cover all six fields, so the
 * mutable order and visible fields are part of an item's identity.
 */
package app.links;

import app.common.text.StringJoiner;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import app.security.tamper.XorStringDecoder;
import app.ui.UriLauncher;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.InputStream;
import java.util.Locale;

public final class LinkItem {
    public static final Companion companion;
    
    static {
        XorStringDecoder.xorDecrypt("", "");
        companion = new Companion(null);
    }
    
    public final String title;
    public final String type;
    public final String url;
    public final String assetFile;
    /**
     * order is the key ItemOrderComparator sorts on; like visible below, it can change after
     * construction and feeds equals and hashCode, so changing either on an item stored in a
     * HashSet or HashMap leaves it under a stale hash.
     */
    public int order;
    public boolean visible;
    
    public LinkItem(String title, String type, String url,
                    String assetFile, int nOrder, boolean nVisible) {
        super();
        // Each of the four strings is checked before any field is assigned, so a constructed item
        // never has a null string field, which hashCode and toString rely on.
        Intrinsics.checkNotNullParameter(title, XorStringDecoder.xorDecrypt("", ""));
        Intrinsics.checkNotNullParameter(type, XorStringDecoder.xorDecrypt("", ""));
        Intrinsics.checkNotNullParameter(url, XorStringDecoder.xorDecrypt("", ""));
        Intrinsics.checkNotNullParameter(assetFile, XorStringDecoder.xorDecrypt("", ""));
        this.title = title;
        this.type = type;
        this.url = url;
        this.assetFile = assetFile;
        this.order = nOrder;
        this.visible = nVisible;
    }
    
    /**
     * Path is a fixed prefix followed by assetFile; the result is whatever BitmapFactory decodes,
     * or null when opening, decoding or closing fails.
     */
    public final Bitmap loadAsset(Context context) {
        String str = XorStringDecoder.xorDecrypt("", "");
        Intrinsics.checkNotNullParameter(context, str);
        StringBuilder path = new StringBuilder();
        path.append(XorStringDecoder.xorDecrypt("", ""));
        path.append(this.assetFile);
        
        
        InputStream stream = null;
        Bitmap bitmap = null;
        try {
            
            Intrinsics.checkNotNullParameter(context, XorStringDecoder.xorDecrypt("", ""));
            Intrinsics.checkNotNullParameter(path, XorStringDecoder.xorDecrypt("", ""));
            stream = null;
            try {
                // A failed open is swallowed here so stream stays null and control still reaches
                // the decode and close below.
                stream = context.getAssets().open(path.toString());
            } catch (Throwable occurred) {
            }
            
            bitmap = BitmapFactory.decodeStream(stream);
            // With a null stream this close throws, and the outer catch returns bitmap, which is
            // still null; if close fails after a successful decode, the decoded bitmap is still
            // returned because it was assigned first.
            stream.close();
        } catch (Throwable throwable) {}
        return bitmap;
    }
    
    /**
     * type is upper-cased with Locale.ROOT, so "abc" and "ABC" choose the same branch on every
     * device locale.
     */
    public final void open(final Context context) {
        Intrinsics.checkNotNullParameter(context, XorStringDecoder.xorDecrypt("", ""));
        String type = this.type.toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(type, XorStringDecoder.xorDecrypt("", ""));
        String errorMsg, errorMsgKey;
        // First branch: UriLauncher handles the URL; on any exception control drops out of the if
        // and reaches the shared toast at the end.
        if (Intrinsics.areEqual(type, XorStringDecoder.xorDecrypt("", ""))) {
            errorMsg = "";
            errorMsgKey = "";
            try {
                UriLauncher.launch(url, context);
                return;
            } catch (Throwable occurred) {
            }
        } else {
            // Every type matching neither constant takes this path and returns from inside it, so
            // it never reaches the shared toast at the end.
            if (!Intrinsics.areEqual(type, XorStringDecoder.xorDecrypt("", ""))) {
                Uri uri = Uri.parse(this.url);
                try {
                    // Throwable is caught rather than only ActivityNotFoundException, so any
                    // rejection of this intent ends in the scheme toast below.
                    context.startActivity(new Intent(XorStringDecoder.xorDecrypt("", ""), uri));
                    return;
                } catch (Throwable occurred2) {
                    occurred2.printStackTrace();
                    String scheme = uri.getScheme();
                    String message;
                    // A URI without a scheme, such as Uri.parse("abc"), gives a null scheme and
                    // gets one fixed message.
                    if (scheme == null || scheme.length() == 0) {
                        message = XorStringDecoder.xorDecrypt("", "");
                    } else {
                        scheme = uri.getScheme();
                        Intrinsics.checkNotNull(scheme);
                        // Label for a known scheme; stays empty for any other scheme
                        String schemeLabel = "";
                        // The case is picked by the scheme's hashCode and then confirmed with
                        // equals, so a scheme that only shares a hash, or any unlisted scheme,
                        // leaves schemeLabel empty.
                        switch (scheme.hashCode()) {
                            case -1656144897:
                                if (scheme.equals(XorStringDecoder.xorDecrypt("", ""))) {
                                    schemeLabel = XorStringDecoder.xorDecrypt("", "");
                                }
                                break;
                            case -1219715373:
                                if (scheme.equals(XorStringDecoder.xorDecrypt("", ""))) {
                                    schemeLabel = XorStringDecoder.xorDecrypt("", "");
                                }
                                break;
                            case -1066568787:
                                if (scheme.equals(XorStringDecoder.xorDecrypt("", ""))) {
                                    schemeLabel = XorStringDecoder.xorDecrypt("", "");
                                }
                                break;
                            case -914104471:
                                if (scheme.equals(XorStringDecoder.xorDecrypt("", ""))) {
                                    schemeLabel = XorStringDecoder.xorDecrypt("", "");
                                }
                                break;
                            case -881000146:
                                if (scheme.equals(XorStringDecoder.xorDecrypt("", ""))) {
                                    schemeLabel = XorStringDecoder.xorDecrypt("", "");
                                }
                                break;
                            case -742769866:
                                if (scheme.equals(XorStringDecoder.xorDecrypt("", ""))) {
                                    schemeLabel = XorStringDecoder.xorDecrypt("", "");
                                }
                                break;
                            case 3213448:
                                if (scheme.equals(XorStringDecoder.xorDecrypt("", ""))) {
                                    schemeLabel = XorStringDecoder.xorDecrypt("", "");
                                }
                                break;
                            case 99617003:
                                if (scheme.equals(XorStringDecoder.xorDecrypt("", ""))) {
                                    schemeLabel = XorStringDecoder.xorDecrypt("", "");
                                }
                                break;
                            case 1836468828:
                                if (scheme.equals(XorStringDecoder.xorDecrypt("", ""))) {
                                    schemeLabel = XorStringDecoder.xorDecrypt("", "");
                                }
                                break;
                            default:
                                break;
                        }
                        
                        // A matched label appears twice in the message, each time after a fixed
                        // piece; an empty label falls back to a general message.
                        if (schemeLabel.length() > 0) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(XorStringDecoder.xorDecrypt("", ""));
                            builder.append(schemeLabel);
                            builder.append(XorStringDecoder.xorDecrypt("", ""));
                            builder.append(schemeLabel);
                            message = builder.toString();
                        } else {
                            message = XorStringDecoder.xorDecrypt("", "");
                        }
                    }
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(context, message, 0).show();
                    return;
                }
            }
            
            // Reached only when type equals the second constant: the intent gets a fixed action
            // and category, and its data is a fixed prefix joined directly to url.
            Intent intent = new Intent();
            intent.setAction(XorStringDecoder.xorDecrypt("", ""));
            intent.addCategory(XorStringDecoder.xorDecrypt("", ""));
            Uri uri = Uri.parse(XorStringDecoder.xorDecrypt("", "") + this.url);
            intent.setData(uri);
            errorMsg = "";
            errorMsgKey = "";
            try {
                context.startActivity(intent);
                return;
            } catch (ActivityNotFoundException notFound) {
                
            }
        }
        // Shared failure toast for the first and third branches; errorMsg and errorMsgKey are
        // declared before the if so whichever of those branches ran has set them.
        Toast.makeText(context, XorStringDecoder.xorDecrypt(errorMsg, errorMsgKey), 0).show();
    }
    
    @Override
    public boolean equals(Object nullableAnyN) {
        if (this == nullableAnyN) {
            return true;
        }
        if (!(nullableAnyN instanceof LinkItem)) {
            return false;
        }
        LinkItem linkItem = (LinkItem) nullableAnyN;
        if (!Intrinsics.areEqual(this.title, linkItem.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.type, linkItem.type)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, linkItem.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.assetFile, linkItem.assetFile)) {
            return false;
        }
        if (this.order != linkItem.order) {
            return false;
        }
        return this.visible == linkItem.visible;
    }
    
    @Override
    public int hashCode() {
        // Combines the same six fields as equals with multiplier 31, wrapping on int overflow;
        // visible adds 1 or 0 last, so two items differing only in visible have hash codes exactly
        // 1 apart.
        int h0 = this.title.hashCode();
        h0 = h0 * 31 + this.type.hashCode();
        h0 = h0 * 31 + this.url.hashCode();
        h0 = ((h0 * 31 + this.assetFile.hashCode()) * 31 + this.order) * 31;
        int visibleHash = this.visible ? 1 : 0;
        if(visibleHash != 0) {
            visibleHash = 1;
        }
        return h0 + visibleHash;
    }
    
    @Override
    public String toString() {
        // A fixed prefix comes first, then the fields in declaration order; the four strings and
        // order go through StringJoiner helpers, visible is appended directly, and ')' closes the
        // text.
        StringBuilder b = new StringBuilder();
        b.append(XorStringDecoder.xorDecrypt("", ""));
        StringJoiner.appendString(b, this.title, "", "");
        StringJoiner.appendString(b, this.type, "", "");
        StringJoiner.appendString(b, this.url, "", "");
        StringJoiner.appendString(b, this.assetFile, "", "");
        StringJoiner.appendInt(b, this.order, "", "");
        b.append(this.visible);
        b.append(')');
        return b.toString();
    }
    
    /**
     * Has no members; its one instance is created in the static initializer.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
    
}
