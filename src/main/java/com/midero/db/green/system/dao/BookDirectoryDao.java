/*
 * Maps BookDirectory objects to the BOOK_DIRECTORY table for greenDAO, using three columns. Their
 * Properties ordinals match the column order in createTable, the 1-based parameters in bindValues
 * (ordinal + 1) and the cursor columns offset + ordinal read by both readEntity methods. The
 * entity has no primary key, so readKey, getKey and updateKeyAfterInsert return null.
 */
package com.midero.db.green.system.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.midero.db.green.system.bean.BookDirectory;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BOOK_DIRECTORY".
*/
public class BookDirectoryDao extends AbstractDao<BookDirectory, Void> {

    public static final String TABLENAME = "BOOK_DIRECTORY";

    /**
     * Properties of entity BookDirectory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * BOOK_ID is indexed but not unique, so the table may hold several rows for one book id,
         * for example with different VERSION values.
         */
        public final static Property BookId = new Property(0, String.class, "bookId", false, "BOOK_ID");
        public final static Property Version = new Property(1, int.class, "version", false, "VERSION");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
    };


    public BookDirectoryDao(DaoConfig config) {
        super(config);
    }
    
    public BookDirectoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_DIRECTORY\" (" + //
                "\"BOOK_ID\" TEXT NOT NULL ," + // 0: bookId
                "\"VERSION\" INTEGER NOT NULL ," + // 1: version
                "\"DATA\" TEXT NOT NULL );"); // 2: data
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_BOOK_DIRECTORY_BOOK_ID ON BOOK_DIRECTORY" +
                " (\"BOOK_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_DIRECTORY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BookDirectory entity) {
        stmt.clearBindings();
 
        // All three columns are NOT NULL, so every value is bound without a null check; a null
        // bookId or data makes Android's bindString throw IllegalArgumentException.
        stmt.bindString(1, entity.getBookId());
        stmt.bindLong(2, entity.getVersion());
        stmt.bindString(3, entity.getData());
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public BookDirectory readEntity(Cursor cursor, int offset) {
        // No isNull checks are needed because createTable forbids NULL in every column; with
        // offset 0, version is read from column 1.
        BookDirectory entity = new BookDirectory( //
            cursor.getString(offset + 0), // bookId
            cursor.getInt(offset + 1), // version
            cursor.getString(offset + 2) // data
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BookDirectory entity, int offset) {
        entity.setBookId(cursor.getString(offset + 0));
        entity.setVersion(cursor.getInt(offset + 1));
        entity.setData(cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(BookDirectory entity, long rowId) {
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(BookDirectory entity) {
        return null;
    }

}
