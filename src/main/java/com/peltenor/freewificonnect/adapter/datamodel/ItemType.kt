/*
 * Names the kinds of row an AdapterDataModel can carry as its type.
 */
package com.peltenor.freewificonnect.adapter.datamodel

enum class ItemType {
    HEADER,
    CATEGORY_HEADER,
    AD_VIEW,
    ITEM,
    LOCATION_DISABLED,
    ERROR_VIEW,
    PROGRESS_VIEW,
}
