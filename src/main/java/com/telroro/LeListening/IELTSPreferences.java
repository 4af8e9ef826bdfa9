/*
 * Keeps the app's settings and login state in one SharedPreferences file named IELTSPreferences,
 * reached through a single lazily created instance. Callers get the instance with getInstance and
 * must call initialize with a Context before any other method, because every getter and setter
 * uses sp or sp_editor, and both stay null until then. Each setter writes through the one shared
 * editor and commits at once, so the value is on disk when the setter returns. Getters return a
 * default for each key when nothing is stored. Some keys are a fixed prefix plus a caller's type
 * string, giving one value per type, and loginOut removes the login keys together.
 */
package com.telroro.LeListening;

import android.content.Context;
import android.content.SharedPreferences;

import com.drasato.ielts.tools.L;

public class IELTSPreferences {

    private static final String TAG ="IELTSPreferences";

    private Context mContext;

    /**
     * The one shared instance. getInstance creates it on its first call and returns it from then
     * on.
     */
    private static IELTSPreferences mIELTSPreferences;

    private SharedPreferences sp;

    /**
     * One editor, taken from sp in initialize and reused by every setter. Each setter commits
     * right after its put, so no edit stays pending from one call to the next.
     */
    private SharedPreferences.Editor sp_editor;

    /**
     * Returns the same object on every call after the first. It cannot read or write until
     * initialize has run.
     */
    public static IELTSPreferences getInstance() {
        if (mIELTSPreferences == null) {
            mIELTSPreferences = new IELTSPreferences();
        }
        return mIELTSPreferences;
    }

    /**
     * Calling this again replaces sp and sp_editor with ones from the new Context, so later reads
     * and writes go through them.
     */
    public void initialize(Context pContext) {
        mContext = pContext;
        sp = mContext.getSharedPreferences("IELTSPreferences", Context.MODE_MULTI_PROCESS);
        sp_editor = sp.edit();

    }

    /**
     * Stored as a long. getCurrPlayerPlayDuration returns -1 when nothing was ever saved, which
     * lets callers tell "unset" from a saved 0.
     */
    public  final static  String CURR_PLAYER_PLAY_DURATION = "curr_player_play_duration";

    public  void setCurrPlayerPlayDuration(long duration){
        sp_editor.putLong(CURR_PLAYER_PLAY_DURATION, duration);
        sp_editor.commit();
    }

    public long getCurrPlayerPlayDuration(){
        return sp.getLong(CURR_PLAYER_PLAY_DURATION, -1);
    }

    /**
     * Uses the same -1 default as the duration, so an unsaved position is not mistaken for the
     * start.
     */
    public final  static  String CURR_PLAYER_PLAY_POSITION = "curr_player_play_position";

    public  void setCurrPlayerPlayPositon(long currPlayerPlayPositon){
        sp_editor.putLong(CURR_PLAYER_PLAY_POSITION, currPlayerPlayPositon);
        sp_editor.commit();
    }

    public long getCurrPlayerPlayPositon(){
        return sp.getLong(CURR_PLAYER_PLAY_POSITION, -1);
    }

    /**
     * isShowListenAlert reads this flag as true until a false is stored.
     */
    public final static String SHOW_LISTEN_ALERT ="show_listen_alert";

    public  void setShowListenAlert(boolean isShowListenAlert){
        sp_editor.putBoolean(SHOW_LISTEN_ALERT, isShowListenAlert);
        sp_editor.commit();

    }

    public final static String SHOW_FOLLOW_READ ="show_follow_read";


    public boolean isShowFollowRead(){
        return sp.getBoolean(SHOW_FOLLOW_READ, true);
    }

    public  void setShowFollowRead(boolean isShowListenAlert){
        sp_editor.putBoolean(SHOW_FOLLOW_READ, isShowListenAlert);
        sp_editor.commit();

    }

    public boolean isShowListenAlert(){
        return sp.getBoolean(SHOW_LISTEN_ALERT, true);
    }

    public final static String SHOW_MAIN_ALERT ="show_main_alert";

