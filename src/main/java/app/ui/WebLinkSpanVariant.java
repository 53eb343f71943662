/*
 * Behaves like WebLinkSpan: a tap starts WebViewActivity with two decoded strings, and the text is
 * drawn in the same resource color without an underline.
 */
package app.ui;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.security.tamper.XorStringDecoder;

import com.valdarix.clockin.ui.activitys.WebViewActivity;

public final class WebLinkSpanVariant extends ClickableSpan {
    public final Context context;

    public WebLinkSpanVariant(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        // The two decoded arguments are the only place this span can differ from WebLinkSpan.
        WebViewActivity.start(context, XorStringDecoder.xorDecrypt("", ""),
                XorStringDecoder.xorDecrypt("", ""));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The base call applies the default link styling first, so the color and underline
        // settings below replace it.
        super.updateDrawState(ds);
        ds.setColor(androidx.core.content.ContextCompat.getColor(context, 2131034196));
        ds.setUnderlineText(false);
    }
}
