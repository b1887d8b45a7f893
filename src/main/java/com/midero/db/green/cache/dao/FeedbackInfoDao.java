/*
 * Maps FeedbackInfo objects to rows of a six-column SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable build and remove the schema. The base class calls bindValues to write
 * an entity into a statement, and readEntity to turn a cursor row back into an object. The
 * Property ordinals, the cursor offsets and the 1-based bind positions all follow the CREATE TABLE
 * column order. The key type is Void, so no key is read from the cursor or stored on the entity.
 */
package com.midero.db.green.cache.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.midero.db.green.cache.bean.FeedbackInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FEEDBACK_INFO".
 */
public class FeedbackInfoDao extends AbstractDao<FeedbackInfo, Void> {

    public static final String TABLENAME = "FEEDBACK_INFO";

    /**
     * Properties of entity FeedbackInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the column's position in the table. The false flag marks it as not a
         * primary key, so the table has none even though FEEDBACK_ID is unique.
         */
        public final static Property FeedbackId = new Property(0, String.class, "feedbackId", false, "FEEDBACK_ID");
        public final static Property PostId = new Property(1, String.class, "postId", false, "POST_ID");
        public final static Property CreatedAt = new Property(2, long.class, "createdAt", false, "CREATED_AT");
        public final static Property LikeCount = new Property(3, long.class, "likeCount", false, "LIKE_COUNT");
        /**
         * An int field kept in an INTEGER column: it is written with bindLong and read back with
         * getInt.
         */
        public final static Property AtTop = new Property(4, int.class, "atTop", false, "AT_TOP");
        public final static Property Data = new Property(5, String.class, "data", false, "DATA");
    }


    public FeedbackInfoDao(DaoConfig config) {
        super(config);
    }
    
    public FeedbackInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes on the table and on both indexes, so a repeated call with
        // ifNotExists true leaves the existing schema in place instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is NOT NULL and FEEDBACK_ID is UNIQUE, so a plain insert with an existing
        // feedback id fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"FEEDBACK_INFO\" (" + //
                "\"FEEDBACK_ID\" TEXT NOT NULL UNIQUE ," + // 0: feedbackId
                "\"POST_ID\" TEXT NOT NULL ," + // 1: postId
                "\"CREATED_AT\" INTEGER NOT NULL ," + // 2: createdAt
                "\"LIKE_COUNT\" INTEGER NOT NULL ," + // 3: likeCount
                "\"AT_TOP\" INTEGER NOT NULL ," + // 4: atTop
                "\"DATA\" TEXT NOT NULL );"); // 5: data
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_FEEDBACK_INFO_FEEDBACK_ID ON FEEDBACK_INFO" +
                " (\"FEEDBACK_ID\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_FEEDBACK_INFO_POST_ID ON FEEDBACK_INFO" +
                " (\"POST_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FEEDBACK_INFO\"";
        // SQLite drops a table's indexes along with the table, so no DROP INDEX is issued.
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FeedbackInfo entity) {
        // The base class reuses statements, so earlier bindings are cleared before the six values
        // are bound.
        stmt.clearBindings();
        // Bind positions are 1-based, one ahead of the Property ordinals. bindString rejects null,
        // so feedbackId, postId and data must be set before writing.
        stmt.bindString(1, entity.getFeedbackId());
        stmt.bindString(2, entity.getPostId());
        stmt.bindLong(3, entity.getCreatedAt());
        stmt.bindLong(4, entity.getLikeCount());
        stmt.bindLong(5, entity.getAtTop());
        stmt.bindString(6, entity.getData());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public FeedbackInfo readEntity(Cursor cursor, int offset) {
        // Reads six consecutive columns starting at offset. With offset 0, feedbackId comes from
        // column 0 and data from column 5; with offset 4 they come from columns 4 through 9.
        FeedbackInfo entity = new FeedbackInfo( //
            cursor.getString(offset + 0), // feedbackId
            cursor.getString(offset + 1), // postId
            cursor.getLong(offset + 2), // createdAt
            cursor.getLong(offset + 3), // likeCount
            cursor.getInt(offset + 4), // atTop
            cursor.getString(offset + 5) // data
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FeedbackInfo entity, int offset) {
        // Refills an existing instance in place, using the same offsets as the overload above.
        entity.setFeedbackId(cursor.getString(offset + 0));
        entity.setPostId(cursor.getString(offset + 1));
        entity.setCreatedAt(cursor.getLong(offset + 2));
        entity.setLikeCount(cursor.getLong(offset + 3));
        entity.setAtTop(cursor.getInt(offset + 4));
        entity.setData(cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(FeedbackInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(FeedbackInfo entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
