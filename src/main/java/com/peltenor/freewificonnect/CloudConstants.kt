package com.peltenor.freewificonnect

object CloudConstants {
    /**
     * Compile-time constant, so it can also be used in annotation arguments.
     */
    const val herokuEndPoint = "https://backend.example"
}
