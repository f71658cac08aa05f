/*
 * Holds a non-null title and subtitle string pair.
 */
package com.peltenor.freewificonnect.adapter.datamodel

data class TitleSubtitleDataModel(
    val title: String,
    val subtitle: String
)