    public  void setShowMainAlert(boolean isShowMainAlert){
        sp_editor.putBoolean(SHOW_MAIN_ALERT, isShowMainAlert);
        sp_editor.commit();

    }

    public boolean isShowMainAlert(){
        return sp.getBoolean(SHOW_MAIN_ALERT, true);
    }
    /**
     * The stored key is this prefix plus the type, so type "2" reads is_show_exam_time2. Each type
     * has its own flag, false until set. A null type is appended as the text null.
     */
    public final static String IS_SHOW_EXAM_TIME ="is_show_exam_time";

    public boolean isShowExamTime(String  type){
        return sp.getBoolean(IS_SHOW_EXAM_TIME+type, false);
    }


    public  void setIsShowExamTime(String type,boolean isShowExamTime){
        sp_editor.putBoolean(IS_SHOW_EXAM_TIME+type, isShowExamTime);
        sp_editor.commit();

    }

    /**
     * Defaults to true when never set, unlike TIME_STOP_LISTEN, which defaults to false.
     */
    public final static String TIME_STOP_DIALOG ="time_stop_dialog";

    public boolean getTimeStopDialog(){
        return sp.getBoolean(TIME_STOP_DIALOG, true);
    }


    public  void setTimeStopDialog(boolean setTimeStopDialog){
        sp_editor.putBoolean(TIME_STOP_DIALOG, setTimeStopDialog);
        sp_editor.commit();

    }

    public final static String TIME_STOP_LISTEN ="time_stop_listen";

    public  boolean isTimeStopListen(){
        return sp.getBoolean(TIME_STOP_LISTEN, false);
    }


    public  void setTimeStopListen(boolean isTimeStopListen){
        sp_editor.putBoolean(TIME_STOP_LISTEN, isTimeStopListen);
        sp_editor.commit();
    }

    /**
     * getTimeCustomNum returns -1 when no number was saved.
     */
    public final static String TIME_CUSTOM_NUM ="time_custom_num";

    public  int getTimeCustomNum(){
        return sp.getInt(TIME_CUSTOM_NUM, -1);
    }


    public  void setTimeCustomNum(int CustomNum){
        sp_editor.putInt(TIME_CUSTOM_NUM, CustomNum);
        sp_editor.commit();
    }


    /**
     * TIME_CURR_POSITION_0 to _4 are string values. getCurrTimePosition returns
     * TIME_CURR_POSITION_0 when nothing is stored, but setCurrTimePosition stores any string, not
     * only these five.
     */
    public final static String TIME_CURR_POSITION ="time_curr_position";

    public final static String TIME_CURR_POSITION_0 = "0";
    public final static String TIME_CURR_POSITION_1 = "1";
    public final static String TIME_CURR_POSITION_2 = "2";
    public final static String TIME_CURR_POSITION_3 = "3";
    public final static String TIME_CURR_POSITION_4 = "4";

    public  String getCurrTimePosition(){
        return sp.getString(TIME_CURR_POSITION, TIME_CURR_POSITION_0);
    }


    public  void setCurrTimePosition(String currTimePosition){
        sp_editor.putString(TIME_CURR_POSITION, currTimePosition);
        sp_editor.commit();
    }


    private final static String LEARN_SEARCH_RECORD ="learn_search_record";

    public void setLearnSearchRecord(String mLearnSearchRecord){
        sp_editor.putString(LEARN_SEARCH_RECORD, mLearnSearchRecord);
        sp_editor.commit();
    }

    /**
     * Returns null when no record was saved, whereas the login getters further down default to an
     * empty string.
     */
    public String getLearnSearchRecord(){
        return sp.getString(LEARN_SEARCH_RECORD, null);
    }

    /**
     * The key text is spelled listing_search_record, and the type is appended to it, so type "1"
     * uses listing_search_record1. Changing this text would leave records saved under the old key
     * unread.
     */
    private final static String LISTENING_SEARCH_RECORD ="listing_search_record";

    public void setListenSearchRecord(String type,String mListenSearchRecord){
        sp_editor.putString(LISTENING_SEARCH_RECORD+type, mListenSearchRecord);
        sp_editor.commit();
    }

