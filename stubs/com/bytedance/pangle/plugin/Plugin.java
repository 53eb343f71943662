// Stand-in for the plugin host's plugin record (not rebuilt): its class loader and the host .so names it shares.
package com.bytedance.pangle.plugin;

import java.util.Collection;
import java.util.HashSet;

public class Plugin {
    public ClassLoader mClassLoader;
    public Collection<String> mSharedHostSos = new HashSet<>();
}
