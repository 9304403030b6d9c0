package cn.com.obleza.mobileclient.tools;

import android.util.Log;

/**
 * 日志类
 * 在方法中统一标识日志
 */
public class HappyGoLogs {
	/**
	 * Single switch for every method here; when false, nothing is printed or logged.
	 */
	private static boolean debug =true;		//输出日志开关
	private static String TAG = "【HappyGo】";
	
	/**
	 * info级别的日志
	 * @param logTag 标志
	 * @param logMessage 日志信息
	 */
	public static void info(String logTag, String logMessage){
		if(debug){
			// Output format is "【tag】:message" under the shared TAG, e.g. tag "A" and message "b"
			// log "【A】:b".
			Log.i(TAG , "【"+logTag+"】" + ":" + logMessage);
		}
	}

	/**
	 * error级别的日志
	 * @param logTag 标志
	 * @param logMessage 日志信息
	 */
	public static void error(String logTag, String logMessage){
		if(debug){
			Log.e(TAG, "【"+logTag+"】" + ":" + logMessage);
		}
	}

	/**
	 * debug级别的日志
	 * @param logTag 标志
	 * @param logMessage 日志信息
	 */
	public static void debug(String logTag, String logMessage){
		if(debug){
			Log.d(TAG, "【"+logTag+"】" + ":" + logMessage);
		}
	}

	/**
	 * warn级别的日志
	 * @param logTag 标志
	 * @param logMessage 日志信息
	 */
	public static void warn(String logTag, String logMessage){
		if(debug){
			Log.w(TAG, "【"+logTag+"】" + ":" + logMessage);
		}
	}


	/**
	 * 输出到标准输出的日志
	 * @param logTag 标志
	 * @param logMessage 日志信息
	 */
	public static void sysout(String logTag, String logMessage){
		if(debug){
			System.out.println(TAG+"【"+logTag+"】" + ":" + logMessage);
		}
	}
	
	/**
	 * Unlike the other methods, this uses the caller's tag directly and adds no prefix or
	 * brackets.
	 */
	public static void loge(String logTag,String logMessage){
		if(debug){
			Log.e(logTag , logMessage);
		}
	}

	/**
	 * 输出到标准输出的日志
	 * @param logTag 标志
	 */
	public static void sysout(String logTag){
		if(debug){
			System.out.println(TAG+"【"+logTag+"】");
		}
	}

}
