package com.cylerex.translate.repository.db

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * 屏幕锁定学习单词表
 */
@Keep
@Entity(tableName = "lock_learn_table", indices= [Index(value = ["word"], unique = true)])
data class LockLearnTable(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var word: String = "",
    var date: String = "",
    var learn: Boolean = false
)
