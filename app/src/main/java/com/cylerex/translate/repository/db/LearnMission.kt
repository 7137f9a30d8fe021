/*
 * Room entity for one exercise in learn_mission, with a word, sentence, options and type; its key
 * defaults to a hash of word, sentence and type.
 */
package com.cylerex.translate.repository.db

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.util.Date

@Keep
@Entity(tableName = "learn_mission")
data class LearnMission(
    var word: String = "",
    var sentence: String = "",
    var options: Array<String> = arrayOf(),
    var type: MissionType = MissionType.SPACE_FILLING,
    var lastAccess: Date? = null,
    var wordBookId: Int,
    var pron: String? = "",
    @PrimaryKey
    var id: Int = (word + sentence + type).hashCode()
) {

    enum class MissionType {
        SPACE_FILLING, CHOICE
    }

    /**
     * Ignored by Room, so it is not stored and is empty after each load.
     */
    @Ignore
    var wordTrans: String = ""

    @Ignore
    var sentenceTrans: String = ""
}
