package com.elribex.app.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A learner profile. */
@Entity(tableName = "profiles")
data class ProfileEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val nickname: String,
    val createdAt: Long,
)
