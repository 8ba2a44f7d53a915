package com.obdevo.customviews;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.R;

/**
 * This class is used for custom progress dialogue with an image and a message.
 */
public class CustomProgressDialog extends ProgressDialog {

	private ImageView imv_prog;
	private ObjectAnimator animation;
	private TextView txt_message;
	private String msg;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * A factory method that returns a new indeterminate, non-cancelable
	 * instance of this dialog.
	 */
	public static ProgressDialog getInstance(Context context) {
		ProgressDialog cpd = new CustomProgressDialog(context);
		cpd.setIndeterminate(true);
		cpd.setCancelable(false);
		return cpd;
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomProgressDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_progress_dialog);

		imv_prog = (ImageView) findViewById(R.id.imv_prog);
		txt_message = (TextView) findViewById(R.id.txt_msg);
		txt_message.setText(msg);

		// create animation for the ImageView
		animation = ObjectAnimator.ofFloat(imv_prog, "rotationY", 0.0f, 360f);
		animation.setDuration(1600);
		animation.setRepeatCount(ObjectAnimator.INFINITE);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());

	}

	// the image turns while the dialog shows
	@Override
	public void onStart() {
		super.onStart();
		animation.start();
	}

	@Override
	protected void onStop() {
		animation.cancel();
		super.onStop();
	}

}
