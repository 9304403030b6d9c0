/*
 * Shows the agreement screen. The shared header's left image is made visible, given the back
 * drawable and wired to this activity, and the title is set to the agreement title.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;

/**
 * The user agreement. The layout carries the text (string constitution).
 */
public class ConstitutionActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.constitution);
		ImageView leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setOnClickListener(this);
		((TextView) findViewById(R.id.titleTex)).setText(R.string.constitution_title);
	}

	@Override
	public void onClick(View v) {
		// Only leftBtn has this listener, so any click closes the screen.
		finish();
	}
}
