/*
 * A Button whose constructors each let super apply layout attributes and then set the typeface for
 * font id "2" and a fixed 20sp text size, so layout values for either are overridden. Unlike
 * AppCustomFont, it never reads the stored font preference.
 */
package com.zalrefen.shareapps.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

public class ButtonCustomFont extends Button
{

	public ButtonCustomFont(Context context)
	{
		super(context);
		applyCustomFont(context);
		applyCustomSize();
	}

	public ButtonCustomFont(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		applyCustomFont(context);
		applyCustomSize();
	}

	public ButtonCustomFont(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		applyCustomFont(context);
		applyCustomSize();
	}

	private void applyCustomFont(Context context)
	{
	    String fontId = "2";
	    setTypeface(FontCache.getTypeface(fontId, context));
	}
	
	// default font size
	private void applyCustomSize()
	{
	    setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
	}
}
