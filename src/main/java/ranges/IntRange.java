/*
 * Closed int range from first to last, built on Progression, with value equality under which all
 * empty ranges are equal.
 */
package ranges;

/**
 *
 * A range of values of type `Int`.
 */
public final class IntRange extends Progression implements ClosedRange {
    @Override
    public final Comparable getEndInclusive() {
        return Integer.valueOf(this.last);
    }

    @Override
    public final Comparable getStart() {
        return Integer.valueOf(this.first);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof IntRange) {
            // Any two empty ranges are equal whatever their bounds, so 5..1 equals 1..0.
            if (isEmpty() && ((IntRange) obj).isEmpty()) {
                return true;
            }
            IntRange intRange = (IntRange) obj;
            if (this.first == intRange.first && this.last == intRange.last) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        if (isEmpty()) {
            // The same value for every empty range keeps hashCode consistent with equals.
            return -1;
        }
        // Step plays no part, as in equals; for example, 1..3 hashes to 1*31+3 = 34.
        return (this.first * 31) + this.last;
    }

    @Override
    public final boolean isEmpty() {
        // Only the bounds decide emptiness; step is not consulted.
        return this.first > this.last;
    }

    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }

    public IntRange(int first, int last, int step) {
        super(first, last, step);
    }

    /**
     * 1..0 has first greater than last, so it is empty.
     */
    public static final IntRange EMPTY = new IntRange(1, 0, 1);
}
