/*
 * Turns a book search response into a BookSearchResult, with the total from "book_count" and one
 * BookInfo per element of the "books" array. A JSONException stops the parse and returns the
 * result as filled so far, and then mBookList is not assigned here.
 */
package com.midero.homeschool.homework.parser;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.homework.bean.BookInfo;
import com.midero.homeschool.homework.bean.BookSearchResult;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookListParser implements IParser
{
    public BaseType parse(String data)
    {
        BookSearchResult m_search_result = new BookSearchResult();
        Group<BookInfo> m_group_book_info = new Group<BookInfo>();

        try
        {
            JSONObject obj_json = new JSONObject(data);
            m_search_result.mBookCount = obj_json.optInt("book_count");

            if (obj_json.has("books"))
            {
                // The array is parsed again from its string form; the has check above covers a
                // missing key.
                JSONArray book_array = new JSONArray(obj_json.optString("books"));
                for (int i = 0; i < book_array.length(); i++)
                {
                    // getJSONObject throws if an element is not an object, which abandons the
                    // whole list.
                    JSONObject book = book_array.getJSONObject(i);

                    BookInfo info = new BookInfo();
                    info.id = book.optString("oid");
                    info.isbn = book.optString("isbn");
                    // Each dot in the name becomes a middle dot, e.g. "Math.Vol1" becomes
                    // "Math·Vol1".
                    info.name = book.optString("name").replace(".", "·");
                    info.press = book.optString("press");
                    info.paserStatus = book.optInt("parse_status");

                    m_group_book_info.add(info);
                }
            }
            m_search_result.mBookList = m_group_book_info;

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return m_search_result;
    }
}
