// Stand-in for the host's disk cleaner (a host hook, not rebuilt).
package com.ss.android.download.api.config;

public interface DiskCleanHandler {
    void clean();
}
