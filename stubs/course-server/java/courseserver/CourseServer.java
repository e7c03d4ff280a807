/*
 * Stand-in for the school's course server (the host of CourseService and WXUserInfoService), which
 * can't be had here. It serves the same paths on a free loopback port, every answer computed from
 * stubs/course-server/data.json, the request and what was stored since (submissions, uploads):
 * per-student task and exam permission, the student's own paper status and answers, WeChat codes,
 * and files (placeholder PNGs, generated video bytes with HTTP Range) for the app's downloader.
 */
package courseserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The course server stand-in: {@link #start()} once per JVM, {@link #reset()} between tests. */
public class CourseServer {

    private static final String DIR = "stubs/course-server/";
    private static final int STUDENT_NOT_EXISTS = 90004;

    private static String sUrl;
    private static volatile String sDataText;
    /** Submissions by "assignmentId/studentId": {status, submitTime, paperContent}. */
    private static final Map<String, JSONObject> sSubmissions = new HashMap<>();
    /** Uploads by their path under /files/: {content type, bytes}. */
    private static final Map<String, Object[]> sUploads = new HashMap<>();
    private static int sUploadCount;

    /** Starts the server once (127.0.0.1, a free port); returns its base URL "http://127.0.0.1:PORT/". */
    public static synchronized String start() {
        if (sUrl == null) {
            try {
                sDataText = read();
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", CourseServer::handle);
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
                sUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            } catch (IOException e) {
                throw new IllegalStateException("course server stand-in did not start", e);
            }
        }
        return sUrl;
    }

    /** Forgets stored submissions and uploads: back to data.json's state. */
    public static synchronized void reset() {
        sSubmissions.clear();
        sUploads.clear();
        sUploadCount = 0;
        try {
            sDataText = read();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read() throws IOException {
        return new String(Files.readAllBytes(Paths.get(DIR + "data.json")), StandardCharsets.UTF_8);
    }

    private static void handle(HttpExchange ex) {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host == null ? sUrl : "http://" + host + "/";
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(7), base);
                return;
            }
            byte[] body = readBody(ex.getRequestBody());
            JSONObject answer;
            synchronized (CourseServer.class) {
                answer = answer(path.split("/"), ex.getRequestHeaders().getFirst("Content-Type"), body, base);
            }
            send(ex, answer == null ? 404 : 200, "application/json;charset=UTF-8",
                    JSON.toJSONString(answer == null ? res(404, "no such path: " + path, null) : answer,
                            SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // the client went away (e.g. the downloader read only the length)
        } catch (RuntimeException e) {
            e.printStackTrace();     // the client sees the connection close
        } finally {
            ex.close();
        }
    }

    /** The answer for an /app/... path split at "/", or null for an unknown path. */
    private static JSONObject answer(String[] p, String contentType, byte[] body, String base) {
        if (p.length < 4 || !"app".equals(p[1])) {
            return null;
        }
        JSONObject data = data(base);
        String a = p.length > 4 ? p[4] : null;
        String b = p.length > 5 ? p[5] : null;
        switch (p[2] + "/" + p[3] + (b != null ? "/2" : a != null ? "/1" : "")) {
            case "course/getCategoryList/1":
                return res(0, null, categories(data, a));
            case "course/getCourseIntroduction/2":
                JSONObject course = find(data, "courses", "courseId", a);
                return course == null ? res(404, "course is not exist.", null) : introduction(data, course);
            case "course/getSectionList/2":
                return sections(data, a, b);
            case "course/getUserCourse/1":
                return userCourses(data, a);
            case "user/wxLogin/1":
                JSONObject user = find(data, "users", "code", a);
                if (user == null) {
                    return res(40029, "invalid code: " + a, null);
                }
                user.remove("code");
                return res(0, null, user);
            case "exam/uploadPaperMaterials":
                return upload(contentType, body, base);
            case "exam/submitPaper":
                return submit(data, new String(body, StandardCharsets.UTF_8));
            default:
                return null;
        }
    }

    // ---- data ----

    /** data.json as answered now: "Time" numbers (minutes from now) in epoch ms, /files/ paths as URLs. */
    private static JSONObject data(String base) {
        return (JSONObject) fix(JSON.parseObject(sDataText, Feature.OrderedField), null, base,
                System.currentTimeMillis());
    }

    private static Object fix(Object v, String key, String base, long now) {
        if (v instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) v).entrySet()) {
                e.setValue(fix(e.getValue(), e.getKey(), base, now));
            }
        } else if (v instanceof JSONArray) {
            JSONArray arr = (JSONArray) v;
            for (int i = 0; i < arr.size(); i++) {
                arr.set(i, fix(arr.get(i), key, base, now));
            }
        } else if (v instanceof Number && key != null && key.contains("Time")) {
            return now + Math.round(((Number) v).doubleValue() * 60000);
        } else if (v instanceof String && ((String) v).startsWith("/files/")) {
            return base + ((String) v).substring(1);
        }
        return v;
    }

    /** The first object of the list (data's list name, or the list itself) whose key holds value. */
    private static JSONObject find(Object list, String name, String key, Object value) {
        JSONArray arr = list instanceof JSONObject ? ((JSONObject) list).getJSONArray(name) : (JSONArray) list;
        for (int i = 0; arr != null && value != null && i < arr.size(); i++) {
            if (value.equals(arr.getJSONObject(i).get(key))) {
                return arr.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject course(JSONObject data, Object courseId) {
        JSONObject course = find(data, "courses", "courseId", courseId);
        if (course != null) {
            course.remove("teacherIds");
        }
        return course;
    }

    /** Whether one of the course's classes lists the student. */
    private static boolean enrolled(JSONObject data, Object courseId, String unionid) {
        for (Object o : data.getJSONArray("classes")) {
            JSONObject c = (JSONObject) o;
            if (c.get("courseId").equals(courseId) && c.getJSONArray("studentList").contains(unionid)) {
                return true;
            }
        }
        return false;
    }

    private static boolean known(JSONObject data, String unionid) {
        return find(data, "users", "unionid", unionid) != null;
    }

    // ---- course paths ----

    private static JSONArray categories(JSONObject data, String orgUuid) {
        JSONArray list = new JSONArray();
        for (Object o : data.getJSONArray("categories")) {
            JSONObject cat = (JSONObject) o;
            if (orgUuid.equals(cat.remove("orgUuid"))) {
                JSONArray courses = new JSONArray();
                for (Object id : (JSONArray) cat.remove("courseIds")) {
                    JSONObject course = course(data, id);
                    if (course != null && course.getBooleanValue("onShelf")) {
                        courses.add(course);
                    }
                }
                cat.put("courseList", courses);
                list.add(cat);
            }
        }
        return list;
    }

    private static JSONObject introduction(JSONObject data, JSONObject course) {
        JSONArray teachers = new JSONArray();
        for (Object id : course.getJSONArray("teacherIds")) {
            teachers.add(find(data, "teachers", "teacherId", id));
        }
        JSONObject intro = new JSONObject(true);
        intro.put("course", course(data, course.get("courseId")));
        intro.put("teacherList", teachers);
        return res(0, null, intro);
    }

    private static JSONObject userCourses(JSONObject data, String unionid) {
        if (!known(data, unionid)) {
            return res(STUDENT_NOT_EXISTS, "stuProfile is not exist.", null);
        }
        JSONArray list = new JSONArray();
        for (Object o : data.getJSONArray("courses")) {
            Object courseId = ((JSONObject) o).get("courseId");
            if (enrolled(data, courseId, unionid)) {
                list.add(course(data, courseId));
            }
        }
        return res(0, null, list);
    }

    private static JSONObject sections(JSONObject data, String courseId, String unionid) {
        JSONObject course = find(data, "courses", "courseId", courseId);
        if (!known(data, unionid)) {
            return res(STUDENT_NOT_EXISTS, "stuProfile is not exist.", null);
        } else if (course == null) {
            return res(404, "course is not exist.", null);
        }
        Comparator<Object> byWeight = Comparator.comparingInt(o -> ((JSONObject) o).getIntValue("weight"));
        JSONArray sections = new JSONArray();
        for (Object o : data.getJSONArray("sections")) {
            if (courseId.equals(((JSONObject) o).remove("courseId"))) {
                sections.add(o);
            }
        }
        sections.sort(byWeight);
                for (Object o : sections) {
            JSONObject section = (JSONObject) o;
            section.getJSONArray("taskList").sort(byWeight);
            for (Object t : section.getJSONArray("taskList")) {
                JSONObject task = (JSONObject) t;
                JSONArray open = task.getJSONArray("openClassList");
                boolean permission = false;
                for (int i = 0; i < open.size(); i++) {
                    open.set(i, find(data, "classes", "classId", open.get(i)));
                    permission |= open.getJSONObject(i).getJSONArray("studentList").contains(unionid);
                }
                task.put("permission", permission);
            }
            JSONObject exam = section.getJSONObject("examContent");
            if (exam != null) {
                for (String key : new String[]{"sectionId", "sectionTitle", "sectionType"}) {
                    exam.put(key, section.get(key));
                }
                exam.put("courseId", courseId);
                exam.put("orgId", course.get("orgUuid"));
                exam.put("permission", enrolled(data, courseId, unionid));
                paper(data, exam, unionid);
            }
        }
        return res(0, null, sections);
    }

    /** What the student handed in or got marked for a paper: a stored submission or the data's marking. */
    private static JSONObject handedIn(JSONObject data, String assignmentId, String unionid) {
        JSONObject sub = sSubmissions.get(assignmentId + "/" + unionid);
        if (sub != null) {
            return JSON.parseObject(sub.toJSONString(), Feature.OrderedField);
        }
        for (Object o : data.getJSONArray("markings")) {
            JSONObject m = (JSONObject) o;
            if (assignmentId.equals(m.get("assignmentId")) && unionid.equals(m.get("studentId"))) {
                return m;
            }
        }
        return null;
    }

    /**
     * Makes the exam's paper the student's own: status, the answers and marks handed in laid over
     * each module and question, question range, full scores, and the score once marked.
     */
    private static void paper(JSONObject data, JSONObject exam, String unionid) {
        String assignmentId = exam.getString("assignmentId");
        JSONObject mine = handedIn(data, assignmentId, unionid);
        String status = mine == null ? "ASSIGNMENT" : mine.getString("status");
        double full = 0;
        double score = 0;
        for (Object o : exam.getJSONArray("paperContent")) {
            JSONObject module = (JSONObject) o;
            module.put("assignmentId", assignmentId);
            module.put("studentId", unionid);
            module.put("status", status);
            JSONObject given = mine == null ? null : find(mine, "paperContent", "moduleId", module.get("moduleId"));
            JSONArray givenQuestions = given == null ? null : (JSONArray) given.remove("contentList");
            if (given != null) {
                module.put("submitTime", mine.get("submitTime"));
                module.putAll(given);
            }
            JSONArray questions = module.getJSONArray("contentList");
            double moduleFull = 0;
            Double marked = null;
            for (Object q : questions) {
                JSONObject question = (JSONObject) q;
                question.put("status", module.get("status"));
                JSONObject gq = find(givenQuestions, null, "questionId", question.get("questionId"));
                question.putAll(gq == null ? new JSONObject() : gq);
                moduleFull += question.getDoubleValue("questionScore");
                if (question.get("actualMarkScore") != null) {
                    marked = (marked == null ? 0 : marked) + question.getDoubleValue("actualMarkScore");
                }
            }
            module.put("questionId", questions.getJSONObject(0).get("questionId"));
            module.put("questionIdEnd", questions.getJSONObject(questions.size() - 1).get("questionId"));
            module.put("submitContentFullScore", moduleFull);
            module.putIfAbsent("actualMarkScore", marked);
            full += moduleFull;
            score += module.getDoubleValue("actualMarkScore");
        }
        exam.put("status", status);
        exam.put("fullScore", full);
        exam.put("examScore", "MARKED_FINISH".equals(status) ? score : null);
    }

    // ---- exam paths ----

    /** Takes a JSON array of modules, or an object {assignmentId, studentId, paperContent: [modules]}. */
    private static JSONObject submit(JSONObject data, String body) {
        Object parsed = JSON.parse(body, Feature.OrderedField);
        JSONObject top = parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
        JSONArray modules = parsed instanceof JSONArray ? (JSONArray) parsed : top.getJSONArray("paperContent");
        if (modules == null || modules.isEmpty()) {
            return res(400, "试卷内容为空", null);
        }
        String assignmentId = top.containsKey("assignmentId") ? top.getString("assignmentId")
                : modules.getJSONObject(0).getString("assignmentId");
        String studentId = top.containsKey("studentId") ? top.getString("studentId")
                : modules.getJSONObject(0).getString("studentId");
        JSONObject section = null;
        for (Object o : data.getJSONArray("sections")) {
            JSONObject exam = ((JSONObject) o).getJSONObject("examContent");
            if (exam != null && exam.get("assignmentId").equals(assignmentId)) {
                section = (JSONObject) o;
            }
        }
        long now = System.currentTimeMillis();
        if (section == null) {
            return res(404, "试卷不存在", null);
        } else if (!known(data, studentId)) {
            return res(STUDENT_NOT_EXISTS, "stuProfile is not exist.", null);
        } else if (!enrolled(data, section.get("courseId"), studentId)) {
            return res(403, "没有权限，请先报名对应班级", null);
        } else if (now > section.getJSONObject("examContent").getLongValue("submitTimeEnd")) {
            return res(403, "已经超过提交时间", null);
        } else if (handedIn(data, assignmentId, studentId) != null) {
            return res(403, "已经提交过了，不能重复提交", null);
        }
        for (Object o : modules) {     // keeps only the student's own answers
            JSONObject module = (JSONObject) o;
            module.keySet().retainAll(Arrays.asList("moduleId", "submitImgUrl", "contentList"));
            module.put("status", "SUBMITTED");
            JSONArray questions = module.getJSONArray("contentList");
            for (Object q : questions == null ? new JSONArray() : questions) {
                ((JSONObject) q).keySet().retainAll(Arrays.asList("questionId", "submitOption"));
            }
        }
        JSONObject sub = new JSONObject(true);
        sub.put("status", "SUBMITTED");
        sub.put("submitTime", now);
        sub.put("paperContent", modules);
        sSubmissions.put(assignmentId + "/" + studentId, sub);
        return res(0, null, assignmentId);
    }

    /** Stores each file part of a multipart body; answers the URLs they are now served at. */
    private static JSONObject upload(String contentType, byte[] body, String base) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        String text = new String(body, StandardCharsets.ISO_8859_1);     // a char per byte
        JSONArray urls = new JSONArray();
        for (String part : m.find() ? text.split(Pattern.quote("--" + m.group(1))) : new String[0]) {
            int content = part.indexOf("\r\n\r\n");
            if (content < 0) {
                continue;       // before the first part, after the last
            }
            String headers = part.substring(0, content);
            Matcher name = Pattern.compile("(?:file)?name=\"([^\"]*)\"(?!.*filename=)").matcher(headers);
            Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
            String key = "uploads/" + (++sUploadCount) + "-"
                    + (name.find() ? name.group(1).replaceAll("[^A-Za-z0-9._-]", "_") : "file");
            sUploads.put(key, new Object[]{type.find() ? type.group(1) : "application/octet-stream",
                    part.substring(content + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1)});
            urls.add(base + "files/" + key);
        }
        return urls.isEmpty() ? res(400, "no file", null) : res(0, null, urls);
    }

    // ---- files ----

    /** Serves an upload, a PNG of stubs/course-server (img/NAME.png) or a generated file of data's "files". */
    private static void serveFile(HttpExchange ex, String name, String base) throws IOException {
        Object[] file;
        synchronized (CourseServer.class) {
            file = sUploads.get(name);
        }
        Path png = Paths.get(DIR + name.substring(name.lastIndexOf('/') + 1));
        Integer size = data(base).getJSONObject("files").getInteger(name);
        if (file == null && name.matches("img/[\\w.-]+\\.png") && Files.isRegularFile(png)) {
            file = new Object[]{"image/png", Files.readAllBytes(png)};
        } else if (file == null && size != null) {
            file = new Object[]{name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".pdf") ? "application/pdf"
                    : "application/octet-stream", generated(name, size)};
        } else if (file == null) {
            send(ex, 404, "text/plain", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = (byte[]) file[1];
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range.trim());
        if (!m.matches()) {
            send(ex, 200, (String) file[0], bytes);
            return;
        }
        int from = (int) Math.min(Long.parseLong(m.group(1)), Integer.MAX_VALUE);
        int to = m.group(2).isEmpty() ? bytes.length - 1
                : (int) Math.min(Long.parseLong(m.group(2)), bytes.length - 1);
        if (from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            send(ex, 416, (String) file[0], new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        send(ex, 206, (String) file[0], Arrays.copyOfRange(bytes, from, to + 1));
    }

    /** A file's bytes made from its name: the same name always gives the same bytes. */
    private static byte[] generated(String name, int size) {
        byte[] bytes = new byte[size];
        int x = name.hashCode();
        for (int i = 0; i < size; i++) {
            x = x * 1103515245 + 12345;
            bytes[i] = (byte) (x >>> 24);
        }
        return bytes;
    }

    // ---- plumbing ----

    /** The BaseResponse shape: code 0 is a success (answered as code 200, msg "success"). */
    private static JSONObject res(int code, String msg, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("success", code == 0);
        r.put("code", code == 0 ? 200 : code);
        r.put("msg", code == 0 ? "success" : msg);
        r.put("data", data);
        return r;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
