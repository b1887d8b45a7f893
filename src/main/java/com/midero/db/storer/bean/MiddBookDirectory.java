/*
 * Carries a book directory record between callers and the BookDirectory entity, copying bookId,
 * version and data in both directions.
 */
package com.midero.db.storer.bean;

import com.midero.db.green.system.bean.BookDirectory;

@SuppressWarnings("unused") // 首先继承自Middleware
public class MiddBookDirectory extends Middleware {
    // ==================================== 经验与标准属性 ====================================
    public String bookId;// 书籍id
    public int bookVersion;// 书籍版本
    public String data;// 章节具体数据

    // ==================================== 构造与初始化 ====================================
    @Override
    public boolean isValid() {
        return false;
    }

    /**
     * Unlike the converters that check for null, this dereferences its argument directly, so a
     * null input throws.
     */
    public static MiddBookDirectory from(BookDirectory bookDirectory) {
        MiddBookDirectory middle = new MiddBookDirectory();
        middle.bookId = bookDirectory.getBookId();
        // The entity's version field maps to bookVersion here and back in toBookDirectory.
        middle.bookVersion = bookDirectory.getVersion();
        middle.data = bookDirectory.getData();

        return middle;
    }

    // ==================================== 业务逻辑 ====================================
    public BookDirectory toBookDirectory() {
        BookDirectory dao = new BookDirectory();
        dao.setBookId(bookId);
        dao.setVersion(bookVersion);
        dao.setData(data);
        return dao;
    }
}
