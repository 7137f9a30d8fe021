/*
 * Room migration from schema version 1 to 2 whose migrate body runs no SQL.
 */
package com.cylerex.translate.repository.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object HiDatabase_Migration_1_2 : Migration(1, 2) {
  override fun migrate(database: SupportSQLiteDatabase) {
  }
}
