/*
 * Iterates the ints from first toward last by step, with last trimmed in the constructor to a
 * value the step lands on.
 */
package ranges;

import kotlin.collections.IntIterator;

/** The ints from first to last by step. */
public class Progression implements Iterable<Integer> {
    public final int first;
    public final int last;
    public final int step;

    /** last becomes the last value that the step reaches, e.g. 1..6 by 2 ends at 5. */
    public Progression(int first, int last, int step) {
        this.first = first;
        // The long cast keeps last minus first from overflowing; going down, 6 to 1 by -2 gives
        // floorMod(5, 2) = 1, so last is 2.
        this.last = step > 0 && first < last ? last - Math.floorMod((long) last - first, step)
                : step < 0 && first > last ? last + Math.floorMod((long) first - last, -step) : last;
        this.step = step;
    }

    public boolean isEmpty() {
        // For example, 5 to 1 by step 1 is empty, and so is 1 to 5 by step -1.
        return step > 0 ? first > last : first < last;
    }

    @Override
    public IntIterator iterator() {
        return new IntRangeIterator(first, last, step);
    }
}
