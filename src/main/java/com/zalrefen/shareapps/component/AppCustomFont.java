/*
 * A TextView whose constructors each let the superclass apply any XML attributes first and then
 * set a typeface from the user's stored font preference and a fixed 18sp size. Because these run
 * last, they override whatever font or size the layout specified.
 */
package com.zalrefen.shareapps.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AppCustomFont extends TextView
{

	public AppCustomFont(Context context)
	{
		super(context);
		applyTextCustomFont(context);
		applyTextCustomSize();
	}

	public AppCustomFont(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		applyTextCustomFont(context);
		applyTextCustomSize();
	}

	public AppCustomFont(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		applyTextCustomFont(context);
		applyTextCustomSize();
	}

	// reads main screen text font from shared preferences and sets respective font for this textview
	private void applyTextCustomFont(Context context)
	{
	    // The preference holds a string id; when none was ever saved, id "2" is used, the same id
	    // ButtonCustomFont always uses.
	    String fontId = getSP().getString("generalFontType", "2");
	    setTypeface(FontCache.getTypeface(fontId, context));
	}
	
	// default font size
	private void applyTextCustomSize()
	{
	    setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

	}
  
    private SharedPreferences getSP()
    {
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }
}
