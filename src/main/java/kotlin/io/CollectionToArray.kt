/*
 * Copies a collection into an array in iteration order, even when size differs from the number of
 * elements the iterator yields. Both toArray overloads size the result from collection.size and
 * fill it while the iterator has elements. They grow it by about half when more elements arrive,
 * and trim it or null-terminate it when fewer arrive. The one-argument form returns a shared empty
 * array for empty input. The two-argument form fills the caller's array when it is large enough,
 * and otherwise allocates one with the same component type.
 */
package kotlin.io

object CollectionToArray {

    @JvmField
    val EMPTY_ARRAY = arrayOfNulls<Any?>(0)

    @JvmStatic
    fun toArray(collection: Collection<*>): Array<Any?> {
        val size = collection.size
        if (size == 0) {
            return EMPTY_ARRAY
        } else {
            val iter = collection.iterator()
            // A positive size with no elements still yields the empty array.
            if (!iter.hasNext()) {
                return EMPTY_ARRAY
            } else {
                // The empty initializer fills every slot with Unit; each slot is overwritten or
                // trimmed off before return.
                var r = Array<Any?>(size) {}

                var i = 0
                while (true) {
                    r[i] = iter.next()
                    ++i
                    if (i >= r.size) {
                        if (!iter.hasNext()) {
                            return r
                        }

                        // grow by about half, capped just below Int.MAX_VALUE
                        val cap = (i * 3 + 1 ushr 1)
                        // ushr binds looser than +, so cap is (3i+1)/2; e.g. i = 10 gives 15. If
                        // cap is not above i, which happens for very large i when 3i+1 wraps past
                        // 32 bits, the length becomes Int.MAX_VALUE - 2, or an OutOfMemoryError is
                        // thrown if i is already there.
                        val x = if (cap <= i) {
                            if (i >= Int.MAX_VALUE - 2) {
                                throw OutOfMemoryError()
                            }
                            Int.MAX_VALUE - 2
                        } else {
                            cap
                        }

                        r = r.copyOf(x)
                    } else if (!iter.hasNext()) {
                        // Fewer elements than size: the array is trimmed to the count; e.g. size 5
                        // with 3 elements gives length 3.
                        return r.copyOf(i)
                    }
                }
            }
        }
    }

    @JvmStatic
    fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
        val size = collection.size
        if (size == 0) {
            // Empty input nulls only the first slot and returns the caller's array.
            if (array.isNotEmpty()) {
                array[0] = null
            }
            return array
        } else {
            val iter = collection.iterator()
            if (!iter.hasNext()) {
                if (array.isNotEmpty()) {
                    array[0] = null
                }
                return array
            } else {
                // The caller's array is used when it holds size elements; otherwise reflection
                // makes a new array of its component type, so a String array argument yields a
                // String array.
                var r = if (size <= array.size) {
                    array
                } else {
                    @Suppress("UNCHECKED_CAST")
                    java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
                }

                var i = 0
                while (true) {
                    r[i] = iter.next()
                    ++i
                    if (i >= r.size) {
                        if (!iter.hasNext()) {
                            return r
                        }

                        // grow by about half, capped just below Int.MAX_VALUE
                        val cap = (i * 3 + 1 ushr 1)
                        // Same growth rule as the one-argument form.
                        val x = if (cap <= i) {
                            if (i >= Int.MAX_VALUE - 2) {
                                throw OutOfMemoryError()
                            }
                            Int.MAX_VALUE - 2
                        } else {
                            cap
                        }

                        r = r.copyOf(x)
                    } else if (!iter.hasNext()) {
                        // When the caller's array is the result, the slot after the last element
                        // is set to null instead of trimming; e.g. an array of 10 with 3 elements
                        // gets null at index 3.
                        if (r === array) {
                            array[i] = null
                            return array
                        } else {
                            return r.copyOf(i)
                        }
                    }
                }
            }
        }
    }

}
