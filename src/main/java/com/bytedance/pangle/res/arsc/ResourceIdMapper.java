package com.bytedance.pangle.res.arsc;

/** Maps a plugin resource id to the host's, for the archive entries it processes. */
public interface ResourceIdMapper {
    int remapId(int id);

    boolean shouldProcess(String entryName);
}