    public String getListenSearchRecord(String type){
        return sp.getString(LISTENING_SEARCH_RECORD+type, null);
    }

    private final static String PRACTICE_SEARCH_RECORD ="practice_search_record";

    public void setPracticeSearchRecord(String mPracticeSearchRecord){
        sp_editor.putString(PRACTICE_SEARCH_RECORD, mPracticeSearchRecord);
        sp_editor.commit();
    }

    public String getPracticeSearchRecord(){
        return sp.getString(PRACTICE_SEARCH_RECORD, null);
    }

    public final static String VERSION_NAME ="version_name";


    /**
     * When nothing is stored this returns the literal text version_name, not null. A caller
     * comparing it with a real version name therefore sees a mismatch until setVersionName has
     * run.
     */
    public String getVersionName() {
        return sp.getString(VERSION_NAME, "version_name");
    }

    public void setVersionName(String mVersionName) {
        sp_editor.putString(VERSION_NAME, mVersionName);
        sp_editor.commit();
    }


    public final static String LISTEN_TAB_CATEGORY ="listen_tab_category";


    /**
     * Defaults to the string "1" when no category has been stored.
     */
    public String getListenTabCategory() {
        return sp.getString(LISTEN_TAB_CATEGORY, "1");
    }

    public void setListenTabCategory(String mLisenTabCategory) {
        sp_editor.putString(LISTEN_TAB_CATEGORY, mLisenTabCategory);
        sp_editor.commit();
    }

    private final static String EXAM_SUBJECT_TYPE ="exam_subject_type";


    /**
     * The key is the category followed by subject, so category "1" uses 1subject.
     * EXAM_SUBJECT_TYPE is not part of the key. Returns "0" when unset.
     */
    public String getExamSubjectType(String listenTabCategory) {
        return sp.getString(listenTabCategory+"subject", "0");
    }

    public void setExamSubjectType(String listenTabCategory, String mLisenTabCategory) {
        sp_editor.putString(listenTabCategory+"subject", mLisenTabCategory);
        sp_editor.commit();
    }


    private final static String NICK_NAME ="nickname";

    /**
     * Falls back to a fixed placeholder nickname in Chinese when none is stored.
     */
    public String getNickName() {
        return sp.getString(NICK_NAME, "匿名用户");
    }

    public void setNickName(String mNickName) {
        sp_editor.putString(NICK_NAME, mNickName);
        sp_editor.commit();
    }


    private final static String TELEPHONE ="telephone";

    public String getTelephone() {
        return sp.getString(TELEPHONE, "");
    }

    public void setTelephone(String mTelephone) {
        sp_editor.putString(TELEPHONE, mTelephone);
        sp_editor.commit();
    }

    private final static String ISFIRSTLAUNCH ="isFirstLaunch";

    /**
     * True until setFirstLaunch(false) is stored.
     */
    public  boolean isFirstLaunch(){
        return sp.getBoolean(ISFIRSTLAUNCH, true);
    }

    public void setFirstLaunch(boolean isFirstLaunch){
        sp_editor.putBoolean(ISFIRSTLAUNCH, isFirstLaunch);
        sp_editor.commit();
    }

    private final static String ISLOGIN ="isLogin";

    public  boolean isLogin(){
        return sp.getBoolean(ISLOGIN, false);
    }

    public void setLogin(boolean mIsLogin){
        sp_editor.putBoolean(ISLOGIN, mIsLogin);
        sp_editor.commit();
    }

    public final static String  PRIVACY_SHOW ="PRIVACY_SHOW";

    public  boolean isShowPrivacy(){
        return sp.getBoolean(PRIVACY_SHOW, true);
    }

    public void setShowPrivacy(boolean isShowPrivacy){
        // putBoolean returns the same editor, so chaining commit here has the same effect as the
        // separate commit calls in the other setters.
        sp_editor.putBoolean(PRIVACY_SHOW, isShowPrivacy).commit();
    }

