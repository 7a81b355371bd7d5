/*
 * Copies a file, here an installed APK, into a folder under external storage and returns the
 * copy's absolute path. It returns an empty string when either input is null or any step throws.
 */
package com.zalrefen.shareapps.helper;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils
{

  public static String backup(String from, String name, String backupFolder)
  {
    String to = "";
    
    if(from == null || name == null)
    {
      return to;
    }
    
    // Spaces and slashes are stripped so the result is a single file name; for example "My App"
    // becomes "MyApp.apk".
    String realname = name.replaceAll(" ", "").replace("/", "");
    
    // create backup folder if it does not exists
    File dir = new File(Environment.getExternalStorageDirectory().toString() + backupFolder);
    // A failed mkdirs is only logged; the copy below then throws, and the method returns the empty
    // string.
    if (!dir.exists())
    {
        if (dir.mkdirs())
        {
            Log.e("backup", "fold successful");
        } else
        {
            Log.e("backup", "fold failed");
        }
    }

    int count;
    try
    {
      File sourceFile = new File(from);
      File destinationFile = new File(dir, "/"+realname + ".apk");
      try (InputStream in = new FileInputStream(sourceFile);
           OutputStream out = new FileOutputStream(destinationFile))
      {
        byte[] buf = new byte[1024];

        while ((count = in.read(buf)) > 0)
        {
            out.write(buf, 0, count);
        }
      }
      to = destinationFile.getAbsolutePath();
      return to;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return to;
    }
  }
  
}
