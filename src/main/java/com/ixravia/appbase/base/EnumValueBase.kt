package com.ixravia.appbase.base

/**
 * An enum whose constants carry a stable integer value.
 */
interface EnumValueBase {
    val value: Int
}
