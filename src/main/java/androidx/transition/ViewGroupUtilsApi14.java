package androidx.transition;

import app.security.tamper.XorStringDecoder;

public class ViewGroupUtilsApi14 {
    public static final String resolvedString = XorStringDecoder.xorDecrypt("", "");
}
