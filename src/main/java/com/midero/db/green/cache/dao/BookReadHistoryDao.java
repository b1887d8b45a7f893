/*
 * Maps a book read-history entry to the BOOK_READ_HISTORY table, with a unique book id, a read
 * time, a data string and an optional URL. It has the same shape as the other cache DAOs. Static
 * create and drop methods serve the schema, bindValues handles writes and readEntity handles
 * reads. Keys are null because no primary key is mapped.
 */
package com.midero.db.green.cache.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.midero.db.green.cache.bean.BookReadHistory;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table BOOK_READ_HISTORY.
*/
public class BookReadHistoryDao extends AbstractDao<BookReadHistory, Void> {

    public static final String TABLENAME = "BOOK_READ_HISTORY";

    /**
     * Properties of entity BookReadHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property ordinals fix the column order: BOOK_ID 0, READ_TIME 1, DATA 2, URL 3.
         */
        public final static Property BookId = new Property(0, String.class, "bookId", false, "BOOK_ID");
        public final static Property ReadTime = new Property(1, long.class, "readTime", false, "READ_TIME");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
    };


    public BookReadHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public BookReadHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // BOOK_ID is UNIQUE, so a plain insert of a second row with the same book id hits a
        // constraint error. Unlike the activity and class post tables, no explicit index is
        // created.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_READ_HISTORY\" (" + //
                "\"BOOK_ID\" TEXT NOT NULL UNIQUE ," + // 0: bookId
                "\"READ_TIME\" INTEGER NOT NULL ," + // 1: readTime
                "\"DATA\" TEXT NOT NULL ," + // 2: data
                "\"URL\" TEXT);"); // 3: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_READ_HISTORY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BookReadHistory entity) {
        // Clearing matters here: a null url leaves position 4 unbound, and without the clear the
        // statement would keep the previous row's url.
        stmt.clearBindings();
 
        // bookId and data go through bindString, which rejects null, so both must be set before
        // writing.
        stmt.bindString(1, entity.getBookId());
        stmt.bindLong(2, entity.getReadTime());
        stmt.bindString(3, entity.getData());
 
        // URL is the only nullable column; a null url leaves parameter 4 unbound, which SQLite
        // stores as NULL.
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public BookReadHistory readEntity(Cursor cursor, int offset) {
        // URL is checked with isNull first, so a NULL column comes back as Java null; a row with
        // no URL yields an entity whose url is null.
        BookReadHistory entity = new BookReadHistory( //
            cursor.getString(offset + 0), // bookId
            cursor.getLong(offset + 1), // readTime
            cursor.getString(offset + 2), // data
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // url
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BookReadHistory entity, int offset) {
        // Overwrites every field of the given instance, setting url to null when the column is
        // NULL.
        entity.setBookId(cursor.getString(offset + 0));
        entity.setReadTime(cursor.getLong(offset + 1));
        entity.setData(cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(BookReadHistory entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(BookReadHistory entity) {
        // No key property exists, so every entity reports a null key.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
