/*
 * Builds the request addresses the app uses to reach its backend, as query-string URLs. Most
 * endpoints are path constants joined to URL_BASE; a few account builders near the end use other
 * hosts written inline. Each builder fills an insertion-ordered map with its own parameters,
 * usually appends the shared map from getBasePara, and passes both to getUrl. getUrl writes the
 * pairs after a '?' in map order and URL-encodes every value as UTF-8, so the order of the put
 * calls is the order on the wire. getBasePara reads the stored token each time it runs, so a URL
 * carries whatever token was current when it was built.
 */
package com.telroro.LeListening.net;

import android.text.TextUtils;

import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.activity.login.AppUntil;
import com.telroro.LeListening.activity.login.RequestSignUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Everything here is static except dataLoadType, so the builders are called on the class and need
 * no instance.
 */
public class NetCommon {
	/**
	 * Every endpoint field in this class is this prefix joined to a path. The join is a
	 * compile-time constant expression, so changing the prefix moves all of those fields together.
	 * The builders that write another host inline are not affected.
	 */
	public static final String URL_BASE = "http://ltapi.service.example/LeListeningApi/appios";
	public static final String URL_EXAM_LIST = URL_BASE
			+ "/listening/getListenModeTestDate"; // 考试列表
	public static final String URL_LEARN_ADD_ONE = URL_BASE
			+ "/forecast/addPlayingTimes"; // 学习预测列表播放数加一
	public static final String URL_LEARN_SHARE_TO = URL_BASE
			+ "/shareReport/studyShare.do"; // 学习预测列表分享成功
	public static final String URL_PRACTICE_SHARE_TO = URL_BASE
			+ "/shareReport/practiceShare.do"; // 练习预测列表分享成功
	public static final String URL_EXAM_SHARE_TO = URL_BASE
			+ "/shareReport/testModeShare.do"; // 考试预测列表分享成功
	public static final String URL_CREDITS_URL = URL_BASE
			+ "/shareReport/addUsrIntegral"; // 积分
	public static final String URL_STUDENT_LIST_URL = URL_BASE
			+ "/user/userIntegralList"; // 个人中心排名
	public static final String URL_PAY_WECHAT_SERVER = URL_BASE
			+ "/pay/isOrderPaySuccess"; // 服务器查询微信支付是否成功
	public static final String URL_PAY_WECHAT = URL_BASE
			+ "/pay/wxPrePayOrder"; // 微信支付
	public static final String URL_UPDATE_INNER = URL_BASE + "/login/upVersion.do"; // 应用内更新
	public static final String URL_HEART_BEAT = URL_BASE + "/login/upLoginTimes"; // 心跳
	public static final String URL_LEARN_SEARCH = URL_BASE + "/forecast/serchStudy"; // 学习搜索
	public static final String URL_UMENG_FB_ADD_TOKEN = URL_BASE
			+ "/user/storeDeviceToken"; // 添加设备号
	public static final String URL_UMENG_FB_CLEAR_TOKEN = URL_BASE
			+ "/user/clearDeviceToken"; // 清除设备号
	public static final String URL_UMENG_FB_TEST = URL_BASE
			+ "/user/sendMessageTest.do"; // 测试消息
	public static final String URL_INVITATION_LIST = URL_BASE
			+ "/user/relationInviteCodeList"; // 邀请码列表
	public static final String URL_INVITATION_CODE_INVALID = URL_BASE
			+ "/user/checkInviteCode"; // 校验邀请码
	public static final String URL_ADD_RELATION_INVITATION_CODE = URL_BASE
			+ "/user/addRelationInviteCode"; // 邀请码
	public static final String URL_GET_EXAM_INFO_BY_SUB = URL_BASE
			+ "/login/1/getUserExamInfoDate"; // 根据科目获取用户考试信息
	public static final String URL_SET_EXAM_INFO_BY_SUB = URL_BASE
			+ "/login/1/savePersonalExamData"; // 根据科目保存用户考试信息
	/**
	 * Same path as URL_GET_EXAM_INFO_BY_SUB. getExamInfoUrl and getExamInfoBySubject put the same
	 * two keys in the same order, so for equal arguments they return identical strings.
	 */
	public static final String URL_GET_EXAM_INFO = URL_BASE
			+ "/login/1/getUserExamInfoDate"; // 获取用户考试信息
	public static final String URL_SETUP_EXAM_INFO = URL_BASE
			+ "/login/savePersonalExamData"; // 保存用户考试信息
	public static final String URL_HOMEPGE_LINE = URL_BASE
			+ "/user/PhpListeningReport2";

	public static final String URL_WELCOME_AD = URL_BASE
			+ "/user/getStartupHomepageAdInfo.do"; // 启动界面获取广告信息
	public static final String URL_WELCOME_AD_CLICK_NUM = URL_BASE
			+ "/user/updateStartupHomepageAdBrowseNum.do"; // 启动界面更新广告浏览数
	// 学习
	public static final String URL_LEARN_DETAIL = URL_BASE
			+ "/forumPosts/postsDetail"; // 学习预测详情
	public static final String URL_PUBLIC_COMMENTS = URL_BASE
			+ "/forumPosts/commentPosts"; // 学习发布評論
	public static final String URL_UPLOAD_AUDIO = URL_BASE
			+ "/forumPosts/savePostsMedia"; // 学习发布音频
	public static final String URL_DAY_SENTENCE_LIST = URL_BASE
			+ "/forecast/verseList"; // 每日一句列表
	public static final String URL_DAY_SENTENCE_LIST_PRAISE = URL_BASE
			+ "/forecast/praise"; // 每日一句点赞
	public static final String URL_LEARN_FIRST_DATA = URL_BASE
			+ "/forecast/studyIndex"; // 学习首页数据
	public static final String URL_LEARN_SECOND_DATA = URL_BASE
			+ "/forecast/1/getForecastAll"; // 预测列表及推荐帖
	public static final String URL_LEARN_SECOND_DATA_SEARCH = URL_BASE
			+ "/forecast/1/serchStudy"; // 预测列搜索
	public static final String URL_POST_PRACTICE_ANSWER = URL_BASE
			+ "/loadQuestion/EvaluateThePaper"; // 提交练习结果
	public static final String URL_LOAD_EXAM_ANSWER = URL_BASE
			+ "/loadQuestion/LookMTThePaperAnswer"; // 加载考试正确答案
	/**
	 * Same path as URL_POST_PRACTICE_ANSWER. getUploadExamAnswerUrl and getPostPracticeAnswerUrl
	 * differ only in which of the two constants they read, and both send only the shared
	 * parameters.
	 */
	public static final String URL_UPLOAD_EXAM_ANSWER = URL_BASE
			+ "/loadQuestion/EvaluateThePaper"; // 上传考试结果数据
	public static final String URL_RECOMMEND_LIST = URL_BASE
			+ "/recommend/getRecommendList"; // 推荐列表
	public static final String URL_FEEDBACK = URL_BASE
			+ "/user/addFeedback"; // 反馈
	/**
	 * Same path as URL_FEEDBACK, so getFeedBackUrl and both getSendFeedBackUrl overloads produce
	 * the same address.
	 */
	public static final String URL_FEED_BACK_SEND = URL_BASE
			+ "/user/addFeedback"; // 发送反馈信息
	public static final String URL_FEED_BACK_LIST = URL_BASE
			+ "/user/feedbackList"; // 反馈列表
	public static final String URL_DELETE_PRACTICE_REPORT_LIST = URL_BASE
			+ "/user/deleteExamInfoByTypes"; // 按类型删除报告
	public static final String URL_PRACTICE_WORD_LIST = URL_BASE
			+ "/vocabulary/vocabularyList"; // 单词列表
	public static final String URL_PRACTICE_WORD_DETAIL = URL_BASE
			+ "/vocabulary/vocabularyInfo"; // 单词详情
	public static final String URL_SHOPPING_RECORD = URL_BASE
			+ "/user/buyRecordList"; // 我的購買数据
	public static final String URL_SHOPPING_CANCLE_RED_DOT = URL_BASE
			+ "/user/cancelRed"; // 去掉红点提示
	public static final String collectData = URL_BASE
			+ "/collect/collectData"; // 获取我的收藏数据
	public static final String deleteResourceCollectById = URL_BASE
			+ "/collect/deleteResourceCollectById"; // 删除资源收藏
	public static final String getQuestionInfo = URL_BASE
			+ "/album/getQuestionInfo"; // 题目信息
	public static final String getSubjectsList = URL_BASE
			+ "/login/getSubjectsList"; // 科目列表
	public static final String isRegThirdLogin = URL_BASE
			+ "/thirdLogin/isRegThirdLogin.do"; // 第三方登录是否注册
	public static final String userHomePage = URL_BASE
			+ "/thirdLogin/userHomePage"; // 用户主页

