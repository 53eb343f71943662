// Stand-in for the plugin host's settings (not rebuilt): no download dir is set, so the default one is used.
package com.bytedance.pangle;

import java.io.File;

public final class GlobalParam {
    private static final GlobalParam instance = new GlobalParam();

    public static GlobalParam getInstance() {
        return instance;
    }

    public File getDownloadDir() {
        return null;
    }
}
