/*
 * Builds GET request URLs for the listening service's API, with endpoint paths derived from
 * URL_BASE. Each getter puts its own parameters into a LinkedHashMap, appends the shared base
 * parameters from NetCommon.getBasePara(), and passes the map to getUrl. getUrl joins the pairs
 * into a query string with each value passed through NetCommon.encodeValue. Because LinkedHashMap
 * keeps insertion order, the endpoint's own parameters come first in the query and the base
 * parameters follow. If a base key repeats an earlier one, putAll overwrites its value but keeps
 * its first position.
 */
package com.telroro.LeListening.net;

import android.text.TextUtils;

import com.telroro.LeListening.IELTSPreferences;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LeNetCommon {

	/**
	 * Every endpoint constant below is built by concatenation onto this string, so changing it
	 * moves all of them.
	 */
	public static final String URL_BASE = "http://api.example" + "/LeListeningApi";
	//获取七牛token
	public static final String getQiniuTokenDomain = URL_BASE + "/appios/user/getQiniuTokenDomain";
	//列表数据获取
	public static final String getAlbumMoreData = URL_BASE + "/appios/album/getAlbumMoreData";
	//查找界面的数据
	public static final String URL_FIND = URL_BASE + "/appios/album/getFindAlbumDataV3";
	//阅读时间
	public static final String URL_DO_LISTEN_READ_TIME = URL_BASE + "/appios/album/resourceClicks";
	//模考收藏
	public static final String URL_EXAM_COLLECT = URL_BASE + "/appios/collect/addResourceCollect";
	//模考取消收藏
	public static final String URL_EXAM_UN_COLLECT = URL_BASE + "/appios/collect/deleteResourceCollectById";
	// 专集数据
	public static final String getAlbumMoreDataV3 = URL_BASE + "/appios/album/getAlbumMoreDataV3";
	// 达到某个条件获取该条件的文章列表
	public static final String URL_SUBJECT_LIST = URL_BASE + "/appios/album/getQuestionsList";
	//完成模考获取答案
	public static final String URL_UPLOAD_EXAM_ANSWER = URL_BASE + "/appios/loadQuestion/EvaluateThePaper";
	//提交以后查看模考结果
	public static final String URL_UPLOAD_EXAM_LOOK = URL_BASE + "/appios/loadQuestion/LookThePaperAnswer";
	//查看模考报告
	public static final String URL_UPLOAD_EXAM_REPORT = URL_BASE + "/appios/album/questionReport";
	
	/**
	 * 获取七牛token
	 * @return
	 */
	public static String getQiniuTokenDomain(){
		// The method shares its name with the constant above. Java keeps fields and methods apart,
		// so inside the method the bare name refers to the URL constant.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.putAll(NetCommon.getBasePara());
		String url = getUrl(getQiniuTokenDomain,map);
		return url;
	}

	/**
	 * 列表数据获取
	 * @return
	 */
	public static String getAlbumMoreData(){
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.putAll(NetCommon.getBasePara());
		String url = getUrl(getAlbumMoreData,map);
		return url;
	}
	/**
	 * 阅读时间
	 * @param id
	 * @param uid
	 * @return
	 */
	public static final String getDoListenReadTime(String id, String uid) {
		// The arguments arrive as (id, uid) but are written as uid first. For example,
		// getDoListenReadTime("12", "34") gives the endpoint followed by ?uid=34&qid=12 and then
		// the base parameters.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("uid", uid);
		map.put("qid", id);
		map.putAll(NetCommon.getBasePara());
		String url = getUrl(URL_DO_LISTEN_READ_TIME,map);
		return url;
	}
	/**
	 * 取消收藏
	 * @param uid
	 * @param id
	 * @param albumId
	 * @return
	 */
	public static final String getExamUnCollectUrl(String uid, String id,
			String albumId) {
		// The id argument is sent under the key "qid".
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("uid", uid);
		map.put("qid", id);
		map.put("albumId", albumId);
		map.putAll(NetCommon.getBasePara());
		String url = getUrl(URL_EXAM_UN_COLLECT,map);
		return url;
	}
	/**
	 * 收藏
	 * @param uid
	 * @param subjectId
	 * @param albumId
	 * @return
	 */
	public static final String getExamCollectUrl(String uid, String subjectId,
			String albumId) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("uid", uid);
		// subjectId is sent under the key "qid", the same key the un-collect URL uses for its id.
		map.put("qid", subjectId);
		map.put("albumId", albumId);
		map.putAll(NetCommon.getBasePara());
		String url = getUrl(URL_EXAM_COLLECT,map);
		return url;
	}
	/**
	 * 提交模考以后查看模考结果
	 * @return
	 */
	public static final String getExamLook() {
		// Only the base parameters go into the query string.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.putAll(NetCommon.getBasePara());
		String url = getUrl(URL_UPLOAD_EXAM_LOOK,map);

		return url;
	}
	/**
	 * 查看模考报告
	 * @param uid
	 * @param qid
	 * @param exId
	 * @return
	 */
	public static final String getExamReport(String uid, String qid,
			String exId) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("uid",uid);
		map.put("qid",qid);
		map.put("exId", exId);
		map.putAll(NetCommon.getBasePara());

		String url = getUrl(URL_UPLOAD_EXAM_REPORT,map);
		return url;
	}
	/**
	 * 完成模考获取答案
	 * @return
	 */
	public static final String getUplaodExamAnswer() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.putAll(NetCommon.getBasePara());
		String url = getUrl(URL_UPLOAD_EXAM_ANSWER,map);
		return url;
	}
	public static final String getSubjectListUrl(String uid, String albumId,String pageNo,String pageNumber) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("uid",uid );
		map.put("albumId", albumId);
		map.put("pageNo", pageNo);
		map.put("pageNumber", pageNumber);
		map.putAll(NetCommon.getBasePara());
		String url = getUrl(URL_SUBJECT_LIST,map);
		return url;
	}
	public static final String getFindUrl(String uid,String subjectType,int pageNo,int pageNumber)
	{
		Map<String,String> hashMap=new LinkedHashMap<String,String>();
		hashMap.put("uid", uid);
		hashMap.put("subjectType", subjectType);
		// The int page values are turned into strings by concatenation, so 1 becomes "1".
		hashMap.put("pageNo",pageNo+"");
		hashMap.put("pageNumber", pageNumber+"");
		hashMap.putAll(NetCommon.getBasePara());
		String reUrl=getUrl(URL_FIND, hashMap);
		return reUrl;
	}
	/**
	 * 专集数据
	 * @param uid
	 * @param albumId
	 * @return
	 */
	public static final String getAlbumMoreDataV3(String uid,String albumId){
		Map<String,String> hashMap=new LinkedHashMap<String,String>();
		hashMap.putAll(NetCommon.getBasePara());
		String reUrl=getUrl(getAlbumMoreDataV3, hashMap);
		return reUrl;
	}
	/** 下载界面使用老参数*/
	public static Map<String, String> mIvDownloadgetBasePara() {
		// The map holds five fixed keys in a fixed order. A null or empty stored token is sent as
		// an empty string, so the "token" key is always present. Unlike getUrl, this method does
		// not encode the values.
		Map<String, String> sMap = new LinkedHashMap<String, String>();
		sMap.put("loginApp", "1");
		String token = IELTSPreferences.getInstance().getmCurrToken();
		if(TextUtils.isEmpty(token)){
			sMap.put("token", "");
		}else{
			sMap.put("token", token);
		}
		sMap.put("udid",  "A9DC2B74FE2D51B014FB54B119368EBB");
		sMap.put("version", "2.1.0");
		//android
		sMap.put("platform", "Android");
		return sMap;
	}
	/**
	 * Every pair is prefixed with "&" and values are not encoded, so the url passed in must
	 * already contain "?". For example, getUrlNo("a?x=1", {k=v}) returns "a?x=1&k=v".
	 */
	public static String getUrlNo(String url, Map<String, String> map) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(url);
		if (map != null) {
			Iterator<String> it = map.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				String value = map.get(key);
				buffer.append("&");
				buffer.append(key + "=" + value);
			}
		}
		return buffer.toString().trim();
	}
	/**
	 * 得到get的请求路径
	 *
	 * @return
	 */
	public static String getUrl(String url, Map<String, String> map) {
		// The first pair is preceded by "?" and each later pair by "&", so the url passed in must
		// not already carry a query. For example, {uid=5, qid=7} gives url?uid=5&qid=7. A null or
		// empty map returns the url unchanged apart from trimming.
		StringBuffer buffer = new StringBuffer();
		buffer.append(url);
		if (map != null) {
			boolean isFrist = true;
			Iterator<String> it = map.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				String value = map.get(key);
				if (isFrist) {
					buffer.append("?");
					isFrist = false;
				} else {
					buffer.append("&");
				}
				buffer.append(key + "=" + NetCommon.encodeValue(value));
			}
		}
		return buffer.toString().trim();
	}
	/**
	 * 发送科目
	 */
	public static final String updateSubject = URL_BASE+"/appios/thirdLogin/updateSubject";
	public static String getUpdateSubject() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.putAll(NetCommon.getBasePara());
		String url = getUrl(updateSubject, map);
		return url;
	}
}
