/*
 * Declares three int status codes and callbacks for a web page's begin, start, finish and load
 * error events.
 */
package cn.com.obleza.mobileclient.share.kaixin.sdk.listener;

public interface KaixinDialogListener {

	public static final int UNPROCCESS = 0;
	public static final int PROCCESSED = 1;
	public static final int DIALOG_PROCCESS = 2;
	
	public int onPageBegin( String url );
	public boolean onPageStart( String url );
	public void onPageFinished( String url );
	public void onReceivedError( int errorCode, String description, String failingUrl );
}
