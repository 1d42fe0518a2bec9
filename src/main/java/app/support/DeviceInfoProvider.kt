/*
 * Supplies app, build, locale and screen details as strings through a zero-argument function
 * chosen by a kind code. The companion keeps one shared instance per code, so callers can pass a
 * ready function instead of building one.
 */
package app.support

import android.os.Build
import app.core.AppHelper
import kotlin.jvm.internal.Lambda

class DeviceInfoProvider(val kind: Int) : Lambda<Any>(/* arity = */ 0), () -> Any {
    /**
     * Every branch yields a String, so numeric values such as the SDK level, version code and
     * screen sizes are converted; a kind outside 0 to 21 falls through to the country, which
     * instance 22 relies on.
     */
    fun read(): String = when (kind) {
        0 -> AppHelper.appHelper.getVersionCode().toString()
        1 -> AppHelper.appHelper.getVersionName()
        2 -> AppHelper.appHelper.getAppLabel()
        3 -> android.os.Build.VERSION.SDK_INT.toString()
        4 -> android.os.Build.VERSION.RELEASE
        5 -> android.os.Build.MANUFACTURER
        6 -> android.os.Build.BRAND
        7 -> android.os.Build.BOARD
        8 -> android.os.Build.PRODUCT
        9 -> android.os.Build.MODEL
        10 -> AppHelper.appHelper.getPackageName2()
        11 -> android.os.Build.HOST
        // Build.TIME is in milliseconds and is rendered in the given pattern.
        12 -> AppHelper.appHelper.formatDate(Build.TIME, "yyyy-MM-dd HH:mm:ss")
        // Kinds 13 and 14 each fetch the channel pair again and keep one half.
        13 -> AppHelper.appHelper.getChannelInfo().first
        14 -> AppHelper.appHelper.getChannelInfo().second
        15 -> AppHelper.appHelper.getLanguage2()
        // Each screen kind calls getScreenMetrics again rather than reusing an earlier result.
        16 -> AppHelper.appHelper.getScreenMetrics().widthPixels.toString()
        17 -> AppHelper.appHelper.getScreenMetrics().heightPixels.toString()
        18 -> AppHelper.appHelper.getScreenMetrics().density.toString()
        19 -> AppHelper.appHelper.getScreenMetrics().xdpi.toString()
        20 -> AppHelper.appHelper.getScreenMetrics().densityDpi.toString()
        21 -> AppHelper.appHelper.getScreenMetrics().scaledDensity.toString()
        else -> AppHelper.appHelper.getCountry2()
    }

    /**
     * Invoking reads the value each time; nothing is cached.
     */
    override fun invoke(): Any = read()

    /**
     * Instances 0 to 22 cover every branch of read, one each.
     */
    companion object {
        val versionCode: DeviceInfoProvider = DeviceInfoProvider(0)
        val versionName: DeviceInfoProvider = DeviceInfoProvider(1)
        val appLabel: DeviceInfoProvider = DeviceInfoProvider(2)
        val sdkInt: DeviceInfoProvider = DeviceInfoProvider(3)
        val release: DeviceInfoProvider = DeviceInfoProvider(4)
        val manufacturer: DeviceInfoProvider = DeviceInfoProvider(5)
        val brand: DeviceInfoProvider = DeviceInfoProvider(6)
        val board: DeviceInfoProvider = DeviceInfoProvider(7)
        val product: DeviceInfoProvider = DeviceInfoProvider(8)
        val model: DeviceInfoProvider = DeviceInfoProvider(9)
        val packageName: DeviceInfoProvider = DeviceInfoProvider(10)
        val host: DeviceInfoProvider = DeviceInfoProvider(11)
        val buildTime: DeviceInfoProvider = DeviceInfoProvider(12)
        val channelInfoFirst: DeviceInfoProvider = DeviceInfoProvider(13)
        val channelInfoSecond: DeviceInfoProvider = DeviceInfoProvider(14)
        val language: DeviceInfoProvider = DeviceInfoProvider(15)
        val widthPixels: DeviceInfoProvider = DeviceInfoProvider(16)
        val heightPixels: DeviceInfoProvider = DeviceInfoProvider(17)
        val density: DeviceInfoProvider = DeviceInfoProvider(18)
        val xdpi: DeviceInfoProvider = DeviceInfoProvider(19)
        val densityDpi: DeviceInfoProvider = DeviceInfoProvider(20)
        val scaledDensity: DeviceInfoProvider = DeviceInfoProvider(21)
        val country: DeviceInfoProvider = DeviceInfoProvider(22)
    }
}
