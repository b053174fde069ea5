/*
 * Shows a dialog that asks a security question, with an answer field and two buttons whose labels
 * and click handlers the caller supplies. onCreate inflates the layout and binds the views. The
 * setters and answerField therefore work only after the dialog has first been shown; before that
 * the fields are still null.
 */
package tools.applockpro.UI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import tools.applockpro.R;

public class ForgotPasswordDialog extends Dialog{
    private TextView cancelText;
    private FrameLayout cancelButton;
    private TextView okText;
    private FrameLayout okButton;
    private TextView questionText;
    /**
     * Public so callers can read the typed answer directly; it stays null until onCreate runs.
     */
    public EditText answerField;

    public ForgotPasswordDialog(Context context) {
        super(context, R.style.AppCompatAlertDialogStyle);
    }

    /**
     * The listener goes on the surrounding frame rather than the label, so a tap anywhere on the
     * button triggers it.
     */
    public void setOkAction(int resId, View.OnClickListener clickListener) {
        okText.setText(resId);
        okButton.setOnClickListener(clickListener);
    }


    public void setQuestion(String text) {
        questionText.setText(text);
    }

    public void setCancelAction(int resId, View.OnClickListener clickListener) {
        cancelText.setText(resId);
        cancelButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_forgot);
        cancelText = (TextView) findViewById(R.id.txt_exit_cancel);
        okText = (TextView) findViewById(R.id.txt_exit_ok);
        okButton = (FrameLayout) findViewById(R.id.btn_exit_ok);
        cancelButton = (FrameLayout) findViewById(R.id.btn_exit_cancel);

        questionText = (TextView) findViewById(R.id.txtQuestion);
        // A null typeface keeps the default font family and only forces the bold style.
        questionText.setTypeface(null, Typeface.BOLD);

        answerField = (EditText) findViewById(R.id.txtAnswer);

    }
}
