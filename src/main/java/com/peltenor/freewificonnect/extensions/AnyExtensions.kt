/*
 * Gives every object a log tag equal to the simple name of its runtime class.
 */
package com.peltenor.freewificonnect.extensions

val Any.LOGGER_TAG: String
    get() = this::class.java.simpleName
