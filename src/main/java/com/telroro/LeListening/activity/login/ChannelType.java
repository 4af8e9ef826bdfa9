/*
 * Maps the install's channel label to a distribution channel with a numeric id. Each constant
 * pairs a channel id with the label expected in the "UMENG_CHANNEL" metadata entry.
 * getTypeByYouMeng reads that entry through AppUntil.getMetaData and compares it with the
 * constants one after another. A label that matches none of them resolves to Official, so callers
 * always get a non-null constant. GlobalVariable.getGent puts the resulting id into its device
 * string.
 */
package com.telroro.LeListening.activity.login;

public enum ChannelType {
    YingYongBao(11001, "yinyongbao"),
    xiaomi(11007, "xiaomi"),
    Baidu(11006, "baidu"),
    SanLiuLing(11002, "m360"),
    WanDouJia(11003, "wandoujia"),
    meizu(11012, "meizu"),
    Oppo(10014, "oppo"),
    huawei(11013, "huawei"),
    NineOneMarket(11004, "m91"),
    LeShangdian(11009, "lenovo"),
    anzhi(11008, "anzhi"),
    AnzhuoShiChange(11005, "hiapk"),
    taobao(11011, "taobao"),
    mumayi(15001, "mumayi"),
    jifeng(15002, "jifeng"),
    yidong(15003, "yidong"),
    sougou(15004, "sougou"),
    liantong(15005, "liantong"),
    jinli(15006, "jinli"),
    leshi(15007, "leshi"),
    yingyonghui(15008, "yingyonghui"),
    liqu(15009, "liqu"),
    haixin(15010, "haixin"),
    sanxing(15011, "sanxing"),
    coolchuan(15012, "coolchuan"),
    anzhuoyuan(15013, "anzhuoyuan"),
    anfenyuan(15014, "anfenyuan"),
    anbeishichang(15015, "anbeishichang"),
    anzhuozhijia(15016, "anzhuozhijia"),
    nduowang(15017, "nduowang"),
    youyi(15018, "youyi"),
    wangyi(15019, "wangyi"),
    vivo(15020, "vivo"),
    taipingyang(15021, "taipingyang"),
    /**
     * Besides matching the "portal" label, Official is what getTypeByYouMeng returns when the
     * label matches nothing, including when the metadata lookup yields null.
     */
    Official(10001, "portal"),
    /**
     * chuizi and aiqiyi have their own branches in getTypeByYouMeng, after Official.
     */
    chuizi(16001, "chuizi"),
    aiqiyi(16002, "aiqiyi"),;

    /**
     * Not final and writable through setChannelid. Each enum constant exists once per process, so
     * a change made on one constant is seen by every caller.
     */
    int channelid;

    public int getChannelid() {
        return channelid;
    }

    /**
     * Changes the shared constant, so getGent and any later getChannelid call report the new id
     * instead of the one in the declaration.
     */
    public void setChannelid(int channelid) {
        this.channelid = channelid;
    }

    public String getNewYouMeng() {
        return newYouMeng;
    }

    /**
     * The label compared against the "UMENG_CHANNEL" value. Matching is an exact, case-sensitive
     * String.equals, so "Xiaomi" would not match "xiaomi".
     */
    String newYouMeng;

    ChannelType(int channelid, String newYouMeng) {
        this.channelid = channelid;
        this.newYouMeng = newYouMeng;
    }

