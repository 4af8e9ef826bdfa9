package com.telroro.LeListening.gson.common;

import java.util.List;

/**
 * 听力标签 reply (ListenDetailNewActivity): status and info beside the label tree of each exam.
 * Every level of the tree is a Subject2, which holds its own list of Subject2.
 */
public class ListenNewLablePack {

    public int status;
    public String info;
    public Result result;

    public Result getResult() {
        return result;
    }

    public class Result {

        public Ielts ielts;
        public Toefl toefl;
        public Englishstudy englishstudy;

        public Toefl getToefl() {
            return toefl;
        }

        public Ielts getIelts() {
            return ielts;
        }

        public Englishstudy getEnglishstudy() {
            return englishstudy;
        }

        public class Toefl {

            public List<Subject2> subject;

            public List<Subject2> getSubject() {
                return subject;
            }
        }

        public class Ielts {

            public List<Subject2> subject;

            public List<Subject2> getSubject() {
                return subject;
            }
        }

        public class Englishstudy {

            public List<Subject2> subject;

            public List<Subject2> getSubject() {
                return subject;
            }
        }
    }

    /**
     * A label: tid is a number sent as text, subject the labels under it (null at the leaves).
     */
    public class Subject2 {

        public String tid;
        public String title;
        public List<Subject2> subject;

        public String getTid() {
            return tid;
        }

        public String getTitle() {
            return title;
        }

        public List<Subject2> getSubject() {
            return subject;
        }
    }
}
