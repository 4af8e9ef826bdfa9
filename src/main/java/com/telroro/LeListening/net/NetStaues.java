package com.telroro.LeListening.net;

/**
 * 网络状态
 *
 */
public enum NetStaues {
	/** 2G*/
	G2(0),
	/** 3G*/
	G3(1),
	/** WIFI*/
	WIFI(2),
	/** 没网*/
	NO_CONNECT(3),
	/** 未知*/
	OTHER(4);

	private int staues;

	private NetStaues(int staues) {
		this.staues = staues;
	}

	public int getStaues() {
		return staues;
	}
}
