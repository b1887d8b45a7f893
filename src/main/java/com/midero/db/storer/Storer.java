/*
 * Generic storage contract that each storer class implements for its middle bean type T, with
 * key-typed delete and find methods.
 */
package com.midero.db.storer;

import java.util.List;

public interface Storer<T> {
    <P> boolean delete(P PrimaryKey);

    /**
     * 插入数据,返回id
     */
    long insert(T t);

    boolean update(T middle);

    boolean update(List<T> middles);

    boolean clearAll();

    <P> T find(P PrimaryKey);

    <P> List<T> findList(P... PrimaryKeys);
}
