/*
 * Decides whether the app runs on an emulator, using heuristics on android.os.Build fields and the
 * ro.kernel.qemu system property. The single companion function logs every value it inspects and
 * then evaluates one chain of OR-ed checks. It logs again only when the result is positive. Any
 * exception thrown during the checks is logged and the device is treated as real hardware.
 */
package com.garlero.riseliving.utils

import android.os.Build
import timber.log.Timber

class EmulationDetection {

    companion object {
        /**
         * Tells if it is an emulator device or not
         *
         * @return true if the device is an emulator
         */
        fun isEmulatedDevice(): Boolean {
            return try {
                // Logging each value the heuristics read lets a misclassified device be diagnosed
                // from the debug log; getProp is called here and again at the end of the chain.
                Timber.d("EmulationDetection - checkForEmulator - MANUFACTURER: ${Build.MANUFACTURER}" +
                        ",BRAND: ${Build.BRAND}, FINGERPRINT: ${Build.FINGERPRINT}, PRODUCT: ${Build.PRODUCT}" +
                        ",MODEL: ${Build.MODEL}, BOARD: ${Build.BOARD}, HOST: ${Build.HOST}, DEVICE: ${Build.DEVICE}" +
                        ",SYSTEM PROPERTY: ${SystemProperties.getProp("ro.kernel.qemu")}")
                (Build.MANUFACTURER == "Google" && Build.BRAND == "google" &&
                        ((Build.FINGERPRINT.startsWith("google/sdk_gphone_") &&
                                Build.FINGERPRINT.endsWith(":user/release-keys") &&
                                Build.PRODUCT.startsWith("sdk_gphone_") &&
                                Build.MODEL.startsWith("sdk_gphone_")) ||
                                (Build.FINGERPRINT.startsWith("google/sdk_gphone64_") &&
                                        (Build.FINGERPRINT.endsWith(":userdebug/dev-keys") ||
                                                Build.FINGERPRINT.endsWith(":user/release-keys")) &&
                                        Build.PRODUCT.startsWith("sdk_gphone64_") &&
                                        Build.MODEL.startsWith("sdk_gphone64_")))) ||
                        Build.FINGERPRINT.startsWith("generic") ||
                        Build.FINGERPRINT.startsWith("unknown") ||
                        Build.MODEL.contains("google_sdk") ||
                        Build.MODEL.contains("Emulator") ||
                        Build.MODEL.contains("Android SDK built for x86") ||
                        ("QC_Reference_Phone" == Build.BOARD && !"Xiaomi".equals(Build.MANUFACTURER, ignoreCase = true)) ||
                        Build.MANUFACTURER.contains("Genymotion") ||
                        Build.HOST.startsWith("Build") ||
                        (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) ||
                        Build.PRODUCT == "google_sdk" ||
                        SystemProperties.getProp("ro.kernel.qemu") == "1"
            } catch (e: Exception) {
                Timber.e("EmulationDetection - checkForEmulator - errMessage: ${e.message}")
                // This return leaves the whole function, so the also block below does not run
                // after an exception.
                return false
            }.also {
                if (it) {
                    Timber.d("EmulationDetection - isEmulatedDevice - App Running on Emulator")
                }
            }
        }
    }
}
