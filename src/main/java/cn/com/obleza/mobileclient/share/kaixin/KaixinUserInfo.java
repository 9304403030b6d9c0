/*
 * Holds one piece of user information as a public name and value pair, both set by the
 * constructor.
 */
package cn.com.obleza.mobileclient.share.kaixin;

/**
 * 开心用户信息
 */
public class KaixinUserInfo {
    /* 键 */
    public String name;
    /* 值 */
    public String value;

    public KaixinUserInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
