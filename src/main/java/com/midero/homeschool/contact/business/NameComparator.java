/*
 * Orders students by the first character of the upper-cased getSelling result for their
 * primitiveName.
 */
package com.midero.homeschool.contact.business;

import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.util.code.CharacterParser;
import com.midero.homeschool.util.common.StringUtil;

import java.util.Comparator;

public class NameComparator implements Comparator<StudentInfo> {

    @Override
    public int compare(StudentInfo lhs, StudentInfo rhs) {
        // If either name is null or empty, the pair counts as equal. Names that share a first
        // character also compare as 0.
        if (StringUtil.isNullOrEmpty(lhs.primitiveName)
                || StringUtil.isNullOrEmpty(rhs.primitiveName)) {
            return 0;
        }
        String leftName = CharacterParser.getInstance()
                .getSelling(lhs.primitiveName).toUpperCase().substring(0, 1);
        String rightName = CharacterParser.getInstance()
                .getSelling(rhs.primitiveName).toUpperCase().substring(0, 1);
        return leftName.compareTo(rightName);
    }
}
