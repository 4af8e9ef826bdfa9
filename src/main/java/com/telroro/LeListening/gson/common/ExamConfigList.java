/*
 * Wraps the paperSectionList array of ExamConfig sections that JsonParser.parseExamConfigList
 * reads; JSON without that key leaves the list null.
 */
package com.telroro.LeListening.gson.common;

import java.util.List;

/**
 * 试卷配置信息
 */
public class ExamConfigList {
	private List<ExamConfig> paperSectionList;

	public ExamConfigList(List<ExamConfig> paperSectionList) {
		super();
		this.paperSectionList = paperSectionList;
	}

	public List<ExamConfig> getPaperSectionList() {
		return paperSectionList;
	}

	public void setPaperSectionList(List<ExamConfig> paperSectionList) {
		this.paperSectionList = paperSectionList;
	}

}