	public static final String URL_DELETE_LIST_PIC = URL_BASE
			+ "/user/deStudyImage"; // 删除列表图片
	public static final String URL_UPLOAD_LIST_PIC = URL_BASE
			+ "/user/UploadImage"; // 学习上传多张图片
	public static final String URL_RESET_PHONE_NUM = URL_BASE
			+ "/thirdLogin/bindingThirdUser"; // 绑定手机号码
	public static final String URL_UPLOAD_COVER = URL_BASE
			+ "/user/UploadBgImage"; // 上传背景图片
	public static final String URL_UPLOAD_HEAD = URL_BASE
			+ "/user/upHeadPortrait"; // 上传头像
	/**
	 * Same path as isRegThirdLogin above; getisRegThirdLogin is the builder that puts the shared
	 * parameters on it.
	 */
	public static final String URL_UMENG_LOGIN = URL_BASE
			+ "/thirdLogin/isRegThirdLogin.do"; // 第三方登录
	public static final String URL_UPDATE_PASSWORD = URL_BASE
			+ "/login/updatepassword"; // 修改密码
	// 听力
	public static final String URL_LISTEN_LAB_DATA = URL_BASE
			+ "/listening/listenLabData"; // 听力频道列表
	public static final String URL_LISTEN_LAB_NEW = URL_BASE
			+ "/listening/listenNewLabData"; // 听力标签列表
	public static final String URL_LISTEN_DATA_NEW = URL_BASE
			+ "/listening/listenNewData"; // 听力最新数据
	public static final String URL_LISTEN_SEARCH_LIST = URL_BASE
			+ "/listening/searchListening"; // 听力搜索
	public static final String URL_USER_INFO = URL_BASE
			+ "/user/getUserDate"; // 用户信息获取
	public static final String URL_UPDATE_USER_INFO = URL_BASE
			+ "/user/updateUserDate"; // 用户信息保存
	public static final String getMessageList = URL_BASE
			+ "/message/getMessageList"; // 消息列表
	public static final String getMessageStatus = URL_BASE
			+ "/message/getMessageStatus"; // 消息状态

	public static final String URL_HOME_PAGE = URL_BASE + "/user/personalHomePage"; // 它人主页信息获取
	public static final String URL_LISTEN_AD = URL_BASE
			+ "/listening/getListenReAdList"; // 听力广告
	public static final String URL_LEARN_AD = URL_BASE
			+ "/forecast/getAdFacecastlist"; // 学习广告
	public static final String URL_EXAM_DETAIL = URL_BASE
			+ "/listening/getHearingDetails"; // 听力获取听力文件
	public static final String URL_PRACTICE_REPORT = URL_BASE
			+ "/listening/getPracticeReport"; // 听力获取练习报告
	public static final String URL_DO_PRACTICE = URL_BASE
			+ "/listening/getPracticeQuestion"; // 获取练习题目
	public static final String URL_EXAM_REPORT_LIST = URL_BASE
			+ "/user/getModeTestReportDate"; // 听力获取考试报告列表
	public static final String URL_PRACTICE_REPORT_LIST = URL_BASE
			+ "/user/getPracticeReportDate"; // 听力获取听力练习报告列表
	public static final String URL_DELETE_REPORT = URL_BASE
			+ "/user/deleteExamInfo"; // 听力删除报告
	public static final String URL_SCEENING_LIST = URL_BASE
			+ "/listening/getHearingScreen"; // 听力练习筛选列表
	public static final String URL_PRACTICE_LIST = URL_BASE
			+ "/listening/getListenPracticeDate"; // 听力练习列表
	public static final String URL_PRACTIC_LIST = URL_BASE
			+ "/listening/practiceListByLabId"; // 听力按标签获取练习列表
	public static final String URL_PRACTIC_SEARCH_LIST = URL_BASE
			+ "/listening/searchPractice"; // 听力练习搜索
	public static final String URL_PRACTICE_LAB_LIST = URL_BASE
			+ "/listening/practiceLabList"; // 听力练习标签列表
	public static final String URL_EXAM_REPORT = URL_BASE
			+ "/listening/getModeTestReport"; // 考试报告

	/* 评论点赞 */
	public static final String URL_LEARN_PRAISE = URL_BASE
			+ "/forumPosts/postsPraiseTread";
	/**
	 * Same path as URL_LISTEN_LABEL_DATA. getListenTopUrl is therefore getListentLabelDataUrl with
	 * tid fixed to "0" and categoryType left out.
	 */
	public static final String URL_LISTEN_TOP = URL_BASE
			+ "/listening/getListenLabReDate"; // 听力列表
	public static final String URL_LISTEN_UNDERSTAND = URL_BASE
			+ "/listening/examUnderstandList"; // 听力详情列表
	public static final String URL_LISTEN_DETAIL = URL_BASE
			+ "/listening/upCorpusClickNum"; // 听力详情
	public static final String URL_LISTEN_LABEL = URL_BASE
			+ "/listening/getListenReDate"; // 听力标签获取
	public static final String URL_LISTEN_LABEL_DATA = URL_BASE
			+ "/listening/getListenLabReDate"; // 听力根据标签得数据

