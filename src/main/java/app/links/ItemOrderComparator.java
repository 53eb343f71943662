/*
 * Sorts LinkItem objects by their order field, ascending; any argument that is not a LinkItem
 * fails the cast with ClassCastException.
 */
package app.links;

import kotlin.comparisons.ComparisonsKt;
import java.util.Comparator;

public final class ItemOrderComparator<T> implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return ComparisonsKt.compareValues((((LinkItem) a)).order, (((LinkItem) b)).order);
    }
}
