/*
 * Lists the Room migrations and describes each schema version's tables with roomigrant model
 * types. build returns the migrations in an array. buildScheme maps versions 1 and 2 to a
 * SchemeInfo that its builder creates anew on each call. Both versions declare the same two tables
 * with the same CREATE statements, matching the 1→2 migration that changes nothing.
 */
package com.cylerex.translate.repository.room

import androidx.room.migration.Migration
import dev.matrix.roomigrant.model.SchemeInfo
import dev.matrix.roomigrant.model.TableInfo

object HiDatabase_Migrations {
  fun build(): Array<Migration> {
    val migrations = ArrayList<Migration>()
    // Holds the single 1→2 step, so a database opened from version 1 reaches version 2 through it.
    migrations.add(HiDatabase_Migration_1_2)
    return migrations.toTypedArray()
  }

  fun buildScheme(): Map<Int, SchemeInfo> {
    val schemesMap = HashMap<Int, SchemeInfo>()
    // Keys are version numbers and must match the versions each builder passes to SchemeInfo.
    schemesMap[1] = buildSchemeInfo_1()
    schemesMap[2] = buildSchemeInfo_2()
    return schemesMap
  }

  private fun buildSchemeInfo_1(): SchemeInfo {
    val tables = HashMap<String, TableInfo>()
    // The tables map is passed in while still empty and is filled below under each table's own
    // name.
    val schemeInfo = SchemeInfo(1, tables)
    // Stays empty because neither table declares an index.
    val indices_dictionary_history = HashMap<String, Any>()
    // The history table's primary key is the text column key, so a row with the same key cannot be
    // inserted twice.
    val tableInfo_dictionary_history = TableInfo(
      schemeInfo, "dictionary_history",
      "CREATE TABLE IF NOT EXISTS `dictionary_history` (`sourceText` TEXT NOT NULL, `targetText` TEXT NOT NULL, `sourceLanguage` TEXT NOT NULL, `targetLanguage` TEXT NOT NULL, `millis` INTEGER NOT NULL, `key` TEXT NOT NULL, PRIMARY KEY(`key`))",
      indices_dictionary_history
    )
    tables["dictionary_history"] = tableInfo_dictionary_history
    val indices_dictionary_collect = HashMap<String, Any>()
    // The collect table instead uses an autoincrement integer id as its key.
    val tableInfo_dictionary_collect = TableInfo(
      schemeInfo, "dictionary_collect",
      "CREATE TABLE IF NOT EXISTS `dictionary_collect` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sourceText` TEXT NOT NULL, `targetText` TEXT NOT NULL, `sourceLanguage` TEXT NOT NULL, `targetLanguage` TEXT NOT NULL)",
      indices_dictionary_collect
    )
    tables["dictionary_collect"] = tableInfo_dictionary_collect
    return schemeInfo
  }

  /**
   * Builds version 2, with the same table names, SQL and empty index maps as version 1.
   */
  private fun buildSchemeInfo_2(): SchemeInfo {
    val tables = HashMap<String, TableInfo>()
    val schemeInfo = SchemeInfo(2, tables)
    val indices_dictionary_history = HashMap<String, Any>()
    val tableInfo_dictionary_history = TableInfo(
      schemeInfo, "dictionary_history",
      "CREATE TABLE IF NOT EXISTS `dictionary_history` (`sourceText` TEXT NOT NULL, `targetText` TEXT NOT NULL, `sourceLanguage` TEXT NOT NULL, `targetLanguage` TEXT NOT NULL, `millis` INTEGER NOT NULL, `key` TEXT NOT NULL, PRIMARY KEY(`key`))",
      indices_dictionary_history
    )
    tables["dictionary_history"] = tableInfo_dictionary_history
    val indices_dictionary_collect = HashMap<String, Any>()
    val tableInfo_dictionary_collect = TableInfo(
      schemeInfo, "dictionary_collect",
      "CREATE TABLE IF NOT EXISTS `dictionary_collect` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sourceText` TEXT NOT NULL, `targetText` TEXT NOT NULL, `sourceLanguage` TEXT NOT NULL, `targetLanguage` TEXT NOT NULL)",
      indices_dictionary_collect
    )
    tables["dictionary_collect"] = tableInfo_dictionary_collect
    return schemeInfo
  }

}