	/**
	 * Every un-collect field (this one, URL_DELETE_COLLECT, URL_PRACTICE_CANCLE_COLLECTION,
	 * URL_EXAM_UNCOLLECTION, URL_LEARN_UNCOLLECT) points at /collect/deleteCollectById. Every
	 * collect field points at /collect/addCollect. On the add side, the kind of item is told apart
	 * only by the type parameter each builder sends.
	 */
	public static final String URL_LISTEN_UNCOLLECT = URL_BASE
			+ "/collect/deleteCollectById";// 取消听力文件收藏
	public static final String URL_LISTEN_COLLECT = URL_BASE
			+ "/collect/addCollect";// 听力文件收藏
	public static final String URL_LISTEN_MY_EXCELLENT = URL_BASE
			+ "/login/getStudyReport";// 学习报告
	public static final String URL_LISTEN_SENTENCE_LIB = URL_BASE
			+ "/listening/explosiveList";// 易句库列表
	public static final String URL_GET_CODE = URL_BASE
			+ "/login/verifyCode.do";// 获取验证码
	public static final String URL_IS_REGIST = URL_BASE
			+ "/login/isregist.do";// 判断是否注册
	public static final String URL_REGIST = URL_BASE
			+ "/login/regist.do";// 注册
	public static final String URL_LOGIN = URL_BASE
			+ "/login/login.do";// 登录
	public static final String URL_MODIFY_PWD = URL_BASE
			+ "/login/resetPassword.do";// 修改密码
	public static final String URL_CHECK_CODE = URL_BASE
			+ "/login/forgetPassword.do";// 忘记密码校验验证码
	public static final String URL_DELETE_COLLECT_LIST = URL_BASE
			+ "/collect/deleteAllCollect";// 删除收藏列表
	public static final String URL_DELETE_COLLECT = URL_BASE
			+ "/collect/deleteCollectById";// 删除收藏
	public static final String URL_COLLECT_LIST = URL_BASE
			+ "/collect/getCollect";// 收藏列表
	/**
	 * The '/1' segment is the only difference from URL_LISTEN_SENTENCE_LIB_DELETE.
	 * getListenSentenceUnderstand and getListenSentenceLibDelete put the same four keys, so this
	 * segment is all that separates their results.
	 */
	public static final String URL_LISTEN_SENTENCE_UNDERSTAND = URL_BASE
			+ "/listening/1/addExamUnderstand"; // 听力理解句子
	public static final String URL_LISTEN_SENTENCE_LIB_DELETE = URL_BASE
			+ "/listening/addExamUnderstand";
	public static final String URL_LISTEN_SENTENCE_ADD = URL_BASE
			+ "/listening/addExamExplosive";

	// practice
	public static final String URL_PRACTICE_DETAIL = URL_BASE
			+ "/listening/getHearingDetails"; // 练习详情
	public static final String URL_PRACTICE_CANCLE_COLLECTION = URL_BASE
			+ "/collect/deleteCollectById";
	public static final String URL_PRACTICE_COLLECTION = URL_BASE
			+ "/collect/addCollect";

	// exam
	public static final String URL_EXAM_UNCOLLECTION = URL_BASE
			+ "/collect/deleteCollectById";
	public static final String URL_EXAM_COLLECTION = URL_BASE
			+ "/collect/addCollect";

	// learn
	public static final String URL_LEARN_UNCOLLECT = URL_BASE
			+ "/collect/deleteCollectById";
	public static final String URL_LEARN_COLLECT = URL_BASE
			+ "/collect/addCollect";
	public static final String URL_LEARN_LIST = URL_BASE
			+ "/forecast/getForecastAll"; // 预测列表
	public static final String URL_LEARN_DELETE_COMMENTS = URL_BASE
			+ "/forumPosts/postsDelete";// 删除回复或评论
	public static final String URL_EXAM_JX = URL_BASE
			+ "/loadQuestion/viewAnswerDetail";// 考试结果解析
	public static final String URL_EXAM_YW = URL_BASE
			+ "/loadQuestion/viewAnswermkText";// 考试结果原文
	public static final String URL_EXAM_PLACE = URL_BASE
			+ "/login/1/getTestCenterDate";// 考试地点

	public enum DataLoadType {
		Refresh, LoadMore
	}

	/**
	 * The one instance field. Each NetCommon object carries its own copy, starting at Refresh, and
	 * nothing static in the class reads it.
	 */
	public DataLoadType dataLoadType = DataLoadType.Refresh;
	public static final int STATUS_FAIL = 0;
	public static final int STATUS_SUCCESS = 1;
	/**
	 * Login kinds are kept as String codes "0" to "3", so they fit the String-valued parameter
	 * maps without conversion.
	 */
	public static final String LOGIN_TYPE_PHONE = "0";
	public static final String LOGIN_TYPE_QQ = "1";
	public static final String LOGIN_TYPE_WEIXIN = "2";
	public static final String LOGIN_TYPE_SINA = "3";
	public static final String DOWNLOAD_HEAD_NAME = "download_head.jpg";
	public static final String REPORT_TYPE_PRACTICE = "1";
	public static final String REPORT_TYPE_EXAM = "2";

	/**
	 * These values match the literals hard-coded in the collect builders: getListenCollectUrl
	 * sends "1", getPracticeCollectionUrl "2" and getExamCollectionUrl "3". getLearnCollectUrl
	 * takes type from its caller. Editing a constant here does not change the hard-coded literals.
	 */
	public static final String COLLECT_TYPE_LISTEN = "1";
	public static final String COLLECT_TYPE_PRACTICE = "2";
	public static final String COLLECT_TYPE_EXAM = "3";
	public static final String COLLECT_TYPE_LEARN = "4";

