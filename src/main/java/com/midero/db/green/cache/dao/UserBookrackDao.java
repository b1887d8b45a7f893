/*
 * Maps UserBookrack objects, a book id with a text payload, to a two-column SQLite table through
 * greenDAO's AbstractDao. createTable and dropTable manage the schema. bindValues writes BOOK_ID
 * and then DATA into a statement, and the readEntity overloads read them back in the same order.
 * BOOK_ID is UNIQUE but not a primary key; the key type is Void, so no key is read or stored on
 * the entity.
 */
package com.midero.db.green.cache.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.midero.db.green.cache.bean.UserBookrack;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER_BOOKRACK".
 */
public class UserBookrackDao extends AbstractDao<UserBookrack, Void> {

    public static final String TABLENAME = "USER_BOOKRACK";

    /**
     * Properties of entity UserBookrack.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property BookId = new Property(0, String.class, "bookId", false, "BOOK_ID");
        public final static Property Data = new Property(1, String.class, "data", false, "DATA");
    }


    public UserBookrackDao(DaoConfig config) {
        super(config);
    }
    
    public UserBookrackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No explicit index is created here. The UNIQUE constraint on BOOK_ID gives SQLite its own
        // automatic index, and a repeated book id makes a plain insert fail.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_BOOKRACK\" (" + //
                "\"BOOK_ID\" TEXT NOT NULL UNIQUE ," + // 0: bookId
                "\"DATA\" TEXT NOT NULL );"); // 1: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_BOOKRACK\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserBookrack entity) {
        stmt.clearBindings();
        // Both columns are NOT NULL and bindString rejects null, so bookId and data must be set
        // before writing.
        stmt.bindString(1, entity.getBookId());
        stmt.bindString(2, entity.getData());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public UserBookrack readEntity(Cursor cursor, int offset) {
        // Reads two consecutive columns: bookId at offset and data at offset + 1.
        UserBookrack entity = new UserBookrack( //
            cursor.getString(offset + 0), // bookId
            cursor.getString(offset + 1) // data
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserBookrack entity, int offset) {
        entity.setBookId(cursor.getString(offset + 0));
        entity.setData(cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(UserBookrack entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(UserBookrack entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
