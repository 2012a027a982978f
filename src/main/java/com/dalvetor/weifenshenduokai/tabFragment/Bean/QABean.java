/*
 * Mutable record of seven fields, reached through getters and setters that store and return values
 * as given, with no checks.
 */
package com.dalvetor.weifenshenduokai.tabFragment.Bean;

public class QABean {
    private int type;
    private boolean isPlay;
    private String studentName;
    private String teacherName;
    private String link;
    private String time;
    private String question;

    public int getType() {
        return type;
    }

    public void setType(int aType) {
        type = aType;
    }

    /**
     * The getter isPlay and setter setPlay follow the JavaBean boolean pattern, so bean tools see
     * a property named play.
     */
    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean aPlay) {
        isPlay = aPlay;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String aStudentName) {
        studentName = aStudentName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String aTeacherName) {
        teacherName = aTeacherName;
    }

    public String getLink() {
        return link;
    }


    public void setLink(String aLink) {
        link = aLink;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String aTime) {
        time = aTime;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String aQuestion) {
        question = aQuestion;
    }

    @Override
    public String toString() {
        // Lists the fields in a different order from their declaration, with question first; a
        // null string field prints as null inside its quotes, for example question='null'.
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
