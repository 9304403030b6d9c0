/*
 * Shows one point transaction from the static transItems list in MemberPointTransactionActivity.
 * The entry is picked by the "index" extra and its date, type, amount, points, merchant and remark
 * fill six text views. It then sends a log request and ignores the reply, since callBack is empty.
 * The back button finishes the activity.
 */
package cn.com.obleza.mobileclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.MemberPointTransactionGetListBean;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.OnDataResult;

public class MemberPointTransactionDetailActivity extends HappyGoActivity implements OnDataResult {
    private int index;
    private ImageView leftBtn;
    private TextView titleTex, dateTex, typeTex, moneyTex, pointTex, merchantTex, remarkTex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_point_transaction_detail);
        // Views must be bound before the fields are filled below, or the setText calls would hit
        // null fields.
        findViews();
        // Falls back to the first entry when the extra is missing.
        index = getIntent().getIntExtra("index", 0);
        // Only null is checked; an index outside the list makes get throw
        // IndexOutOfBoundsException, and an empty list fails even for index 0.
        if (MemberPointTransactionActivity.transItems != null) {
            MemberPointTransactionGetListBean.TransItem item = MemberPointTransactionActivity.transItems.get(index);
            dateTex.setText(item.getTransDate());
            typeTex.setText(item.getTransType());
            moneyTex.setText(item.getTransAmt());
            pointTex.setText(item.getTransPoint());
            merchantTex.setText(item.getTransMerchant());
            remarkTex.setText(item.getTransRemark());
        }
        // Sent whether or not the list was present, with this activity as both context and result
        // handler.
        HttpPublicMethodsReq.reqAddLog(this, this, "1055", "");
    }

    /**
     * Left empty, so the log request's result has no effect on this screen.
     */
    @Override
    public void callBack(Object object) {

    }

    private void findViews() {
        leftBtn = (ImageView) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setBackgroundResource(R.drawable.btn_back);
        leftBtn.setOnClickListener(listener);

        titleTex = (TextView) findViewById(R.id.titleTex);
        titleTex.setText(R.string.member_memberpoint_transaction_detail);

        dateTex = (TextView) findViewById(R.id.dateTex);
        typeTex = (TextView) findViewById(R.id.typeTex);
        moneyTex = (TextView) findViewById(R.id.moneyTex);
        pointTex = (TextView) findViewById(R.id.pointTex);
        merchantTex = (TextView) findViewById(R.id.merchantTex);
        remarkTex = (TextView) findViewById(R.id.remarkTex);
    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;

            default:
                break;
            }
        }
    };

}
