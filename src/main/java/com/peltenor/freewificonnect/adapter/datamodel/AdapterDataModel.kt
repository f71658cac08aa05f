/*
 * Wraps one list row as an item of any type, its ItemType and an optional tag. Two models compare
 * and hash alike when item and type match, whatever their tags.
 */
package com.peltenor.freewificonnect.adapter.datamodel

data class AdapterDataModel(
    val item: Any?,
    val type: ItemType,
    val tag: String? = null
) {
    // The tag is not part of equality.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AdapterDataModel

        if (type != other.type) return false
        if (item != other.item) return false

        return true
    }

    override fun hashCode(): Int {
        var result = item?.hashCode() ?: 0
        result = 31 * result + type.hashCode()
        return result
    }
}
