package com.zenvotor.morph.data

import androidx.room.TypeConverter

/**
 * Stores a list of package names as one comma-joined text column (package names contain no
 * commas). An empty list is stored as "", and a NULL column reads as an empty list.
 */
class AppNameListConverter {

    @TypeConverter
    fun toString(apps: List<String>): String = apps.joinToString(SEPARATOR)

    /**
     * Splitting "" would give one blank name, so both empty and NULL map to an empty list.
     */
    @TypeConverter
    fun fromString(value: String?): List<String> =
        if (value.isNullOrEmpty()) emptyList() else value.split(SEPARATOR)

    private companion object {
        const val SEPARATOR = ","
    }
}
