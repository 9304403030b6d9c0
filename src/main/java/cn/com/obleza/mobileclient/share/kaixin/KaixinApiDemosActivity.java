package cn.com.obleza.mobileclient.share.kaixin;

/**
 * The Kaixin share screen the share menus start (extras text, img, page_sign); the work is
 * KaixinPostRecordActivity's.
 */
public class KaixinApiDemosActivity extends KaixinPostRecordActivity {
}
