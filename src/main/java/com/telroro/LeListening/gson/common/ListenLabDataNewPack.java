/*
 * Describes a response carrying a status code, an info message and a Result. The Result groups a
 * flat list of NewList entries with a LabList that has three category branches. Each branch holds
 * a list of Subject nodes, and a Subject can hold its own Subject list, so categories form a tree
 * of any depth. All nested types are non-static inner classes, so each instance is tied to an
 * instance of its enclosing type. Accessors only read or write the public fields; NewList also has
 * a reflective toString.
 */
package com.telroro.LeListening.gson.common;

import java.lang.reflect.Field;
import java.util.List;

public class ListenLabDataNewPack {
	public int status; 
	public String info; 
	/**
	 * Null until set, and nothing here creates defaults, so reading getResult().getNewList() needs
	 * a check at both levels.
	 */
	public Result result;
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

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}
	

	/**
	 * As an inner class, building one in code needs an outer pack instance, as pack.new Result();
	 * the same holds one level down for LabList and NewList.
	 */
	public class Result {
		public List<NewList> newList;
		public LabList labList;
		
		/**
		 * The three branches share one shape, a single list of Subject, so code that handles one
		 * can serve all three; any branch left unset is null.
		 */
		public class LabList {
			public Ielts ielts;
			public Toefl toefl;
			public Englishstudy englishstudy;
			public Toefl getToefl() {
				return toefl;
			}
			public void setToefl(Toefl toefl) {
				this.toefl = toefl;
			}
			public Ielts getIelts() {
				return ielts;
			}
			public void setIelts(Ielts ielts) {
				this.ielts = ielts;
			}
			public Englishstudy getEnglishstudy() {
				return englishstudy;
			}
			public void setEnglishstudy(Englishstudy englishstudy) {
				this.englishstudy = englishstudy;
			}
		
			public class Toefl {

				public List<Subject> subject;

				public List<Subject> getSubject() {
					return subject;
				}

				public void setSubject(List<Subject> subject) {
					this.subject = subject;
				}
			  }  
			public class Ielts {  
				public List<Subject> subject;

				public List<Subject> getSubject() {
					return subject;
				}

				public void setSubject(List<Subject> subject) {
					this.subject = subject;
				}
			  
			}
			public class Englishstudy {

				public List<Subject> subject;

				public List<Subject> getSubject() {
					return subject;
				}
				 
				public void setSubject(List<Subject> subject) {
					this.subject = subject;
				}

			}
			/**
			 * Subject is recursive through its own subject list; nothing here limits depth, so a
			 * walk over the tree ends only where a list is null or empty.
			 */
			public class Subject { 
				public String tid;
				public String title;
				public String labImgeUrl;
				public List<Subject> subject;
				public String desc;
				public void setTitle(String title) {
					this.title = title;
				}

				public String getTitle() {
					return title;
				}

				public void setTid(String tid) {
					this.tid = tid;
				}

				public String getTid() {
					return tid;
				}
				
				public void setDesc(String desc) {
					this.desc = desc;
				}

				public String getDesc() {
					return desc;
				}

				public List<Subject> getSubject() {
					return subject;
				}

				public void setSubject(List<Subject> subject) {
					this.subject = subject;
				}

				public String getLabImgeUrl() {
					return labImgeUrl;
				}
				public void setLabImgeUrl(String labImgeUrl) {
					this.labImgeUrl = labImgeUrl;
				}
			}
		
		}
		public List<NewList> getNewList() {
			return newList;
		}

		public void setNewList(List<NewList> newList) {
			this.newList = newList;
		}

		public LabList getLabList() {
			return labList;
		}

		public void setLabList(LabList labList) {
			this.labList = labList;
		}

		public class NewList {
			public int ID;
			public int pid;
			public int cid;
			public int understand;
			public String Name;
			public String PUBLIC_DATE;
			public String PAPER_PIC_PATH;
			public int IS_HOT;
			public int IS_RECOMMEND;
			public String PaperZip;
			public String htmlurl;
			public int playtimes;
			public int lrcNum;
			public int IS_ESSENCE;
			/**
			 * Unlike PUBLIC_DATE, which is kept as text, the update and creation times are longs.
			 */
			public long UPDATE_DATE;
			public int  puseType;
			public long  CreateTime;
			
			
			public void setPuseType(int puseType) {
				this.puseType = puseType;
			}
			
			public int getPuseType() {
				return puseType;
			}
			
			public void setUPDATE_DATE(long uPDATE_DATE) {
				UPDATE_DATE = uPDATE_DATE;
			}
			
			public long getUPDATE_DATE() {
				return UPDATE_DATE;
			}
			public void setCreateTime(long createTime) {
				CreateTime = createTime;
			}
			
			public long getCreateTime() {
				return CreateTime;
			}
			public void setUnderstand(int understand) {
				this.understand = understand;
			}

			public int getUnderstand() {
				return understand;
			}

			public void setPlaytimes(int playtimes) {
				this.playtimes = playtimes;
			}

			public int getPlaytimes() {
				return playtimes;
			}

			public void setPaperZip(String paperZip) {
				PaperZip = paperZip;
			}

			public String getPaperZip() {
				return PaperZip;
			}

			public void setIS_ESSENCE(int iS_ESSENCE) {
				IS_ESSENCE = iS_ESSENCE;
			}

			public int getIS_ESSENCE() {
				return IS_ESSENCE;
			}

			public void setLrcNum(int lrcNum) {
				this.lrcNum = lrcNum;
			}

			public int getLrcNum() {
				return lrcNum;
			}

			public void setHtmlurl(String htmlurl) {
				this.htmlurl = htmlurl;
			}

			public String getHtmlurl() {
				return htmlurl;
			}

			public void setPid(int pid) {
				this.pid = pid;
			}

			public int getPid() {
				return pid;
			}

			public void setPUBLIC_DATE(String pUBLIC_DATE) {
				PUBLIC_DATE = pUBLIC_DATE;
			}

			public String getPUBLIC_DATE() {
				return PUBLIC_DATE;
			}

			public void setPAPER_PIC_PATH(String pAPER_PIC_PATH) {
				PAPER_PIC_PATH = pAPER_PIC_PATH;
			}

			public String getPAPER_PIC_PATH() {
				return PAPER_PIC_PATH;
			}

			public void setName(String name) {
				Name = name;
			}

			public String getName() {
				return Name;
			}

			public void setIS_HOT(int iS_HOT) {
				IS_HOT = iS_HOT;
			}

			public int getIS_HOT() {
				return IS_HOT;
			}

			public void setIS_RECOMMEND(int iS_RECOMMEND) {
				IS_RECOMMEND = iS_RECOMMEND;
			}

			public int getIS_RECOMMEND() {
				return IS_RECOMMEND;
			}

			public void setID(int iD) {
				ID = iD;
			}

			public int getID() {
				return ID;
			}

			public void setCid(int cid) {
				this.cid = cid;
			}

			public int getCid() {
				return cid;
			}
			@Override
			public String toString() {
				// getFields returns only public fields, including inherited ones, in whatever
				// order reflection gives; fs serves only the length test below.
				Field[] fs = this.getClass().getFields();
				Field[] fields = this.getClass().getFields();
				String tan="";
				for(Field field:fields){
					try {
						// Each field adds name=value, a newline and a comma; a field whose read
						// throws is skipped without stopping the loop.
						tan=tan+field.getName()+"="+field.get(this)+"\n,";
					} catch (Exception e) {
					}
				}
				// The last character, a trailing comma, is cut when fields exist: with only ID=5
				// and pid=2, tan is "ID=5\n,pid=2\n," and the result is NewList[ID=5\n,pid=2\n].
				// With no fields, tan stays empty and is used as is, avoiding substring(0, -1).
				return this.getClass().getSimpleName()
						+ "["+(fs.length==0 ? tan : tan.substring(0,tan.length()-1) )+ "]";
			}
		}
	}
}
