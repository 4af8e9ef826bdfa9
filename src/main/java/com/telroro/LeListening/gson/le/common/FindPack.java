/*
 * Holds a status string, an info string and a nested Result, as a plain data tree with no logic of
 * its own. Most values sit in a public field with a getter/setter pair that reads or writes that
 * field directly. Result carries a list of ResultList entries, a list of strings, one NewsObj and
 * some size and subtitle values, and it declares NewsObj and AlbumList inside itself. Result,
 * NewsObj and AlbumList are non-static inner classes, so each instance needs an enclosing
 * instance, for example new FindPack().new Result(). No call order is required, and every
 * reference field stays null until it is set.
 */
package com.telroro.LeListening.gson.le.common;

import java.util.List;

public class FindPack {


  /**
   * The field is public like every field here, so callers can bypass the setters, and nothing
   * checks the text that is stored.
   */
  public String status;
  public String info;
  /**
   * This is the root of the nested tree. getResult returns this same reference, so edits made
   * through it change this holder.
   */
  public Result result;

  public void setStatus(String status) {
   this.status = status;
  }
  public String getStatus() {
   return status;
  }

  public void setInfo(String info) {
   this.info = info;
  }
  public String getInfo() {
   return info;
  }

  public Result getResult() {
   return result;
  }

  public void setResult(Result result) {
   this.result = result;
  }

   /**
    * This is a non-static inner class, so creating it needs a FindPack (outer.new Result()), and
    * each instance keeps a hidden reference to that outer object.
    */
   public class Result{
   /**新闻*/
   public List<ResultList> newsList;
   /**
    * Holds plain strings, not AlbumList objects. getAlbumList hands back this same list, so adding
    * to it changes this Result.
    */
   public List<String> albumList;
   public NewsObj newsObj;
   /**新闻*/
   public String newsSize;
   /**
    * Has no getter or setter, so code reaches it only through the public field.
    */
   public String subjectSubtitle;

/**
 * Kept as an int while newsSize is a String. If neither is set, albumSize reads 0 but newsSize
 * reads null, and callers must parse newsSize themselves.
 */
public int albumSize;
   
   public void setNewsSize(String newsSize){
   this.newsSize=newsSize;
   }
   public String getNewsSize(){
   return newsSize;
   }
   
   public void setAlbumSize(int albumSize){
   this.albumSize=albumSize;
   }
   public int getAlbumSize(){
   return albumSize;
   }

   /**
    * Returns the stored list itself, or null when nothing was set, so callers must handle a
    * missing list apart from an empty one.
    */
   public List<ResultList> getNewsList() {
    return newsList;
   }

   public void setNewsList(List<ResultList> newsList) {
    this.newsList = newsList;
   }

   public List<String> getAlbumList() {
    return albumList;
   }

   public void setAlbumList(List<String> albumList) {
    this.albumList = albumList;
   }

   public NewsObj getNewsObj() {
    return newsObj;
   }

   public void setNewsObj(NewsObj newsObj) {
    this.newsObj = newsObj;
   }



   /**
    * Inner class of Result, so it needs a Result to be created (result.new NewsObj()). Every
    * field, including the dates, is a String with no parsing or validation.
    */
   public class NewsObj{
    public String updateDate;
    public String albumSubtitle;
    /**
     * Flag-like values such as isDelete, isNew, isSole and isPublic are stored as text, so tests
     * must use string equality rather than a boolean check.
     */
    public String isDelete;
    public String isNew;
    public String subjectType;
    public String albumDesc;
    public String isSole;
    public String imgPath;
    public String orderIndex;
    public String albumTitle;
    public String isPublic;
    public String id;
    public String createDate;

    public void setUpdateDate(String updateDate) {
     this.updateDate = updateDate;
    }
    public String getUpdateDate() {
     return updateDate;
    }

    public void setAlbumSubtitle(String albumSubtitle) {
     this.albumSubtitle = albumSubtitle;
    }
    public String getAlbumSubtitle() {
     return albumSubtitle;
    }

    public void setIsDelete(String isDelete) {
     this.isDelete = isDelete;
    }
    public String getIsDelete() {
     return isDelete;
    }

    public void setIsNew(String isNew) {
     this.isNew = isNew;
    }
    public String getIsNew() {
     return isNew;
    }

    public void setSubjectType(String subjectType) {
     this.subjectType = subjectType;
    }
    public String getSubjectType() {
     return subjectType;
    }

    public void setAlbumDesc(String albumDesc) {
     this.albumDesc = albumDesc;
    }
    public String getAlbumDesc() {
     return albumDesc;
    }

