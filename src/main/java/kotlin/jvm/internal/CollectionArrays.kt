/*
 * Copies a collection into an array by walking its iterator rather than trusting size, so the
 * result holds exactly the elements the iterator gave. The one-argument form returns a new array
 * or EMPTY. The two-argument form fills the caller's array when it is big enough and marks the end
 * with null.
 */
package kotlin.jvm.internal

/**
 * Collection-to-array helpers. toArray(collection) follows Collection.toArray(), and
 * toArray(collection, array) follows toArray(array), filling the caller's array when it fits.
 */
object CollectionArrays {
    /**
     * Zero-length, so nothing can be stored in it and one instance serves every caller.
     */
    @JvmField
    val EMPTY = emptyArray<Any?>()

    @JvmStatic
    fun toArray(collection: Collection<*>): Array<Any?> {
        val size = collection.size
        // Every empty result is this one shared array, not a new one.
        if (size == 0) return EMPTY

        val iter = collection.iterator()
        // The size is only a hint for the first allocation; the iterator decides the real count.
        if (!iter.hasNext()) return EMPTY

        var result = arrayOfNulls<Any>(size)

        var i = 0
        while (true) {
            // Stores first, then checks: when i reaches the array's length, either the iterator is
            // done and the full array is returned, or the array grows.
            result[i++] = iter.next()
            if (i >= result.size) {
                if (!iter.hasNext()) return result

                // the collection yields more elements than its size reported: grow by about half, up to the array limit
                var newSize = (i * 3 + 1).ushr(1)
                // For example, i 10 grows to 15. If the product overflows, newSize is not above i
                // and the cap 2147483645 applies instead.
                if (newSize <= i) {
                    newSize = 2147483645
                    // When i is already at the cap, no larger array can be made, so
                    // OutOfMemoryError is thrown instead of copying to the same size.
                    if (i >= 2147483645) throw OutOfMemoryError()
                }
                // copyOf keeps the first i elements and pads the rest with null, and writing goes
                // on at index i.
                @Suppress("UNCHECKED_CAST")
                result = result.copyOf(newSize)
            } else if (!iter.hasNext()) {
                // The iterator gave fewer elements than the size reported, so the result is
                // trimmed to i.
                @Suppress("UNCHECKED_CAST")
                return result.copyOf(i)
            }
        }
    }

    @JvmStatic
    fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
        val size = collection.size
        // For an empty collection, the first slot of a non-empty given array is nulled to mark the
        // end.
        if (size == 0) {
            if (array.isNotEmpty()) {
                @Suppress("UNCHECKED_CAST")
                (array as Array<Any?>)[0] = null
            }
            return array
        }

        val iter = collection.iterator()
        // A size above zero with an empty iterator is treated like an empty collection.
        if (!iter.hasNext()) {
            if (array.isNotEmpty()) {
                @Suppress("UNCHECKED_CAST")
                (array as Array<Any?>)[0] = null
            }
            return array
        }

        // The caller's array is reused when it is large enough; otherwise a new array of the same
        // component type is made.
        var result = if (size <= array.size) array
        else java.lang.reflect.Array.newInstance(array::class.java.componentType, size) as Array<Any?>
        var i = 0
        while (true) {
            result[i++] =
                    iter.next()
            if (i >= result.size) {
                if (!iter.hasNext()) return result

                // the collection yields more elements than its size reported: grow by about half, up to the array limit
                var newSize = (i * 3 + 1).ushr(1)
                if (newSize <= i) {
                    newSize = 2147483645
                    if (i >= 2147483645) throw OutOfMemoryError()
                }
                // After growing, result is a copy and no longer the caller's array, so the end
                // check below trims it instead of marking it with null.
                @Suppress("UNCHECKED_CAST")
                result = result.copyOf(newSize)
            } else if (!iter.hasNext()) {
                // In the caller's array, a null after the last element marks the end. A newly made
                // array is trimmed instead.
                if (result === array) {
                    @Suppress("UNCHECKED_CAST")
                    (result as Array<Any?>)[i] = null // null-terminated
                    return result
                }
                @Suppress("UNCHECKED_CAST")
                return result.copyOf(i)
            }
        }
    }
}
