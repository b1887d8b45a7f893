/*
 * Stand-in for the first generation's (P1) server: every request is a JxTongProto.Header POSTed to
 * /p1/ whose strContent holds the <Cmd>Req of iCmd; the answer is a Header with the same iCmd, an
 * ErrType in iErrCode and the <Cmd>Rsp in strContent. State in memory: accounts, SMS codes (logged),
 * tokens, classes with their members, courses and timetable, join requests, messages with replies
 * and read state, system notifications, uploaded files (served back by GET /p1/files/NAME), feedback.
 */
package com.midero.stubserver;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.midero.homeschool.JxTongProto.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class P1Handler implements HttpHandler {

    static final String HEAD_TEACHER = "班主任";
    static final int ERR_STUDENT_BOUND = 32769, ERR_TEACHER_EXIST = 32771, ERR_COURSE_TAUGHT = 32772;

    static class Account {
        int id, gender = -1, iconId;
        String phone, pwd, name, iconUrl = "";
    }

    /** a place in a class: a student (with the parent's phone) or a teacher (phone, courses) */
    static class Member {
        int memberid, accountId;
        boolean student, confirmed;
        String name, phone, courses = "";
    }

    static class Clazz {
        int id, schoolId, schoolType;
        String city, area, school, grade, name, creator, inviteCode;
        List<Member> members = new ArrayList<>();
        List<String> courses = new ArrayList<>();
        CourseList schedule = CourseList.getDefaultInstance();
    }

    static class Msg {
        MsgInfo.Builder info;
        List<ReplyInfo.Builder> replies = new ArrayList<>();
        Set<Integer> visible = new LinkedHashSet<>(), read = new LinkedHashSet<>();
    }

    static class School {
        int id, type;
        String city, cityPy, area, areaPy, name;

        /** a city or area is asked for by its Chinese name or its pinyin */
        boolean in(String c, String a) {
            return (city.equals(c) || cityPy.equals(c)) && (a == null || area.equals(a) || areaPy.equals(a));
        }
        String[] grades;
    }

    private final Map<String, Account> accountsByPhone = new HashMap<>();
    private final Map<Integer, Account> accounts = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, Clazz> classes = new HashMap<>();
    private final Map<Integer, Msg> msgs = new HashMap<>();
    private final Map<Integer, List<SysNotifyMsg.Builder>> sysMsgs = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String> feedbacks = new ArrayList<>();
    private final List<School> schools = new ArrayList<>();
    private final Random random = new Random();
    private int nextId = 100, lastTime;
    private String base = "";
    /** the newest published app version, and the lowest one still allowed without updating */
    private String newestVersion = "5.11.0", lowestAllowedVersion = "1.0.0";

    private static volatile P1Handler current;

    public P1Handler() {
        current = this;
        // city, its pinyin, area, its pinyin, school, school type
        String[][] s = {{"海南", "hainan", "海口", "haikou", "海口第一小学", "6"}, {"海南", "hainan", "海口", "haikou", "海口实验中学", "5"},
                {"北京", "beijing", "海淀区", "haidian", "中关村第一小学", "6"}, {"北京", "beijing", "朝阳区", "chaoyang", "朝阳实验小学", "6"}};
        for (String[] r : s) {
            School sc = new School();
            sc.id = ++nextId;
            sc.city = r[0];
            sc.cityPy = r[1];
            sc.area = r[2];
            sc.areaPy = r[3];
            sc.name = r[4];
            sc.type = Integer.parseInt(r[5]);
            sc.grades = sc.type == 6 ? new String[]{"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"}
                    : new String[]{"初一", "初二", "初三"};
            schools.add(sc);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        base = "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getHttpContext().getPath();
        String path = ex.getRequestURI().getPath();
        byte[] out;
        if ("GET".equals(ex.getRequestMethod()) && path.startsWith(ex.getHttpContext().getPath() + "files/")) {
            synchronized (this) {
                out = files.get(path.substring(path.lastIndexOf('/') + 1));
            }
            reply(ex, out == null ? 404 : 200, out == null ? new byte[0] : out);
            return;
        }
        Header req;
        try {
            req = Header.parseFrom(readAll(ex.getRequestBody()));
        } catch (IOException e) {
            reply(ex, 400, new byte[0]);
            return;
        }
        Header.Builder rsp = Header.newBuilder().setICmd(req.getICmd()).setIVer(req.getIVer());
        Object[] r;
        synchronized (this) {
            try {
                r = dispatch(CMD_DEF.forNumber(req.getICmd()), req.getStrContentBytes().toByteArray());
            } catch (IOException e) {
                r = err(ErrType.Err_Fail);
            }
        }
        rsp.setIErrCode(((ErrType) r[0]).getNumber());
        if (r[1] != null) {
            rsp.setStrContentBytes(((MessageLite) r[1]).toByteString());
        }
        StubServer.log("p1 " + CMD_DEF.forNumber(req.getICmd()) + " -> " + r[0]);
        reply(ex, 200, rsp.build().toByteArray());
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static Object[] ok(MessageLite m) {
        return new Object[]{ErrType.Err_OK, m};
    }

    private static Object[] err(ErrType e) {
        return new Object[]{e, null};
    }

    private int now() {
        lastTime = Math.max(lastTime + 1, (int) (System.currentTimeMillis() / 1000));
        return lastTime;
    }

    private Account byToken(String token) {
        Integer id = tokens.get(token);
        return id == null ? null : accounts.get(id);
    }

    private String newToken(Account a) {
        String t = "p1-" + a.id + "-" + Long.toHexString(random.nextLong());
        tokens.put(t, a.id);
        return t;
    }

    private UserInfo userInfo(Account a) {
        return UserInfo.newBuilder().setIAccountId(a.id).setIConId(a.iconId).setIGender(a.gender)
                .setStrIconUrl(a.iconUrl).setStrName(a.name == null ? "" : a.name).build();
    }

    private boolean checkCode(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }

    // ------------------------------------------------------------------ classes

    private ClassBaseInfo baseInfo(Clazz c) {
        return ClassBaseInfo.newBuilder().setIClassId(c.id).setISchool(c.schoolId).setISchoolType(c.schoolType)
                .setStrArea(c.area).setStrCity(c.city).setStrClassName(c.name).setStrCreaterName(c.creator)
                .setStrGrade(c.grade).setStrSchool(c.school).build();
    }

    private Member member(Clazz c, int memberid) {
        for (Member m : c.members) {
            if (m.memberid == memberid) {
                return m;
            }
        }
        return null;
    }

    private Member memberOf(Clazz c, int accountId) {
        for (Member m : c.members) {
            if (m.confirmed && m.accountId == accountId) {
                return m;
            }
        }
        return null;
    }

    private static int roleType(Member m) {
        if (m.student) {
            return RoleType.ROLETYPE_FATHER_VALUE;
        }
        return (m.courses + ",").contains(HEAD_TEACHER + ",") ? RoleType.ROLETYPE_HEADTEACHER_VALUE : RoleType.ROLETYPE_TEACHER_VALUE;
    }

    private static String roleName(Member m) {
        return m.student ? m.name + "家长" : m.name + "老师";
    }

    private ClassNumberInfo numberInfo(Member m) {
        Account a = accounts.get(m.accountId);
        return ClassNumberInfo.newBuilder().setIAccountId(m.accountId).setIConId(a == null ? 0 : a.iconId)
                .setIRoleType(roleType(m)).setMemberid(m.memberid).setStrIconUrl(a == null ? "" : a.iconUrl)
                .setStrRoleName(roleName(m)).setStrPhone(m.phone).setConfirmed(m.confirmed ? 1 : 0).build();
    }

    private GetClassInfoRsp classInfo(Clazz c) {
        GetClassInfoRsp.Builder b = GetClassInfoRsp.newBuilder().setOClassInfo(baseInfo(c));
        for (Member m : c.members) {
            if (m.student) {
                StudentInfo.Builder s = StudentInfo.newBuilder().setStrStudent(m.name).setStrPhone(m.phone);
                if (m.accountId != 0) {
                    s.setOFatherInfo(numberInfo(m));
                }
                b.addOStudent(s);
            } else {
                CourseInfo.Builder t = CourseInfo.newBuilder().setStrCourse(m.courses).setStrPhone(m.phone).setStrRealName(m.name);
                if (m.accountId != 0) {
                    t.setOTeacherInfo(numberInfo(m));
                }
                b.addOCourse(t);
            }
        }
        return b.build();
    }

    private Member addMember(Clazz c, boolean student, String name, String phone, String courses) {
        Member m = new Member();
        m.memberid = ++nextId;
        m.student = student;
        m.name = name;
        m.phone = phone == null ? "" : phone;
        m.courses = courses == null ? "" : courses;
        Account a = accountsByPhone.get(m.phone);
        c.members.add(m);
        if (a != null && !student) {
            // a registered teacher is in the class at once
            m.accountId = a.id;
            m.confirmed = true;
        }
        return m;
    }

    private Member teacherByPhone(Clazz c, String phone) {
        for (Member m : c.members) {
            if (!m.student && m.phone.equals(phone)) {
                return m;
            }
        }
        return null;
    }

    private Member teacherOfCourse(Clazz c, String course) {
        for (Member m : c.members) {
            if (!m.student && (("," + m.courses + ",").contains("," + course + ","))) {
                return m;
            }
        }
        return null;
    }

    private void notify(int recverId, Clazz c, Account sender, SYS_NOTIFY_TYPE type, String content, String ext, int memberid) {
        List<SysNotifyMsg.Builder> l = sysMsgs.get(recverId);
        if (l == null) {
            sysMsgs.put(recverId, l = new ArrayList<>());
        }
        l.add(SysNotifyMsg.newBuilder().setIMsgId(++nextId).setISenderId(sender.id).setIRecverid(recverId)
                .setISysMsgType(type.getNumber()).setIMsgTime(now()).setIClassId(c.id).setStrContent(content)
                .setStrSenderRole(sender.name == null ? "" : sender.name).setStrSenderPhone(sender.phone)
                .setStrExtMsg(ext).setState(0).setMemberid(memberid));
    }

    // ------------------------------------------------------------------ commands

    private Object[] dispatch(CMD_DEF cmd, byte[] body) throws IOException {
        if (cmd == null) {
            return err(ErrType.Err_Fail);
        }
        switch (cmd) {
            case CMD_GET_CONFIG: {
                return ok(GetConfigRsq.newBuilder().setIGetMyReplyInterval(60).setIUpdateToVer(versionCode(newestVersion))
                        .setIUpdateType(1).setStrCouseListUrl(base + "courses").setStrFileUploadUrl(base)
                        .setStrIconUploadUrl(base).setStrVolueUploadUrl(base).setStrUPdateTips("")
                        .setStrUpdateDownloadUrl(base + "files/app-" + newestVersion + ".apk").build());
            }
            case CMD_QUERY_NEW_VERSION: {
                String v = QueryNewVersionReq.parseFrom(body).getVersion();
                QueryNewVersionRsp.UPGRADE_METHOD m = compareVersions(v, newestVersion) >= 0 ? QueryNewVersionRsp.UPGRADE_METHOD.UPGRADE_NONE
                        : compareVersions(v, lowestAllowedVersion) < 0 ? QueryNewVersionRsp.UPGRADE_METHOD.UPGRADE_FORCE
                        : QueryNewVersionRsp.UPGRADE_METHOD.UPGRADE_OPTIONAL;
                boolean update = m != QueryNewVersionRsp.UPGRADE_METHOD.UPGRADE_NONE;
                return ok(QueryNewVersionRsp.newBuilder().setUpgrageMethod(m)
                        .setDlUrl(update ? base + "files/app-" + newestVersion + ".apk" : "")
                        .setNewVersionDesc(update ? "新版本" + newestVersion : "").build());
            }
            case CMD_SEND_VERIFYSMS: {
                String phone = SendVerifySMSReq.parseFrom(body).getStrPhone();
                if (phone.length() != 11) {
                    return err(ErrType.Err_SMSFail);
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                StubServer.log("p1 SMS to " + phone + ": " + code);
                return ok(SendVerifySMSRsp.getDefaultInstance());
            }
            case CMD_SENDREGIST: {
                SendRegistReq q = SendRegistReq.parseFrom(body);
                if (accountsByPhone.containsKey(q.getStrPhone())) {
                    return err(ErrType.Err_Exist);
                }
                if (!checkCode(q.getStrPhone(), q.getStrVerifyCode())) {
                    return err(ErrType.Err_VeryCodeWrong);
                }
                smsCodes.remove(q.getStrPhone());
                Account a = new Account();
                a.id = ++nextId;
                a.phone = q.getStrPhone();
                a.pwd = q.getStrPassword();
                a.name = q.getStrName();
                a.gender = q.getIGender();
                a.iconId = q.getIConId();
                accounts.put(a.id, a);
                accountsByPhone.put(a.phone, a);
                // teachers listed by this phone before the account existed are now in their classes
                for (Clazz c : classes.values()) {
                    Member t = teacherByPhone(c, a.phone);
                    if (t != null && t.accountId == 0) {
                        t.accountId = a.id;
                        t.confirmed = true;
                    }
                }
                return ok(SendRegistRsp.newBuilder().setIAccountId(a.id).setStrPhone(a.phone).setStrToken(newToken(a)).setSvrTime(now()).build());
            }
            case CMD_LOGIN: {
                LoginReq q = LoginReq.parseFrom(body);
                Account a = accountsByPhone.get(q.getStrPhone());
                if (a == null) {
                    return err(ErrType.Err_NotFound);
                }
                if (!a.pwd.equals(q.getStrPassWork())) {
                    return err(ErrType.Err_PwdWrong);
                }
                return ok(LoginRsp.newBuilder().setStrToken(newToken(a)).setOUserInfo(userInfo(a)).setSvrTime(now()).build());
            }
            case CMD_CHECK_PHONE_REGISTERED: {
                String phone = CheckPhoneRegisteredReq.parseFrom(body).getPhone();
                return ok(CheckPhoneRegisteredRsp.newBuilder().setState(accountsByPhone.containsKey(phone)
                        ? CheckPhoneRegisteredRsp.STATE.REGISTERED : CheckPhoneRegisteredRsp.STATE.NOT_REGISTERED).build());
            }
            case CMD_RESET_PASSWORD: {
                ResetPassworkReq q = ResetPassworkReq.parseFrom(body);
                Account a = accountsByPhone.get(q.getStrPhone());
                if (a == null) {
                    return err(ErrType.Err_NotFound);
                }
                if (!checkCode(q.getStrPhone(), q.getStrVerifyCode())) {
                    return err(ErrType.Err_VeryCodeWrong);
                }
                smsCodes.remove(q.getStrPhone());
                a.pwd = q.getStrNewPwd();
                return ok(ResetPassworkRsp.getDefaultInstance());
            }
            case CMD_VERIFY_PWD: {
                VerifyPwdReq q = VerifyPwdReq.parseFrom(body);
                Account a = accounts.get(q.getAccountid());
                if (a == null) {
                    return err(ErrType.Err_NotFound);
                }
                return a.pwd.equals(q.getPwd()) ? ok(VerifyPwdRsp.getDefaultInstance()) : err(ErrType.Err_PwdWrong);
            }
            default:
                return dispatchWithToken(cmd, body);
        }
    }

    private Object[] dispatchWithToken(CMD_DEF cmd, byte[] body) throws IOException {
        switch (cmd) {
            case CMD_MODIFY_PASSWORD: {
                ModifyPassworkReq q = ModifyPassworkReq.parseFrom(body);
                Account a = byToken(q.getStrToken());
                if (a == null) {
                    return err(ErrType.Err_TokenErr);
                }
                if (!a.pwd.equals(q.getStrOldPwd())) {
                    return err(ErrType.Err_PwdWrong);
                }
                a.pwd = q.getStrNewPwd();
                return ok(ModifyPassworkRsp.getDefaultInstance());
            }
            case CMD_CHANGE_PHONE: {
                ChangePhoneReq q = ChangePhoneReq.parseFrom(body);
                Account a = byToken(q.getStrToken());
                if (a == null) {
                    return err(ErrType.Err_TokenErr);
                }
                if (!a.pwd.equals(q.getStrPwd())) {
                    return err(ErrType.Err_PwdWrong);
                }
                if (accountsByPhone.containsKey(q.getStrNewPhone())) {
                    return err(ErrType.Err_Exist);
                }
                if (!checkCode(q.getStrNewPhone(), q.getStrVeryCode())) {
                    return err(ErrType.Err_VeryCodeWrong);
                }
                smsCodes.remove(q.getStrNewPhone());
                accountsByPhone.remove(a.phone);
                for (Clazz c : classes.values()) {
                    for (Member m : c.members) {
                        if (m.accountId == a.id) {
                            m.phone = q.getStrNewPhone();
                        }
                    }
                }
                a.phone = q.getStrNewPhone();
                accountsByPhone.put(a.phone, a);
                return ok(ChangePhoneRsp.getDefaultInstance());
            }
            case CMD_UPDATE_USER_INFO: {
                UpdateUserInfoReq q = UpdateUserInfoReq.parseFrom(body);
                Account a = byToken(q.getStrToken());
                if (a == null) {
                    return err(ErrType.Err_TokenErr);
                }
                if (q.hasStrRealName()) {
                    a.name = q.getStrRealName();
                }
                if (q.hasIGender()) {
                    a.gender = q.getIGender();
                }
                if (q.hasIIconId()) {
                    a.iconId = q.getIIconId();
                }
                if (q.hasStrIconUrl()) {
                    a.iconUrl = q.getStrIconUrl();
                }
                return ok(UpdateUserInfoRsp.getDefaultInstance());
            }
            case CMD_FEEDBACK: {
                FeedbackReq q = FeedbackReq.parseFrom(body);
                if (byToken(q.getStrToken()) == null) {
                    return err(ErrType.Err_TokenErr);
                }
                if (q.getStrContent().trim().isEmpty()) {
                    return err(ErrType.Err_Fail);
                }
                feedbacks.add(q.getStrContact() + ": " + q.getStrContent());
                StubServer.log("p1 feedback: " + q.getStrContent());
                return ok(FeedbackRsp.getDefaultInstance());
            }
            case CMD_SEND_FILE: {
                SendFileReq q = SendFileReq.parseFrom(body);
                if (byToken(q.getStrToken()) == null) {
                    return err(ErrType.Err_TokenErr);
                }
                String name = (++nextId) + "-" + q.getStrFileName().replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(name, q.getOFileData().toByteArray());
                return ok(SendFileRsp.newBuilder().setStrFileDlUrl(base + "files/" + name).build());
            }
            case CMD_GETCITYS: {
                GetCitysRsp.Builder b = GetCitysRsp.newBuilder();
                Set<String> seen = new LinkedHashSet<>();
                for (School s : schools) {
                    if (seen.add(s.city)) {
                        b.addStrCitys(ChineseAndPy.newBuilder().setStrChinese(s.city).setStrPy(s.cityPy));
                    }
                }
                return ok(b.build());
            }
            case CMD_GETAREAS: {
                String city = GetAreasReq.parseFrom(body).getStrCity();
                GetAreasRsp.Builder b = GetAreasRsp.newBuilder();
                Set<String> seen = new LinkedHashSet<>();
                for (School s : schools) {
                    if (s.in(city, null) && seen.add(s.area)) {
                        b.addStrAreas(ChineseAndPy.newBuilder().setStrChinese(s.area).setStrPy(s.areaPy));
                    }
                }
                return ok(b.build());
            }
            case CMD_GETSCHOOL: {
                GetSchoolReq q = GetSchoolReq.parseFrom(body);
                GetSchoolRsp.Builder b = GetSchoolRsp.newBuilder();
                for (School s : schools) {
                    if (s.in(q.getStrCity(), q.getStrArea())) {
                        SchoolInfo.Builder i = SchoolInfo.newBuilder().setISchoolId(s.id).setISchoolType(s.type)
                                .setStrSchoolName(ChineseAndPy.newBuilder().setStrChinese(s.name).setStrPy(""));
                        for (String g : s.grades) {
                            i.addStrAllGrade(g);
                        }
                        b.addOSchools(i);
                    }
                }
                return ok(b.build());
            }
            case CMD_FIND_CLASS_WITH_SCHOOL: {
                FindClassWithSchoolReq q = FindClassWithSchoolReq.parseFrom(body);
                FindClassWithSchoolRsp.Builder b = FindClassWithSchoolRsp.newBuilder();
                for (Clazz c : classes.values()) {
                    if (c.schoolId == q.getISchoolId() && (!q.hasStrGrade() || q.getStrGrade().isEmpty() || c.grade.equals(q.getStrGrade()))) {
                        b.addOMyClass(baseInfo(c));
                    }
                }
                return ok(b.build());
            }
            case CMD_CREATE_CLASS: {
                CreateClassReq q = CreateClassReq.parseFrom(body);
                Account a = byToken(q.getStrToken());
                if (a == null) {
                    return err(ErrType.Err_TokenErr);
                }
                for (Clazz c : classes.values()) {
                    if (c.schoolId == q.getISchoolId() && c.grade.equals(q.getStrGrade()) && c.name.equals(q.getStrClassName())) {
                        return err(ErrType.Err_Exist);
                    }
                }
                Clazz c = new Clazz();
                c.id = ++nextId;
                c.schoolId = q.getISchoolId();
                c.schoolType = q.getISchoolType();
                c.city = q.getStrCity();
                c.area = q.getStrArea();
                c.school = q.getStrSchool();
                c.grade = q.getStrGrade();
                c.name = q.getStrClassName();
                c.creator = a.name == null ? "" : a.name;
                c.inviteCode = String.valueOf(100000 + c.id);
                Member m = addMember(c, false, c.creator, a.phone, HEAD_TEACHER);
                m.accountId = a.id;
                m.confirmed = true;
                classes.put(c.id, c);
                return ok(CreateClassRsp.newBuilder().setIClassId(c.id).setMemberid(m.memberid).setOClassInfo(baseInfo(c))
                        .setStrInviteCode(c.inviteCode).build());
            }
            case CMD_GETCLASSINFO: {
                GetClassInfoReq q = GetClassInfoReq.parseFrom(body);
                if (byToken(q.getStrToken()) == null) {
                    return err(ErrType.Err_TokenErr);
                }
                Clazz c = classes.get(q.getIClassId());
                if (c == null && q.hasStrInviteCode()) {
                    for (Clazz k : classes.values()) {
                        if (k.inviteCode.equals(q.getStrInviteCode())) {
                            c = k;
                        }
                    }
                }
                return c == null ? err(ErrType.Err_NotFound) : ok(classInfo(c));
            }
            case CMD_GET_CLASS_NUMBER: {
                GetClassNumberReq q = GetClassNumberReq.parseFrom(body);
                Account a = byToken(q.getStrToken());
                Clazz c = classes.get(q.getIClassId());
                if (a == null) {
                    return err(ErrType.Err_TokenErr);
                }
                if (c == null) {
                    return err(ErrType.Err_NotFound);
                }
                if (memberOf(c, a.id) == null) {
                    return err(ErrType.Err_AccessDefined);
                }
                GetClassInfoRsp i = classInfo(c);
                return ok(GetClassNumberRsp.newBuilder().setOClassInfo(i.getOClassInfo()).addAllOCourse(i.getOCourseList())
                        .addAllOStudent(i.getOStudentList()).build());
            }
            case CMD_GET_MY_CLASS: {
                Account a = byToken(GetMyClassReq.parseFrom(body).getStrToken());
                if (a == null) {
                    return err(ErrType.Err_TokenErr);
                }
                GetMyClassRsp.Builder b = GetMyClassRsp.newBuilder();
                for (Clazz c : classes.values()) {
                    for (Member m : c.members) {
                        if (m.confirmed && m.accountId == a.id) {
                            b.addOMyClass(baseInfo(c)).addIRoleType(roleType(m)).addMemberid(m.memberid).addStrRoleNames(roleName(m));
                        }
                    }
                }
                return ok(b.build());
            }
            case CMD_JOIN_CLASS:
                return joinClass(JoinClassReq.parseFrom(body));
            case CMD_PROCESS_JION_CLASS_REQUEST: {
                ProcessJionRequestReq q = ProcessJionRequestReq.parseFrom(body);
                Account a = byToken(q.getStrToken());
                Clazz c = classes.get(q.getIClassId());
                if (a == null) {
                    return err(ErrType.Err_TokenErr);
                }
                if (c == null) {
                    return err(ErrType.Err_NotFound);
                }
                Member me = memberOf(c, a.id);
                if (me == null || roleType(me) != RoleType.ROLETYPE_HEADTEACHER_VALUE) {
                    return err(ErrType.Err_AccessDefined);
                }
                Member m = member(c, q.getMemberid());
                if (m == null || m.accountId != q.getIRequestAccountId() || m.confirmed) {
                    return err(ErrType.Err_NotFound);
                }
                if (q.getBResult()) {
                    m.confirmed = true;
                    notify(m.accountId, c, a, SYS_NOTIFY_TYPE.SYS_JOIN_CLASS_SUCC, "你已加入" + c.name, roleName(m), m.memberid);
                } else if (m.student) {
                    m.accountId = 0;
                } else {
                    c.members.remove(m);
                }
                for (SysNotifyMsg.Builder s : sysMsgs.getOrDefault(a.id, new ArrayList<SysNotifyMsg.Builder>())) {
                    if (s.getMemberid() == m.memberid && s.getISysMsgType() == SYS_NOTIFY_TYPE.SYS_REQ_JOIN_CLASS_VALUE) {
                        s.setState(q.getBResult() ? 1 : 2);
                    }
                }
                return ok(ProcessJionRequestRsp.getDefaultInstance());
            }
            default:
                return dispatchMembers(cmd, body);
        }
    }

    private Object[] joinClass(JoinClassReq q) {
        Account a = byToken(q.getStrToken());
        Clazz c = classes.get(q.getIClassId());
        if (a == null) {
            return err(ErrType.Err_TokenErr);
        }
        if (c == null) {
            return err(ErrType.Err_NotFound);
        }
        Member m;
        if (q.getIRoleType() == RoleType.ROLETYPE_FATHER_VALUE) {
            m = null;
            for (Member s : c.members) {
                if (s.student && s.name.equals(q.getStrStudent())) {
                    m = s;
                }
            }
            if (m != null && m.accountId != 0 && m.accountId != a.id) {
                return new Object[]{ErrType.Err_Fail, JoinClassRsp.newBuilder().setDetailedError(ERR_STUDENT_BOUND).build()};
            }
            if (m == null) {
                m = addMember(c, true, q.getStrStudent(), a.phone, null);
            }
            m.phone = a.phone;
        } else {
            Member t = teacherByPhone(c, a.phone);
            if (t != null && t.accountId != 0) {
                return new Object[]{ErrType.Err_Fail, JoinClassRsp.newBuilder().setDetailedError(ERR_TEACHER_EXIST).build()};
            }
            Member other = q.getStrCourse().isEmpty() ? null : teacherOfCourse(c, q.getStrCourse());
            if (other != null && other != t) {
                return new Object[]{ErrType.Err_Fail, JoinClassRsp.newBuilder().setDetailedError(ERR_COURSE_TAUGHT).build()};
            }
            m = t != null ? t : addMember(c, false, q.getStrRealName(), a.phone, q.getStrCourse());
            m.accountId = 0;
        }
        m.accountId = a.id;
        m.confirmed = false;
        for (Member h : c.members) {
            if (h.confirmed && roleType(h) == RoleType.ROLETYPE_HEADTEACHER_VALUE) {
                notify(h.accountId, c, a, SYS_NOTIFY_TYPE.SYS_REQ_JOIN_CLASS,
                        (a.name == null ? a.phone : a.name) + "申请以" + roleName(m) + "身份加入" + c.name, q.getStrMyIs(), m.memberid);
            }
        }
        return ok(JoinClassRsp.newBuilder().setOClassInfo(baseInfo(c)).build());
    }

    private Object[] dispatchMembers(CMD_DEF cmd, byte[] body) throws IOException {
        switch (cmd) {
            case CMD_ADD_STUDENT: {
                AddStudentNumberReq q = AddStudentNumberReq.parseFrom(body);
                Object[] e = checkHead(q.getStrToken(), q.getIClassId());
                if (e != null) {
                    return e;
                }
                Clazz c = classes.get(q.getIClassId());
                for (Member m : c.members) {
                    if (m.student && m.name.equals(q.getStrStudentName())) {
                        return err(ErrType.Err_Exist);
                    }
                }
                addMember(c, true, q.getStrStudentName(), q.getStrFatherPhone(), null);
                return ok(AddStudentNumberRsp.getDefaultInstance());
            }
            case CMD_ADD_TEACHER: {
                AddTeacherNumberReq q = AddTeacherNumberReq.parseFrom(body);
                Object[] e = checkHead(q.getStrToken(), q.getIClassId());
                if (e != null) {
                    return e;
                }
                Clazz c = classes.get(q.getIClassId());
                Member t = teacherByPhone(c, q.getStrPhone());
                if (t != null && !q.getForceOverwrite()) {
                    return err(ErrType.Err_Exist);
                }
                if (t != null) {
                    t.name = q.getStrTeacherName();
                    t.courses = q.getStrCouseName();
                } else {
                    addMember(c, false, q.getStrTeacherName(), q.getStrPhone(), q.getStrCouseName());
                }
                return ok(AddTeacherNumberRsp.getDefaultInstance());
            }
            case CMD_ADD_CLASSNUMBERS: {
                AddClassNumbersReq q = AddClassNumbersReq.parseFrom(body);
                Object[] e = checkHead(q.getStrToken(), q.getIClassId());
                if (e != null) {
                    return e;
                }
                Clazz c = classes.get(q.getIClassId());
                for (ClassStudentAndTeacher n : q.getONumbersList()) {
                    Member t = n.getBStudent() ? null : teacherByPhone(c, n.getStrPhone());
                    if (t != null) {
                        t.name = n.getStrName();
                        t.courses = n.getStrstrCouseName();
                    } else {
                        addMember(c, n.getBStudent(), n.getStrName(), n.getStrPhone(), n.getStrstrCouseName());
                    }
                }
                return ok(AddClassNumbersRsp.getDefaultInstance());
            }
            case CMD_MODIFY_CLASSNUMBER: {
                ModifyClassNumberReq q = ModifyClassNumberReq.parseFrom(body);
                Object[] e = checkHead(q.getStrToken(), q.getIClassId());
                if (e != null) {
                    return e;
                }
                Member m = findMember(classes.get(q.getIClassId()), q.getMemberid(), q.getBOldStudent(), q.getStrOldName());
                if (m == null) {
                    return err(ErrType.Err_NotFound);
                }
                ClassStudentAndTeacher n = q.getONewInfo();
                m.student = n.getBStudent();
                m.name = n.getStrName();
                m.phone = n.getStrPhone();
                m.courses = n.getStrstrCouseName();
                return ok(ModifyClassNumberRsp.getDefaultInstance());
            }
            case CMD_DEL_CLASSNUMBER: {
                DelClassNumberReq q = DelClassNumberReq.parseFrom(body);
                Object[] e = checkHead(q.getStrToken(), q.getIClassId());
                if (e != null) {
                    return e;
                }
                Clazz c = classes.get(q.getIClassId());
                Member m = findMember(c, q.getMemberid(), q.getBStudent(), q.getStrName());
                if (m == null) {
                    return err(ErrType.Err_NotFound);
                }
                c.members.remove(m);
                return ok(DelClassNumberRsp.getDefaultInstance());
            }
            case CMD_GET_CLASS_COURSE: {
                GetCourseReq q = GetCourseReq.parseFrom(body);
                Clazz c = classes.get(q.getIClassId());
                if (byToken(q.getStrToken()) == null) {
                    return err(ErrType.Err_TokenErr);
                }
                if (c == null) {
                    return err(ErrType.Err_NotFound);
                }
                GetCourseRsp.Builder b = GetCourseRsp.newBuilder();
                for (String course : c.courses) {
                    Member t = teacherOfCourse(c, course);
                    boolean taken = t != null && t.confirmed;
                    // CT_CONFIRMED: the class's own (added) courses, as CT_ALL; CT_FREE: those with no teacher yet
                    if (q.getCourseType() != GetCourseReq.COURSE_TYPE.CT_FREE || !taken) {
                        b.addStrCourses(course);
                    }
                }
                return ok(b.build());
            }
            case CMD_ADD_COURSE: {
                AddCourseReq q = AddCourseReq.parseFrom(body);
                Object[] e = checkHead(q.getStrToken(), q.getIClassId());
                if (e != null) {
                    return e;
                }
                Clazz c = classes.get(q.getIClassId());
                if (c.courses.contains(q.getStrCourseName())) {
                    return err(ErrType.Err_Exist);
                }
                c.courses.add(q.getStrCourseName());
                return ok(AddCourseRsp.getDefaultInstance());
            }
            case CMD_DEL_COURSE: {
                DelCourseReq q = DelCourseReq.parseFrom(body);
                Object[] e = checkHead(q.getStrToken(), q.getIClassId());
                if (e != null) {
                    return e;
                }
                return classes.get(q.getIClassId()).courses.remove(q.getStrCourseName())
                        ? ok(DelCourseRsp.getDefaultInstance()) : err(ErrType.Err_NotFound);
            }
            case CMD_GET_COURSE_LIST: {
                GetCourseListReq q = GetCourseListReq.parseFrom(body);
                Account a = byToken(q.getStrToken());
                Clazz c = classes.get(q.getIClassId());
                if (a == null) {
                    return err(ErrType.Err_TokenErr);
                }
                if (c == null || c.schedule.getODaysCount() == 0) {
                    return err(ErrType.Err_NotFound);
                }
                return ok(GetCourseListRsp.newBuilder().setOCourseList(c.schedule).build());
            }
            case CMD_UPDATE_COURSE_LIST: {
                UpdateCourseListReq q = UpdateCourseListReq.parseFrom(body);
                Object[] e = checkHead(q.getStrToken(), q.getIClassId());
                if (e != null) {
                    return e;
                }
                classes.get(q.getIClassId()).schedule = q.getOCourseList();
                return ok(UpdateCourseListRsp.getDefaultInstance());
            }
            default:
                return dispatchMsgs(cmd, body);
        }
    }

    /** null when the token's account is the head teacher of the class, else the error answer */
    private Object[] checkHead(String token, int classId) {
        Account a = byToken(token);
        if (a == null) {
            return err(ErrType.Err_TokenErr);
        }
        Clazz c = classes.get(classId);
        if (c == null) {
            return err(ErrType.Err_NotFound);
        }
        Member me = memberOf(c, a.id);
        return me != null && roleType(me) == RoleType.ROLETYPE_HEADTEACHER_VALUE ? null : err(ErrType.Err_AccessDefined);
    }

    private Member findMember(Clazz c, int memberid, boolean student, String name) {
        Member m = member(c, memberid);
        if (m == null) {
            for (Member k : c.members) {
                if (k.student == student && k.name.equals(name)) {
                    m = k;
                }
            }
        }
        return m;
    }

    // ------------------------------------------------------------------ messages

    private Object[] dispatchMsgs(CMD_DEF cmd, byte[] body) throws IOException {
        switch (cmd) {
            case CMD_PUBLISH_MSG: {
                PublishMsgReq q = PublishMsgReq.parseFrom(body);
                Account a = byToken(q.getStrToken());
                if (a == null) {
                    return err(ErrType.Err_TokenErr);
                }
                Clazz c = classes.get(q.getIClassId());
                Member me = c == null ? null : memberOf(c, a.id);
                if (q.getIClassId() != 0 && (me == null || (q.getIMsgType() != 2 && me.student))) {
                    // homework and notices come from teachers of the class
                    return err(c == null ? ErrType.Err_NotFound : ErrType.Err_AccessDefined);
                }
                Msg m = new Msg();
                int t = now();
                m.info = MsgInfo.newBuilder().setIMsgId(++nextId).setIClassId(q.getIClassId()).setIMsgType(q.getIMsgType())
                        .setIMsgTime(t).setStrTitle(q.getStrTitle()).setStrContent(q.getStrContent())
                        .setStrMsgAuthor(me != null ? roleName(me) : (a.name == null ? a.phone : a.name)).setIAuthorId(a.id)
                        .setIAuthorIconId(a.iconId).setStrAuthorIconUrl(a.iconUrl).setBNeedReadSponse(q.getBNeedResponse())
                        .setBAllVisible(q.getArMemberidCount() == 0).setIReplyCount(0).addAllStrFileUrl(q.getStrFileUrlList());
                if (q.hasOAudio()) {
                    m.info.setOAudio(q.getOAudio());
                }
                m.visible.addAll(q.getArMemberidList());
                if (me != null) {
                    m.read.add(me.memberid);
                }
                msgs.put(m.info.getIMsgId(), m);
                PublishMsgRsp.Builder b = PublishMsgRsp.newBuilder().setIMsgId(m.info.getIMsgId()).setIMsgTime(t);
                if (c != null) {
                    for (Member k : c.members) {
                        // receivers picked by the sender who haven't joined come by name (strStu, strTeacher)
                        boolean named = k.accountId == 0 && (k.student ? q.getStrStuList() : q.getStrTeacherList()).contains(k.name);
                        if (k == me || (!m.visible.isEmpty() && !m.visible.contains(k.memberid) && !named)) {
                            continue;
                        }
                        if (k.accountId == 0) {
                            // not in the app yet: told by SMS at the phone the class lists, or not told without one
                            if (k.phone.isEmpty()) {
                                if (k.student) {
                                    b.addStrNNotifyStu(k.name);
                                } else {
                                    b.addStrNNotifyTea(k.name);
                                }
                            } else if (k.student) {
                                b.addStrSMSNotifyStu(k.name);
                            } else {
                                b.addStrSMSNotifyTea(k.name);
                            }
                        } else {
                            b.addUlianNotifyUsers(roleName(k));
                        }
                    }
                }
                return ok(b.build());
            }
            case CMD_GET_CLASS_MSG: {
                GetClassMsgReq q = GetClassMsgReq.parseFrom(body);
                Account a = byToken(q.getStrToken());
                if (a == null) {
                    return err(ErrType.Err_TokenErr);
                }
                GetClassMsgRsp.Builder b = GetClassMsgRsp.newBuilder();
                for (Msg m : msgs.values()) {
                    MsgInfo.Builder i = m.info;
                    if (i.getIClassId() == q.getIClassId() && i.getIMsgType() == q.getIMsgType()
                            && i.getIMsgTime() >= q.getIGetTimeFrom() && i.getIMsgTime() <= q.getIGetTimeTo()
                            && (m.visible.isEmpty() || m.visible.contains(q.getMemberid()) || i.getIAuthorId() == a.id)) {
                        b.addOMsg(i.clone().setBHasRead(m.read.contains(q.getMemberid())).setIReplyCount(m.replies.size()));
                    }
                }
                return ok(b.build());
            }
            case CMD_GET_MSG_DETAIL: {
                GetMsgDetailReq q = GetMsgDetailReq.parseFrom(body);
                if (byToken(q.getStrToken()) == null) {
                    return err(ErrType.Err_TokenErr);
                }
                Msg m = msgs.get(q.getIMsgId());
                if (m == null || m.info.getIClassId() != q.getIClassId()) {
                    return err(ErrType.Err_NotFound);
                }
                MsgDetail.Builder d = MsgDetail.newBuilder().setIMsgId(m.info.getIMsgId()).setBAllVisible(m.visible.isEmpty());
                for (ReplyInfo.Builder r : m.replies) {
                    if (r.getRootDiscussid() <= 0) {
                        d.addOReplys(withChildren(m, r));
                    }
                }
                Clazz c = classes.get(m.info.getIClassId());
                if (c != null) {
                    for (Member k : c.members) {
                        if (k.accountId == m.info.getIAuthorId()) {
                            continue;
                        }
                        if (m.visible.isEmpty() || m.visible.contains(k.memberid)) {
                            d.addStrVisiblePeople(roleName(k));
                            if (m.read.contains(k.memberid)) {
                                d.addStrHasReadPeople(roleName(k));
                            } else {
                                d.addStrNotReadPeople(roleName(k));
                            }
                        }
                    }
                }
                return ok(GetMsgDetailRsp.newBuilder().setODetail(d).build());
            }
            case CMD_PUBLISH_REPLY: {
                PublishReplyReq q = PublishReplyReq.parseFrom(body);
                Account a = byToken(q.getStrToken());
                if (a == null) {
                    return err(ErrType.Err_TokenErr);
                }
                Msg m = msgs.get(q.getIMsgId());
                if (m == null) {
                    return err(ErrType.Err_NotFound);
                }
                ReplyInfo.Builder to = null;
                for (ReplyInfo.Builder r : m.replies) {
                    if (r.getISelfDiscussId() == q.getIDiscussId()) {
                        to = r;
                    }
                }
                Clazz c = classes.get(m.info.getIClassId());
                Member me = c == null ? null : memberOf(c, a.id);
                int t = now();
                ReplyInfo.Builder r = ReplyInfo.newBuilder().setISelfDiscussId(++nextId).setIMsgId(m.info.getIMsgId())
                        .setIClassId(m.info.getIClassId()).setIRespDiscussId(q.getIDiscussId()).setRootDiscussid(q.getRootDiscussid())
                        .setStrReplyAuthor(me != null ? roleName(me) : (a.name == null ? a.phone : a.name)).setIReplyAuthorId(a.id)
                        .setIAuthorIconId(a.iconId).setStrAuthorIconUrl(a.iconUrl).setIReplyTime(t).setStrContent(q.getStrReplyContent())
                        .setStrRespAuthor(to != null ? to.getStrReplyAuthor() : m.info.getStrMsgAuthor()).setMsgType(m.info.getIMsgType());
                m.replies.add(r);
                return ok(PublishReplyRsp.newBuilder().setIDiscussId(r.getISelfDiscussId()).setIReplyTime(t).build());
            }
            case CMD_GET_MORE_SECOND_LEVEL_DISCUSS: {
                GetMoreSecondLevelDiscussReq q = GetMoreSecondLevelDiscussReq.parseFrom(body);
                if (byToken(q.getToken()) == null) {
                    return err(ErrType.Err_TokenErr);
                }
                Msg m = msgs.get(q.getMsgid());
                if (m == null) {
                    return err(ErrType.Err_NotFound);
                }
                GetMoreSecondLevelDiscussRsp.Builder b = GetMoreSecondLevelDiscussRsp.newBuilder();
                for (ReplyInfo.Builder r : m.replies) {
                    if (r.getRootDiscussid() == q.getRootDiscussid() && r.getIReplyTime() >= q.getFromTime() && r.getIReplyTime() <= q.getToTime()) {
                        b.addDiscussList(r.build());
                    }
                }
                return ok(b.build());
            }
            case CMD_GET_MY_REPLY_MSG: {
                GetMyReplyMsgReq q = GetMyReplyMsgReq.parseFrom(body);
                Account a = byToken(q.getStrToken());
                if (a == null) {
                    return err(ErrType.Err_TokenErr);
                }
                GetMyReplyMsgRsp.Builder b = GetMyReplyMsgRsp.newBuilder();
                for (Msg m : msgs.values()) {
                    if (m.info.getIClassId() != q.getIClassId()) {
                        continue;
                    }
                    for (ReplyInfo.Builder r : m.replies) {
                        boolean toMe = r.getIRespDiscussId() <= 0 ? m.info.getIAuthorId() == a.id : authorOf(m, r.getIRespDiscussId()) == a.id;
                        if (toMe && r.getIReplyAuthorId() != a.id && r.getIReplyTime() >= q.getILastReplyTime()) {
                            b.addOReplys(r.build());
                        }
                    }
                }
                for (SysNotifyMsg.Builder s : sysMsgs.getOrDefault(a.id, new ArrayList<SysNotifyMsg.Builder>())) {
                    if (s.getIClassId() == q.getIClassId() && s.getIMsgTime() >= q.getILastReplyTime()) {
                        b.addOSysMsg(s.build());
                    }
                }
                return ok(b.build());
            }
            case CMD_SEND_READ: {
                SendReadReq q = SendReadReq.parseFrom(body);
                if (byToken(q.getStrToken()) == null) {
                    return err(ErrType.Err_TokenErr);
                }
                Msg m = msgs.get(q.getIMsgId());
                if (m == null) {
                    return err(ErrType.Err_NotFound);
                }
                m.read.add(q.getMemberid());
                return ok(SendReadRsp.getDefaultInstance());
            }
            default:
                return err(ErrType.Err_Fail);
        }
    }

    private int authorOf(Msg m, int discussId) {
        for (ReplyInfo.Builder r : m.replies) {
            if (r.getISelfDiscussId() == discussId) {
                return r.getIReplyAuthorId();
            }
        }
        return 0;
    }

    private ReplyInfo withChildren(Msg m, ReplyInfo.Builder root) {
        ReplyInfo.Builder b = root.clone().clearChildList();
        int n = 0;
        for (ReplyInfo.Builder r : m.replies) {
            if (r.getRootDiscussid() == root.getISelfDiscussId()) {
                if (n < 3) {
                    b.addChildList(r.build()); // the detail lists the first three, the rest come by "more"
                }
                n++;
            }
        }
        return b.setSecondLevelDiscussCnt(n).build();
    }

    /** 1.2.10 > 1.2.9; missing parts count as 0 */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = part(x, i) - part(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** 5.11.0 -> 5110, like the app's version code */
    static int versionCode(String v) {
        String[] p = v.split("\\.");
        return part(p, 0) * 1000 + part(p, 1) * 10 + part(p, 2);
    }

    private static int part(String[] p, int i) {
        try {
            return i < p.length ? Integer.parseInt(p[i].replaceAll("[^0-9]", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** the operator publishes a new app version; when forced, older versions must update */
    public static void publishVersion(String version, boolean force) {
        P1Handler h = current;
        synchronized (h) {
            h.newestVersion = version;
            if (force) {
                h.lowestAllowedVersion = version;
            }
        }
    }

    /** the last SMS code sent to a phone by the running server, as its owner reads it on the phone */
    public static String smsCode(String phone) {
        P1Handler h = current;
        synchronized (h) {
            return h.smsCodes.get(phone);
        }
    }
}
