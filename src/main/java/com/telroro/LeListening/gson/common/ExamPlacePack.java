package com.telroro.LeListening.gson.common;

import java.util.List;

/**
 * 考试地点 reply: status and info beside a list of cities, each with its test centres.
 */
public class ExamPlacePack {

    public int status;
    public String info;
    public List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    /**
     * One city.
     */
    public class Result {

        public String cityname;//城市名
        public List<Examplace> examplace;//考点

        public String getCityname() {
            return cityname;
        }

        public List<Examplace> getExamplace() {
            return examplace;
        }

        /**
         * One test centre of the city.
         */
        public class Examplace {

            public String id;
            public String name;//考点名称
            public String tsCode;//城市代码

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getTsCode() {
                return tsCode;
            }
        }
    }
}
