/*
 * Gson type token that lets the products array be parsed as an ArrayList of OnlineBookBean.
 */
package com.midero.homeschool.main.ui.activity

import com.google.gson.reflect.TypeToken
import com.midero.homeschool.resourcebox.bean.OnlineBookBean

import java.util.ArrayList

class BookListTypeToken : TypeToken<ArrayList<OnlineBookBean>>()
