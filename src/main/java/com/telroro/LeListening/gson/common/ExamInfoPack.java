/*
 * Wraps a network reply carrying exam information as a status code, a message and one Result whose
 * fields are all strings. getResult creates an empty Result on first use, so readers of the result
 * never get null from it.
 */
package com.telroro.LeListening.gson.common;

/**
 * 网络获取考试信息
 */

public class ExamInfoPack {

    public int	status;
    public String	info;
    public Result result;

    /**
     * Lazily fills the field: if result is null, a new Result bound to this object is stored and
     * returned with all its fields null; after setResult(null), the next call yields a fresh empty
     * Result again.
     */
    public Result getResult() {
        if(result == null){
            result = new Result();
        }
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    public int getStatus() {
        return status;
    }

    public void setInfo(String info) {
        this.info = info;
    }
    public String getInfo() {
        return info;
    }

    /**
     * Inner class, so new Result() in getResult ties the instance to this ExamInfoPack.
     */
    public class Result {


        public String	examDate;//考试日期
        public String	examLocation;//考试地址描述
        public String	abroadStudyLoc;//留学地描述
        public String	subjectType;//考试科目
        public String	targetScore;//目标分数
        /**
         * The location is carried twice, as this id and as the free text in examLocation; nothing
         * here keeps the two consistent.
         */
        public String	exam_location_id;//考试地址ID

        public void setExamDate(String examDate) {
            this.examDate = examDate;
        }
        public String getExamDate() {
            return examDate;
        }

        public void setExamLocation(String examLocation) {
            this.examLocation = examLocation;
        }
        public String getExamLocation() {
            return examLocation;
        }

        public void setAbroadStudyLoc(String abroadStudyLoc) {
            this.abroadStudyLoc = abroadStudyLoc;
        }
        public String getAbroadStudyLoc() {
            return abroadStudyLoc;
        }

        public void setTargetScore(String targetScore) {
            this.targetScore = targetScore;
        }
        public String getTargetScore() {
            return targetScore;
        }

        public void setExam_location_id(String exam_location_id) {
            this.exam_location_id = exam_location_id;
        }
        public String getExam_location_id() {
            return exam_location_id;
        }

        public String getSubjectType() {
            return subjectType;
        }

        public void setSubjectType(String subjectType) {
            this.subjectType = subjectType;
        }

    }

}
