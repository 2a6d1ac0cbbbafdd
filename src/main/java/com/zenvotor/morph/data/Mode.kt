package com.zenvotor.morph.data

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A named group of apps, stored in table `mode`. The name is the primary key, so adding a mode
 * with an existing name replaces it. A mode may carry a time trigger and/or a location trigger.
 */
@Entity(tableName = "mode")
data class Mode(
    @PrimaryKey val name: String,
    val apps: List<String>,
    val creationTime: Long = System.currentTimeMillis(),
    @Embedded val triggerTime: TriggerTime? = null,
    @Embedded val triggerLocation: TriggerLocation? = null
) {
    /**
     * Home's subtitle: the time window and days (e.g. "09:00 - 17:30 Mon,Tue"), else the place's
     * description, else empty.
     */
    val triggerDescription: String
        get() = triggerTime?.let { trigger ->
            val window = listOfNotNull(trigger.startTime, trigger.endTime)
                .joinToString(" - ") { "%02d:%02d".format(it.hour, it.minute) }
            // Empty parts are dropped, so no stray space is left: days "Mon" alone gives "Mon",
            // times alone give "09:00 - 17:30". A time trigger always wins, even when it yields
            // "". The let returns a non-null string, so the place is then ignored.
            listOf(window, trigger.days.orEmpty()).filter { it.isNotEmpty() }.joinToString(" ")
        } ?: triggerLocation?.placeDescription ?: ""
}

/**
 * Time trigger; stored in columns `days`, `start_hour`, `start_minute`, `end_hour`, `end_minute`.
 */
data class TriggerTime(
    @Embedded(prefix = "start_") val startTime: Time?,
    @Embedded(prefix = "end_") val endTime: Time?,
    val days: String?
)

data class Time(val hour: Int, val minute: Int)

/**
 * Location trigger; every field is stored as text.
 */
data class TriggerLocation(
    val longitude: String?,
    val latitude: String?,
    val radius: String?,
    val placeDescription: String?
)