    public final static String  PRIVACY_SHOW_AGREE ="PRIVACY_SHOW_AGREE";

    public  boolean isShowPrivacyAgree(){
        return sp.getBoolean(PRIVACY_SHOW_AGREE, false);
    }

    public void setShowPrivacyAgree(boolean isShowPrivacyAgree){
        sp_editor.putBoolean(PRIVACY_SHOW_AGREE, isShowPrivacyAgree).commit();
    }



    private final static String CURRLOGINTYPE ="mCurrLoginType";

    /**
     * Returns an empty string when unset, while getmCurrToken returns null. Callers must check
     * each key for its own default.
     */
    public  String getmLoginType(){
        return sp.getString(CURRLOGINTYPE, "");
    }

    public void setmLoginType(String mLoginType){
        sp_editor.putString(CURRLOGINTYPE, mLoginType);
        sp_editor.commit();
    }

    private final static String CURRTOKEN ="mCurrToken";

    public  String getmCurrToken(){
        return sp.getString(CURRTOKEN, null);
    }

    private final static String CURRUID ="mCurrUid";

    public  String getmCurrUid(){
        return sp.getString(CURRUID, "");
    }

    /**
     * Writes token and uid in one commit, so both keys change together on disk.
     */
    public void setmCurrTokenAndmmCurrUid(String mCurrToken ,String mCurrUid){
        sp_editor.putString(CURRTOKEN ,mCurrToken );
        sp_editor.putString(CURRUID, mCurrUid);
        sp_editor.commit();
    }

    private final static  String LISTEN_PLAY_LIST_AULBUM_ID = "listen_play_list_aulbum_id";



    public String getListenPlayListAulbumId() {
        return sp.getString(LISTEN_PLAY_LIST_AULBUM_ID, null);
    }

    public void setListenPlayListAulbumId(String mCurrAulbumId)
    {
        sp_editor.putString(LISTEN_PLAY_LIST_AULBUM_ID, mCurrAulbumId);
        sp_editor.commit();
    }

    private final static  String LISTEN_PLAY_LIST_PID = "listen_play_list_pid";

    public String getCurrPlayPid() {
        return sp.getString(LISTEN_PLAY_LIST_PID, null);
    }

    public void setCurrPlayPid(String mCurrPlayPid)
    {
        sp_editor.putString(LISTEN_PLAY_LIST_PID, mCurrPlayPid);
        sp_editor.commit();
    }


    /**
     * The caller's string is used as the key as it stands, so it shares one namespace with every
     * other key here. A url_config equal to nickname would overwrite the nickname.
     */
    public String getmUrlConfig(String url_config) {
        return sp.getString(url_config, null);
    }

    public void setmUrlConfig(String url_config, String mUrlConfig) {
        sp_editor.putString(url_config, mUrlConfig);
        sp_editor.commit();
    }

    private final static String SCREEN_INFO ="mScreenInfo";

    public  String getmScreenInfo(){
        return sp.getString(SCREEN_INFO, null);
    }

    public void setmScreenInfo(String mScreenInfo){
        sp_editor.putString(SCREEN_INFO, mScreenInfo);
        sp_editor.commit();
    }

    /**
     * The key is the type followed by code, so type "1" uses 1code. Returns null when unset.
     */
    public String getInviteCode(String type) {
        return sp.getString(type +"code", null);
    }

    public void setInviteCode(String type, String mInviteCode) {
        sp_editor.putString(type+"code", mInviteCode);
        sp_editor.commit();
    }

    private final static  String ISFIRSTLISTEN = "isFirstListen";

    public boolean isFirstListen()
    {
        return sp.getBoolean(ISFIRSTLISTEN, true);
    }

    public void setFirstListen(boolean mIsFirstListen)
    {
        sp_editor.putBoolean(ISFIRSTLISTEN, mIsFirstListen);
        sp_editor.commit();
    }


    private final static  String IS_LEARN_FRAGMENT_IELTS = "is_learn_ielts";

    /**
     * The three fragment flags below all default to true until set false.
     */
    public boolean isIsLearnIelts()
    {
        return sp.getBoolean(IS_LEARN_FRAGMENT_IELTS, true);
    }

