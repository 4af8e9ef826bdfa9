package com.telroro.LeListening.activity.listen;

/**
 * One lyric line of a paper: its text and the time span it is sung in, in seconds from the start
 * of the audio. DoListenActivity builds them from the parsed lrc file, ending each line where the
 * next one starts.
 */
public class LrcCommon {

    private String lrc;
    private double startTime;
    private double finishTime;

    public String getLrc() {
        return lrc;
    }

    public void setLrc(String lrc) {
        this.lrc = lrc;
    }

    public double getStartTime() {
        return startTime;
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    public double getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(double finishTime) {
        this.finishTime = finishTime;
    }
}
