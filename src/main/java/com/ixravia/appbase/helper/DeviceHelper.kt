package com.ixravia.appbase.helper

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.WindowManager
import java.io.File
import java.io.FileFilter
import java.util.regex.Pattern

object DeviceHelper {
    var CPU_ARCHITECTURE_ARM: Int=0
    var CPU_ARCHITECTURE_X86: Int=1
    var CPU_ARCHITECTURE_X86_X64: Int=2
    var CPU_ARCHITECTURE_MIPS: Int=3
    var CPU_ARCHITECTURE_MIPS_64: Int=4

    private var numCores: Int? = null
    private var screenSize: Point? = null


    /* Getters */

    fun getDeviceMaker(): String {
        return Build.BRAND
    }

    fun getDeviceModel(): String {
        return Build.MODEL
    }

    fun getDeviceModelVersion(): String {
        return Build.DEVICE
    }

    fun getPlatformVersion(): String {
        return Build.VERSION.RELEASE
    }

    /**
     * Only the primary CPU_ABI is read. "arm" is a case-sensitive substring test, so any ABI name
     * containing it maps to ARM. The others need an exact case-insensitive match, and anything
     * unmatched falls through to MIPS_64.
     */
    fun getCpuArchitecture(): Int {
        val cpuArch: String = Build.CPU_ABI
        return when {
            cpuArch.contains("arm") -> {
                CPU_ARCHITECTURE_ARM
            }
            cpuArch.equals("x86", ignoreCase = true) -> {
                CPU_ARCHITECTURE_X86
            }
            cpuArch.equals("x86_64", ignoreCase = true) -> {
                CPU_ARCHITECTURE_X86_X64
            }
            cpuArch.equals("mips", ignoreCase = true) -> {
                CPU_ARCHITECTURE_MIPS
            }
            else -> CPU_ARCHITECTURE_MIPS_64
        }
    }

    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Gets the number of the cores available in this device.
     */
    fun getNumCores(): Int {
        // The count is cached after the first call, including the fallback of 1, so the directory
        // is read at most once per process.
        if (numCores != null) {
            return numCores!!
        }
        //Private Class to display only CPU devices in the directory listing
        class CpuFilter : FileFilter {
            /**
             * Pattern.matches needs the whole name to match, so only cpu0 through cpu9 are
             * counted, and entries such as cpufreq or cpuidle are not.
             */
            override fun accept(pathname: File): Boolean {
                //Check if filename is "cpu", followed by a single digit number
                return Pattern.matches("cpu[0-9]", pathname.name)
            }
        }
        // listFiles returns null when the directory is missing or unreadable; the !! then throws,
        // and the catch falls back to 1 core.
        try {
            //Get directory containing CPU info
            val dir = File("/sys/devices/system/cpu/")
            //Filter to only list the devices we care about
            val files = dir.listFiles(CpuFilter())
            //Return the number of cores (virtual CPU devices)
            numCores = files!!.size
        } catch (e: Exception) {
            //Default to return 1 core
            numCores = 1
        }

        return numCores!!
    }

    @SuppressLint("NewApi")
    fun getScreenWidth(context: Context): Int? {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size.x
    }

    fun getScreenOrientation(context: Context): Int {
        return context.resources.configuration.orientation
    }

    @SuppressLint("NewApi")
    fun getScreenSize(context: Context): Point? {
        // Measured once and cached; later calls return that first size whatever context is passed
        // or however the screen has turned since.
        if (screenSize == null) {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val size = Point()
            display.getSize(size)
            screenSize = Point(size.x, size.y)
        }
        return screenSize
    }


    fun getMobileOperator(context: Context): String? {
        val tel = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return tel.networkOperatorName
    }

    fun isPackageInstalled(packageName: String, context: Context): Boolean {
        try {
            context.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }

    }

    fun isGpsEnabled(context: Context): Boolean {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

}
