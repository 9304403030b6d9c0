/*
 * Declares two string constants, each holding a full Android permission name, grouped in a nested
 * permission class.
 */
package cn.com.obleza.mobileclient;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
        public static final String MAPS_RECEIVE="cn.com.obleza.mobileclient.permission.MAPS_RECEIVE";
    }
}
