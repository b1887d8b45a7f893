/*
 * An IParser whose parse returns null for any content string, so it produces no BaseType.
 */
package com.midero.homeschool.notify.parser;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.net.core.IParser;

public class ConfirmRateInfotParser implements IParser
{

	@Override
    public BaseType parse(String content)
    {
	    return null;
    }

}
