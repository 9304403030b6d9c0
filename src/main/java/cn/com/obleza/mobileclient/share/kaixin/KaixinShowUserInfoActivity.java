/*
 * Fetches Kaixin user information with a background KaixinGetUserInfoTask and lists it as name:
 * value rows, or shows a no-info message when nothing comes back. The first resume moves
 * activityState to STATE_DOWNLOADING, shows progress dialog 100 and starts the task, which fills
 * taskResultContainer. A message with what 3 marks the fetch finished and copies the results.
 * Pausing mid-download dismisses the dialog and cancels the task, and the next resume, still in
 * STATE_DOWNLOADING, starts a new one. Resuming after the fetch only rebuilds the list.
 */
package cn.com.obleza.mobileclient.share.kaixin;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;

import java.util.ArrayList;

/**
 * 显示Kaixin用户信息的窗口
 * 
 */
public class KaixinShowUserInfoActivity extends KaixinBaseActivity {
    private static final int STATE_INITIAL = 0;
    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_FINSHED = 2;
    private int activityState = STATE_INITIAL;

    private TextView tvNoUserInfo;
    private ListView lvUserInfo;
    /**
     * Assigned only in stateInitOnCreate, which doOnResume always calls after entering
     * STATE_DOWNLOADING, so doOnPause finds it set in that state.
     */
    private KaixinGetUserInfoTask getDataTask;
    /* 装用户信息的容器 */
    ArrayList<KaixinUserInfo> userInfoList = null;
    /* Task处理的结果容器 */
    ArrayList<Object> taskResultContainer = new ArrayList<Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kaixin_userinfo_activity);
        tvNoUserInfo = (TextView) findViewById(R.id.tv_nouserinfo);
        lvUserInfo = (ListView) findViewById(R.id.lv_userinfo);
    }

    @Override
    public void doOnResume() {
        if (activityState == STATE_INITIAL) {
            activityState = STATE_DOWNLOADING;
            stateInitOnCreate();
        } else if (activityState == STATE_DOWNLOADING) {
            stateInitOnCreate();
        } else if (activityState == STATE_FINSHED) {
            setStateOnFetchFinished();
        }
    }

    @Override
    protected void doOnPause() {
        if (activityState == STATE_DOWNLOADING) {
            dismissDialog(100);
            getDataTask.cancel(true);
        }
    }

    @Override
    protected void dealWithMessage(Message msg) {
        dismissDialog(100);
        if (msg.what == 3) {
            if (activityState == STATE_DOWNLOADING) {
                activityState = STATE_FINSHED;
                // When the container is empty, the list is hidden, tvNoUserInfo is shown and
                // userInfoList stays null, so setStateOnFetchFinished sets no adapter. Otherwise a
                // shallow copy is cast to a list of KaixinUserInfo, which relies on the task
                // storing only that type.
                if (taskResultContainer.isEmpty()) {

                    lvUserInfo.setVisibility(View.GONE);
                    tvNoUserInfo.setVisibility(View.VISIBLE);
                } else {
                    userInfoList = (ArrayList<KaixinUserInfo>) (taskResultContainer
                            .clone());

                }
                setStateOnFetchFinished();
            }
        } else {
            super.dealWithMessage(msg);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        if (id == 100) {
            // The dialog is indeterminate and cancelable but has no cancel listener, so backing
            // out closes only the dialog and the task keeps running.
            dialog = ProgressDialog.show(this, "", "正在下载...", true, true, null);
        } else {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    protected void stateInitOnCreate() {
        showDialog(100);
        getDataTask = new KaixinGetUserInfoTask();
        // The task gets the application context rather than the activity, and it fills
        // taskResultContainer in place; dealWithMessage reads that container once what 3 arrives.
        getDataTask.execute(kaixin, handler, taskResultContainer,
                getApplicationContext());
    }

    protected void setStateOnFetchFinished() {
        // one row a field of the signed-in user
        if (userInfoList != null) {
            ArrayList<String> rows = new ArrayList<String>();
            // Each entry becomes one text row: for example, name city with value Beijing gives the
            // row city: Beijing.
            for (KaixinUserInfo info : userInfoList)
                rows.add(info.name + ": " + info.value);
            lvUserInfo.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        }
    }
}
