/*
 * Holds a section-by-section exam paper configuration fetched over the network as a three-level
 * tree: the outer object keeps a list of PaperSectionList entries, and each entry keeps a list of
 * FileList entries. Every field is a public String or list with plain getters and setters, so
 * values reach callers exactly as stored and unparsed. All three levels share the same reflective
 * toString, and printing the outer object descends through the lists into each entry's own output.
 */
package com.telroro.LeListening.gson.common;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 网络获取试卷配置文件2
 */

public class ExamConfigList2 {
    /**
     * Null until set; the getter returns this same list object, so changes made through it show up
     * here.
     */
    public List<PaperSectionList> paperSectionList;

    public List<PaperSectionList> getPaperSectionList() {
        return paperSectionList;
    }

    public void setPaperSectionList(List<PaperSectionList> paperSectionList) {
        this.paperSectionList = paperSectionList;
    }

    @Override
    public String toString() {
        // Builds ClassName[name=value\n,name=value\n] from the public fields that getFields
        // reports, in whatever order that call returns; e.g. an unset paperSectionList gives
        // "paperSectionList=null\n," and, after the last comma is cut,
        // ExamConfigList2[paperSectionList=null\n].
        Field[] field = this.getClass().getFields();
        Field[] fieldClass = this.getClass().getFields();
        String fieldStr = "";
        for (Field tmpField: fieldClass) {
            try {
                // A field whose read throws is dropped silently instead of failing the whole
                // string; a null value prints as null, and a list prints through its own toString.
                fieldStr +=(tmpField.getName()+"="+tmpField.get(this)+"\n,");
            }catch (Exception err){}
        }
        // Both arrays come from the same call, so field.length is the public-field count; when it
        // is non-zero the substring cuts only the final comma, leaving the trailing line break
        // inside the brackets.
        return this.getClass().getSimpleName()+"["+(field.length!=0?fieldStr.substring(0,fieldStr.length()-1):fieldStr)+"]";
    }

    /**
     * Non-static inner class: an instance can only be made with an enclosing ExamConfigList2, and
     * that hidden link is not a public field, so toString leaves it out.
     */
    public class PaperSectionList {

        /**
         * Question-number bounds and counts are all kept as text, so comparing QNumberBegin with
         * QNumberEnd or using ScCount as a number needs parsing first.
         */
        public String	SectionID;
        public String	QID;
        public String	QNumberEnd;
        public String	QNumberBegin;
        public String	FileName;
        public String	AudioFiles;
        public String	ScCount;
        public String	catagory;
        /**
         * The field shares its name with the nested type FileList; where the simple name appears
         * as an expression, as in setFileList, it means this field, and in a type position it
         * means the class.
         */
        public List<FileList>  FileList;

        public String getCatagory() {
            return catagory;
        }

        public void setCatagory(String catagory) {
            this.catagory = catagory;
        }

        public List<FileList> getFileList() {
            return FileList;
        }

        public void setFileList(List<FileList> fileList) {
            FileList = fileList;
        }

        public void setQNumberBegin(String QNumberBegin) {
            this.QNumberBegin = QNumberBegin;
        }
        public String getQNumberBegin() {
            return QNumberBegin;
        }

        public void setScCount(String ScCount) {
            this.ScCount = ScCount;
        }
        public String getScCount() {
            return ScCount;
        }

        public void setAudioFiles(String AudioFiles) {
            this.AudioFiles = AudioFiles;
        }
        public String getAudioFiles() {
            return AudioFiles;
        }

        public void setFileName(String FileName) {
            this.FileName = FileName;
        }
        public String getFileName() {
            return FileName;
        }

        public void setQNumberEnd(String QNumberEnd) {
            this.QNumberEnd = QNumberEnd;
        }
        public String getQNumberEnd() {
            return QNumberEnd;
        }

        public void setQID(String QID) {
            this.QID = QID;
        }
        public String getQID() {
            return QID;
        }

        public void setSectionID(String SectionID) {
            this.SectionID = SectionID;
        }
        public String getSectionID() {
            return SectionID;
        }

        @Override
        public String toString() {
            // Same reflective format as the outer class under the simple name PaperSectionList;
            // the FileList field prints through the list's own toString, which for standard lists
            // prints each FileList entry.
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
         * Leaf of the tree; also an inner class, so building one needs a PaperSectionList
         * instance.
         */
        public class FileList {
            public String SCcode;
            /**
             * Kept as text, so sorting by it compares characters, e.g. "10" sorts before "9"
             * unless the values are parsed first.
             */
            public String order;
            public String AddAudio;
            public String QContentId;
            public String FileName;
            public String AddTitle;

            public void setAddTitle(String AddTitle) {
                this.AddTitle = AddTitle;
            }
            public String getAddTitle() {
                return AddTitle;
            }

            public void setFileName(String FileName) {
                this.FileName = FileName;
            }
            public String getFileName() {
                return FileName;
            }
            public void setQContentId(String QContentId) {
                this.QContentId = QContentId;
            }
            public String getQContentId() {
                return QContentId;
            }

            public void setAddAudio(String AddAudio) {
                this.AddAudio = AddAudio;
            }
            public String getAddAudio() {
                return AddAudio;
            }

            public void setOrder(String order) {
                this.order = order;
            }
            public String getOrder() {
                return order;
            }

            public String getSCcode() {
                return SCcode;
            }

            public void setSCcode(String SCcode) {
                this.SCcode = SCcode;
            }

            @Override
            public String toString() {
                // Prints the six public String fields in getFields order, each as name=value\n,
                // with the last comma trimmed and the last line break kept before the closing
                // bracket.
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

        }

    }

}
