/*
 * Reports whether the last laid-out line was cut with an ellipsis. It is false when there is no
 * layout yet or the layout has no lines.
 */
package com.ixravia.appbase.extension

import android.widget.TextView

val TextView.isEllipsized: Boolean
    get() {
        var lines = 0
        if (layout != null &&
            (
                    layout.lineCount.apply { lines = this } > 0 &&
                            layout.getEllipsisCount(lines - 1) > 0
                    )
        ) {
            return true
        }
        return false
    }
