/*
 * Holds the shared vocabulary for the app's playback messaging. It defines integer codes for play
 * state and play mode, intent action strings that senders and broadcast receivers must match
 * exactly, extra keys for values carried on those intents, and a helper that renders a millisecond
 * count as minutes and seconds. The actions come in two families, the com.tarena.action strings
 * and the com.ielts.listening.new strings; HeadsetReceiver, for instance, sends ACTION_NEW_PAUSE,
 * ACTION_NEW_NEXT and ACTION_NEW_ANTI. Changing a string value breaks any component still
 * filtering on the old one.
 */
package com.telroro.LeListening.service;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class GlobalConsts {

	// 用户播放状态
	public static final int STATE_PLAYING = 1; // 正在播放
	public static final int STATE_PAUSE = 2; // 暂停
	public static final int STATE_OTHERS = 3; // 播放离开歌曲

	// 播放模式
	public static final int PLAY_MODE_LOOP = 0; // 顺序播放
	/**
	 * Play-state codes run 1 to 3 and play-mode codes run 0 to 2, so a bare int of 1 or 2 means
	 * different things depending on which set it is compared with.
	 */
	public static final int PLAY_MODE_RAND = 1; // 随机播放
	public static final int PLAY_MODE_single = 2;

	/**
	 * An IntentFilter matches the string value, not the constant name, so any two constants
	 * holding the same string would be treated as one action.
	 */
	public static final String ACTION_PLAY = "com.tarena.action.PLAY";
	public static final String ACTION_PLAY_STATE = "com.tarena.action.PLAY_STATE";
	public static final String ACTION_PAUSE = "com.tarena.action.PAUSE";
	public static final String ACTION_NEXT = "com.tarena.action.NEXT";
	public static final String ACTION_PREVIOUS = "com.tarena.action.PREVIOUS";
	public static final String ACTION_POSITION = "com.tarena.action.POSITION";
	public static final String ACTION_SEEKTO = "com.tarena.action.SEEKTO";
	public static final String ACTION_SEEKTOTIME = "com.tarena.action.SEEKTOTIME";
	public static final String ACTION_PLAY_MODE_CHANGED = "com.tarena.action.PLAY_MODE_CHANGED";
	public static final String ACTION_CURRENT_MUSIC_CHANGED = "com.tarena.action.CURRENT_MUSIC_CHANGED";

	public static final String ACTION_PLAY_SPEED = "com.tarena.action.PLAY_SPEED";
	public static final String ACTION_PLAY_SPEED_NUM = "com.tarena.action.PLAY_SPEED_NUM";

	public static final String ACTION_STOP_SERVICE = "com.tarena.action.PLAY_STOP_SERVICE";
	public static final String ACTION_UPDATE_PROGRESS = "com.tarena.action.PLAY_UPDATE_PROGRESS";
	public static final String ACTION_MUSIC_DONE = "com.tarena.action.ACTION_MUSIC_DONE";

	public static final String ACTION_ACTIVITY_STARTED = "com.tarena.action.ACTIVITY_STARTED";
	public static final String ACTION_ACTIVITY_STOP = "com.tarena.action.ACTIVITY_STOP";

	/**
	 * 精听单句要发送的Action
	 */
	// 单句暂停和随播放
	public static final String ACTION_PLAY_SINGLE = "com.tarena.action.single.play.xxx";
	/**
	 * The single-sentence actions add .single to the older prefix, which keeps them apart from the
	 * whole-track actions above.
	 */
	public static final String ACTION_PAUSE_SINGLE = "com.tarena.action.single.pause";
	public static final String ACTION_STOP_SERVICE_SINGLE = "com.tarena.action.single.stop";
	public static final String ACTION_PLAY_WITH_PAUSE_SINGLE = "com.tarena.action.single.play.pause";

	public static final String ACTION_UPDATE_PROGRESS_SINGLE = "com.tarena.action.single.update.progress";
	public static final String ACTION_UPDATE_PROGRESS_PRE = "com.tarena.action.PLAY_UPDATE_PROGRESS.PRE";
	public static final String ACTION_DONE_SINGLE = "com.tarena.action.single.update.done";

	// 起始结束时间
	public static final String EXTRA_START_TIME = "com.tarena.action.single.play.start.time";
	/**
	 * These are extra keys for the start and finish times of a single-sentence segment; they reuse
	 * the action-style prefix but are not actions themselves.
	 */
	public static final String EXTRA_FINISH_TIME = "com.tarena.action.single.play.finish.time";

	/**
	 * 跟读资料库相关
	 **/
	public static final String ACTION_PLAY_LIB = "com.tarena.action.lib.play";
	public static final String ACTION_PAUSE_LIB = "com.tarena.action.lib.pause";
	public static final String ACTION_STOP_SERVICE_LIB = "com.tarena.action.lib.stop";
	public static final String ACTION_SPEED_LIB = "com.tarena.aciion.lib.speed";

	/**
	 * 精听单句要发送的Action----跟读
	 */
	public static final String ACTION_PLAY_SINGLE_FOLLOW = "com.tarena.action.single.play.xxx.follow";
	/**
	 * The follow-reading variants append .follow to the matching single-sentence strings, so each
	 * pair stays distinct.
	 */
	public static final String ACTION_PAUSE_SINGLE_FOLLOW = "com.tarena.action.single.pause.follow";
	public static final String ACTION_STOP_SERVICE_SINGLE_FOLLOW = "com.tarena.action.single.stop.follow";
	public static final String ACTION_UPDATE_PROGRESS_SINGLE_FOLLOW = "com.tarena.action.single.update.progress.follow";

	/**
	 * Unprefixed extra keys only need to be unique within one intent's extras.
	 */
	public static final String EXTRA_PLAY_STATE = "playState";
	public static final String EXTRA_CURRENT_PROGRESS = "currentProgress";
	public static final String EXTRA_CURRENT_DURATION = "currentDuration";
	public static final String EXTRA_PLAY_MODE = "playMode";

	// 暂停
	public static final String ACTION_NEW_PAUSE = "com.ielts.listening.new.pause";
	// 恢复播放
	public static final String ACTION_NEW_PLAY = "com.ielts.listening.new.play";
	// 释放播放器
	public static final String ACTION_NEW_RESET = "com.ielts.listening.new.reset";
	// seekTo
	public static final String ACTION_NEW_SEEK_TO = "com.ielts.listening.new.seek.to";
	// 播放下一条
	public static final String ACTION_NEW_NEXT = "com.ielts.listening.new.next";
	// 播放上一条
	public static final String ACTION_NEW_PREVIOUS = "com.ielts.listening.new.previous";
	// seekToTime
	public static final String ACTION_NEW_SEEK_TO_TIME = "com.ielts.listening.new.seek.to.time";
	// seekToTime_start
	public static final String ACTION_NEW_SEEK_TO_TIME_START = "com.ielts.listening.new.seek.to.time.start";

	public static final String ACTION_NEW_MUSIC_DONE = "com.ielts.listening.new.music.done";

	public static final String ACTION_NEW_START_SERVICE = "com.ielts.listening.new.start.service";

	public static final String ACTION_NEW_STOP_SERVICE = "com.ielts.listening.new.stop.service";

	public static final String ACTION_NEW_CURRENT_MUSIC_CHANGE = "com.ielts.listening.new.current_music_change";

	// 更新进度
	public static final String ACTION_NEW_UPDATE_PROGRESS = "com.ielts.listening.new.update.progress";
	public static final String ACTION_NEW_UPDATE_PROGRESS_TRUE = "com.ielts.listening.new.update.true";

	// 音乐准备完毕
	public static final String ACTION_NEW_PLAYER_PREPARE = "com.ielts.listening.new.music.prepare";

	// 第一次更新
	public static final String ACTION_NEW_FIRST_UPDATE = "com.ielts.listening.new.first.update";

	// 获取当前播放百分比
	public static final String ACTION_NEW_GET_POSITION = "com.ielts.listening.new.get.position";

	// news刷新
	public static final String ACTION_NEW_DOWNLOAD_REFRESH = "com.ielts.listening.new.download.fresh";
	public static final String ACTION_NEW_NEXT_REFRESH = "com.ielts.listening.new.next.refresh";
	// 播放耳机线暂停
	public static final String ACTION_NEW_ANTI = "com.ielts.listening.new.anti";

	// 播放倍速
	public static final String ACTION_NEW_PLAY_SPEED = "com.ielts.listening.new.play.speed";
	public static final String ACTION_NEW_PLAY_SPEED_NUM = "com.ielts.listening.new.play.speed.num";

	// 模式转换
	public static final String ACTION_NEW_CHANGE_MODE = "com.ielts.listening.new.change.mode";

	// 播放引导页消失
	public static final String ACTION_NEW_POP = "com.ielts.listening.new.pop";
	//是否显示加入单词本引导
	public static final String ACTION_NEW_POP_PID = "com.ielts.listening.new.pop.pid";

	/**
	 * Mode codes sit in the 1100s, separate from the PLAY_MODE values 0 to 2, so the two sets
	 * cannot collide by value.
	 */
	public static final int ACIION_NEW_MODE_SINGLE = 1102;
	public static final int ACTION_NEW_MODE_RANDOM = 1103;
	public static final int ACTION_NEW_MODE_CIRCLE = 1104;

	/**
	 * Renders a millisecond count as mm:ss by formatting it as a UTC instant after the epoch; for
	 * example, 125000 gives 02:05. Hours are dropped, so 3725000 ms (62 min 5 s) also gives 02:05.
	 */
	public static String format(long time) {
		// A new formatter is built on each call, since SimpleDateFormat instances are not
		// thread-safe to share.
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
		// Without UTC, a local zone with a non-whole-hour offset such as +05:30 would shift the
		// minutes.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(new Date(time));
	}
}
