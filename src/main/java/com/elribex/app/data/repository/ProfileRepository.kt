/*
 * Exposes the stored profile as a flow and makes sure a profile exists, creating a default
 * "Player" profile on first use.
 */
package com.elribex.app.data.repository

import com.elribex.app.data.db.ProfileDao
import com.elribex.app.data.db.ProfileEntity

import kotlinx.coroutines.flow.Flow

class ProfileRepository(
    private val profileDao: ProfileDao
) {

    fun observeProfile(): Flow<ProfileEntity?> = profileDao.observeFirstProfile()

    suspend fun ensureDefaultProfile(): ProfileEntity {
        val existing = profileDao.getFirstProfile()
        if (existing != null) return existing

        profileDao.insert(
            ProfileEntity(
                nickname = "Player",
                createdAt = System.currentTimeMillis()
            )
        )
        // Reads the row back so the caller gets the stored profile rather than the local object,
        // and throws IllegalStateException if it is still missing.
        return profileDao.getFirstProfile() ?: error("Profile insert failed")
    }
}