	/**
	 * Call-specific keys go in first and getBasePara is merged last. For example, uid "7", pageNo
	 * "1", pageNumber "20" yields
	 * ?uid=7&pageNo=1&pageNumber=20&loginApp=1&token=…&udid=…&version=2.1.0&platform=Android. If a
	 * caller key ever matched a base key, putAll would overwrite its value, but the LinkedHashMap
	 * would keep the key in its first position.
	 */
	public static final String getPracticeWordListUrl(String uid, String pageNo, String pageNumber) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("pageNo", pageNo);
		mapPara.put("pageNumber", pageNumber);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_PRACTICE_WORD_LIST, mapPara);
		return url;
	}

	/**
	 * Sends the word id under vid next to uid, then the shared parameters.
	 */
	public static final String getPracticeWordDetailUrl(String uid, String vid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("vid", vid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_PRACTICE_WORD_DETAIL, mapPara);
		return url;
	}

	/**
	 * Only the shared parameters are in the query; the returned string holds nothing about the
	 * third-party account itself.
	 */
	public static String getisRegThirdLogin() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(isRegThirdLogin, mapPara);
		return url;
	}

	/**
	 * The method and the field share the name userHomePage. Used as a value without parentheses,
	 * the name resolves to the field, so getUrl receives the endpoint string, not a recursive
	 * call.
	 */
	public static String userHomePage() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(userHomePage, mapPara);
		return url;
	}

	/**
	 * Only the shared parameters are added; which question to fetch is not part of this URL.
	 */
	public static final String getQuestionInfoUrl() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(getQuestionInfo, mapPara);
		return url;
	}

	/**
	 * As with userHomePage, the argument getSubjectsList refers to the static field of that name,
	 * not to this method.
	 */
	public static String getSubjectsList() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(getSubjectsList, mapPara);
		return url;
	}

	/**
	 * Uses the key qid against deleteResourceCollectById. getDeleteCollectUrl instead sends pid to
	 * /collect/deleteCollectById, so the two delete builders are not interchangeable.
	 */
	public static String getCollectDeleteUrl(String uid, String qid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("qid", qid);
		mapPara.putAll(getBasePara());
		String url = getUrl(deleteResourceCollectById, mapPara);
		return url;
	}

	// 获取我的收藏数据
	public static String getCollectData() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(collectData, mapPara);
		return url;
	}

	/**
	 * The search term is not placed in this URL; the query carries only the shared parameters.
	 */
	public static final String getListenSearchList() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LISTEN_SEARCH_LIST, mapPara);
		return url;
	}

	/**
	 * Like getListenSearchList, this builds the bare practice-search endpoint with only the shared
	 * parameters.
	 */
	public static final String getPracticeSearchListUrl() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_PRACTIC_SEARCH_LIST, mapPara);
		return url;
	}

	public static final String getPracticeLabListUrl() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_PRACTICE_LAB_LIST, mapPara);
		return url;
	}

	/**
	 * Puts pid, uid and exId in that order, the same keys getPracticeReportUrl uses, but against
	 * the exam report path.
	 */
	public static final String getExamReportUrl(String pid, String uid, String exId) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("pid", pid);
		mapPara.put("uid", uid);
		mapPara.put("exId", exId);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_EXAM_REPORT, mapPara);
		return url;
	}

	/**
	 * channelName comes first, read through AppUntil.getMetaData for the key UMENG_CHANNEL. If
	 * that lookup yields null, encodeValue returns null and string concatenation writes the pair
	 * as channelName=null.
	 */
	public static final String getUpdateInnerUrl() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("channelName", AppUntil.getMetaData("UMENG_CHANNEL"));
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_UPDATE_INNER, mapPara);
		return url;
	}

	/**
	 * Starts from the same fixed tid "0" as getListenTopUrl and adds categoryType after the paging
	 * keys, before the shared parameters.
	 */
	public static final String getListenTopUrlByType(String uid, String pageNo,
			String pageNumber, String categoryType) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("tid", "0");
		mapPara.put("uid", uid);
		mapPara.put("pageNo", pageNo);
		mapPara.put("pageNumber", pageNumber);
		mapPara.put("categoryType", categoryType);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LISTEN_TOP, mapPara);
		return url;
	}

	/**
	 * tid is always "0" here, and it is put first so it leads the query.
	 */
	public static final String getListenTopUrl(String uid, String pageNo,
			String pageNumber) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("tid", "0");
		mapPara.put("uid", uid);
		mapPara.put("pageNo", pageNo);
		mapPara.put("pageNumber", pageNumber);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LISTEN_TOP, mapPara);
		return url;
	}

	/**
	 * Identifies the report by exId alongside uid. URL_DELETE_REPORT removes one report, while
	 * getDeletePracticeReportListUrl works by type.
	 */
	public static String getDeleteReportUrl(String uid, String exId) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("exId", exId);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_DELETE_REPORT, mapPara);
		return url;
	}

	/**
	 * Sends type exactly as the caller gives it; nothing here checks it against
	 * REPORT_TYPE_PRACTICE or REPORT_TYPE_EXAM.
	 */
	public static String getDeletePracticeReportListUrl(String uid, String type) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("type", type);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_DELETE_PRACTICE_REPORT_LIST, mapPara);
		return url;
	}

	/**
	 * No uid is sent, only the paging keys followed by the shared parameters.
	 */
	public static String getRecommendListUrl(String pageNo, String pageNumber) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("pageNo", pageNo);
		mapPara.put("pageNumber", pageNumber);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_RECOMMEND_LIST, mapPara);
		return url;
	}

	/**
	 * Only the shared parameters; which exam's answers to load is not in this URL.
	 */
	public static final String getLoadExamAnswerUrl() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LOAD_EXAM_ANSWER, mapPara);
		return url;
	}

	public static final String getUploadExamAnswerUrl() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_UPLOAD_EXAM_ANSWER, mapPara);
		return url;
	}

	/**
	 * Same uid, pageNo, pageNumber layout as the other paged lists, against the feedback list
	 * path.
	 */
	public static final String getFeedBackListUrl(String uid, String pageNo, String pageNumber) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("pageNo", pageNo);
		mapPara.put("pageNumber", pageNumber);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_FEED_BACK_LIST, mapPara);
		return url;
	}

	public static final String getSendFeedBackUrl() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_FEED_BACK_SEND, mapPara);
		return url;
	}

	// 参数不拼入地址，只带公共参数
	public static final String getSendFeedBackUrl(String uid, String content,
			String contact, String type, String image, String other) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_FEED_BACK_SEND, mapPara);
		return url;
	}

	/**
	 * Sends the four keys pid, uid, id and num in the order the arguments arrive, before the
	 * shared parameters.
	 */
	public static final String getListenSentenceUnderstand(String pid,
			String uid, String id, String num) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("pid", pid);
		mapPara.put("uid", uid);
		mapPara.put("id", id);
		mapPara.put("num", num);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LISTEN_SENTENCE_UNDERSTAND, mapPara);
		return url;
	}

	/**
	 * Identical parameters to getListenSentenceUnderstand; only the path differs, lacking the '/1'
	 * segment.
	 */
	public static final String getListenSentenceLibDelete(String pid,
			String uid, String id, String num) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("pid", pid);
		mapPara.put("uid", uid);
		mapPara.put("id", id);
		mapPara.put("num", num);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LISTEN_SENTENCE_LIB_DELETE, mapPara);
		return url;
	}

	/**
	 * Paged with pageNo and pageNumber, like most list builders in this class.
	 */
	public static final String getListenSentenceLibUrl(String uid,
			String pageNo, String pageNumber) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("pageNo", pageNo);
		mapPara.put("pageNumber", pageNumber);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LISTEN_SENTENCE_LIB, mapPara);
		return url;
	}

	/**
	 * No sentence data is placed in the query; only the shared parameters are added.
	 */
	public static final String getListenSentenceAddUrl() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LISTEN_SENTENCE_ADD, mapPara);
		return url;
	}

	/**
	 * Paged exam-report list. getPracticeReportListUrl is the same shape against the practice
	 * path.
	 */
	public static String getExamReportListUrl(String uid, String pageNo,
			String pageNumber) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("pageNo", pageNo);
		mapPara.put("pageNumber", pageNumber);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_EXAM_REPORT_LIST, mapPara);
		return url;
	}

	public static String getPracticeReportListUrl(String uid, String pageNo,
			String pageNumber) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("pageNo", pageNo);
		mapPara.put("pageNumber", pageNumber);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_PRACTICE_REPORT_LIST, mapPara);
		return url;
	}

	/**
	 * Publishing a comment adds only the shared parameters; the comment itself is not part of this
	 * URL.
	 */
	public static String getPublicCommentsUrl() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_PUBLIC_COMMENTS, mapPara);
		return url;
	}

	/**
	 * As with comments, the audio upload address carries only the shared parameters.
	 */
	public static String getUploadAudioUrl() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_UPLOAD_AUDIO, mapPara);
		return url;
	}

	/**
	 * No post id is placed in the query; only the shared parameters follow the path.
	 */
	public static String getLearnDetailUrl() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LEARN_DETAIL, mapPara);
		return url;
	}

	/**
	 * Uses the key pageSize where the other paged builders use pageNumber.
	 */
	public static final String getDaySentenceListUrl(String uid, String pageNo,
			String pageSize) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("pageNo", pageNo);
		mapPara.put("pageSize", pageSize);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_DAY_SENTENCE_LIST, mapPara);
		return url;
	}

	/**
	 * The sentence being praised is sent under vid, the same key the word-detail builder uses.
	 */
	public static final String getDaySentenceListPraiseUrl(String uid, String vid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("vid", vid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_DAY_SENTENCE_LIST_PRAISE, mapPara);
		return url;
	}

	public static final String getLearnFirstData(String uid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LEARN_FIRST_DATA, mapPara);
		return url;
	}

	/**
	 * The argument seleType is sent under the key subjectType. With uid "7", pageNo "2",
	 * pageNumber "10", studyType "1" and seleType "3", the query begins
	 * ?uid=7&pageNo=2&pageNumber=10&studyType=1&subjectType=3 and then the shared parameters
	 * follow.
	 */
	public static String getLearnSecondData(String uid, String pageNo,
			String pageNumber, String studyType, String seleType) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("pageNo", pageNo);
		mapPara.put("pageNumber", pageNumber);
		mapPara.put("studyType", studyType);
		mapPara.put("subjectType", seleType);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LEARN_SECOND_DATA, mapPara);
		return url;
	}

	/**
	 * Targets /forecast/1/serchStudy. The no-argument getLearnSearchUrl targets URL_LEARN_SEARCH,
	 * /forecast/serchStudy, so the two overloads reach different paths.
	 */
	public static final String getLearnSearchUrl(String uid, String seleType) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("subjectType", seleType);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LEARN_SECOND_DATA_SEARCH, mapPara);
		return url;
	}

	/**
	 * This overload adds only the shared parameters. The three-argument version puts delType,
	 * replyType and postId in the query first.
	 */
	public static final String getDeleteLearnComments() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LEARN_DELETE_COMMENTS, mapPara);
		return url;
	}

	/**
	 * The three identifying keys come before the shared parameters, against the same path as the
	 * overload without arguments.
	 */
	public static final String getDeleteLearnComments(String delType, String replyType,
			String postId) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("delType", delType);
		mapPara.put("replyType", replyType);
		mapPara.put("postId", postId);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LEARN_DELETE_COMMENTS, mapPara);
		return url;
	}

	/**
	 * Only the shared parameters; which post or comment to praise is not in this URL.
	 */
	public static final String getLearnPraiseUrl() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LEARN_PRAISE, mapPara);
		return url;
	}

	/**
	 * The number is URL-encoded as UTF-8, so "+86 123" becomes mobilePhone=%2B86+123. The '+'
	 * becomes %2B and the space becomes '+'.
	 */
	public static String getIsRegistUrl(String phone) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("mobilePhone", phone);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_IS_REGIST, mapPara);
		return url;
	}

	/**
	 * Same single mobilePhone key as getIsRegistUrl, against the verification-code path.
	 */
	public static String getVerCodeUrl(String phoneEdit) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("mobilePhone", phoneEdit);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_GET_CODE, mapPara);
		return url;
	}

	// registering, logging in and the password changes send the passwords in the POST body, not in the url
	public static String getRegistUrl(String name, String code) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("mobilePhone", name);
		mapPara.put("verifyCode", code);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_REGIST, mapPara);
		return url;
	}

	/**
	 * Only mobilePhone is added before the shared parameters.
	 */
	public static String getLoginUrl(String name) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("mobilePhone", name);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LOGIN, mapPara);
		return url;
	}

	/**
	 * Like getLoginUrl, only mobilePhone is placed in the query.
	 */
	public static String getModifyPwdUrl(String phoneNumber) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("mobilePhone", phoneNumber);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_MODIFY_PWD, mapPara);
		return url;
	}

	/**
	 * The first argument is sent as mobilePhone and the argument named phone is sent as
	 * verifyCode.
	 */
	public static String getCheckCodeUrl(String name, String phone) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("mobilePhone", name);
		mapPara.put("verifyCode", phone);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_CHECK_CODE, mapPara);
		return url;
	}

	/**
	 * Clears the collection for one uid and type; the type is passed through as given.
	 */
	public static String getDeleteCollectListUrl(String uid, String type) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("type", type);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_DELETE_COLLECT_LIST, mapPara);
		return url;
	}

	/**
	 * type is put first, ahead of uid and the paging keys, unlike most builders, which start with
	 * uid.
	 */
	public static String getCollectList(String type, String uid,
			String pageNo, String pageNumber) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("type", type);
		mapPara.put("uid", uid);
		mapPara.put("pageNo", pageNo);
		mapPara.put("pageNumber", pageNumber);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_COLLECT_LIST, mapPara);
		return url;
	}

	/**
	 * Removes one collected item by pid through /collect/deleteCollectById, the path shared by the
	 * other un-collect builders.
	 */
	public static String getDeleteCollectUrl(String uid, String pid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("pid", pid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_DELETE_COLLECT, mapPara);
		return url;
	}

	/**
	 * Despite its name, this builds the /login/getStudyReport address for one uid.
	 */
	public static final String getListenMyExcellentUrl(String uid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LISTEN_MY_EXCELLENT, mapPara);
		return url;
	}

	/**
	 * Targets /forecast/serchStudy with only the shared parameters, unlike the two-argument
	 * overload.
	 */
	public final static String getLearnSearchUrl() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LEARN_SEARCH, mapPara);
		return url;
	}

	public final static String getListenLabNew() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LISTEN_LAB_NEW, mapPara);
		return url;
	}

	/**
	 * The argument search is sent under the key categoryType.
	 */
	public final static String getListenDataNew(String uid, String search) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("categoryType", search);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LISTEN_DATA_NEW, mapPara);
		return url;
	}

	/**
	 * Same two keys as getListenDataNew, uid and categoryType, against the listen-lab path.
	 */
	public final static String getListenLabData(String uid, String search) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("categoryType", search);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LISTEN_LAB_DATA, mapPara);
		return url;
	}

	/**
	 * The ad whose count changes is identified only by id; no uid is sent.
	 */
	public static final String getWelcomeAdClickNumUrl(String id) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("id", id);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_WELCOME_AD_CLICK_NUM, mapPara);
		return url;
	}

	public static final String getWelcomeAdUrl() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_WELCOME_AD, mapPara);
		return url;
	}

	/**
	 * Both exam-result builders send qid alone; this one reaches the text path, getExamJx the
	 * analysis path.
	 */
	public static final String getExamYW(String qid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("qid", qid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_EXAM_YW, mapPara);
		return url;
	}

	public static final String getExamJx(String qid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("qid", qid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_EXAM_JX, mapPara);
		return url;
	}

	/**
	 * Puts uid then subjectType; the result equals getExamInfoUrl for the same arguments because
	 * both constants hold one path.
	 */
	public static final String getExamInfoBySubject(String uid, String subjectType) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("subjectType", subjectType);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_GET_EXAM_INFO_BY_SUB, mapPara);
		return url;
	}

	/**
	 * The code being linked goes under relationInviteCode after uid.
	 */
	public static final String getAddRelationInvitationCode(String uid, String relationInviteCode) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("relationInviteCode", relationInviteCode);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_ADD_RELATION_INVITATION_CODE, mapPara);
		return url;
	}

	/**
	 * Checks a code on its own, with no uid, under the key inviteCode.
	 */
	public static final String getCheckInvitationCodeInvalid(String inviteCode) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("inviteCode", inviteCode);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_INVITATION_CODE_INVALID, mapPara);
		return url;
	}

	/**
	 * Sends both uid and inviteCode, in that order.
	 */
	public static final String getInvitationListUrl(String uid, String inviteCode) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("inviteCode", inviteCode);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_INVITATION_LIST, mapPara);
		return url;
	}

	/**
	 * Only uid is needed to clear the purchase marker.
	 */
	public static final String getShoppingCancleRedDot(String uid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_SHOPPING_CANCLE_RED_DOT, mapPara);
		return url;
	}

	/**
	 * buyRecordType sits between uid and the paging keys.
	 */
	public static final String getShoppingRecordUrl(String uid, String buyRecordType,
			String pageNo, String pageNumber) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("buyRecordType", buyRecordType);
		mapPara.put("pageNo", pageNo);
		mapPara.put("pageNumber", pageNumber);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_SHOPPING_RECORD, mapPara);
		return url;
	}

	/**
	 * uid and deviceToken go to the test-message path. getUmengFbAddToken sends the same two keys
	 * to the store path.
	 */
	public static final String getUmengTest(String uid, String deviceToken) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("deviceToken", deviceToken);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_UMENG_FB_TEST, mapPara);
		return url;
	}

	/**
	 * Clearing needs only uid; no token value is sent.
	 */
	public static final String getUmengFbClearToken(String uid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_UMENG_FB_CLEAR_TOKEN, mapPara);
		return url;
	}

	public static final String getUmengFbAddToken(String uid, String deviceToken) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("deviceToken", deviceToken);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_UMENG_FB_ADD_TOKEN, mapPara);
		return url;
	}

	/**
	 * logindate and longTimes are Strings passed through as given, and only URL-encoding is
	 * applied. Their format is fixed by the caller.
	 */
	public static final String getHeartBeatUrl(String uid, String logindate, String longTimes) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("logindate", logindate);
		mapPara.put("longTimes", longTimes);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_HEART_BEAT, mapPara);
		return url;
	}

	/**
	 * Only orderNo identifies the payment being checked, with no uid.
	 */
	public static final String getPayWechatServerUrl(String orderNo) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("orderNo", orderNo);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_PAY_WECHAT_SERVER, mapPara);
		return url;
	}

	/**
	 * Puts uid, goodsid and moneyid in that order for the pre-pay request.
	 */
	public static final String getPayWechatUrl(String uid, String goodsid, String moneyid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("goodsid", goodsid);
		mapPara.put("moneyid", moneyid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_PAY_WECHAT, mapPara);
		return url;
	}

	/**
	 * This overload adds only the shared parameters. The five-argument version puts uid,
	 * modelDesc, userType, pid and exId first.
	 */
	public static final String getCreditsUrl() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_CREDITS_URL, mapPara);
		return url;
	}

	public static final String getCreditsUrl(String uid, String modelDesc, String userType,
			String pid, String exId) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("modelDesc", modelDesc);
		mapPara.put("userType", userType);
		mapPara.put("pid", pid);
		mapPara.put("exId", exId);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_CREDITS_URL, mapPara);
		return url;
	}

	/**
	 * The keys go in as pageNo, pageNumber and then uid, so uid comes third in the query, not
	 * first as elsewhere.
	 */
	public static final String getStudentListUrl(String uid, String pageNo, String pageNumber) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("pageNo", pageNo);
		mapPara.put("pageNumber", pageNumber);
		mapPara.put("uid", uid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_STUDENT_LIST_URL, mapPara);
		return url;
	}

	/**
	 * Only the shared parameters; the phone number and code are not in this URL.
	 */
	public static final String getResetPhoneNumUrl() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_RESET_PHONE_NUM, mapPara);
		return url;
	}

	// 分享回调地址不带公共参数
	public static final String getExamShareToUrl(String exId, String uid, String pid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("exId", exId);
		mapPara.put("uid", uid);
		mapPara.put("pid", pid);
		String url = getUrl(URL_EXAM_SHARE_TO, mapPara);
		return url;
	}

	public static final String getPracticeShareToUrl(String exId, String uid, String pid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("exId", exId);
		mapPara.put("uid", uid);
		mapPara.put("pid", pid);
		String url = getUrl(URL_PRACTICE_SHARE_TO, mapPara);
		return url;
	}

	/**
	 * Like the other share callbacks, only its own keys, fid then uid, are in the query.
	 */
	public static final String getLearnShareToUrl(String fid, String uid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("fid", fid);
		mapPara.put("uid", uid);
		String url = getUrl(URL_LEARN_SHARE_TO, mapPara);
		return url;
	}

	/**
	 * Sends the same fid and uid as getLearnShareToUrl but also merges the shared parameters.
	 */
	public static final String getLearnAddOneUrl(String fid, String uid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("fid", fid);
		mapPara.put("uid", uid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LEARN_ADD_ONE, mapPara);
		return url;
	}

	/**
	 * Uses the caller's map as is, with its order, on a separate host and with no shared
	 * parameters. The raw LinkedHashMap is accepted with an unchecked conversion, so a non-String
	 * key or value fails with ClassCastException inside getUrl.
	 */
	public static final String getUmengLoginUrl(LinkedHashMap mapPara) {
		return getUrl("http://mapi.service.example/v1/user/bindOpenid", mapPara);
	}

	/**
	 * No type is sent, since the delete path is shared by all kinds of collected item.
	 */
	public static final String getListenUncollectUrl(String uid, String pid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("pid", pid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LISTEN_UNCOLLECT, mapPara);
		return url;
	}

	/**
	 * Hard-codes type "1", the same value as COLLECT_TYPE_LISTEN.
	 */
	public static final String getListenCollectUrl(String uid, String pid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("pid", pid);
		mapPara.put("type", "1");
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LISTEN_COLLECT, mapPara);
		return url;
	}

	/**
	 * pid is the first argument but is put after uid, so the query starts with uid.
	 */
	public static final String getUnderstandListUrl(String pid, String uid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("pid", pid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LISTEN_UNDERSTAND, mapPara);
		return url;
	}

	/**
	 * Same uid-then-pid order as getUnderstandListUrl, against the listen-detail path.
	 */
	public static final String getListenDetailUrl(String pid, String uid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("pid", pid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LISTEN_DETAIL, mapPara);
		return url;
	}

	/**
	 * Unlike the other collect builders, type comes from the caller rather than a fixed literal.
	 */
	public static final String getLearnCollectUrl(String uid, String pid, String type) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("pid", pid);
		mapPara.put("type", type);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LEARN_COLLECT, mapPara);
		return url;
	}

	public static final String getExamUncollectionUrl(String uid, String pid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("pid", pid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_EXAM_UNCOLLECTION, mapPara);
		return url;
	}

	/**
	 * Hard-codes type "3", the same value as COLLECT_TYPE_EXAM.
	 */
	public static final String getExamCollectionUrl(String uid, String pid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("pid", pid);
		mapPara.put("type", "3");
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_EXAM_COLLECTION, mapPara);
		return url;
	}

	public static final String getHomepageLine() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_HOMEPGE_LINE, mapPara);
		return url;
	}

	public static final String getUpdatePasswordUrl(String uid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_UPDATE_PASSWORD, mapPara);
		return url;
	}

	/**
	 * Builds on URL_SET_EXAM_INFO_BY_SUB, the '/login/1/' path, and sends only uid, with no
	 * subjectType.
	 */
	public static String getSetupExamInfoUrl(String uid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_SET_EXAM_INFO_BY_SUB, mapPara);
		return url;
	}

	public static String getExamInfoUrl(String uid, String subjectType) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("subjectType", subjectType);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_GET_EXAM_INFO, mapPara);
		return url;
	}

	/**
	 * Sends only subjectType, with no uid.
	 */
	public static String getExamPlaceUrl(String subjectType) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("subjectType", subjectType);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_EXAM_PLACE, mapPara);
		return url;
	}

	public static String getFeedBackUrl() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_FEEDBACK, mapPara);
		return url;
	}

	/**
	 * No type is sent, as with the other un-collect builders that share
	 * /collect/deleteCollectById.
	 */
	public static String getPracticeCancleCollectionUrl(String uid, String pid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("pid", pid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_PRACTICE_CANCLE_COLLECTION, mapPara);
		return url;
	}

	/**
	 * Hard-codes type "2", the same value as COLLECT_TYPE_PRACTICE.
	 */
	public static String getPracticeCollectionUrl(String uid, String pid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("pid", pid);
		mapPara.put("type", "2");
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_PRACTICE_COLLECTION, mapPara);
		return url;
	}

	/**
	 * Both this and getUserInfo send just uid; they differ only in path.
	 */
	public static String getHomePageUrl(String uid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_HOME_PAGE, mapPara);
		return url;
	}

	public static String getUserInfo(String uid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_USER_INFO, mapPara);
		return url;
	}

	public static String getUpdateUserInfoUrl() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_UPDATE_USER_INFO, mapPara);
		return url;
	}

	/**
	 * The argument getMessageList is the static field of that name, not a call to this method;
	 * getMessageStatus below works the same way.
	 */
	public static String getMessageList() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(getMessageList, mapPara);
		return url;
	}

	public static String getMessageStatus() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(getMessageStatus, mapPara);
		return url;
	}

	/**
	 * The three-argument overload adds categoryType and subjectType after uid. The one-argument
	 * overload below sends uid alone to the same path.
	 */
	public static String getListenAd(String uid, String categoryType, String subjectType) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("categoryType", categoryType);
		mapPara.put("subjectType", subjectType);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LISTEN_AD, mapPara);
		return url;
	}

	public static String getListenAd(String uid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LISTEN_AD, mapPara);
		return url;
	}

	public static String getLearnAdUrl(String uid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LEARN_AD, mapPara);
		return url;
	}

	/**
	 * Puts pid before uid, and the path equals URL_PRACTICE_DETAIL.
	 */
	public static String getExamDetailUrl(String pid, String uid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("pid", pid);
		mapPara.put("uid", uid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_EXAM_DETAIL, mapPara);
		return url;
	}

	/**
	 * Same pid, uid, exId order as getExamReportUrl, against the practice report path.
	 */
	public static String getPracticeReportUrl(String pid, String uid,
			String exId) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("pid", pid);
		mapPara.put("uid", uid);
		mapPara.put("exId", exId);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_PRACTICE_REPORT, mapPara);
		return url;
	}

	public static String getPostPracticeAnswerUrl() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_POST_PRACTICE_ANSWER, mapPara);
		return url;
	}

	/**
	 * A null uid is replaced by "-1", so the key is always present. An empty string is passed
	 * through unchanged. The attempt id goes under lowercase exid, unlike the exId key of the
	 * report builders. For example, pid "5", uid null and exid "9" give ?pid=5&uid=-1&exid=9
	 * followed by the shared parameters.
	 */
	public static String getDoPracticeUrl(String pid, String uid, String exid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("pid", pid);
		if (uid == null) {
			mapPara.put("uid", "-1");
		} else {
			mapPara.put("uid", uid);
		}
		mapPara.put("exid", exid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_DO_PRACTICE, mapPara);
		return url;
	}

	/**
	 * learnType is sent under studyType. The three-argument overload below leaves studyType out
	 * entirely.
	 */
	public static String getLearnListUrl(String uid, String pageNo,
			String pageNumber, String learnType) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("pageNo", pageNo);
		mapPara.put("pageNumber", pageNumber);
		mapPara.put("studyType", learnType);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LEARN_LIST, mapPara);
		return url;
	}

	public static String getLearnListUrl(String uid, String pageNo,
			String pageNumber) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("pageNo", pageNo);
		mapPara.put("pageNumber", pageNumber);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LEARN_LIST, mapPara);
		return url;
	}

	/**
	 * The argument search is sent under subjectType.
	 */
	public static String getExamListUrl(String uid, String pageNo,
			String pageNumber, String search) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("pageNo", pageNo);
		mapPara.put("pageNumber", pageNumber);
		mapPara.put("subjectType", search);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_EXAM_LIST, mapPara);
		return url;
	}

	public static String getPracticeDetailUrl(String pid, String uid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("pid", pid);
		mapPara.put("uid", uid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_PRACTICE_DETAIL, mapPara);
		return url;
	}

	/**
	 * labId sits between uid and the paging keys.
	 */
	public static final String getPracticeListByLabIdUrl(String uid,
			String labId, String pageNo, String pageNumber) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("labId", labId);
		mapPara.put("pageNo", pageNo);
		mapPara.put("pageNumber", pageNumber);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_PRACTIC_LIST, mapPara);
		return url;
	}

	public static String getSceeningListUrl() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_SCEENING_LIST, mapPara);
		return url;
	}

	/**
	 * uid is not a parameter. It is read from IELTSPreferences at build time, so the URL follows
	 * whichever user is current when it is built.
	 */
	public static String getPracticeListUrl(String screen, String other,
			String pageNo, String pageNumber) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", IELTSPreferences.getInstance().getmCurrUid());
		mapPara.put("screen", screen);
		mapPara.put("other", other);
		mapPara.put("pageNo", pageNo);
		mapPara.put("pageNumber", pageNumber);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_PRACTICE_LIST, mapPara);
		return url;
	}

	public static String getListentLabelUrl(String uid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LISTEN_LABEL, mapPara);
		return url;
	}

	/**
	 * Every key comes from the caller, including tid, which getListenTopUrl and
	 * getListenTopUrlByType fix to "0".
	 */
	public static String getListentLabelDataUrl(String tid, String uid, String pageNo,
			String pageNumber, String categoryType) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("tid", tid);
		mapPara.put("uid", uid);
		mapPara.put("pageNo", pageNo);
		mapPara.put("pageNumber", pageNumber);
		mapPara.put("categoryType", categoryType);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LISTEN_LABEL_DATA, mapPara);
		return url;
	}

	public static final String getLearnUnCollectUrl(String uid, String pid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.put("pid", pid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_LEARN_UNCOLLECT, mapPara);
		return url;
	}

	/**
	 * The image is identified only by id, with no uid.
	 */
	public static final String getDeleteImage(String id) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("id", id);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_DELETE_LIST_PIC, mapPara);
		return url;
	}

	public static final String getUploadImage(String uid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_UPLOAD_LIST_PIC, mapPara);
		return url;
	}

	/**
	 * Uses a HashMap instead of a LinkedHashMap. With one key, order cannot matter, but a second
	 * key would come out in hash order. The address is a separate host joined to
	 * RequestSignUtils.update, with no shared parameters and so no token.
	 */
	public static String getUpdateNickName(String name) {
		Map<String, String> mapPara = new HashMap<String, String>();
		mapPara.put("nickname", name);
		String url = getUrl("http://mapi.service.example/v1" + RequestSignUtils.update, mapPara);
		return url;
	}

	/**
	 * Background and head uploads differ only in path; both send uid and the shared parameters.
	 */
	public static String getUploadBgImageUrl(String uid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_UPLOAD_COVER, mapPara);
		return url;
	}

	public static String getUploadUserHeadUrl(String uid) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("uid", uid);
		mapPara.putAll(getBasePara());
		String url = getUrl(URL_UPLOAD_HEAD, mapPara);
		return url;
	}

	/**
	 * Goes to a v2 host with phoneNum and verificationCode and no shared parameters.
	 */
	public static String getBindPhoneUrl(String phoneNum, String verificationCode) {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("phoneNum", phoneNum);
		mapPara.put("verificationCode", verificationCode);
		String url = getUrl("http://mapi.service.example/v2/user/phone/binding", mapPara);
		return url;
	}

	/**
	 * Same keys as getBindPhoneUrl, but the path comes from RequestSignUtils.phoneUpdate under the
	 * v2 host.
	 */
	public static String getChanePhoneUrl(String phoneNum, String verifyCode) {
		String url = "http://mapi.service.example/v2" + RequestSignUtils.phoneUpdate;
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("phoneNum", phoneNum);
		mapPara.put("verificationCode", verifyCode);
		url = getUrl(url, mapPara);
		return url;
	}

	/**
	 * Sends only phoneNum, with no shared parameters.
	 */
	public static String getCodeUrl(String phoneNum) {
		String url = "http://mapi.service.example/v2/user/code/get";
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("phoneNum", phoneNum);
		url = getUrl(url, mapPara);
		return url;
	}

	/**
	 * The code goes under validCode here, not verificationCode as in the binding builders.
	 */
	public static String getCodeValidUrl(String phoneNum, String verifyCode) {
		String url = "http://mapi.service.example/v2/user/phoneValidCodeLoging";
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("phoneNum", phoneNum);
		mapPara.put("validCode", verifyCode);
		url = getUrl(url, mapPara);
		return url;
	}

	/**
	 * If anything inside the try throws an Exception, the stack trace is printed and null is
	 * returned instead of the initial empty string, so callers must be ready for null.
	 */
	public static String getRefreshTokenuRL(String token) {
		String url = "";
		try {
			url = "http://mapi.service.example/v1" + RequestSignUtils.refreshTicket;
			Map<String, String> mapPara = new LinkedHashMap<String, String>();
			mapPara.put("refreshToken", token);
			url = getUrl(url, mapPara);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return url;
	}

	/**
	 * Builds a new map on every call, so a builder may merge or change it without affecting later
	 * calls. The key order is fixed: loginApp, token, udid, version, platform. udid and version
	 * are literals, not values read at run time.
	 */
	public static Map<String, String> getBasePara() {
		Map<String, String> mapPara = new LinkedHashMap<String, String>();
		mapPara.put("loginApp", "1");
		String token = IELTSPreferences.getInstance().getmCurrToken();
		// TextUtils.isEmpty covers both null and empty, so the token key is always present and
		// never holds null.
		if (TextUtils.isEmpty(token)) {
			mapPara.put("token", "");
		} else {
			mapPara.put("token", token);
		}
		mapPara.put("udid", "A9DC2B74FE2D51B014FB54B119368EBB"); // 设备标识
		mapPara.put("version", "2.1.0");
		mapPara.put("platform", "Android");
		return mapPara;
	}

	/**
	 * Appends each map entry as key=value in iteration order. For a LinkedHashMap that is
	 * insertion order, so ("/p", {a:"1", b:"x y"}) gives "/p?a=1&b=x+y". The first pair is always
	 * introduced with '?', so the base should not already contain a query string.
	 */
	public static String getUrl(String url, Map<String, String> mapPara) {
		StringBuffer sb = new StringBuffer();
		sb.append(url);
		// A null map returns the base unchanged apart from trimming. An empty map also adds no
		// '?'.
		if (mapPara != null) {
			Set<String> set = mapPara.keySet();
			boolean first = true;
			String key = null;
			String value = null;
			for (Iterator iterator = set.iterator(); iterator.hasNext();) {
				key = (String) iterator.next();
				value = mapPara.get(key);

				// first switches to false after the first pair, so only that pair gets '?' and
				// every later one gets '&'.
				if (first) {
					first = false;
					sb.append("?");
				} else {
					sb.append("&");
				}
				// Keys are written raw; only values are encoded. A null value comes back from
				// encodeValue as null, and concatenation turns it into the text "null".
				sb.append(key + "=" + encodeValue(value));
			}
		}
		// trim strips any leading or trailing whitespace, including whitespace carried in the base
		// URL.
		return sb.toString().trim();
	}

	/**
	 * Encodes with URLEncoder, form style. Spaces become '+', and reserved characters become %XX
	 * escapes of their UTF-8 bytes. For example, "a b&c" becomes "a+b%26c".
	 */
	static String encodeValue(String value) {
		if (value == null) {
			return null;
		}
		try {
			// The charset name is passed as a String, so the checked UnsupportedEncodingException
			// must be caught. On any exception the raw value is returned, unencoded.
			return URLEncoder.encode(value, "utf-8");
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * Every pair, including the first, is prefixed with '&', and values are not encoded. So
	 * getUrlNo("/p?a=1", {b:"x y"}) returns "/p?a=1&b=x y". The base must already hold a query,
	 * and null values appear as "null".
	 */
	public static String getUrlNo(String url,Map<String, String> mapPara) {
		StringBuffer sb = new StringBuffer();
		sb.append(url);
		if (mapPara != null) {
			Set<String> set = mapPara.keySet();
			String key = null;
			String value = null;
			for (Iterator iterator = set.iterator(); iterator.hasNext();) {
				key = (String) iterator.next();
				value = mapPara.get(key);
				sb.append("&");
				sb.append(key + "=" + value);
			}
		}
		return sb.toString().trim();
	}
}
