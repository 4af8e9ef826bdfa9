/*
 * Turns JSON strings into this app's response classes with Gson. getEntity is the generic form and
 * gives null when parsing fails. getListEntitys and getStringList read top-level arrays. Every
 * other method is a one-line wrapper that builds a default Gson and maps the whole string onto one
 * fixed pack class. The wrappers catch nothing, so a JsonSyntaxException reaches the caller, while
 * a null or empty string comes back as null. Each call makes its own Gson, so the methods share no
 * state and need no set-up or call order.
 */
package com.telroro.LeListening.gson;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.telroro.LeListening.gson.common.CustomFeedbackPack;
import com.telroro.LeListening.gson.common.DaySentencePack;
import com.telroro.LeListening.gson.common.DoListenDetailPack;
import com.telroro.LeListening.gson.common.DoPractice;
import com.telroro.LeListening.gson.common.ExamConfigList;
import com.telroro.LeListening.gson.common.ExamConfigList2;
import com.telroro.LeListening.gson.common.ExamDetailPack;
import com.telroro.LeListening.gson.common.ExamInfoPack;
import com.telroro.LeListening.gson.common.ExamList;
import com.telroro.LeListening.gson.common.ExamLoadAnswerPack;
import com.telroro.LeListening.gson.common.ExamPlacePack;
import com.telroro.LeListening.gson.common.ExamReportListPack;
import com.telroro.LeListening.gson.common.ExamReportPack;
import com.telroro.LeListening.gson.common.FirstLearnListPack;
import com.telroro.LeListening.gson.common.HomePagePack;
import com.telroro.LeListening.gson.common.HomepageLinePack;
import com.telroro.LeListening.gson.common.InvitationPack;
import com.telroro.LeListening.gson.common.LearnDetailPack;
import com.telroro.LeListening.gson.common.LearnItemPack;
import com.telroro.LeListening.gson.common.LearnList;
import com.telroro.LeListening.gson.common.LearnSearchPack;
import com.telroro.LeListening.gson.common.LearnTopPack;
import com.telroro.LeListening.gson.common.ListenAdPack;
import com.telroro.LeListening.gson.common.ListenCollectionPack;
import com.telroro.LeListening.gson.common.ListenConfig;
import com.telroro.LeListening.gson.common.ListenLabDataNewPack;
import com.telroro.LeListening.gson.common.ListenLabNewPack;
import com.telroro.LeListening.gson.common.ListenLableDataPack;
import com.telroro.LeListening.gson.common.ListenLablePack;
import com.telroro.LeListening.gson.common.ListenNewLablePack;
import com.telroro.LeListening.gson.common.ListenSearchNewPack;
import com.telroro.LeListening.gson.common.LoginAccountInfo;
import com.telroro.LeListening.gson.common.MyExcellentPack;
import com.telroro.LeListening.gson.common.PracticeDetail;
import com.telroro.LeListening.gson.common.PracticeLabList;
import com.telroro.LeListening.gson.common.PracticeList;
import com.telroro.LeListening.gson.common.PracticeReportListPack;
import com.telroro.LeListening.gson.common.PracticeReportPack;
import com.telroro.LeListening.gson.common.PracticeWordListPack;
import com.telroro.LeListening.gson.common.PurchaseRecordPack;
import com.telroro.LeListening.gson.common.Screening;
import com.telroro.LeListening.gson.common.SentenceLibPack;
import com.telroro.LeListening.gson.common.StudentListPack;
import com.telroro.LeListening.gson.common.UmengLoginPack;
import com.telroro.LeListening.gson.common.UpdatePack;
import com.telroro.LeListening.gson.common.UserInfoPack;
import com.telroro.LeListening.gson.common.WelcomeAdPack;
import com.telroro.LeListening.gson.common.WordSpellingPack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON解析工具类<br>
 */
public class JsonParser {
	private static final String TAG = "JsonParser";