    public void setIsLearnIelts(boolean isLearnIelts)
    {
        sp_editor.putBoolean(IS_LEARN_FRAGMENT_IELTS, isLearnIelts);
        sp_editor.commit();
    }

    public final static  String  IS_PRACTICE_WORD = "is_practice_word";

    public boolean isPrcaticeWord()
    {
        return sp.getBoolean(IS_PRACTICE_WORD, true);
    }

    public void setPracticeWord(boolean isPrcaticeWord)
    {
        sp_editor.putBoolean(IS_PRACTICE_WORD, isPrcaticeWord);
        sp_editor.commit();
    }

    private final static  String IS_EXAM_FRAGMENT_IELTS = "is_exam_ielts";

    public boolean isExamIelts()
    {
        return sp.getBoolean(IS_EXAM_FRAGMENT_IELTS, true);
    }

    public void setIsExamIelts(boolean isExamIelts)
    {
        sp_editor.putBoolean(IS_EXAM_FRAGMENT_IELTS, isExamIelts);
        sp_editor.commit();
    }

    private final static  String IS_SHOW_SINGLE_LISTEN_MASK = "is_show_mask";

    public boolean isShowListenSingleMask()
    {
        return sp.getBoolean(IS_SHOW_SINGLE_LISTEN_MASK, true);
    }

    public void setShowListenSingleMask(boolean IsShowListenSingleMask)
    {
        sp_editor.putBoolean(IS_SHOW_SINGLE_LISTEN_MASK, IsShowListenSingleMask);
        sp_editor.commit();
    }



    private final static  String ISALARM = "isAlarm";

    /**
     * The key is isAlarm plus the type, so each type has its own alarm flag, false until set.
     */
    public boolean isAlarm(String type)
    {
        return sp.getBoolean(ISALARM+type, false);
    }

    public void setAlarm(String type, boolean isAlarm)
    {
        sp_editor.putBoolean(ISALARM+type, isAlarm);
        sp_editor.commit();
    }

    private final static  String ALARMHOURPOSITION = "hourPosition";

    /**
     * The hour and minute positions both default to 0 when never stored.
     */
    public int getAlarmHourPosition()
    {
        return sp.getInt(ALARMHOURPOSITION, 0);
    }

    public void setAlarmHourPosition(int alarmHourPosition)
    {
        sp_editor.putInt(ALARMHOURPOSITION, alarmHourPosition);
        sp_editor.commit();
    }

    private final static  String ALARMINUTEPOSITION = "minutePosition";

    public int getAlarmMinutePosition()
    {
        return sp.getInt(ALARMINUTEPOSITION, 0);
    }

    public void setAlarmMinutePosition(int alarmMinutePosition)
    {
        sp_editor.putInt(ALARMINUTEPOSITION, alarmMinutePosition);
        sp_editor.commit();
    }

    private final static  String LISTEN_TIME = "listen_time";

    public int getmListenTime()
    {
        return sp.getInt(LISTEN_TIME, 0);
    }

    /**
     * Despite its name, this adds the argument to the stored total instead of replacing it. With
     * 120 stored, passing 30 stores 150. The sum is int arithmetic, so it wraps to a negative
     * number past Integer.MAX_VALUE.
     */
    public void setmListenTime(int mAllListenTime)
    {
        // The read comes from sp, which already reflects every earlier setter, because each one
        // commits before returning.
        int oriListenTime = sp.getInt(LISTEN_TIME, 0);
        int allListenTime = mAllListenTime + oriListenTime;
        L.e(TAG," +++++++++++++++++  oriListenTime = " + oriListenTime);
        L.e(TAG," +++++++++++++++++  mListenTime = " + mAllListenTime);
        L.e(TAG," +++++++++++++++++  allListenTime = " + allListenTime);
        sp_editor.putInt(LISTEN_TIME, allListenTime);
        sp_editor.commit();
    }

