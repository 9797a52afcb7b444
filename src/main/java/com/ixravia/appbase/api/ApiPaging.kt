/*
 * Holds paging metadata: page number, page size, page count and total record count. Each value is
 * nullable and is filled only from keys the JSON actually contains.
 */
package com.ixravia.appbase.api

import com.ixravia.appbase.helper.JsonHelper
import org.json.JSONException
import org.json.JSONObject

class ApiPaging
{
    /** Page number providing the data */
    var pageNumber: Long? = null
    /** Number of records in the page */
    var pageSize: Long? = null
    /** Total number of pages for the total number of records */
    var pageCount: Long? = null
    /** Total number of records for all available pages */
    var totalRecordCount: Long? = null

    @Suppress("unused")
    constructor () { }

    @Suppress("unused")
    constructor(pageNumber : Long?, pageSize: Long?, pageCount: Long?, totalRecordCount: Long?)
    {
        this.pageNumber = pageNumber
        this.pageSize = pageSize
        this.pageCount = pageCount
        this.totalRecordCount = totalRecordCount
    }

    @Suppress("unused")
    @Throws(JSONException::class)
    constructor(jsonObject: JSONObject)
    {
        fromJson(jsonObject)
    }

    @Suppress("unused")
    @Throws(JSONException::class)
    fun fromJson(json: JSONObject)
    {
        if(JsonHelper.hasKey(json, JSON_PAGE_NUMBER))
            // For {"pageNumber":2,"pageSize":20}, pageNumber becomes 2 and pageSize 20, while
            // pageCount and totalRecordCount stay null on a new instance. Calling fromJson again
            // overwrites only the keys present, so it merges into existing values.
            this.pageNumber = JsonHelper.parseLong(json, JSON_PAGE_NUMBER)

        if(JsonHelper.hasKey(json, JSON_PAGE_SIZE))
            this.pageSize = JsonHelper.parseLong(json, JSON_PAGE_SIZE)

        if(JsonHelper.hasKey(json, JSON_PAGE_COUNT))
            this.pageCount = JsonHelper.parseLong(json, JSON_PAGE_COUNT)

        if(JsonHelper.hasKey(json, JSON_TOTAL_RECORD_COUNT))
            this.totalRecordCount = JsonHelper.parseLong(json, JSON_TOTAL_RECORD_COUNT)
    }

    companion object
    {
        private const val JSON_PAGE_NUMBER = "pageNumber"
        private const val JSON_PAGE_SIZE = "pageSize"
        private const val JSON_PAGE_COUNT = "pageCount"
        private const val JSON_TOTAL_RECORD_COUNT = "totalRecordCount"
    }

}
