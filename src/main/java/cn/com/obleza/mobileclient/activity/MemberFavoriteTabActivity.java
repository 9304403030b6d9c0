/*
 * Hosts two tabs, favorited events and favorited stores, each running its own list activity inside
 * a TabHost, under a header with a back button and title. onCreate inflates both tab indicator
 * buttons from the same layout, adds the two tabs, registers this class as the tab-change listener
 * and then sets up the header. onTabChanged restyles both indicator buttons so that the selected
 * one gets the selected background and text colour.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;

/**
 * 会员我的收藏标签页类
 * 
 */
@SuppressWarnings("deprecation")
public class MemberFavoriteTabActivity extends TabActivity implements TabHost.OnTabChangeListener, View.OnClickListener {

    private Context context = this;// 上下文对象
    private TabHost tabHost;// 菜单按钮
    private Button eventTabBtn;// 会员我的收藏活动按钮
    private Button moreStoreBtn;// 会员收藏活门店按钮
    private ImageView leftBtn;// 左按钮
    /**
     * Tag of the events tab; onTabChanged compares tabId against it.
     */
    private static final String EVENT_DES_TAG = "desTag";// 活动收藏标签
    /**
     * Despite its name, this is the tag of the stores tab.
     */
    private static final String EVENT_LIST_TAG = "listTag";// 门店收藏标签

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_favorite_tabhost);
        tabHost = getTabHost();// 初始化菜单按钮
        // Both indicators come from the same layout and differ only in the background, text and
        // colour set below.
        eventTabBtn = (Button) LayoutInflater.from(this).inflate(R.layout.event_detail_tab, null);
        moreStoreBtn = (Button) LayoutInflater.from(this).inflate(R.layout.event_detail_tab, null);

        // The first tab's look is set directly here, because the change listener is only
        // registered after both tabs are added; the events text colour keeps the layout default
        // until a tab change sets it.
        eventTabBtn.setBackgroundResource(R.drawable.table_selected_top);
        moreStoreBtn.setBackgroundResource(R.drawable.table_normal_top);
        eventTabBtn.setText("活动");
        moreStoreBtn.setText("门店");
        moreStoreBtn.setTextColor(0xFFA8A8A8);

        // 创建intent
        Intent eventInt = new Intent(this, MemberFavoriteEventActivity.class);
        Intent moreStoreInt = new Intent(this, MemberFavoriteMerchantActivity.class);

        // 给Tab按钮设置图标和文字
        TabHost.TabSpec eventSpec = tabHost.newTabSpec(EVENT_DES_TAG).setIndicator(eventTabBtn).setContent(eventInt);
        TabHost.TabSpec moreSpec = tabHost.newTabSpec(EVENT_LIST_TAG).setIndicator(moreStoreBtn).setContent(moreStoreInt);

        // 将Tab按钮添加进Tabhost中
        tabHost.addTab(eventSpec);
        tabHost.addTab(moreSpec);

        // 监听Tabhost的变化事件,使当切换点击Tab标签时，不同图标和颜色显示给用户
        tabHost.setOnTabChangedListener(this);
        
        //初始化头信息
        initHeadViews();
    }

    /**
     * 初始化页面头信息方法
     */
    private void initHeadViews() {
        leftBtn = (ImageView) findViewById(R.id.leftBtn);
        leftBtn.setBackgroundResource(R.drawable.btn_back);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);
        TextView t = (TextView) findViewById(R.id.titleTex);
        t.setText("我的收藏");
    }

    /************************************************* 添加按钮事件 *********************************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The back button simply closes the tab screen.
        case R.id.leftBtn:
            this.finish();
            break;
        }
    }

    @Override
    public void onTabChanged(String tabId) {

        // 活动收藏标签被选中
        if (EVENT_DES_TAG.equals(tabId)) {

            eventTabBtn.setBackgroundResource(R.drawable.table_selected_top);
            moreStoreBtn.setBackgroundResource(R.drawable.table_normal_top);

            // 0xFFF49B5F marks the selected tab and 0xFFA8A8A8 the unselected one; keep these in
            // step with the initial colour set in onCreate.
            eventTabBtn.setTextColor(0xFFF49B5F);
            moreStoreBtn.setTextColor(0xFFA8A8A8);

        } else if (EVENT_LIST_TAG.equals(tabId)) {
            // The stores tab is selected, so the styling of the two buttons is swapped.
            eventTabBtn.setBackgroundResource(R.drawable.table_normal_top);
            moreStoreBtn.setBackgroundResource(R.drawable.table_selected_top);

            eventTabBtn.setTextColor(0xFFA8A8A8);
            moreStoreBtn.setTextColor(0xFFF49B5F);
        }

    }

}
