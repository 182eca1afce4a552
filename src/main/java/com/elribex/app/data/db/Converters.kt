package com.elribex.app.data.db

import androidx.room.TypeConverter

/**
 * Stores a chord's note template as a JSON array of ints, e.g. [1,0,0,0,1,0,0,1,0,0,0,0].
 */
class Converters {
    @TypeConverter
    fun fromTemplate(template: List<Int>): String = template.joinToString(",", "[", "]")

    @TypeConverter
    fun toTemplate(json: String): List<Int> =
        json.removeSurrounding("[", "]").split(",").mapNotNull { it.trim().toIntOrNull() }
}
