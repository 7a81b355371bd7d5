/*
 * Shares an app through the system chooser. In the background it copies the APK into the shareApps
 * folder and builds the message text. Then, on the UI thread, it sends an ACTION_SEND intent with
 * that text, a title, and the copy attached when the copy succeeded. The two steps pass data
 * through the attachmentPath and sb fields, so the body is complete only after doInBackground
 * finishes.
 */
package com.zalrefen.shareapps.task;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zalrefen.shareapps.R;
import com.zalrefen.shareapps.constants.Constants;
import com.zalrefen.shareapps.helper.Utils;
import com.zalrefen.shareapps.model.AppInfo;

public class ShareTask extends AsyncTask<Void, Void, Boolean>
{

  AppInfo appInfo;
  String attachmentPath = "";
  StringBuffer sb = new StringBuffer();
  Context context;

  public ShareTask(AppInfo appInfo, Context context)
  {
    this.appInfo = appInfo;
    this.context = context;
  }

  @Override
  protected Boolean doInBackground(Void... params)
  {
    attachmentPath = Utils.backup(appInfo.getApkPath(), appInfo.getAppName(), Constants.BACKUP_SHARE_FOLDER);
    // Utils.backup returns an empty string on failure, so a path of length one or less means there
    // is no attachment, and the text uses the plain second line instead of the attachment one.
    if (attachmentPath == null || attachmentPath.length() <= 1)
    {
      sb.append(context.getString(R.string.share_one) + appInfo.getAppName() + "\",\n" + context.getString(R.string.share_two) + appInfo.getPackageName() + "\n" + context.getString(R.string.share_three)
          + " " + context.getString(R.string.app_name));
    }
    else
    // attachment is not empty
    {
      sb.append(context.getString(R.string.share_one) + appInfo.getAppName() + "\",\n" + context.getString(R.string.share_two_attachment) + appInfo.getPackageName() + " \n"
          + context.getString(R.string.share_three) + " " + context.getString(R.string.app_name));
    }

    // Always reports true; onPostExecute ignores the result and shares regardless.
    return true;
  }

  @Override
  protected void onPostExecute(Boolean result)
  {
    shareApp(sb.toString(), appInfo.getAppName(), attachmentPath);
  }

  private void shareApp(String bodyText, String title, String attachmentPath)
  {
    Intent i = new Intent(Intent.ACTION_SEND);
    i.putExtra(Intent.EXTRA_TITLE, title + "<" + context.getString(R.string.app_name) + ">");
    i.putExtra(Intent.EXTRA_SUBJECT, title + "<" + context.getString(R.string.app_name) + ">");
    i.putExtra(Intent.EXTRA_TEXT, bodyText);
    if (attachmentPath.length() > 1)
    {
      // The attachment is passed as a raw file URI built from the copy's absolute path.
      i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + attachmentPath));
    }
    i.setType("text/plain");

    Intent chooser = Intent.createChooser(i, context.getString(R.string.share_chooser));
    if (chooser != null)
    {
      try
      {
        context.startActivity(chooser);
      }
      catch (ActivityNotFoundException e)
      {
        Toast.makeText(context, context.getString(R.string.share_error), Toast.LENGTH_LONG).show();
      }
    }
  }

}
