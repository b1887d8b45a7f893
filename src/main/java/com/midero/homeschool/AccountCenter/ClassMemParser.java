/*
 * Splits a GetClassInfoRsp into four lists of ClassMemInfo: parents and teachers, each divided
 * into joined and not joined. All scanning happens once in the constructor, students first and
 * then courses, and the getters only return the lists already built. A student or course counts as
 * joined when its nested father or teacher info is present. Joined entries take their ids, role
 * and icon from that nested info, while entries that have not joined use the short constructors.
 */
package com.midero.homeschool.AccountCenter;

import com.midero.homeschool.JxTongProto;

import java.util.ArrayList;

public class ClassMemParser {
    private JxTongProto.GetClassInfoRsp m_oGetClassInfoRsp;
    private ArrayList<ClassMemInfo> m_oArrParentsHadJoinInClass;
    private ArrayList<ClassMemInfo> m_oArrParentsHadNotJoinInClass;
    private ArrayList<ClassMemInfo> m_oArrTeachersHadNotJoinInClass;
    private ArrayList<ClassMemInfo> m_oArrTeachersHadJoinInClass;

    public ClassMemParser(JxTongProto.GetClassInfoRsp oGetClassInfoRsp){
        m_oGetClassInfoRsp = oGetClassInfoRsp;

        // The getters rely on this call, because the lists are null until Scan runs.
        Scan();
    }

    public ArrayList<ClassMemInfo> ParentsHadJoinInClass(){
        return m_oArrParentsHadJoinInClass;
    }

    public ArrayList<ClassMemInfo> ParentsHadNotJoinInClass(){

        return m_oArrParentsHadNotJoinInClass;
    }

    public ArrayList<ClassMemInfo> TeachersHadNotJoinInClass(){

        return m_oArrTeachersHadNotJoinInClass;
    }

    public ArrayList<ClassMemInfo> TeachersHadJoinInClass(){

        return m_oArrTeachersHadJoinInClass;
    }

    private void Scan(){
        ScanStudentsInfo();
        ScanCoursesInfo();
    }

    private void ScanStudentsInfo(){
        m_oArrParentsHadJoinInClass = new ArrayList<ClassMemInfo>();
        m_oArrParentsHadNotJoinInClass = new ArrayList<ClassMemInfo>();
        // Every parent built here gets the class id from the response's class info.
        int nClassId = m_oGetClassInfoRsp.getOClassInfo().getIClassId();
        do {
            //没有学生直接返回
            int nCnt = m_oGetClassInfoRsp.getOStudentCount();
            if (nCnt == 0) {
                break;
            }

            for (int nIndex = 0; nIndex < nCnt; nIndex++) {
                //学生信息
                JxTongProto.StudentInfo oStudentInfo = m_oGetClassInfoRsp.getOStudent(nIndex);
                String strStudentName = oStudentInfo.getStrStudent();
                String strParentPhone = oStudentInfo.getStrPhone();
                //没有加入班级的
                if (oStudentInfo.hasOFatherInfo() == false) {
                    // Parents who have not joined get role type 0 and the unconfirmed default, so
                    // HadJoinInClass reports false for them.
                    ClassMemInfo oMemInfo = new ClassMemInfo(nClassId, strParentPhone, strStudentName);
                    m_oArrParentsHadNotJoinInClass.add(oMemInfo);
                } else{
                    JxTongProto.ClassNumberInfo oMemInfoOfRsp = oStudentInfo.getOFatherInfo();
                    // The phone comes from the student record and the key is the student name, not
                    // the parent's name, so the display label reads as the student name followed
                    // by 家长.
                    ClassMemInfo oMemInfo = new ClassMemInfo(strParentPhone,
                            oMemInfoOfRsp.getIAccountId(),
                            m_oGetClassInfoRsp.getOClassInfo().getIClassId(), oMemInfoOfRsp.getStrRoleName(), oMemInfoOfRsp.getIRoleType(),
                            oMemInfoOfRsp.getIConId(), oMemInfoOfRsp.getStrIconUrl(), null,
                            strStudentName, oMemInfoOfRsp.getMemberid(), oMemInfoOfRsp.getConfirmed());

                    m_oArrParentsHadJoinInClass.add(oMemInfo);
                }
            }
        }while (false);
    }

    private void ScanCoursesInfo(){
        m_oArrTeachersHadNotJoinInClass = new ArrayList<ClassMemInfo>();
        m_oArrTeachersHadJoinInClass = new ArrayList<ClassMemInfo>();
        int nClassId = m_oGetClassInfoRsp.getOClassInfo().getIClassId();

        do {
            //没有课程直接返回
            int nCnt = m_oGetClassInfoRsp.getOCourseCount();
            if (nCnt == 0){
                break;
            }

            for (int nIndex = 0;nIndex < nCnt; nIndex++) {
                //课程信息
                JxTongProto.CourseInfo oCourseInfo = m_oGetClassInfoRsp.getOCourse(nIndex);
                String strCourseName = oCourseInfo.getStrCourse();
                // When teacher info is absent, the protobuf getter returns the default message, so
                // this phone is used only in the joined branch.
                String strTeacherPhoneHadJoin = oCourseInfo.getOTeacherInfo().getStrPhone();
                String strTeacherPhoneHadNotJoin = oCourseInfo.getStrPhone();
                String strTeacherName = oCourseInfo.getStrRealName();
                if (oCourseInfo.hasOTeacherInfo() == false) {
                    // The course string is split with HEAD_TEACHER entries removed. An empty
                    // string yields a null list, so the constructor leaves such a teacher at role
                    // type 0.
                    ClassMemInfo oMemInfo = new ClassMemInfo(nClassId, strTeacherPhoneHadNotJoin, strTeacherName, ClassMemInfo.GetCoursesArrFromCombineStr(strCourseName));
                    m_oArrTeachersHadNotJoinInClass.add(oMemInfo);
                } else {
                    JxTongProto.ClassNumberInfo oMemInfoOfRsp = oCourseInfo.getOTeacherInfo();

                    // Joined teachers take their role type from the server rather than deriving it
                    // from the courses. Their course list also has HEAD_TEACHER entries stripped,
                    // and getDisplayName adds 班主任 back for role 2.
                    ClassMemInfo oMemInfo = new ClassMemInfo(strTeacherPhoneHadJoin, oMemInfoOfRsp.getIAccountId(),
                            m_oGetClassInfoRsp.getOClassInfo().getIClassId(), oMemInfoOfRsp.getStrRoleName(),
                            oMemInfoOfRsp.getIRoleType(), oMemInfoOfRsp.getIConId(), oMemInfoOfRsp.getStrIconUrl(),
                            ClassMemInfo.GetCoursesArrFromCombineStr(strCourseName),
                            strTeacherName, oMemInfoOfRsp.getMemberid(), oMemInfoOfRsp.getConfirmed());

                    m_oArrTeachersHadJoinInClass.add(oMemInfo);
                }
            }
        }while (false);
    }
}
