/*
 * Maps VideoPlayRecord objects, each a productId and a data string, to a two-column table without
 * a primary key. Like StuImgParentDao, it binds fields to statement parameters and reads them back
 * from cursor columns in declared order.
 */
package com.midero.db.green.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.midero.db.green.user.bean.VideoPlayRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "VIDEO_PLAY_RECORD".
*/
public class VideoPlayRecordDao extends AbstractDao<VideoPlayRecord, Void> {

    public static final String TABLENAME = "VIDEO_PLAY_RECORD";

    /**
     * Properties of entity VideoPlayRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property ProductId = new Property(0, String.class, "productId", false, "PRODUCT_ID");
        public final static Property Data = new Property(1, String.class, "data", false, "DATA");
    };


    public VideoPlayRecordDao(DaoConfig config) {
        super(config);
    }
    
    public VideoPlayRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PRODUCT_ID is UNIQUE, so a plain insert of a productId already stored fails with a
        // constraint error. An INSERT OR REPLACE instead removes the old row and stores the new
        // one, which keeps at most one record per product.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_PLAY_RECORD\" (" + //
                "\"PRODUCT_ID\" TEXT NOT NULL UNIQUE ," + // 0: productId
                "\"DATA\" TEXT NOT NULL );"); // 1: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_PLAY_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, VideoPlayRecord entity) {
        stmt.clearBindings();
 
        // Neither value is null-checked: both columns are NOT NULL and bindString rejects null, so
        // an entity must carry a productId and data before it is inserted.
        stmt.bindString(1, entity.getProductId());
        stmt.bindString(2, entity.getData());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public VideoPlayRecord readEntity(Cursor cursor, int offset) {
        // Both columns are read with plain getString because NOT NULL means neither can come back
        // null; offset shifts the reads when other columns precede these.
        VideoPlayRecord entity = new VideoPlayRecord( //
            cursor.getString(offset + 0), // productId
            cursor.getString(offset + 1) // data
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VideoPlayRecord entity, int offset) {
        entity.setProductId(cursor.getString(offset + 0));
        entity.setData(cursor.getString(offset + 1));
     }
    
    @Override
    protected Void updateKeyAfterInsert(VideoPlayRecord entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(VideoPlayRecord entity) {
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
