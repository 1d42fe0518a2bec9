/*
 * Declares a range by its comparable bounds and whether it is empty.
 */
package ranges;

/** A range from start to endInclusive. */
public interface ClosedRange {
    Comparable getStart();

    Comparable getEndInclusive();

    boolean isEmpty();
}
