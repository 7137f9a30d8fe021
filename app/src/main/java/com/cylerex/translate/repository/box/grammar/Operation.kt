/*
 * Enumerates edit kinds; @Keep stops shrinking tools from renaming or removing the constants.
 */
package com.cylerex.translate.repository.box.grammar

import androidx.annotation.Keep

@Keep
enum class Operation{
    Replace,
    Add,
    Remove,
    Edit,
    UNKNOWN,
    Replace_Redundancy,
    RedundantSpace,//空格冗余
}
