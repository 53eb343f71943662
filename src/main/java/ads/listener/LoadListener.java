/*
 * Callback for one load attempt: either a failure code and message, or the loaded ad.
 */
package ads.listener;

import ads.format.AdBase;

public interface LoadListener {
    void onFailure(int code, String message);

    void onSuccess(AdBase ad);
}
