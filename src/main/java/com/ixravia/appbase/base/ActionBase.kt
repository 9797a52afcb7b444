package com.ixravia.appbase.base

/**
 * Base of every action sent through the bus; events carry the action that caused them.
 */
open class ActionBase
