/*
 * Sets the activity_main layout after the framework's own onCreate; all list behavior lives in the
 * fragment that layout declares.
 */
package com.zalrefen.shareapps;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher screen. Its layout holds AppListFrag, which lists the installed apps.
 */
public class MainActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
