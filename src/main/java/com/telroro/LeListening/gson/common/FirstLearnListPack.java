/*
 * Holds the reply for the official learning list: a status code, a message and one Result that
 * splits items into an IELTS list and a TOEFL list of FirstLearnBean entries. All three levels
 * share the same reflective toString, so printing the outer object also prints both lists and, for
 * standard list types, every entry. FirstLearnBean keeps type and subjectType as ints and every
 * price, time, path and flag as a string, so any arithmetic or comparison on those needs parsing
 * by the caller.
 */
package com.telroro.LeListening.gson.common;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 从网络获取官方列表信息
 **/

public class FirstLearnListPack {

    /**
     * 状态
     */
    public int	status;
    /**
     * 提示文字
     */
    public String	info;

    /**
     * Null until set; getResult returns it unchanged, and toString prints it through
     * Result.toString or as null.
     */
    public Result result;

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


    @Override
    public String toString() {
        // Lists the public fields status, info and result in getFields order, e.g.
        // FirstLearnListPack[status=1\n,info=ok\n,result=null\n] when result is unset; the last
        // comma is trimmed and the last line break kept.
        Field[] field = this.getClass().getFields();
        Field[] fieldClass = this.getClass().getFields();
        String fieldStr = "";
        for (Field tmpField: fieldClass) {
            try {
                // A field whose read throws is skipped; status prints as its int value and result
                // through Result's own toString.
                fieldStr +=(tmpField.getName()+"="+tmpField.get(this)+"\n,");
            }catch (Exception err){}
        }
        return this.getClass().getSimpleName()+"["+(field.length!=0?fieldStr.substring(0,fieldStr.length()-1):fieldStr)+"]";
    }

    /**
     * Inner class, so a Result exists only alongside a FirstLearnListPack; its two lists are
     * independent and either may be null.
     */
    public class Result {

        public List<FirstLearnBean> ieltsList;
        public List<FirstLearnBean> toeflList;

        /**
         * Returns the stored list itself, so edits made through it change this Result.
         */
        public List<FirstLearnBean> getToeflList() {
            return toeflList;
        }

        public void setToeflList(List<FirstLearnBean> toeflList) {
            this.toeflList = toeflList;
        }

        public List<FirstLearnBean> getIeltsList() {
            return ieltsList;
        }

        public void setIeltsList(List<FirstLearnBean> ieltsList) {
            this.ieltsList = ieltsList;
        }

        @Override
        public String toString() {
            // Prints the two list fields, e.g. Result[ieltsList=null\n,toeflList=[]\n] for one
            // unset and one empty list, in the order getFields gives.
            Field[] field = this.getClass().getFields();
            Field[] fieldClass = this.getClass().getFields();
            String fieldStr = "";
            for (Field tmpField: fieldClass) {
                try {
                    fieldStr +=(tmpField.getName()+"="+tmpField.get(this)+"\n,");
                }catch (Exception err){}
            }
            return this.getClass().getSimpleName()+"["+(field.length!=0?fieldStr.substring(0,fieldStr.length()-1):fieldStr)+"]";
        }


        /**
         * Second-level inner class: creating one needs a Result instance, which in turn needs a
         * FirstLearnListPack.
         */
        public class FirstLearnBean {
            /**
             * 当前试类型
             */
            public int	type;
            //	标题
            public String	title;
            //	试卷类型
            public int	subjectType;
            //	内容简介
            public String	content;
            //	过期时间
            public String	expireTime;
            //	浏览量
            public String	browseTimes;
            //	预测时间
            public String	forecastTime;
            //	ios端定价
            public String	iosCost;
            //	其他平台定价
            public String	otherCost;
            //	ios端支付价格
            public String	iosPrice;
            //	是否收费
            public String	isCharges;
            //	购买时间
            public String	buyTime;
            //	封面路径
            public String	fcPicPath;
            //	网页图片路径
            public String	htmlImgPath;
            //	内容文件类型
            public String	fileType;
            //	试卷资源ID
            public String	fid;
            //	是否已购买
            public String	isBuy;
            //	IOS端是否收费
            public String  isIosCharges;


