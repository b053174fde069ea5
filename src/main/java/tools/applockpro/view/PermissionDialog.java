/*
 * Shows a styled two-button dialog whose title, button labels and click handlers are set by
 * callers. The layout is inflated and its views looked up in onCreate, so the three setters work
 * only after the dialog has been created, typically after show(); called earlier, they reach
 * fields that are still null.
 */
package tools.applockpro.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import tools.applockpro.R;

public class PermissionDialog extends Dialog {
	private TextView titleText, okText, cancelText;
	private FrameLayout okButton, cancelButton;

	public PermissionDialog(Context context) {
		super(context, R.style.dialog);
	}

	public void setTitleText(int resid) {
		titleText.setText(resid);
	}

	public void setOkButton(int resid, View.OnClickListener onOkListener) {
		okText.setText(resid);
		// The listener goes on the surrounding frame rather than the label, so a tap anywhere in
		// the button area counts.
		okButton.setOnClickListener(onOkListener);
	}

	public void setCancelButton(int resid, View.OnClickListener onCancelListener) {
		cancelText.setText(resid);
		cancelButton.setOnClickListener(onCancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_permission);

		titleText = (TextView) findViewById(R.id.txt_exit_title);
		cancelText = (TextView) findViewById(R.id.txt_exit_cancel);
		okText = (TextView) findViewById(R.id.txt_exit_ok);
		okButton = (FrameLayout) findViewById(R.id.btn_exit_ok);
		cancelButton = (FrameLayout) findViewById(R.id.btn_exit_cancel);
	}
}
