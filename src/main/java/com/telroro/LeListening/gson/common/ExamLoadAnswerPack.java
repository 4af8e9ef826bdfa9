/*
 * Holds the reply for downloading answers and explanations: a status code, a message and one
 * Result. Result carries an explanation URL, four numbered pairs of isjx and isyw strings, and
 * four dataN strings, one for each section from 1 to 4. Unlike ExamInfoPack, getResult returns the
 * field as stored, so it is null until set.
 */
package com.telroro.LeListening.gson.common;

/**
 * 下载答案和解析
 */

public class ExamLoadAnswerPack{

    public int	status;
    public String	info;
    public Result	result;


    /**
     * Returns null when no Result was set, so a caller has to check before reading any section
     * data.
     */
    public Result getResult() {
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
    public class Result {

        /**
         * Fields come in groups numbered 1 to 4; nothing here takes a section index, so code that
         * works by section number has to choose among the named getters.
         */
        public String isjx1;
        public String isyw1;
        public String isjx2;
        public String isyw2;
        public String isjx3;
        public String isyw3;
        public String isjx4;
        public String isyw4;
        public String	jxurl;	//	解析url 地址
        /**
         * The six items named in these comments are packed into one string per section; nothing in
         * this class splits or checks it.
         */
        public String	data1;	//	Section1 起始题号,题型编号,是否跳转,填空题号,选择题号,题目个数
        public String	data2;	//	Section2 起始题号,题型编号,是否跳转,填空题号,选择题号,题目个数
        public String	data3;	//	Section3 起始题号,题型编号,是否跳转,填空题号,选择题号,题目个数
        public String	data4;	//	Section4 起始题号,题型编号,是否跳转,填空题号,选择题号,题目个数


        public String getIsjx1() {
            return isjx1;
        }

        public void setIsjx1(String isjx1) {
            this.isjx1 = isjx1;
        }
        public String getIsyw1() {
            return isyw1;
        }

        public void setIsyw1(String isyw1) {
            this.isyw1 = isyw1;
        }


        public String getIsjx2() {
            return isjx2;
        }

        public void setIsjx2(String isjx2) {
            this.isjx2 = isjx2;
        }

        public String getIsyw2() {
            return isyw2;
        }

        public void setIsyw2(String isyw2) {
            this.isyw2 = isyw2;
        }

        public String getIsjx3() {
            return isjx3;
        }

        public void setIsjx3(String isjx3) {
            this.isjx3 = isjx3;
        }

        public String getIsyw3() {
            return isyw3;
        }

        public void setIsyw3(String isyw3) {
            this.isyw3 = isyw3;
        }

        public String getIsjx4() {
            return isjx4;
        }

        public void setIsjx4(String isjx4) {
            this.isjx4 = isjx4;
        }

        public String getIsyw4() {
            return isyw4;
        }

        public void setIsyw4(String isyw4) {
            this.isyw4 = isyw4;
        }

        /**
         * Stored as raw text with no check that it is a well-formed URL.
         */
        public void setJxurl(String jxurl) {
            this.jxurl = jxurl;
        }

        public String getJxurl() {
            return jxurl;
        }

        public void setData1(String data1) {
            this.data1 = data1;
        }

        public String getData1() {
            return data1;
        }

        public void setData4(String data4) {
            this.data4 = data4;
        }

        public String getData4() {
            return data4;
        }

        public void setData2(String data2) {
            this.data2 = data2;
        }

        public String getData2() {
            return data2;
        }

        public void setData3(String data3) {
            this.data3 = data3;
        }

        public String getData3() {
            return data3;
        }


    }

}
