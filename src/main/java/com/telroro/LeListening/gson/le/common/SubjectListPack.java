/*
 * Wraps a status string, an info string and a Result that pairs one AlbumObj with a list of
 * ResultList entries, all as public fields with plain getter/setter pairs. Result and AlbumObj are
 * non-static inner classes, so creating them takes an enclosing instance, for example pack.new
 * Result() and then result.new AlbumObj(). The accessors store and return references as they are,
 * so a list fetched with getResultList is the same list the Result holds.
 */
package com.telroro.LeListening.gson.le.common;

import java.util.List;

public class SubjectListPack {


  public String status;
  public String info;
  public Result result;
  
  public Result getResult(){
  	return result;
  }
  public void setResult(Result result){
  	this.result=result;
  }
  public void setStatus(String status){
  	this.status=status;
  }
  public String getStatus(){
  	return status;
  }
  public void setInfo(String info){
  	this.info=info;
  }
  public String getInfo(){
  	return info;
  }
   
  public class Result{
  	public AlbumObj albumObj;
  	/**
  	 * Uses the same ResultList element type as FindPack.Result.newsList. The list is null until
  	 * set, which callers must handle apart from an empty list.
  	 */
  	public List<ResultList> resultList;
  
  	public AlbumObj getAlbumObj(){
	  return albumObj;
	}
	public void setAlbumObj(AlbumObj albumObj){
	  this.albumObj=albumObj;
	}
	public List<ResultList> getResultList(){
	  return resultList;
	}
	public void setResultList(List<ResultList> resultList){
	  this.resultList=resultList;
	}
  	
  	
  	
  	public class AlbumObj{
  		/**
  		 * updateDate and createDate are long here, but the same-named fields in FindPack.NewsObj
  		 * are Strings, so values copied between them need conversion. When unset they read 0.
  		 */
  		public long updateDate;
  		public String albumSubtitle;
  		public String isDelete;
  		public String isNew;
  		/**
  		 * subjectType is a String here, as in NewsObj, but it is an int in FindPack's AlbumList.
  		 */
  		public String subjectType;
  		public String imgPath;
  		public String isSole;
  		public String albumDesc;
  		public String albumTitle;
  		public String isPublic;
  		public String orderIndex;
  		public String id;
  		public long createDate;
  	    

  	  public void setUpdateDate(long updateDate){
  	 this.updateDate=updateDate;
  	  }
  	  public long getUpdateDate(){
  	 return updateDate;
  	  }
  		
  	  public void setAlbumSubtitle(String albumSubtitle){
  	 this.albumSubtitle=albumSubtitle;
  	  }
  	  public String getAlbumSubtitle(){
  	 return albumSubtitle;
  	  }
  		
  	  public void setIsDelete(String isDelete){
  	 this.isDelete=isDelete;
  	  }
  	  public String getIsDelete(){
  	 return isDelete;
  	  }
  		
  	  public void setIsNew(String isNew){
  	 this.isNew=isNew;
  	  }
  	  public String getIsNew(){
  	 return isNew;
  	  }
  		
  	  public void setSubjectType(String subjectType){
  	 this.subjectType=subjectType;
  	  }
  	  public String getSubjectType(){
  	 return subjectType;
  	  }
  		
  	  public void setImgPath(String imgPath){
  	 this.imgPath=imgPath;
  	  }
  	  public String getImgPath(){
  	 return imgPath;
  	  }
  		
  	  public void setIsSole(String isSole){
  	 this.isSole=isSole;
  	  }
  	  public String getIsSole(){
  	 return isSole;
  	  }
  		
  	  public void setAlbumDesc(String albumDesc){
  	 this.albumDesc=albumDesc;
  	  }
  	  public String getAlbumDesc(){
  	 return albumDesc;
  	  }
  		
  	  public void setAlbumTitle(String albumTitle){
  	 this.albumTitle=albumTitle;
  	  }
  	  public String getAlbumTitle(){
  	 return albumTitle;
  	  }
  		
  	  public void setIsPublic(String isPublic){
  	 this.isPublic=isPublic;
  	  }
  	  public String getIsPublic(){
  	 return isPublic;
  	  }
  		
  	  public void setOrderIndex(String orderIndex){
  	 this.orderIndex=orderIndex;
  	  }
  	  public String getOrderIndex(){
  	 return orderIndex;
  	  }
  		
  	  public void setId(String id){
  	 this.id=id;
  	  }
  	  public String getId(){
  	 return id;
  	  }
  		
  	  public void setCreateDate(long createDate){
  	 this.createDate=createDate;
  	  }
  	  public long getCreateDate(){
  	 return createDate;
  	  }
  		
  	}
   

  }
  
}
