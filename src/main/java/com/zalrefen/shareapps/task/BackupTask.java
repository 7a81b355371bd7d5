/*
 * Copies one APK into the Backups folder on a background thread using Utils.backup. Then, on the
 * UI thread, it closes the progress dialog and shows a toast with the result.
 */
package com.zalrefen.shareapps.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zalrefen.shareapps.R;
import com.zalrefen.shareapps.constants.Constants;
import com.zalrefen.shareapps.helper.Utils;

import java.io.File;

public class BackupTask extends AsyncTask<Void, Boolean, Boolean>
{
  private String from;
  private String name;
  // The copy's path as Utils.backup returns it.
  private String saved;
  ProgressDialog pd;
  Context context;
  
  public BackupTask(String from, String name, ProgressDialog pd, Context context) 
  {
    this.from = from;
    this.name = name;
    this.pd = pd;
    this.context = context;
  }
  
  @Override
  protected Boolean doInBackground(Void... params)
  {
    saved = Utils.backup(from, name, Constants.BACKUP_FOLDER); 
    // Utils.backup signals failure only by returning an empty string, so any other path counts as
    // success.
    return !saved.equals("");
  }
  
  @Override
  protected void onPostExecute(Boolean result)
  {
    if(pd != null && pd.isShowing()) 
    {
      pd.dismiss();
    }
    if(result)
    {
      // Only the file name follows the folder; for an app named "My App" this reads ":
      // /Backups/MyApp.apk".
      Toast.makeText(context, context.getString(R.string.backup_toast_successful) + ": "+Constants.BACKUP_FOLDER+"/"  + new File(saved).getName(), Toast.LENGTH_LONG).show();
    }
    else
    {
      Toast.makeText(context, context.getString(R.string.backup_toast_failed), Toast.LENGTH_LONG).show();
    }
    super.onPostExecute(result);
  }

}