    /**
     * The usual way to bring the total back down, since setmListenTime only adds to it (a negative
     * argument would lower it).
     */
    public void clearListenTime()
    {
        sp_editor.putInt(LISTEN_TIME, 0);
        sp_editor.commit();
    }

    public static final String  Leci_logindata = "Leci_logindata";

    public void setLciLoginData(String loginData)
    {
        sp_editor.putString(Leci_logindata,loginData);
        sp_editor.commit();
    }

    public String getLeciLoginData()
    {
        return sp.getString(Leci_logindata,"");
    }

    private final static  String Login_ListenTypeData = "Login_ListenTypeData";

    public void setLoginListenTypeData(String loginListenTypeData)
    {
        sp_editor.putString(Login_ListenTypeData,loginListenTypeData);
        sp_editor.commit();
    }

    public String getLoginListenTypeData()
    {
        return sp.getString(Login_ListenTypeData,"");
    }


    private final static String  login_subjectName = "login_subjectName";
    private final static String  login_subjectCode = "login_subjectCode";

    public void setCurrentTypeNameAndCode(String subjectName,String subjectCode)
    {
        sp_editor.putString(login_subjectName,subjectName);
        sp_editor.putString(login_subjectCode,subjectCode);

        sp_editor.commit();
    }

    public String getSubjectName()
    {
        return sp.getString(login_subjectName,"");
    }

    public String getSubjectCode()
    {
        return sp.getString(login_subjectCode,"");
    }


    /**
     * Removes the uid, token, ticket, refresh token, login data and telephone, each with its own
     * commit. Nickname, login type, login image, phone_num, the subject keys and the isLogin flag
     * stay stored.
     */
    public void loginOut()
    {
        sp_editor.remove(CURRUID).commit();
        sp_editor.remove(CURRTOKEN).commit();
        sp_editor.remove(Leci_ticket).commit();
        sp_editor.remove(Leci_RefreshToken).commit();
        sp_editor.remove(Leci_logindata).commit();
        sp_editor.remove(TELEPHONE).commit();
    }


    /**
     * These key names are instance fields, set when the object is constructed, so loginOut above
     * can already use Leci_ticket and Leci_RefreshToken.
     */
    private String Leci_ticket = "Leci_ticket";

    private String Leci_RefreshToken = "Leci_RefreshToken";

    private String login_image = "login_image";

    private String phone_num = "phone_num";

    private String is_first_tip = "is_first_tip";

    public void setTicket(String ticket)
    {
        // Chained commit: the ticket is on disk when this returns, like the other setters.
        sp_editor.putString(Leci_ticket,ticket).commit();
    }

    public void setRefreshToken(String RefreshToken)
    {
        sp_editor.putString(Leci_RefreshToken,RefreshToken).commit();
    }

    public String getTicket()
    {
        return sp.getString(Leci_ticket,"");
    }

    public String getRefreshToken()
    {
        // Returns an empty string, not null, when no refresh token is stored or after loginOut.
        return sp.getString(Leci_RefreshToken,"");
    }

    public void setLoginImage(String loginImage)
    {
        sp_editor.putString(login_image,loginImage).commit();
    }

    public String getLoginImage()
    {
        return sp.getString(login_image,"");
    }

    public void setLoginPhone(String loginPhone)
    {
        sp_editor.putString(phone_num,loginPhone).commit();
    }

    public String getLoginPhone()
    {
        return sp.getString(phone_num,"");
    }

    public boolean isFirstTip()
    {
       // True until setIsFirstTip(false) is stored.
       return sp.getBoolean(is_first_tip,true);
    }

    public void setIsFirstTip(boolean isFirst){
        sp_editor.putBoolean(is_first_tip,isFirst).commit();
    }


    public static final String NEWS_ALBUM_ID = "news_album_id";

    private String newsAlbumId;

    /**
     * Reads the preference key and returns an empty string when unset.
     */
    public String getNewsAlbumId(){
        return sp.getString(NEWS_ALBUM_ID,"");
    }

    public void setNewsAlbumId(String newsAlbumId){
        sp_editor.putString(NEWS_ALBUM_ID,newsAlbumId).commit();
    }



}
