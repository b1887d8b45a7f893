/*
 * Gson type token for parsing a JSON array as an ArrayList of String.
 */
package com.midero.homeschool.main.ui.activity

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class StringListTypeToken : TypeToken<ArrayList<String>>()
