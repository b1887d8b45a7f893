/*
 * Keeps a per-user key/value cache in a greenDAO table, with the KEY_ constants naming fixed
 * entries. find and delete match their argument against the Key column, and writes go through
 * insertOrReplace or a greenDAO entity update. findList and the list update are not supported and
 * return null and false.
 */
package com.midero.db.storer.cache;

import android.content.Context;

import com.midero.db.green.cache.GreenUserCacheDBHelper;
import com.midero.db.green.cache.bean.GeneralCache;
import com.midero.db.green.cache.dao.GeneralCacheDao;
import com.midero.db.storer.Storer;

import java.util.List;

public class GeneralCacheImpl implements Storer<GeneralCache>
{

	/**
	 * Each key must stay distinct, because find returns only the first row whose Key matches.
	 */
	public static final int KEY_PUBLIC_CLASS = 1;
	public static final int KEY_CLASSIC_QUESTION = 2;
	public static final int KEY_SEARCH_HOT_WORD = 3;
	public static final int KEY_CLASS_OPEN_HISTORY = 4;
	public static final int KEY_COUPON_LAST_TIME = 5;
    public static final int KEY_DISCOVERY_H5_CACHE = 6;
    public static final int KEY_LAST_PAYMENT_ID = 7;
	private GeneralCacheDao dao;

	private Context context;

	public GeneralCacheImpl(Context context,String userId)
	{
		this.context = context;
		dao = GreenUserCacheDBHelper.getInstance(this.context, userId).getSession().getGeneralCacheDao();
	}

	@Override
	public boolean update(GeneralCache data)
	{
		if(dao != null && data != null)
		{
			// Returns true whenever dao and data are non-null, without checking whether any row
			// changed.
			dao.update(data);
			return true;
		}
		return false;
	}

	@Override
	public boolean update(List<GeneralCache> datas)
	{
		return false;
	}

	@Override
	public <P> boolean delete(P key)
	{
		if(dao == null || key == null)
			return false;
		dao.queryBuilder().where(GeneralCacheDao.Properties.Key.eq(key)).buildDelete().executeDeleteWithoutDetachingEntities();
		return true;
	}

	@Override
	public long insert(GeneralCache data)
	{
		if(dao == null || data == null)
			return 0;
		return dao.insertOrReplace(data);
	}

	@Override
	public <P> GeneralCache find(P key)
	{
		// Unlike the other caches, any non-null key type is passed to the query.
		if(key == null)
			return null;
		if(dao == null)
			return null;
		List<GeneralCache> caches = dao.queryBuilder().where(GeneralCacheDao.Properties.Key.eq(key)).list();

		if(caches == null || caches.size() == 0)
			return null;
		// No sort order is set, so if several rows share a key, the first one the query returns
		// wins.
		return caches.get(0);
	}

	@Override
	public boolean clearAll()
	{
		dao.deleteAll();
		return true;
	}

    @Override
    public <P> List<GeneralCache> findList(P... key) {
        // List lookup is not supported and always returns null.
        return null;
    }

}
