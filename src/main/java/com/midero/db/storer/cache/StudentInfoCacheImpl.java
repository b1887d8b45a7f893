/*
 * Caches student records per user as greenDAO StudentInfo rows and hands them to callers as
 * MiddStudentInfoCache values. Lookups and deletes key on the student id, and findBelongList
 * filters on the local owner user id. update works as an upsert: it calls find, inserts when the
 * student is absent, and otherwise rewrites the data and manager columns in place. The list form
 * applies that upsert to each element.
 */
package com.midero.db.storer.cache;

import android.content.ContentValues;
import android.content.Context;

import com.midero.db.green.cache.GreenUserCacheDBHelper;
import com.midero.db.green.cache.bean.StudentInfo;
import com.midero.db.green.cache.dao.StudentInfoDao;
import com.midero.db.storer.Storer;
import com.midero.db.storer.bean.cache.MiddStudentInfoCache;

import java.util.ArrayList;
import java.util.List;

public class StudentInfoCacheImpl implements Storer<MiddStudentInfoCache>
{
    /**
     * DAO for the student table, set once in the constructor; most methods return null, false or 0
     * when it is null.
     */
    private StudentInfoDao dao;

    private String userId;

    public StudentInfoCacheImpl(Context context, String userId)
    {
        this.userId = userId;
        dao = GreenUserCacheDBHelper.getInstance(context, userId).getSession().getStudentInfoDao();
    }

    @Override
    public <P> boolean delete(P studentId)
    {
        // Deletes all rows with this student id and returns true whenever the delete ran.
        if(dao == null || studentId == null)
            return false;
        dao.queryBuilder()
                .where(StudentInfoDao.Properties.StudentId.eq(studentId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        return true;
    }

    @Override
    public boolean update(MiddStudentInfoCache data)
    {
        if(dao == null || data == null)
            return false;
        // Example: for an id not yet cached, find returns null, the record is inserted, and the
        // result is true only if insert returned a positive row id.
        MiddStudentInfoCache student = find(data.studentId);
        if(student == null)
        {
            long result = insert(data);
            return result > 0;
        }
        // For an existing student only data and managerUserUid change; the owner id and other
        // columns keep their stored values.
        ContentValues cv = new ContentValues();
        cv.put(StudentInfoDao.Properties.Data.columnName, data.data);
        cv.put(StudentInfoDao.Properties.ManagerUserUid.columnName, data.managerUserUid);
        int result = dao.getDatabase().update(dao.getTablename(),
                cv,
                String.format("%s=?", StudentInfoDao.Properties.StudentId.columnName),
                new String[]{ data.studentId});
        return result > 0;
    }

    @Override
    public boolean update(List<MiddStudentInfoCache> middStudentInfoCaches) {
        // Upserts each element in turn with no shared transaction. Per-element results are
        // ignored, so true only means the list was non-null; a null element makes update return
        // false and the loop continues.
        if ( middStudentInfoCaches == null ) return false;

        for ( MiddStudentInfoCache middStudentInfoCache : middStudentInfoCaches  ) {
            update( middStudentInfoCache );
        }
        return true;
    }

    @Override
    public long insert(MiddStudentInfoCache data)
    {
        if(dao == null || data == null)
            return 0;
        StudentInfo student = data.toStudentInfo();
        // This is a plain insert, not insertOrReplace; update reaches it only after find reports
        // the id absent.
        long result = dao.insert(student);
        return result;
    }

    @Override
    public <P> MiddStudentInfoCache find(P studentId)
    {
        // Only String ids are accepted; any other type returns null without a query.
        if(studentId == null || !(studentId instanceof String)){
            return null;
        }
        if(dao == null)
            return null;

        List<StudentInfo> students = dao.queryBuilder()
                .where(StudentInfoDao.Properties.StudentId.eq(studentId)).list();
        if(students == null || students.size() == 0)
        {
            return null;
        }

        MiddStudentInfoCache middstudent = MiddStudentInfoCache.from(students.get(0));
        return middstudent;
    }

    @Override
    public <P> List<MiddStudentInfoCache> findList(P... studentIds)
    {
        if( dao == null )
            return null;
        // Matches any of the given ids and returns null rather than an empty list when nothing
        // matches.
        List<StudentInfo> students =  dao.queryBuilder().where(StudentInfoDao.Properties.StudentId.in(studentIds)).list();
        if( students == null || students.size() == 0 )
            return null;
        List<MiddStudentInfoCache> arrs = new ArrayList<MiddStudentInfoCache>();
        for(StudentInfo student : students)
        {
            MiddStudentInfoCache middstudent =  MiddStudentInfoCache.from(student);
            arrs.add(middstudent);
        }
        return arrs;
    }

    /**
     * Returns every student stored under this owner id, in no set order; null when none match or
     * dao is null.
     */
    public List<MiddStudentInfoCache> findBelongList(String belongUserId)
    {
        if( dao == null )
            return null;
        List<StudentInfo> students =  dao.queryBuilder().where(StudentInfoDao.Properties.LocalBelongUserId.eq(belongUserId)).list();
        if( students == null || students.size() == 0 )
            return null;
        List<MiddStudentInfoCache> arrs = new ArrayList<MiddStudentInfoCache>();
        for(StudentInfo student : students)
        {
            MiddStudentInfoCache middstudent =  MiddStudentInfoCache.from(student);
            arrs.add(middstudent);
        }
        return arrs;
    }

    @Override
    public boolean clearAll()
    {
        dao.deleteAll();
        return true;
    }
}
