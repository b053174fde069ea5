/*
 * An EditText whose three constructors all call applyTypeface, so each instance, whether built in
 * code or inflated from XML, uses the Text-Medium.otf font from the app's assets.
 */
package tools.applockpro.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class FontEditText extends EditText {

	public FontEditText(Context context) {
		super(context);
		applyTypeface();
	}

	public FontEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface();
	}

	public FontEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTypeface();
	}

	public static Typeface loadTypeface(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "Text-Medium.otf");

	}

	/**
	 * Skipped in the layout editor, where isInEditMode is true, so previews keep the default font.
	 */
	public void applyTypeface() {
		if (!isInEditMode()) {
			setTypeface(loadTypeface(getContext()));
		}
	}

}
