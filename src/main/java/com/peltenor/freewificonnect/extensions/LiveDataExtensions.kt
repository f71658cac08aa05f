package com.peltenor.freewificonnect.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Delivers one value and then unsubscribes. It ignores lifecycle, so it stays registered until a
 * value arrives.
 */
fun <T> LiveData<T>.observeOnce(observer: Observer<T>) {
    // Wrap the observer
    val wrapper = object : Observer<T> {
        override fun onChanged(value: T) {
            removeObserver(this) // Stop listening
            observer.onChanged(value) // Call actual observer
        }
    }
    observeForever(wrapper) // Observe with wrapper
}
