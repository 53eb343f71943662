// Stand-in for the install interceptor's go-ahead (a host hook, not rebuilt).
package com.ss.android.socialbase.appdownloader.depend;

public interface InstallCallback {
    void proceed();
}
