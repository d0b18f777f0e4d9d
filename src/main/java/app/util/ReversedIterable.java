/*
 * Iterates a list from last to first without copying it: iterator() starts a ListIterator at the
 * end and maps hasNext and next to hasPrevious and previous, so [a, b, c] yields c, b, a.
 */
package app.util;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ReversedIterable<T> implements Iterable<T> {
    public final List<T> items;

    public ReversedIterable(List<T> list) {
        items = list;
    }

    public static <T> ReversedIterable<T> of(List<T> list) {
        return new ReversedIterable<>(list);
    }

    @Override
    public Iterator<T> iterator() {
        final ListIterator<T> iterator = items.listIterator(items.size());

        return new Iterator<T>() {

            @Override
            public boolean hasNext() {
                return iterator.hasPrevious();
            }

            @Override
            public T next() {
                return iterator.previous();
            }

            @Override
            public void remove() {
                // Removes the element last returned, which ListIterator allows during a backward
                // walk.
                iterator.remove();
            }
        };
    }
}