	/**
	 * JSON 字符串转java对象
	 * 
	 * @param jsonStr
	 *            json数据
	 * @param clazz
	 *            java实体类class
	 * @return java实体类
	 */
	public static <T> T getEntity(String jsonStr, Class<T> clazz) {
		// Stays null when Gson throws. A parse failure and a null or empty input therefore both
		// give null, and the caller cannot tell them apart.
		T t = null;
		try {
			// Gson fills the fields of clazz whose names equal a JSON key exactly. Keys with no
			// matching field are ignored, and fields with no key keep their default, for example
			// null for a String.
			t = new Gson().fromJson(jsonStr, clazz);
		} catch (Exception e) {
			// Any exception, including JsonSyntaxException for malformed text, is only printed
			// here and is never rethrown.
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * 批量parseJson,得到List.
	 * 
	 * @param jsonArray
	 *            json字符串
	 * @param cls
	 *            java实体类class
	 * @return List<CLASS> list
	 */
	public static <T> List<T> getListEntitys(String jsonArray, Class<T> cls) {
		// When the method returns normally the list is never null; an empty JSON array [] gives an
		// empty list.
		List<T> entities = new ArrayList<T>();
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
		// reads the elements as JsonObject trees instead of raw maps.
		Type type = new TypeToken<ArrayList<JsonObject>>() {
		}.getType();
		// Parsing runs in two stages: the whole array into JsonObject elements first, then each
		// element separately into cls. Each element must be a JSON object. A null or empty input
		// makes Gson return null here, and the loop below then throws NullPointerException.
		ArrayList<JsonObject> jsonObjects = gson.fromJson(jsonArray, type);
		for (JsonObject jsonObject : jsonObjects) {
			// Order is kept, so the entity at index i comes from array element i; for example
			// [{...},{...}] gives two entities. Nothing here is caught, so one bad element stops
			// the whole parse.
			entities.add(gson.fromJson(jsonObject, cls));
		}
		return entities;
	}

	/**
	 * stringlist json转字符串列表
	 * 
	 * @param str
	 * @return
	 */
	public static List<String> getStringList(String str) {
		// Starts as an empty list, so a parse failure, which the catch below swallows silently,
		// returns an empty list instead of null.
		List<String> liststr = new ArrayList<String>();
		try {
			Gson gson = new Gson();
			// Input such as ["a","b"] gives a list of two strings. A null or empty input makes
			// Gson return null, which replaces the empty list, so null is returned.
			liststr = gson.fromJson(str, new TypeToken<List<String>>() {
			}.getType());
		} catch (Exception ee) {
		}
		return liststr;
	}

	/**
	 * 解析各种练习json
	 * 
	 * @param json
	 * @return
	 */
	public static PracticeList parsePracticeList(String json) {
		Gson gson=new Gson();
		// Maps the string the same way getEntity does with PracticeList.class, but without the
		// catch, so malformed JSON throws here instead of giving null.
		return gson.fromJson(json, PracticeList.class);
	}

	/**
	 * 解析登录成功之后的用户信息
	 * 
	 * @param json
	 * @return
	 */
	public static LoginAccountInfo parseLoginAccountInfo(String json) {
		Gson gson = new Gson();
		// Only keys whose names match LoginAccountInfo fields are filled; the rest of the response
		// is dropped without error.
		return gson.fromJson(json, LoginAccountInfo.class);
	}

	/**
	 * 解析 json 字符串  学段、年级、课本类型 列表及当前信息
	 * 
	 * @param json
	 * @return
	 */
	public static Screening parseScreening(String json) {
		Gson gson = new Gson();
		// A null or empty string gives null rather than an empty Screening.
		return gson.fromJson(json, Screening.class);
	}

	/**
	 * 解析试卷相关信息列表
	 * 
	 * @param json
	 * @return
	 */
	public static ExamList parseExamList(String json) {
		Gson gson=new Gson();
		// A new Gson with default settings is built on every call. No naming policy or custom
		// adapter applies, so the field names of ExamList must equal the JSON keys.
		return gson.fromJson(json, ExamList.class);
	}

	/**
	 * 解析主题练习集合
	 * 
	 * @param json
	 * @return
	 */
	public static PracticeDetail parsePracticeDetail(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, PracticeDetail.class);
	}

	/**
	 * 提交练习答案后返回的练习报告
	 * 
	 * @param json
	 * @return
	 */
	public static DoPractice parseDoPractice(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, DoPractice.class);
	}

	/**
	 * 学习列表
	 * 
	 * @param json
	 * @return
	 */
	public static LearnItemPack parseLearnListNew(String json) {
		Gson gson=new Gson();
		// Reads into LearnItemPack, while parseLearnList below reads into LearnList; the two
		// methods take different pack classes for their JSON.
		return gson.fromJson(json, LearnItemPack.class);
	}