    /**
     * Resolves the channel by comparing the metadata value with each constant's label. equals is
     * called on the constant's label, so a null value makes every comparison return false instead
     * of throwing, and the method falls through to Official. For example, "m360" stops at the
     * SanLiuLing branch and the caller reads channel id 11002, while "lenovo" yields LeShangdian
     * with 11009.
     */
    public static ChannelType getTypeByYouMeng() {
        // The metadata is read anew on every call; nothing is cached between calls.
        String umMeng = AppUntil.getMetaData("UMENG_CHANNEL");
        // The branches name each constant explicitly instead of looping over values(). A newly
        // added constant is only recognised once a matching branch is added here; until then its
        // label resolves to Official. All labels are distinct, so the order of the branches does
        // not change the result.
        if (ChannelType.YingYongBao.getNewYouMeng().equals(umMeng)) {
            return ChannelType.YingYongBao;
        } else if (ChannelType.xiaomi.getNewYouMeng().equals(umMeng)) {
            return ChannelType.xiaomi;
        } else if (ChannelType.Baidu.getNewYouMeng().equals(umMeng)) {
            return ChannelType.Baidu;
        } else if (ChannelType.SanLiuLing.getNewYouMeng().equals(umMeng)) {
            return ChannelType.SanLiuLing;
        } else if (ChannelType.WanDouJia.getNewYouMeng().equals(umMeng)) {
            return ChannelType.WanDouJia;
        } else if (ChannelType.meizu.getNewYouMeng().equals(umMeng)) {
            return ChannelType.meizu;
        } else if (ChannelType.Oppo.getNewYouMeng().equals(umMeng)) {
            return ChannelType.Oppo;
        } else if (ChannelType.huawei.getNewYouMeng().equals(umMeng)) {
            return ChannelType.huawei;
        } else if (ChannelType.NineOneMarket.getNewYouMeng().equals(umMeng)) {
            return ChannelType.NineOneMarket;
        } else if (ChannelType.LeShangdian.getNewYouMeng().equals(umMeng)) {
            return ChannelType.LeShangdian;
        } else if (ChannelType.anzhi.getNewYouMeng().equals(umMeng)) {
            return ChannelType.anzhi;
        } else if (ChannelType.AnzhuoShiChange.getNewYouMeng().equals(umMeng)) {
            return ChannelType.AnzhuoShiChange;
        } else if (ChannelType.taobao.getNewYouMeng().equals(umMeng)) {
            return ChannelType.taobao;
        } else if (ChannelType.mumayi.getNewYouMeng().equals(umMeng)) {
            return ChannelType.mumayi;
        } else if (ChannelType.jifeng.getNewYouMeng().equals(umMeng)) {
            return ChannelType.jifeng;
        } else if (ChannelType.yidong.getNewYouMeng().equals(umMeng)) {
            return ChannelType.yidong;
        } else if (ChannelType.sougou.getNewYouMeng().equals(umMeng)) {
            return ChannelType.sougou;
        } else if (ChannelType.liantong.getNewYouMeng().equals(umMeng)) {
            return ChannelType.liantong;
        } else if (ChannelType.jinli.getNewYouMeng().equals(umMeng)) {
            return ChannelType.jinli;
        } else if (ChannelType.leshi.getNewYouMeng().equals(umMeng)) {
            return ChannelType.leshi;
        } else if (ChannelType.yingyonghui.getNewYouMeng().equals(umMeng)) {
            return ChannelType.yingyonghui;
        } else if (ChannelType.liqu.getNewYouMeng().equals(umMeng)) {
            return ChannelType.liqu;
        } else if (ChannelType.haixin.getNewYouMeng().equals(umMeng)) {
            return ChannelType.haixin;
        } else if (ChannelType.sanxing.getNewYouMeng().equals(umMeng)) {
            return ChannelType.sanxing;
        } else if (ChannelType.coolchuan.getNewYouMeng().equals(umMeng)) {
            return ChannelType.coolchuan;
        } else if (ChannelType.anzhuoyuan.getNewYouMeng().equals(umMeng)) {
            return ChannelType.anzhuoyuan;
        } else if (ChannelType.anfenyuan.getNewYouMeng().equals(umMeng)) {
            return ChannelType.anfenyuan;
        } else if (ChannelType.anbeishichang.getNewYouMeng().equals(umMeng)) {
            return ChannelType.anbeishichang;
        } else if (ChannelType.anzhuozhijia.getNewYouMeng().equals(umMeng)) {
            return ChannelType.anzhuozhijia;
        } else if (ChannelType.nduowang.getNewYouMeng().equals(umMeng)) {
            return ChannelType.nduowang;
        } else if (ChannelType.youyi.getNewYouMeng().equals(umMeng)) {
            return ChannelType.youyi;
        } else if (ChannelType.wangyi.getNewYouMeng().equals(umMeng)) {
            return ChannelType.wangyi;
        } else if (ChannelType.vivo.getNewYouMeng().equals(umMeng)) {
            return ChannelType.vivo;
        } else if (ChannelType.taipingyang.getNewYouMeng().equals(umMeng)) {
            return ChannelType.taipingyang;
        } else if (ChannelType.Official.getNewYouMeng().equals(umMeng)) {
            return ChannelType.Official;
        } else if (ChannelType.chuizi.getNewYouMeng().equals(umMeng)) {
            return ChannelType.chuizi;
        } else if (ChannelType.aiqiyi.getNewYouMeng().equals(umMeng)) {
            return ChannelType.aiqiyi;
        } else
            return ChannelType.Official;
    }
}
