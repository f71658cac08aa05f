/*
 * Pairs an Android Address with a flag telling whether Google resolved it.
 */
package com.peltenor.freewificonnect.model

import android.location.Address

data class AddressModel(
    val address: Address,
    val resolvedByGoogle: Boolean
)