            /**
             * Each accessor below reads or writes a single field; none converts, trims or checks a
             * value.
             */
            public void setFid(String fid) {
                this.fid = fid;
            }
            public String getFid() {
                return fid;
            }

            /**
             * isBuy, isCharges and isIosCharges are text, not booleans; this code fixes no allowed
             * values, so the caller decides what each string means.
             */
            public void setIsBuy(String isBuy) {
                this.isBuy = isBuy;
            }
            public String getIsBuy() {
                return isBuy;
            }

            /**
             * Prices and costs are strings too, so as text "10" sorts before "9.9"; compare or add
             * them only after parsing.
             */
            public void setOtherCost(String otherCost) {
                this.otherCost = otherCost;
            }
            public String getOtherCost() {
                return otherCost;
            }

            public void setFcPicPath(String fcPicPath) {
                this.fcPicPath = fcPicPath;
            }
            public String getFcPicPath() {
                return fcPicPath;
            }

            /**
             * buyTime and expireTime are plain text with no format enforced here.
             */
            public void setBuyTime(String buyTime) {
                this.buyTime = buyTime;
            }
            public String getBuyTime() {
                return buyTime;
            }

            public void setIsCharges(String isCharges) {
                this.isCharges = isCharges;
            }
            public String getIsCharges() {
                return isCharges;
            }

            /**
             * type and subjectType are ints, so when never set they read as 0 rather than null,
             * unlike the String fields.
             */
            public void setType(int type) {
                this.type = type;
            }
            public int getType() {
                return type;
            }

            public void setTitle(String title) {
                this.title = title;
            }
            public String getTitle() {
                return title;
            }

            public void setSubjectType(int subjectType) {
                this.subjectType = subjectType;
            }
            public int getSubjectType() {
                return subjectType;
            }

            public void setContent(String content) {
                this.content = content;
            }
            public String getContent() {
                return content;
            }

            public void setExpireTime(String expireTime) {
                this.expireTime = expireTime;
            }
            public String getExpireTime() {
                return expireTime;
            }

            public void setBrowseTimes(String browseTimes) {
                this.browseTimes = browseTimes;
            }
            public String getBrowseTimes() {
                return browseTimes;
            }

            public void setIosPrice(String iosPrice) {
                this.iosPrice = iosPrice;
            }
            public String getIosPrice() {
                return iosPrice;
            }

            public void setIosCost(String iosCost) {
                this.iosCost = iosCost;
            }
            public String getIosCost() {
                return iosCost;
            }

            public void setForecastTime(String forecastTime) {
                this.forecastTime = forecastTime;
            }
            public String getForecastTime() {
                return forecastTime;
            }

            /**
             * fcPicPath and htmlImgPath are stored as given; nothing here resolves them against a
             * base address.
             */
            public void setHtmlImgPath(String htmlImgPath) {
                this.htmlImgPath = htmlImgPath;
            }
            public String getHtmlImgPath() {
                return htmlImgPath;
            }

            public void setFileType(String fileType) {
                this.fileType = fileType;
            }
            public String getFileType() {
                return fileType;
            }

            public void setIsIosCharges(String isIosCharges) {
                this.isIosCharges = isIosCharges;
            }
            public String getIsIosCharges() {
                return isIosCharges;
            }
            @Override
            public String toString() {
                // Same reflective format over the eighteen public fields; for a fresh object ints
                // print as 0 and unset strings as null.
                Field[] field = this.getClass().getFields();
                Field[] fieldClass = this.getClass().getFields();
                String fieldStr = "";
                for (Field tmpField: fieldClass) {
                    try {
                        // A failed read drops only that entry; the remaining fields still print.
                        fieldStr +=(tmpField.getName()+"="+tmpField.get(this)+"\n,");
                    }catch (Exception err){}
                }
                return this.getClass().getSimpleName()+"["+(field.length!=0?fieldStr.substring(0,fieldStr.length()-1):fieldStr)+"]";
            }


        }
    }

}
