package ads.listener;

import android.view.View;

public interface AdListener {
    void onAdClicked(View view, int type);

    void onAdDismiss();

    void onAdShow(View view, int type);

    void onError(String message);

    void onRenderFail(View view, String message, int code);

    void onRenderSuccess(View view, float width, float height);
}
