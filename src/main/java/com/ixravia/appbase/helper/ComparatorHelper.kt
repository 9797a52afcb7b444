package com.ixravia.appbase.helper

object ComparatorHelper {

    /**
     * Performs a safe comparision between the parameters {lhs} and {rhs}. 3 possible results:
     * -1: lhs < rhs
     *  0: lhs = rhs or either one of them or both are null
     * +1: lhs > rhs
     */
    fun compare(lhs: Long?, rhs: Long?): Int {
        // A null on either side falls through and returns 0, the same result as equal values.
        var result = 0
        if (lhs != null && rhs != null) {
            if (lhs < rhs) {
                result = -1
            } else if (lhs > rhs) {
                result = 1
            }
        }

        return result
    }

    /**
     * Always returns exactly -1, 0 or 1, where subtracting two Longs could overflow.
     */
    fun compare(lhs: Long, rhs: Long): Int {
        return if (lhs < rhs) {
            -1
        } else if (lhs > rhs) {
            1
        } else {
            0
        }
    }

}
