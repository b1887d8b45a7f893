/*
 * Plain holder for one row: a post id, a student id, a class id, a long creation time and a data
 * string, each stored as given.
 */
package com.midero.db.green.user.bean;

/**
 * Entity of table "_CLASS_POST" (greenDAO).
 */
public class ClassPost {

    private String postId;
    private String studentId;
    private String classId;
    private long createdAt;
    private String data;

    /**
     * Leaves the three ids and data null and createdAt 0.
     */
    public ClassPost() {
    }

    /**
     * Takes the three ids first, then createdAt, then data; since the ids are all Strings, passing
     * two of them swapped still compiles.
     */
    public ClassPost(String postId, String studentId, String classId, long createdAt, String data) {
        this.postId = postId;
        this.studentId = studentId;
        this.classId = classId;
        this.createdAt = createdAt;
        this.data = data;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
