/*
 * Contract for fetching minimum supported versions, where the result may be null.
 */
package com.peltenor.freewificonnect.repository

import com.peltenor.freewificonnect.model.VersionModel

interface IHelperRepository {
    suspend fun getMinSupportVersion(): VersionModel?
}
