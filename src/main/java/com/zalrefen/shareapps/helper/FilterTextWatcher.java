/*
 * Keeps the app list in AppListFrag in step with its search field. Each text change runs the
 * fragment adapter's filter, and when filtering finishes the matching items are copied back into
 * the fragment with setData. The field's right-hand icon switches between search and clear
 * depending on whether the text is empty. Only onTextChanged does anything.
 */
package com.zalrefen.shareapps.helper;

import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Filter;

import com.zalrefen.shareapps.R;
import com.zalrefen.shareapps.frag.AppListFrag;
import com.zalrefen.shareapps.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class FilterTextWatcher implements TextWatcher
{
  private AppListFrag appListFrag;

  public FilterTextWatcher(AppListFrag appListFrag)
  {
    this.appListFrag = appListFrag;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count)
  {
    String constraint = text.toString();
    // Nothing happens until the fragment has an adapter, because the filter and the copy of the
    // results both go through it.
    if(appListFrag.getMyAdapter() != null && constraint != null)
    {
      onSearchTextChanged(constraint);
    }
  }

  protected void onSearchTextChanged(String text)
  {
    // Filtering is asynchronous: the listener fires once the adapter holds the filtered items, and
    // the icon change below does not wait for it.
    appListFrag.getMyAdapter().getFilter().filter(text, new Filter.FilterListener(){

      @Override
      public void onFilterComplete(int count)
      {
        updateAppInfoListInAppListFrag(count);
      }
    });

    // change image of search field to X if user typed text
    if (text == null || text.length() == 0)
    {
      appListFrag.getSearchEditText().setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(appListFrag.getActivity(), R.drawable.search),
          null);
    }
    else
    {
      appListFrag.getSearchEditText().setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(appListFrag.getActivity(), R.drawable.search_clear),
          null);
    }
  }

  // copies the filtered adapter items into the fragment's data
  private void updateAppInfoListInAppListFrag(int count)
  {
    List<AppInfo> itemList = new ArrayList<AppInfo>();
    for (int i = 0; i < count; i++)
    {
      itemList.add(appListFrag.getMyAdapter().getItem(i));
    }
    appListFrag.setData(itemList);
  }
  

  @Override
  public void afterTextChanged(Editable s)
  {
  }

}
