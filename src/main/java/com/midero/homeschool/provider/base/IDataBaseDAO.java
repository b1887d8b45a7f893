package com.midero.homeschool.provider.base;

import android.database.sqlite.SQLiteDatabase;

import com.midero.homeschool.provider.bean.Field;

import java.util.List;

/**
 * All DataBaseDAO use IDataBaseDAO Interface.<br>
 * Interface define the methods which all DAO should use.
 * 
 */
public interface IDataBaseDAO<E> {
	/**
	 * Called from DataBaseHelper.onCreate for every class listed in DataBaseConfig.
	 */
	void createTable(SQLiteDatabase database);

	void deleteTable(SQLiteDatabase database);

	void updateTable(SQLiteDatabase database, List<Field> fields);

	long addData(E data);

	int deleteData(E data);

	int updateData(E data);

	List<E> findAllData();

	E findData(E data);
}
