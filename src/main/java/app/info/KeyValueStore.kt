/*
 * Persists key/value pairs in an SQLite database that SQLiteOpenHelper opens at schema version 2.
 * onCreate makes a "store" table with text keys and values. getValue reads one row by key and
 * returns a String from "store" and a Long from any other table. It returns null when no row
 * matches or the read fails. Reads are synchronized on the instance, and some SQLite failures
 * delete the database file so that the next open recreates it.
 */
package app.info

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import ir.dorravo.utils.log.Mlog
import javax.inject.Inject

/**
 * We Use this class in order to persist data in very lightweight way.
 */
internal class KeyValueStore @Inject constructor(context: Context, dbName: String) :
        SQLiteOpenHelper(context.applicationContext, dbName, null, 2) {

    /**
     * This is kept so that getValue can delete the underlying file after an SQLite failure.
     */
    private val dbFile = context.applicationContext.getDatabasePath(dbName)

    @Synchronized
    fun getValue(table: String, key: String): Any? {
        var cursor: Cursor? = null
        var value: Any? = null
        try {
            val db = readableDatabase
            val projection = arrayOf("key", "value")
            val where = "key = ?"
            val whereArgs = arrayOf(key)
            cursor = db.query(table, projection, where, whereArgs, null, null, null, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Column 1 is "value" from the projection above; only "store" is read as text.
                    value = if (table == "store") {
                        cursor.getString(1)
                    } else cursor.getLong(1)
                }
            } else throw NullPointerException()
        } catch (e: Exception) {
            // A null message makes this comparison false, and so does a "no such table" message,
            // so those failures are neither logged nor cleared and null is returned.
            if (e.message?.contains("no such table") == false) {
                Mlog.error("Utils", "getValue from $table failed", e)
                // If we have an SQLite related exception we try to delete the database file.
                if (e is SQLiteException || e is StackOverflowError) {
                    try {
                        dbFile.delete()
                    } catch (e: SecurityException) {
                        // Log the error and continue.
                        Mlog.error("Utils", "Database delete failed", e)
                    }
                }
            }
        } finally {
            // Closing in finally releases the cursor on both the success and the failure path.
            if (cursor != null && !cursor.isClosed) cursor.close()
        }
        return value
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion > newVersion) Mlog.error("Utils", "Database onUpgrade called with invalid oldVersion and newVersion")
        // Any upgrade to a version above 1, such as 1 to 2, drops and recreates "store", so the
        // values stored in it are lost.
        if (oldVersion > newVersion || newVersion > 1) {
            db.execSQL("DROP TABLE IF EXISTS store")
            onCreate(db)
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS store ( key TEXT PRIMARY KEY NOT NULL, value TEXT);")
    }
}
