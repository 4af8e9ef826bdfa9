/*
 * Two script variants, each with the lowercase name written into the user agent's language field.
 */
package com.telroro.LeListening.activity.login;

/**
 * 简体或者繁体
 */
public enum Langen {
    JIAN("simplified"),
    FAN("traditional");

    private String name;

    Langen(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
