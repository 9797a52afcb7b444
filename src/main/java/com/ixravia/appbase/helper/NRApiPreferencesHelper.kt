package com.ixravia.appbase.helper

import android.content.Context
import java.util.UUID

class NRApiPreferencesHelper : PreferencesHelper() {

    companion object {
        private var DEVICE_ID = "NR_Device_Id"

        /**
         * Returns the stored device id, generating and storing a random one when none exists yet
         */
        fun getDeviceId(cont: Context): String? {
            var deviceId = PreferencesHelper.getPreferences(cont, DEVICE_ID, null as String?)
            // A null or empty stored id counts as missing, so a new random UUID is generated and
            // saved, and later calls return that same id.
            if (deviceId.isNullOrEmpty()) {
                deviceId = UUID.randomUUID().toString()
                PreferencesHelper.setPreferences(cont, DEVICE_ID, deviceId)
            }
            return deviceId
        }
    }


}
