/*
 * Base for actions that carry an ApiCallActionType, which tells a handler whether to use the
 * cache, the API or both; the no-argument constructor picks Both.
 */
package com.ixravia.appbase.base

abstract class ApiCallActionBase : ActionBase {

    var actionType: ApiCallActionType? = null

    enum class ApiCallActionType {
        Cache,
        CacheOrApi,
        ApiOrCache,
        Api,
        Both
    }

    constructor() {
        this.actionType = DEFAULT_ACTION_TYPE
    }

    constructor(actionType: ApiCallActionType) : super() {
        this.actionType = actionType
    }

    companion object {
        private val DEFAULT_ACTION_TYPE: ApiCallActionType = ApiCallActionType.Both
    }
}
