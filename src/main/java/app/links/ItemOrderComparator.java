package app.links;

import java.util.Comparator;

public final class ItemOrderComparator<T> implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return e.b.a.a.a.m((((LinkItem) a)).order, (((LinkItem) b)).order);
    }
}
