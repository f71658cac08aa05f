/*
 * Network security kinds, with a lenient lookup that maps null or unknown names to SECURITY_NONE.
 */
package com.peltenor.freewificonnect.common.enums

enum class NetworkCapabilityEnum {
    SECURITY_NONE, SECURITY_WEP, SECURITY_WPA, SECURITY_WPA2, SECURITY_EAP;
    companion object {
        @JvmStatic
        fun safeValueOf(value: String?): NetworkCapabilityEnum {
            if (value == null) {
                return SECURITY_NONE
            }
            return try {
                // valueOf is case-sensitive, so a lowercase name also falls back to SECURITY_NONE.
                valueOf(value)
            } catch (e: Exception) {
                SECURITY_NONE
            }
        }
    }
}