    public void setIsSole(String isSole) {
     this.isSole = isSole;
    }
    public String getIsSole() {
     return isSole;
    }

    public void setImgPath(String imgPath) {
     this.imgPath = imgPath;
    }
    public String getImgPath() {
     return imgPath;
    }

    public void setOrderIndex(String orderIndex) {
     this.orderIndex = orderIndex;
    }
    public String getOrderIndex() {
     return orderIndex;
    }

    public void setAlbumTitle(String albumTitle) {
     this.albumTitle = albumTitle;
    }
    public String getAlbumTitle() {
     return albumTitle;
    }

    public void setIsPublic(String isPublic) {
     this.isPublic = isPublic;
    }
    public String getIsPublic() {
     return isPublic;
    }

    public void setId(String id) {
     this.id = id;
    }
    public String getId() {
     return id;
    }

    public void setCreateDate(String createDate) {
     this.createDate = createDate;
    }
    public String getCreateDate() {
     return createDate;
    }

   }
   /**
    * Shares many field names with NewsObj but differs in type: subjectType is an int and
    * isTrueExam a boolean, so they read 0 and false rather than null when never set.
    */
   public class AlbumList{
    public String updateDate;
    public String albumSubtitle;
    public String isDelete;
    public boolean isTrueExam;
    public String isNew;
    public String accessNum;
    public int subjectType;
    public String sourceNum;
    public String subjectSubtitle;
    public String albumDesc;
    public String isSole;
    public String imgPath;
    public String orderIndex;
    public String isPublic;
    public String albumTitle;
    public String id;
    public String subjectName;
    public String createDate;
	/**
	 * The only AlbumList field without a getter/setter pair, so it is reached through the public
	 * field alone.
	 */
	public String month;
    
    public void setUpdateDate(String updateDate) {
     this.updateDate = updateDate;
    }
    public String getUpdateDate() {
     return updateDate;
    }

    public void setAlbumSubtitle(String albumSubtitle) {
     this.albumSubtitle = albumSubtitle;
    }
    public String getAlbumSubtitle() {
     return albumSubtitle;
    }

    public void setIsDelete(String isDelete) {
     this.isDelete = isDelete;
    }
    public String getIsDelete() {
     return isDelete;
    }

    public void setIsTrueExam(boolean isTrueExam) {
     this.isTrueExam = isTrueExam;
    }
    public boolean getIsTrueExam() {
     return isTrueExam;
    }

    public void setIsNew(String isNew) {
     this.isNew = isNew;
    }
    public String getIsNew() {
     return isNew;
    }

    public void setAccessNum(String accessNum) {
     this.accessNum = accessNum;
    }
    public String getAccessNum() {
     return accessNum;
    }

    /**
     * Takes an int, while NewsObj and ResultList take a String for subjectType, so moving the
     * value between these classes needs a conversion.
     */
    public void setSubjectType(int subjectType) {
     this.subjectType = subjectType;
    }
    public int getSubjectType() {
     return subjectType;
    }

    public void setSourceNum(String sourceNum) {
     this.sourceNum = sourceNum;
    }
    public String getSourceNum() {
     return sourceNum;
    }

    public void setSubjectSubtitle(String subjectSubtitle) {
     this.subjectSubtitle = subjectSubtitle;
    }
    public String getSubjectSubtitle() {
     return subjectSubtitle;
    }

    public void setAlbumDesc(String albumDesc) {
     this.albumDesc = albumDesc;
    }
    public String getAlbumDesc() {
     return albumDesc;
    }

    public void setIsSole(String isSole) {
     this.isSole = isSole;
    }
    public String getIsSole() {
     return isSole;
    }

    public void setImgPath(String imgPath) {
     this.imgPath = imgPath;
    }
    public String getImgPath() {
     return imgPath;
    }

    public void setOrderIndex(String orderIndex) {
     this.orderIndex = orderIndex;
    }
    public String getOrderIndex() {
     return orderIndex;
    }

    public void setIsPublic(String isPublic) {
     this.isPublic = isPublic;
    }
    public String getIsPublic() {
     return isPublic;
    }

    public void setAlbumTitle(String albumTitle) {
     this.albumTitle = albumTitle;
    }
    public String getAlbumTitle() {
     return albumTitle;
    }

    public void setId(String id) {
     this.id = id;
    }
    public String getId() {
     return id;
    }

    public void setSubjectName(String subjectName) {
     this.subjectName = subjectName;
    }
    public String getSubjectName() {
     return subjectName;
    }

    public void setCreateDate(String createDate) {
     this.createDate = createDate;
    }
    public String getCreateDate() {
     return createDate;
    }

   }
   
   }
  
  }
