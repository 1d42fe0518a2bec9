/*
 * Yields ints from start toward end by step without boxing. Whether any value remains is settled
 * in the constructor, and it is cleared once end has been returned.
 */
package ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

/**
 * Iterates over the ints from start to end (inclusive) by step, without boxing.
 */
public final class IntRangeIterator extends IntIterator {
    public final int step;
    public int next;
    public final int end;
    public boolean hasMore;

    public IntRangeIterator(int start, int end, int step) {
        this.step = step;
        this.end = end;
        boolean z = true;
        // Empty when start lies past end in the step's direction, such as start 5, end 1, step 1;
        // next is then parked at end.
        if (step > 0 ? start > end : start < end) {
            z = false;
        }
        this.hasMore = z;
        this.next = !z ? end : start;
    }

    @Override
    public final boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public final int nextInt() {
        int i = this.next;
        boolean z = true;
        // Iteration stops on an exact match with end, so end must be reachable by whole steps:
        // start 0, end 4, step 2 yields 0, 2, 4.
        if (i != this.end) {
            this.next = this.step + i;
        } else if (!this.hasMore) {
            throw new NoSuchElementException();
        } else {
            z = false;
        }
        this.hasMore = z;
        return i;
    }
}
