/*
 * Abstract model that subclasses fill from and write to JSON and can pass through a Parcel; the
 * base parcel methods write and read nothing.
 */
package com.ixravia.appbase.base

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject

abstract class ModelBase : Parcelable {

    @Throws(JSONException::class)
    abstract fun fromJson(json: JSONObject)

    @Throws(JSONException::class)
    abstract fun toJson(): JSONObject

    override fun describeContents(): Int {
        return 0
    }

    open fun readFromParcel(`in`: Parcel) {}

    override fun writeToParcel(dest: Parcel, flags: Int) {}
}
