/*
 * Reads text assets: testReq loads a named asset and prefixes it with req_test:, returning
 * req_test:null if the asset cannot be opened.
 */
package cn.com.obleza.mobileclient.tools;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {
	
	public static String testReq(final Activity act, String filename) {
		InputStream instream = null;
		String str = null;
		try {
			instream = act.getAssets().open(filename);
			str = inputStreamToString(instream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "req_test:" + str;
	}
	
	public static String inputStreamToString(InputStream instream) {
	    String result = "";
	    StringBuffer buffer = new StringBuffer();
	    try {
	    InputStreamReader inputStreamReader = new InputStreamReader(
		    instream, "UTF-8");
	    BufferedReader bufReader = new BufferedReader(inputStreamReader);
		    // readLine drops line ends, so lines are joined with nothing between them, e.g. a,
		    // newline, b gives ab.
		    while ((result = bufReader.readLine()) != null) {
		    	buffer.append(result);
		    }
	    // Closing the reader also closes the stream passed in.
	    bufReader.close();
	    } catch (IOException e) {
	    e.printStackTrace();
	    }
	    return buffer.toString();
   }
	
}
