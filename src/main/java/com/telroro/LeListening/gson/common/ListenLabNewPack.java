package com.telroro.LeListening.gson.common;

import java.util.List;

/**
 * 听力数据表 reply: status and info beside the label tree of each exam. Result has the shape of
 * ListenLabDataNewPack.Result.LabList, one level higher.
 */
public class ListenLabNewPack {

    public int status;
    public String info;
    public Result result;

    public Result getResult() {
        return result;
    }

    /**
     * Toefl, Ielts and Englishstudy each hold one subject list; any of them is null when the reply
     * lacks it.
     */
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

            public List<Subject> subject;

            public List<Subject> getSubject() {
                return subject;
            }
        }

        public class Ielts {

            public List<Subject> subject;

            public List<Subject> getSubject() {
                return subject;
            }
        }

        public class Englishstudy {

            public List<Subject> subject;

            public List<Subject> getSubject() {
                return subject;
            }
        }

        /**
         * A label. It holds its own list of Subject, so labels nest; the list is null at the
         * leaves.
         */
        public class Subject {

            public String tid;
            public String title;
            public String labImgeUrl;
            public String desc;
            public List<Subject> subject;

            public String getTid() {
                return tid;
            }

            public String getTitle() {
                return title;
            }

            public String getLabImgeUrl() {
                return labImgeUrl;
            }

            public String getDesc() {
                return desc;
            }

            public List<Subject> getSubject() {
                return subject;
            }
        }
    }
}
