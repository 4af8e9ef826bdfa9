/*
 * Holds the settings of one listening item: a numeric id, a title, the Chinese and English lyric
 * file paths, one more file name and an audio path. Every field is public and also has a plain
 * getter and setter, so callers can use either. Nothing validates or derives values, and unset
 * strings stay null while PID stays 0.
 */
package com.telroro.LeListening.gson.common;

public class ListenConfig {
	
	public int PID;//听力文本的id
	
	public String FileName;//听力的标题name
	
	public String lrc_chinese;//听力的中文翻译路径
	
	public String lrc_english;//听力的英文翻译路径
	
	public String jxFileName;
	
	public String AudioFiles;//听力的音频路径
	
	
	public void setPID(int pID) {
		PID = pID;
	}
	
	public int getPID() {
		return PID;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public String getFileName() {
		return FileName;
	}

	public void setLrc_chinese(String lrc_chinese) {
		this.lrc_chinese = lrc_chinese;
	}

	public String getLrc_chinese() {
		return lrc_chinese;
	}

	public void setLrc_english(String lrc_english) {
		this.lrc_english = lrc_english;
	}

	public String getLrc_english() {
		return lrc_english;
	}

	public void setJxFileName(String jxFileName) {
		this.jxFileName = jxFileName;
	}

	public String getJxFileName() {
		return jxFileName;
	}
	
	public void setAudioFiles(String audioFiles) {
		AudioFiles = audioFiles;
	}
	
	public String getAudioFiles() {
		return AudioFiles;
	}
	
}
