package com.ixravia.appbase.helper

import android.util.Base64

object Base64Helper {
    /**
     * One line, no wrapping, so the result can go into a header: "id:secret" gives "aWQ6c2VjcmV0".
     */
    fun encode(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)
}
