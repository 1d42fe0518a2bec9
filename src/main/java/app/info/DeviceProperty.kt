/*
 * Enumerates device and app facts, each entry a zero-argument function returning its value as a
 * String. Entries read Build fields directly, or go through AppHelper for package info, display
 * metrics and time formatting, or through AppContextHolder.ct for locale and the package manager.
 * Entries that dereference ct with !! throw NullPointerException when it is null, except appLabel,
 * which catches that and returns an empty string.
 */
package app.info

import android.os.Build
import app.core.AppHelper as Log2
import app.core.AppHelper as AppUtils

enum class DeviceProperty : () -> String {
    versionCode {
        override fun invoke(): String {
            val packageInfo = AppUtils.packageInfo()
            // A null packageInfo falls back to 0, so the result is "0" rather than "null".
            val versionCode = packageInfo?.versionCode ?: 0
            return "$versionCode"

        }
    },
    versionName {
        override fun invoke(): String {
            val packageInfo = AppUtils.packageInfo()
            val versionName = packageInfo?.versionName
            // A null package info or a null name field both yield the placeholder "0.0.0".
            return versionName ?: "0.0.0"
        }
    },
    appLabel {
        override fun invoke(): String {
            var r = ""
            // Any failure, such as a missing package or a null ct, is logged and leaves r as the
            // empty string.
            try {
                val packageManager = AppContextHolder.ct!!.packageManager
                val pkg = AppUtils.apkName()
                val applicationInfo = packageManager.getApplicationInfo(pkg, 0)
                r = applicationInfo.loadLabel(packageManager).toString()
            } catch (e: Exception) {
                Log2.logError(e)
            }
            return r
        }
    },
    sdkVersion {
        override fun invoke(): String {
            // SDK_INT is an Int, so it is turned into text, for example 29 gives "29".
            return "${Build.VERSION.SDK_INT}"
        }
    },
    release {
        override fun invoke(): String {
            return Build.VERSION.RELEASE;
        }
    },
    manufacturer {
        override fun invoke(): String {
            return Build.MANUFACTURER;
        }
    },
    brand {
        override fun invoke(): String {
            return Build.BRAND;
        }
    },
    board {
        override fun invoke(): String {
            return Build.BOARD;
        }
    },
    product {
        override fun invoke(): String {
            return Build.PRODUCT;
        }
    },
    model {
        override fun invoke(): String {
            return Build.MODEL;
        }
    },
    packageName {
        override fun invoke(): String {
            return AppUtils.apkName()
        }
    },
    host {
        override fun invoke(): String {
            return Build.HOST;
        }
    },
    buildTime {
        override fun invoke(): String {
            // Build.TIME is milliseconds since the epoch; the text layout comes from
            // AppHelper.formatTime.
            return AppUtils.formatTime(Build.TIME)
        }
    },
    language {
        override fun invoke(): String {
            // Two-letter language code of the configuration's primary locale, for example "en".
            return AppContextHolder.ct!!.resources.configuration.locale.language
        }
    },
    screenWidth {
        override fun invoke(): String {
            // widthPixels and heightPixels are raw pixel counts of the display.
            return AppUtils.displayMetrics().widthPixels.toString()
        }
    },
    screenHeight {
        override fun invoke(): String {
            return AppUtils.displayMetrics().heightPixels.toString()
        }
    },
    density {
        override fun invoke(): String {
            // density is the scale factor densityDpi divided by 160, so a densityDpi of 480 gives
            // "3.0".
            return AppUtils.displayMetrics().density.toString()
        }
    },
    xdpi {
        override fun invoke(): String {
            // xdpi is the measured pixels per inch along the X axis and can differ from the
            // densityDpi bucket.
            return AppUtils.displayMetrics().xdpi.toString()
        }
    },
    densityDpi {
        override fun invoke(): String {
            return AppUtils.displayMetrics().densityDpi.toString()
        }
    },
    scaledDensity {
        override fun invoke(): String {
            // scaledDensity includes the user's font scale, so density 3.0 with font scale 1.15
            // gives about 3.45.
            return AppUtils.displayMetrics().scaledDensity.toString()
        }
    },
    country {
        override fun invoke(): String {
            // Country code of the same locale, for example "US"; it can be empty when the locale
            // has no region.
            return AppContextHolder.ct!!.resources.configuration.locale.country
        }
    }

}
