/*
 * Declares a single no-argument render method for implementers to provide.
 */
package com.peltenor.freewificonnect.adapter.holders.home

interface Renderer {
    fun render()
}
