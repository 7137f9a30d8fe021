/*
 * Room type converters that store enum values as ordinals, string arrays as Gson JSON, and dates
 * as epoch milliseconds.
 */
package com.cylerex.translate.repository.db.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.cylerex.translate.repository.db.LearnMission
import java.util.Date

class Converters {

    /**
     * Storing the ordinal means reordering or inserting MissionType constants changes what saved
     * rows read back as.
     */
    @TypeConverter
    fun missionType2Int(missionType: LearnMission.MissionType) = missionType.ordinal

    @TypeConverter
    fun int2MissionType(type: Int) = LearnMission.MissionType.values()[type]

    @TypeConverter
    fun stringArray2Json(array: Array<String>) : String = Gson().toJson(array)

    @TypeConverter
    fun json2StringArray(arrayJson: String) : Array<String> = Gson().fromJson(arrayJson, Array<String>::class.java)

    /**
     * Null becomes -1, which long2Date turns back into null.
     */
    @TypeConverter
    fun date2Long(date: Date?) = date?.time ?: -1

    @TypeConverter
    fun long2Date(time: Long) = if (time == -1L) null else Date(time)
}
