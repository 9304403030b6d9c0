package cn.com.obleza.mobileclient;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
