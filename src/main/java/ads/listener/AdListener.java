package ads.listener;

import android.view.View;

public interface AdListener {
    void onAdClicked(View view, int type);

    void onAdDismiss();

    void onAdShow(View view, int type);

    void onError(String message);

    void onRenderFail(View view, String message, int code);

    void onRenderSuccess(View view, float width, float height);

    /** A dislike reason the user picked on an express ad. */
    default void onDislike(String message) {
    }
}
