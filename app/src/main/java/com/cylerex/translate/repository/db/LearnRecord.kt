/*
 * Room entity logging one learning event in learn_record by date, with a generated id.
 */
package com.cylerex.translate.repository.db

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "learn_record")
@Keep
data class LearnRecord(
    @PrimaryKey(autoGenerate = true)
    var id: Int,
    var date: Date
)
