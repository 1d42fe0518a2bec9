/*
 * Enumerates string suppliers for app, build and display details. Each constant overrides invoke
 * to return one value, read either straight from Build fields or through appHelper calls. Because
 * the enum implements () -> String, any constant can be called like a function.
 */
package app.device

import android.os.Build

enum class DeviceInfoProvider : (() -> String) {
    APP_VERSION_CODE {
        override fun invoke(): String {
            return appHelper.getVersionCode().toString()
        }
    },
    APP_VERSION_NAME {
        override fun invoke(): String {
            return appHelper.getVersionName()
        }
    },
    DEVICE_ID {
        override fun invoke(): String {
            // Returns appHelper.appLabel, not a Build field.
            return appHelper.appLabel
        }
    },
    SDK_INT {
        override fun invoke(): String {
            return Build.VERSION.SDK_INT.toString()
        }
    },
    OS_RELEASE {
        override fun invoke(): String {
            return Build.VERSION.RELEASE
        }
    },
    MANUFACTURER {
        override fun invoke(): String {
            return Build.MANUFACTURER
        }
    },
    BRAND {
        override fun invoke(): String {
            return Build.BRAND
        }
    },
    BOARD {
        override fun invoke(): String {
            return Build.BOARD
        }
    },
    PRODUCT {
        override fun invoke(): String {
            return Build.PRODUCT
        }
    },
    MODEL {
        override fun invoke(): String {
            return Build.MODEL
        }
    },
    DEVICE_NAME {
        override fun invoke(): String {
            // The value comes from appHelper.getPackageName2(), not from Build.
            return appHelper.getPackageName2()
        }
    },
    HOST {
        override fun invoke(): String {
            return Build.HOST
        }
    },
    BUILD_TIME {
        override fun invoke(): String {
            // Build.TIME is milliseconds since the epoch and is passed to appHelper.formatDate
            // with a year-to-seconds pattern.
            return appHelper.formatDate(Build.TIME, "yyyy-MM-dd HH:mm:ss")
        }
    },
    NETWORK_TYPE {
        override fun invoke(): String {
            // Returns appHelper.getLanguage2() for this entry.
            return appHelper.getLanguage2()
        }
    },
    SCREEN_WIDTH {
        override fun invoke(): String {
            // Each screen entry calls getDisplayMetrics2() again, so width, height and density
            // come from separate calls rather than one shared snapshot.
            return appHelper.getDisplayMetrics2().widthPixels.toString()
        }
    },
    SCREEN_HEIGHT {
        override fun invoke(): String {
            return appHelper.getDisplayMetrics2().heightPixels.toString()
        }
    },
    SCREEN_DENSITY {
        override fun invoke(): String {
            // density and scaledDensity are floats, so toString gives forms such as 2.0 or 2.75,
            // while densityDpi is an int such as 320.
            return appHelper.getDisplayMetrics2().density.toString()
        }
    },
    SCREEN_XDPI {
        override fun invoke(): String {
            return appHelper.getDisplayMetrics2().xdpi.toString()
        }
    },
    SCREEN_DENSITY_DPI {
        override fun invoke(): String {
            return appHelper.getDisplayMetrics2().densityDpi.toString()
        }
    },
    SCALED_DENSITY {
        override fun invoke(): String {
            return appHelper.getDisplayMetrics2().scaledDensity.toString()
        }
    },
    FALLBACK {
        override fun invoke(): String {
            // FALLBACK returns appHelper.getCountry2().
            return appHelper.getCountry2()
        }
    }
}
