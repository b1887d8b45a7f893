/*
 * Caches feedback entries per user as greenDAO FeedbackInfo rows, but callers see them as
 * MiddFeedbackInfoCache values, converted with toFeedbackInfo and from. Single lookups and deletes
 * key on the feedback id, while list reads and bulk deletes key on the post id. Queries through
 * buildQueryBuilder come back newest first by createdAt. findListByPostId instead runs hand-built
 * SQL that groups and orders by the at-top flag before creation time. Writes are insertOrReplace,
 * singly or in one DAO transaction for lists, plus a raw update of the data, at-top and like-count
 * columns.
 */
package com.midero.db.storer.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.midero.db.green.cache.GreenUserCacheDBHelper;
import com.midero.db.green.cache.bean.FeedbackInfo;
import com.midero.db.green.cache.dao.FeedbackInfoDao;
import com.midero.db.storer.Storer;
import com.midero.db.storer.bean.cache.MiddFeedbackInfoCache;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class FeedbackInfoCacheImpl implements Storer<MiddFeedbackInfoCache>
{
	private FeedbackInfoDao dao;
	
	private String userId;

	public FeedbackInfoCacheImpl(Context context, String userId)
	{
		this.userId = userId;
		dao = GreenUserCacheDBHelper.getInstance(context, userId).getSession().getFeedbackInfoDao();
	}

	@Override
	public <P> boolean delete(P fid)
	{
		// Deletes by feedback id and returns true whenever the delete ran, whether or not a row
		// matched.
		if(dao == null || fid == null)
			return false;
		dao.queryBuilder().where(FeedbackInfoDao.Properties.FeedbackId.eq(fid)).buildDelete().executeDeleteWithoutDetachingEntities();
		return true;
	}

	@Override
	public boolean update(MiddFeedbackInfoCache data)
	{
		// Only data, atTop and likeCount are rewritten for the row with this feedback id; returns
		// true only if a row changed, and a missing feedback is not inserted.
		ContentValues cv = new ContentValues();
		cv.put(FeedbackInfoDao.Properties.Data.columnName, data.data);
		cv.put(FeedbackInfoDao.Properties.AtTop.columnName, data.atTop );
		cv.put(FeedbackInfoDao.Properties.LikeCount.columnName, data.likeCount );
		int result = dao.getDatabase().update(dao.getTablename(),
				cv,
				String.format("%s=?", FeedbackInfoDao.Properties.FeedbackId.columnName),
				new String[]{data.feedbackId});
		return result > 0;
	}

	@Override
	public long insert(MiddFeedbackInfoCache data)
	{
		if(dao == null || data == null)
			return 0;
		// The value is converted to the greenDAO entity first; insertOrReplace then overwrites any
		// row with the same primary key.
		FeedbackInfo f = data.toFeedbackInfo();
		long result = dao.insertOrReplace(f);
		return result;
	}

	@Override
	public <P> MiddFeedbackInfoCache find(P fid)
	{
		// Only String ids are accepted; any other type returns null without a query.
		if(fid == null || !(fid instanceof String)){
			return null;
		}
		if(dao == null)
			return null;
		
		List<FeedbackInfo> mFeedbackInfos = buildQueryBuilder().where(FeedbackInfoDao.Properties.FeedbackId.eq(fid)).list();
		if(mFeedbackInfos == null || mFeedbackInfos.size() == 0)
		{
			return null;
		}
		
		FeedbackInfo f = mFeedbackInfos.get(0);
		MiddFeedbackInfoCache miFeedbackInfo =  MiddFeedbackInfoCache.from(f);
		return miFeedbackInfo;
	}
	
	@Override
	public <P> List<MiddFeedbackInfoCache> findList(P... pids)
	{
		if( dao == null )
			return null;
		// Unlike find, this matches post ids, not feedback ids; it returns null rather than an
		// empty list when nothing matches.
		List<FeedbackInfo> mFeedbackInfos =  buildQueryBuilder().where(FeedbackInfoDao.Properties.PostId.in(pids)).list();
		if( mFeedbackInfos == null || mFeedbackInfos.size() == 0 )
			return null;
		List<MiddFeedbackInfoCache> arrs = new ArrayList<MiddFeedbackInfoCache>();
		for(FeedbackInfo f : mFeedbackInfos)
		{
			MiddFeedbackInfoCache miFeedbackInfo =  MiddFeedbackInfoCache.from(f);
			arrs.add(miFeedbackInfo);
		}
		return arrs;
	}

	@Override
	public boolean clearAll()
	{
		dao.deleteAll();
		return true;
	}

	public void insert(List<MiddFeedbackInfoCache> data)
	{
		// Folds a missing dao and a null or empty list into a size of zero for a single early
		// exit.
		final int size = dao == null
				|| data == null
				|| data.size() == 0 ? 0
				: data.size();
		if (size == 0)
			return;

		List<FeedbackInfo> arrs = new ArrayList<FeedbackInfo>(size);
		for( int i = 0 ; i < size ; i ++ )
		{
			MiddFeedbackInfoCache middcache = data.get(i);
			FeedbackInfo classPost = middcache.toFeedbackInfo();
			arrs.add(classPost);
		}
		// The DAO's batch insert-or-replace writes all converted entities in one transaction.
		dao.insertOrReplaceInTx(arrs);
	}

	public List<MiddFeedbackInfoCache> findListByPostId( String... pids )
	{
		if( dao == null || pids == null )
			return null;
		// Builds select * from T where postId in (?,...) with one placeholder per id, then groups
		// by createdAt and atTop and orders pinned rows first, then newest.
		StringBuilder builder = new StringBuilder();
		builder.append("select").append(" * ").append("from ").append(dao.getTablename())
				.append(" where ").append(FeedbackInfoDao.Properties.PostId.columnName)
				.append(" in ")
				.append("(");
		String[] args = new String[pids.length];
		int index = 0;
			for( String pid : pids )
			{
				builder.append("?").append(",");
				// String.valueOf turns a null pid into the text "null", so each placeholder always
				// has an argument.
				args[index++] = String.valueOf(pid);
			}
		// Trims the trailing comma. Example: pids {"a","b"} gives "?,?," and then in (?,?). With
		// no ids nothing was appended, so nothing is trimmed. Rows sharing both createdAt and
		// atTop collapse into one group and return a single row.
		builder.delete( builder.length() - ( pids.length > 0 ? 1 : 0 ) , builder.length() )
				.append(")")
				.append("  group by ").append(FeedbackInfoDao.Properties.CreatedAt.columnName).append(",")
				.append(FeedbackInfoDao.Properties.AtTop.columnName)
				.append(" order by ").append(FeedbackInfoDao.Properties.AtTop.columnName)
				.append(" desc , ").append(FeedbackInfoDao.Properties.CreatedAt.columnName).append(" desc");
		Cursor cr =  dao.getDatabase().rawQuery( builder.toString() , args);
		List<MiddFeedbackInfoCache> mFeedbackInfos = new ArrayList<MiddFeedbackInfoCache>(cr.getCount());
		if( cr != null )
		{
			// Each row is copied field by field into a new MiddFeedbackInfoCache, looking columns
			// up by name; the cursor is closed after the last row.
			while( cr.moveToNext() )
			{
				MiddFeedbackInfoCache f = new MiddFeedbackInfoCache();
				f.postId = cr.getString( cr.getColumnIndex( FeedbackInfoDao.Properties.PostId.columnName) );
				f.createdAt = cr.getLong( cr.getColumnIndex( FeedbackInfoDao.Properties.CreatedAt.columnName ) );
				f.feedbackId = cr.getString( cr.getColumnIndex( FeedbackInfoDao.Properties.FeedbackId.columnName ) );
				f.likeCount = cr.getLong(cr.getColumnIndex(FeedbackInfoDao.Properties.LikeCount.columnName));
				f.atTop = cr.getInt(cr.getColumnIndex(FeedbackInfoDao.Properties.AtTop.columnName) );
				f.data = cr.getString(cr.getColumnIndex( FeedbackInfoDao.Properties.Data.columnName ) );
				mFeedbackInfos.add(f);
			}
			cr.close();
		}
		return mFeedbackInfos;
	}

	public boolean deleteByPostId(String  pid)
	{
		// Removes all feedback for one post; a null or empty post id returns false.
		if( dao == null || TextUtils.isEmpty(pid) )
			return false;
		dao.queryBuilder().where( FeedbackInfoDao.Properties.PostId.eq(pid) )
				.buildDelete().executeDeleteWithoutDetachingEntities();
		return true;
	}

	/**
	 * Builds a fresh builder sorted by createdAt descending, used by find and findList.
	 */
	private QueryBuilder<FeedbackInfo> buildQueryBuilder()
	{
		if( dao == null )
			return null;
		QueryBuilder<FeedbackInfo> builder = dao.queryBuilder();
		builder.orderDesc( FeedbackInfoDao.Properties.CreatedAt );
		return builder;
	}

	/**
	 * Converts each entity with from, dropping any null result; returns null for null or empty
	 * input.
	 */
	private List<MiddFeedbackInfoCache> convertToMiddlewareList(List<FeedbackInfo> fl){
		
		if(fl == null || fl.size() == 0){
			return null;
		}
		
		List<MiddFeedbackInfoCache> midarrs = new ArrayList<MiddFeedbackInfoCache>();
		int size = fl.size();
		for(int i=0; i<size; i++){
			
			FeedbackInfo f = fl.get(i);
			MiddFeedbackInfoCache miFeedbackInfo =  MiddFeedbackInfoCache.from(f);
			if(miFeedbackInfo != null){
				midarrs.add(miFeedbackInfo);
			}
		}
		
		return midarrs;
	}

	/**
	 * Bulk update is not supported and always returns false.
	 */
	@Override
	public boolean update(List<MiddFeedbackInfoCache> cs) {
		return false;
	}

}
