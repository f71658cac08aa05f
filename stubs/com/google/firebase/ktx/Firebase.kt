/*
 * Stand-in for Firebase (not served by the registry): nothing is sent anywhere; analytics events
 * are kept in memory.
 */
package com.google.firebase.ktx

object Firebase
