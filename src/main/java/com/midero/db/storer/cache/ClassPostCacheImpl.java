/*
 * Keeps a per-user cache of class posts in a greenDAO-backed SQLite table, with the DAO taken from
 * the user's cache helper in the constructor. Reads go through buildQueryBuilder, so lists come
 * back newest first by createdAt. Lookups filter by post id, by class id, or by class and student
 * id, and return either lists or open cursors. Single writes use insertOrReplace, or a raw update
 * keyed by post id that posts a change event. Batch writes go through insertOrReplaceInTx, which
 * for each row tries an UPDATE matched on class, student and post id and falls back to INSERT, all
 * inside one transaction.
 */
package com.midero.db.storer.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.db.eventbus.cache.ClassPostCacheChanged;
import com.midero.db.green.cache.GreenUserCacheDBHelper;
import com.midero.db.green.cache.bean.ClassPost;
import com.midero.db.green.cache.dao.ClassPostDao;
import com.midero.db.storer.Storer;

import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class ClassPostCacheImpl implements Storer<ClassPost>
{
	/**
	 * DAO for the post table, set once in the constructor; most methods return null, false or 0
	 * instead of querying when it is null.
	 */
	private ClassPostDao dao;
	
	private String userId;
	
	public ClassPostCacheImpl(Context context,String userId)
	{
		this.userId = userId;
		// The helper is looked up with the user id, and its session supplies the DAO used by every
		// method here.
		GreenUserCacheDBHelper dbHelper = GreenUserCacheDBHelper.getInstance(context, userId);
		dao = dbHelper.getSession().getClassPostDao();
	}

	@Override
	public <P> boolean delete(P key)
	{
		// Deletes every row whose post id equals key in a single DELETE; returns true whenever the
		// delete ran, even if no row matched.
		if(dao == null || key == null)
			return false;
		dao.queryBuilder()
		.where(ClassPostDao.Properties.PostId.eq(key))
		.buildDelete().executeDeleteWithoutDetachingEntities();
		return true;
	}
	

	public <P> boolean deleteByClassId(String  classid)
	{
		// A null or empty class id returns false instead of running a delete.
		if( dao == null || TextUtils.isEmpty(classid) )
			return false;
		dao.queryBuilder().where( ClassPostDao.Properties.ClassId.eq(classid) )
					.buildDelete().executeDeleteWithoutDetachingEntities();
		return true;
	}
	
	
	
	@Override
	public boolean update(ClassPost data)
	{
		// Only the data and createdAt columns are rewritten for the row with this post id; class
		// and student ids keep their stored values.
		ContentValues values = new ContentValues();
		values.put(ClassPostDao.Properties.Data.columnName, data.getData());
		values.put(ClassPostDao.Properties.CreatedAt.columnName, data.getCreatedAt());
		int result = dao.getDatabase().update(dao.getTablename(), values, 
				String.format("%s=?", ClassPostDao.Properties.PostId.columnName), new String[]{data.getPostId()});
		// The change event is posted only when at least one row changed, so nothing is announced
		// for a post that is not cached yet.
		if(result > 0)
		{
			EventBusHelper.post(new ClassPostCacheChanged(data));
			return true;
		}
		return false;
	}

	@Override
	public long insert(ClassPost data)
	{
		if(dao == null || data == null)
			return 0;
		long id = dao.insertOrReplace(data);
		return id;
	}
	/**
	 * Bulk update is not supported and always returns false; batches go through insert(List)
	 * instead.
	 */
	@Override
	public boolean update(List<ClassPost> archs) {
		return false;
	}

	@Override
	public <P> ClassPost find(P key)
	{
		// Only String keys are accepted; any other key type returns null without a query.
		if(key == null || !(key instanceof String) )
		{
			return null;
		}
		if(dao == null )
			return null;
		List<ClassPost> list =  buildQueryBuilder().where(
				ClassPostDao.Properties.PostId.eq(key)).list();
		if( list == null || list.size() == 0 )
		{
			return null;
		}
		// Rows come newest first, so if several share this post id, the one with the largest
		// createdAt is returned.
		return list.get(0);
	
	}
	
	@Override
	public <P> List<ClassPost> findList(P... key)
	{
		if( dao == null )
			return null;
		// Matches any of the given post ids, newest first; returns null only when dao is null.
		List<ClassPost> list =  buildQueryBuilder().where(
				ClassPostDao.Properties.PostId.in(key)).list();	
		return list;
	}
	

	@Override
	public boolean clearAll()
	{
		dao.deleteAll();
		return true;
	}

	public void insert(List<ClassPost> posts)
	{
		// Folds a missing dao and a null or empty list into a size of zero, so one check covers
		// the early exit.
		final int size = dao == null || posts == null || posts.size() == 0 ? 0 : posts.size();
		if( size == 0 )
			return;
		// The transaction iterates this copy rather than the caller's list.
		List<ClassPost> newposts = new ArrayList<ClassPost>(size);
		for( int i = 0 ; i < size ; i ++ )
		{
			newposts.add(posts.get(i));
		}
		// Uses this class's update-else-insert batch, not the DAO's own insertOrReplaceInTx, so
		// rows match on class, student and post id together.
		this.insertOrReplaceInTx(dao.getDatabase(), newposts);
	}
	
	public List<ClassPost> findList()
	{
		if( dao == null )
			return null;
		QueryBuilder<ClassPost> builder = buildQueryBuilder();
		if( builder == null )
			return null;
		builder.list();
		return builder.list();
	}
	
	/**
	 * Returns one student's posts in one class, newest first; returns null if either id is empty.
	 */
	public List<ClassPost> findListBy(String classid, String studentid)
	{
		if( dao == null || TextUtils.isEmpty(classid) || TextUtils.isEmpty(studentid))
			return null;
		QueryBuilder<ClassPost> builder = buildQueryBuilder();
		if( builder == null )
			return null;
		builder.where( ClassPostDao.Properties.ClassId.eq(classid) ,ClassPostDao.Properties.StudentId.eq(studentid) );
		return builder.list();
	}
	
	public List<ClassPost> findListBy( String classid )
	{
		if( dao == null || TextUtils.isEmpty(classid) )
			return null;
		QueryBuilder<ClassPost> builder = buildQueryBuilder();
		if( builder == null )
			return null;
		builder.where( ClassPostDao.Properties.ClassId.eq(classid) );
		return builder.list();
	}
	
	/**
	 * Uses the same filter as findListBy but returns the open query cursor; nothing here closes
	 * it, so the caller must.
	 */
	public Cursor findCursorBy(String classid, String studentid)
	{
		if( dao == null || TextUtils.isEmpty(classid) || TextUtils.isEmpty(studentid))
			return null;
		QueryBuilder<ClassPost> builder = buildQueryBuilder();
		if( builder == null )
			return null;
		builder.where( ClassPostDao.Properties.ClassId.eq(classid) ,ClassPostDao.Properties.StudentId.eq(studentid) );
		return builder.buildCursor().query();
	}
	
	public Cursor findCursorBy( String classid )
	{
		if( dao == null || TextUtils.isEmpty(classid) )
			return null;
		QueryBuilder<ClassPost> builder = buildQueryBuilder();
		if( builder == null )
			return null;
		builder.where( ClassPostDao.Properties.ClassId.eq(classid) );
		return builder.buildCursor().query();
	}
	
	/**
	 * Builds a fresh builder on each call, sorted by createdAt descending, which every read above
	 * shares; returns null only when dao is null.
	 */
	private QueryBuilder<ClassPost> buildQueryBuilder()
	{
		if( dao == null )
			return null;
		QueryBuilder<ClassPost> builder =  dao.queryBuilder();
		builder.orderDesc(ClassPostDao.Properties.CreatedAt);
		return builder;
	}
	
	

	
	/**
	 * Compiles one INSERT over all table columns and reuses it for each entity the update step did
	 * not match; finally closes it even if the batch throws.
	 */
	public void insertOrReplaceInTx(SQLiteDatabase db , Iterable<ClassPost> entities) {
        SQLiteStatement stmt = db.compileStatement(SqlUtils.createSqlInsert("INSERT INTO ", dao.getTablename(), dao.getAllColumns()));
        try {
            executeInsertInTx(db,stmt, entities);
        } finally {
            stmt.close();
        }
    }
	
	
	private SQLiteStatement delStatement(SQLiteDatabase db , ClassPost post)
	{
		return db.compileStatement( "delete  from " + dao.getTablename() + " where "
				+ ClassPostDao.Properties.ClassId.columnName 
				+ " = '" + post.getClassId() +"'"+ " and '"
				+ ClassPostDao.Properties.StudentId.columnName 
				+ " = " + post.getStudentId() +"'"+ " and '"
				+ ClassPostDao.Properties.PostId.columnName 
				+ " = " + post.getPostId() + "'" );
	}
	
	/**
	 * Produces UPDATE "table" SET col=?,... over all columns, then a WHERE on class, student and
	 * post id, so the WHERE placeholders are numbered after the SET placeholders.
	 */
	private SQLiteStatement updateStatement(SQLiteDatabase db)
	{
		 String[] allColumns = dao.getAllColumns();
	        StringBuilder builder = new StringBuilder();
	        
	        builder.append("UPDATE ");
	        String tablename = "\""+dao.getTablename()+"\"";
	        builder.append(tablename);
	        
	        builder.append(" SET ");
	        SqlUtils.appendColumnsEqualPlaceholders(builder, allColumns);
	        
	        
	        builder.append( " where " + ClassPostDao.Properties.ClassId.columnName + " = ?" + " and "+
	        						ClassPostDao.Properties.StudentId.columnName + " = ?" + " and "+
	        		ClassPostDao.Properties.PostId.columnName + " = ?" + "");
	        
	        return db.compileStatement(builder.toString()); 
	}
	
	/**
	 * Binds positions 1 to 5 as post id, student id, class id, createdAt and data; both the INSERT
	 * and the UPDATE reuse it. clearBindings drops values left over from the previous entity.
	 */
	protected void bindValues(SQLiteStatement stmt, ClassPost entity) {
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getPostId());
        stmt.bindString(2, entity.getStudentId());
        stmt.bindString(3, entity.getClassId());
        stmt.bindLong(4, entity.getCreatedAt());
        stmt.bindString(5, entity.getData());
    }
	
	// Tries an update by class, student and post id first; inserts only when no row matched.
	private void executeInsertInTx(SQLiteDatabase db,SQLiteStatement stmt, Iterable<ClassPost> entities) {
        // Locking on this instance stops two batches on the same object from interleaving their
        // transactions.
        synchronized (this) {
            // One transaction covers the whole batch: if any statement throws,
            // setTransactionSuccessful is never reached and endTransaction rolls every row back.
            db.beginTransaction();
            try {
            	SQLiteStatement  ustmt = updateStatement(db);
            	try {
                for (ClassPost entity :  entities) {
                    bindValues(ustmt, entity );
                    // The WHERE values follow the five SET values: 6 is the class id, 7 the
                    // student id and 8 the post id, in the same order as in updateStatement.
                    ustmt.bindString( 6 , entity.getClassId() );
                    ustmt.bindString( 7 , entity.getStudentId() );
                    ustmt.bindString( 8 , entity.getPostId() );
                    // The result is the count of rows changed. Example: a cached post returns 1
                    // and skips the insert, while a new post returns 0 and falls through to
                    // INSERT.
                    long rowId = ustmt.executeUpdateDelete();
                    if( rowId > 0 )
                    {
                    	continue;
                    }
                    bindValues(stmt, entity);
                    rowId = stmt.executeInsert();       
                    
                }
            	} finally {
            		ustmt.close();
            	}
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

}
