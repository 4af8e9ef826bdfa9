package com.telroro.LeListening.activity.login;

/**
 * Network connection kinds, each with a fixed integer code from 0 for G2 up to 4 for OTHER.
 */
public enum NetStates {
    G2(0),G3(1),WIFI(2),NO_CONNECT(3),OTHER(4);
    private int staues;

    NetStates(int staues){
        this.staues = staues;
    }
    public int getStaues(){
        return staues;
    }
}
