/*
 * Keeps a zip's central-directory entries in order and removes those whose names appear in a given
 * set, leaving the rest in their order.
 */
package com.bytedance.pangle.util.zipalign.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** The entries of a zip's central directory, in their order. */
public final class CentralDirectory {
    public final List<ZipEntry2> entries = new ArrayList<>();

    public void removeEntries(Set<String> names) {
        for (Iterator<ZipEntry2> it = entries.iterator(); it.hasNext(); ) {
            if (names.contains(it.next().name)) {
                // Removing through the iterator keeps the loop valid, where removing from the list
                // itself inside the loop would throw.
                it.remove();
            }
        }
    }
}
