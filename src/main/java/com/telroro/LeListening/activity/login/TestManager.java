/*
 * Holds the string that RequestSignUtils adds to every signature; getString fills it through init
 * the first time it finds it empty, and returns the stored value after that.
 */
package com.telroro.LeListening.activity.login;

public class TestManager {
    public static TestManager instance;

    private String res;

    private TestManager() {
    }

    public String getRes() {
        return res;
    }

    public void init() {
        res = "YOUR_SIGN_SECRET";
    }

    public static TestManager getInstance() {
        return TestManager.SingleClearCach.instance;
    }

    /**
     * res starts as null, so the first call runs init and later calls return the stored value; the
     * value is set again only if it becomes empty.
     */
    public String getString() {
        if (StringTools.isNullOrEmpty(res))
            init();
        return res;
    }

    static class SingleClearCach {
        static TestManager instance = new TestManager();
    }
}
