package com.zenvotor.morph.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * Access to table `mode`; implemented by the checked-in ModeDao_Impl. All calls but
 * getAllLiveData block: call them off the main thread.
 */
@Dao
interface ModeDao {
    /** Inserts the mode, replacing one with the same name. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun add(mode: Mode)

    /** Updates the row with the mode's name; does nothing when there is none. */
    @Update
    fun update(mode: Mode)

    /**
     * Leaves table `log` untouched.
     */
    @Query("DELETE from mode")
    fun deleteAll()

    /**
     * An unknown name deletes nothing and raises no error.
     */
    @Query("DELETE from mode WHERE name == :name")
    fun delete(name: String)

    /**
     * Null when no mode has the name. The name is the primary key, so at most one row matches
     * anyway.
     */
    @Query("SELECT * from mode WHERE name == :name LIMIT 1")
    fun get(name: String): Mode?

    /** All modes, oldest first. */
    @Query("SELECT * from mode order by creationTime")
    fun getAll(): List<Mode>

    /** All modes, oldest first; re-queried whenever table `mode` is written. */
    @Query("SELECT * from mode order by creationTime")
    fun getAllLiveData(): LiveData<List<Mode>>
}
