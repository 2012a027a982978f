/*
 * Mutable record for one question entry with student and teacher names, a link, a time, the
 * question text, an integer type and a play flag. Every field is private and reached only through
 * its getter and setter.
 */
package com.dalvetor.weishangdaren.tabFragment.Bean;

public class QABean {

    private String studentName;
    private String teacherName;
    private String link;
    private String time;
    private String question;
    /**
     * Type and the play flag default to zero and false until set; no setter limits the range of
     * type.
     */
    private int type;
    /**
     * The field is named isPlay, but its accessors are isPlay() and setPlay(), so JavaBeans-style
     * tools see a boolean property called play.
     */
    private boolean isPlay;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * Puts question first rather than in field order; string concatenation turns null fields into
     * the text null, so this never throws on unset fields.
     */
    @Override
    public String toString() {
        return "QABean{" +
                "question='" + question + '\'' +
                ", studentName='" + studentName + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", link='" + link + '\'' +
                ", time='" + time + '\'' +
                ", isPlay=" + isPlay +
                ", type=" + type +
                '}';
    }
}
