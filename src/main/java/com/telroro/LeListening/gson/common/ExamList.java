package com.telroro.LeListening.gson.common;

import java.util.List;

/**
 * 试卷列表 reply: status and info beside a plain list of Exam.
 */
public class ExamList {

    public int status;
    public String info;
    public List<Exam> result;

    public List<Exam> getResult() {
        return result;
    }
}