	/**
	 * 听力学习列表
	 * 
	 * @param json
	 * @return
	 */
	public static LearnList parseLearnList(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, LearnList.class);
	}

	/**
	 * 查看答题报告
	 * 
	 * @param json
	 * @return
	 */
	public static PracticeReportPack parsePracticeReportPack(String json) {
		Gson gson=new Gson();
		// Reads one report into PracticeReportPack; the list form of the reports goes through
		// parsePracticeReportListPack.
		return gson.fromJson(json, PracticeReportPack.class);
	}

	/**
	 * 获取试卷详情
	 * 
	 * @param json
	 * @return
	 */
	public static ExamDetailPack parseExamDetailPack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, ExamDetailPack.class);
	}

	/**
	 * 获取试卷题型详情
	 * 
	 * @param json
	 * @return
	 */
	public static ExamConfigList parseExamConfigList(String json) {
		Gson gson=new Gson();
		// Fills ExamConfigList, whose paperSectionList key holds ExamConfig entries. Neither class
		// has a no-argument constructor, so Gson creates them without running any constructor and
		// sets the fields directly.
		return gson.fromJson(json, ExamConfigList.class);
	}

	/**
	 * 热搜
	 * @param json
	 * @return
	 */
	public static LearnTopPack parseLearnTopPack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, LearnTopPack.class);
	}

	/**
	 * 听力学习详情
	 * @param json
	 * @return
	 */
	public static LearnDetailPack parseLearnDetailPack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, LearnDetailPack.class);
	}

	/**
	 * 用户登录信息
	 * @param json
	 * @return
	 */
	public static UserInfoPack parseUserInfoPack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, UserInfoPack.class);
	}

	/**
	 * 首页
	 * @param json
	 * @return
	 */
	public static HomePagePack parseHomePagePack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, HomePagePack.class);
	}

	/**
	 * 听力数据表
	 * @param json
	 * @return
	 */
	public static ListenLablePack parseListenLablePack(String json) {
		Gson gson=new Gson();
		// ListenLablePack, ListenNewLablePack, ListenLableDataPack, ListenLabDataNewPack and
		// ListenLabNewPack are separate target classes. Choosing the wrong parse method still
		// returns an object, with the unmatched fields left null, because Gson does not fail on
		// keys that do not match.
		return gson.fromJson(json, ListenLablePack.class);
	}
	/**
	 * 听力标签
	 * @param json
	 * @return
	 */
	public static ListenNewLablePack parseListenNewLablePack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, ListenNewLablePack.class);
	}

	/**
	 * 听力标签数据表
	 * @param json
	 * @return
	 */
	public static ListenLableDataPack parseListenLableDataPack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, ListenLableDataPack.class);
	}

	/**
	 * 听力配置信息
	 * @param json
	 * @return
	 */
	public static ListenConfig parseListenConfig(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, ListenConfig.class);
	}

	/**
	 * 听力收藏
	 * @param json
	 * @return
	 */
	public static ListenCollectionPack parseListenCollectionPack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, ListenCollectionPack.class);
	}

	/**
	 * 解析训练报告列表
	 * @param json
	 * @return
	 */
	public static PracticeReportListPack parsePracticeReportListPack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, PracticeReportListPack.class);
	}

	/**
	 * 解析考试报告列表
	 * @param json
	 * @return
	 */
	public static ExamReportListPack parseExamReportListPack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, ExamReportListPack.class);
	}

	/**
	 * 试卷地点选择
	 * @param json
	 * @return
	 */
	public static ExamPlacePack parseExamPlacePack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, ExamPlacePack.class);
	}

	/**
	 * 试卷信息
	 * @param json
	 * @return
	 */
	public static ExamInfoPack parseExamInfoPack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, ExamInfoPack.class);
	}

	/**
	 * 首页学习界面
	 * @param json
	 * @return
	 */
	public static HomepageLinePack parseHomepageLinePack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, HomepageLinePack.class);
	}

	/**
	 * 答题报告
	 * @param json
	 * @return
	 */
	public static ExamReportPack parseExamReportPack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, ExamReportPack.class);
	}

	/**
	 * 提交考试后返回数据
	 * @param json
	 * @return
	 */
	public static ExamLoadAnswerPack parseExamLoadAnswerPack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, ExamLoadAnswerPack.class);
	}

	/**
	 * 听力首页广告
	 * @param json
	 * @return
	 */
	public static ListenAdPack parseListenAdPack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, ListenAdPack.class);
	}

	/**
	 * 句库练习列表
	 * @param json
	 * @return
	 */
	public static SentenceLibPack parseSentenceLibPack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, SentenceLibPack.class);
	}

	/**
	 * 我的优秀作业
	 * 
	 * @param json
	 * @return
	 */
	public static MyExcellentPack parseMyExcellentPack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, MyExcellentPack.class);
	}

	/**
	 * 友盟登录
	 * 
	 * @param json
	 * @return
	 */
	public static UmengLoginPack parseUmengLoginPack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, UmengLoginPack.class);
	}

	/**
	 * 学生列表
	 * 
	 * @param json
	 * @return
	 */
	public static StudentListPack parseStudentListPack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, StudentListPack.class);
	}

	/**
	 * 版本更新
	 * 
	 * @param json
	 * @return
	 */
	public static UpdatePack parseUpdatePack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, UpdatePack.class);
	}
	
	/**
	 * 搜索
	 * @param json
	 * @return
	 */
	public static LearnSearchPack parseLearnSearchPack(String json){
		Gson gson=new Gson();
		return gson.fromJson(json, LearnSearchPack.class);
	}

	/**
	 * 解析购买记录
	 * @param json
	 * @return
	 */
	public static PurchaseRecordPack parsePurchaseRecordPack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, PurchaseRecordPack.class);
	}

	/**
	 * 邀请码
	 * @param json
	 * @return
	 */
	public static InvitationPack parseInvitationPack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, InvitationPack.class);
	}

	/**
	 * 入学测试
	 * @param json
	 * @return
	 */
	public static FirstLearnListPack parseFirstLearnListPack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, FirstLearnListPack.class);
	}

	/**
	 * 听力详情
	 * @param json
	 * @return
	 */
	public static DoListenDetailPack parseDoListenDetailPack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, DoListenDetailPack.class);
	}

	/**
	 * 试卷配置信息
	 * @param json
	 * @return
	 */
	public static ExamConfigList2 parseExamConfigList2(String json) {
		Gson gson=new Gson();
		// Targets ExamConfigList2, a separate class from the ExamConfigList used by
		// parseExamConfigList; each class defines the JSON shape it reads.
		return gson.fromJson(json, ExamConfigList2.class);
	}

	/**
	 * 练习标签列表
	 * @param json
	 * @return
	 */
	public static PracticeLabList parsePracticeLabList(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, PracticeLabList.class);
	}

	/**
	 * 听力标签数据
	 * @param json
	 * @return
	 */
	public static ListenLabDataNewPack parseListenLabDataNewPack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, ListenLabDataNewPack.class);
	}

	/**
	 * 听力搜索
	 * @param json
	 * @return
	 */
	public static ListenSearchNewPack parseListenSearchNewPack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, ListenSearchNewPack.class);
	}

	/**
	 * 启动广告Ad
	 * @param json
	 * @return
	 */
	public static WelcomeAdPack parseWelcomeAdPack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, WelcomeAdPack.class);
	}

	/**
	 * 听力数据表数据
	 * @param json
	 * @return
	 */
	public static ListenLabNewPack parseListenLabNewPack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, ListenLabNewPack.class);
	}

	/**
	 * 用户反馈
	 * @param json
	 * @return
	 */
	public static CustomFeedbackPack parseCustomFeedbackPack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, CustomFeedbackPack.class);
	}

	/**
	 * 每日句子
	 * @param json
	 * @return
	 */
	public static DaySentencePack parseDaySentencePack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, DaySentencePack.class);
	}

	/**
	 * 练习单词列表
	 * @param json
	 * @return
	 */
	public static PracticeWordListPack parsePracticeWordListPack(String json) {
		Gson gson=new Gson();
		return gson.fromJson(json, PracticeWordListPack.class);
	}

	/**
	 * 单词拼写
	 * @param json
	 * @return
	 */
	public static WordSpellingPack parseWordSpellingPack(String json) {
		Gson gson=new Gson();
		// As with every parse method here, each call returns a new object that nothing in this
		// class keeps.
		return gson.fromJson(json, WordSpellingPack.class);
	}
}
