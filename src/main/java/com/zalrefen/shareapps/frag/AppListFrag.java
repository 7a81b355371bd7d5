/*
 * Shows installed apps in a list fed by a loader and narrowed by a text watcher. onCreateView
 * wires the search field to a FilterTextWatcher that is given this fragment. onActivityCreated
 * then makes the adapter and starts loader 0, whose result fills the adapter and is filtered again
 * through the watcher. The public getters and setData are the fragment's only outward access to
 * the adapter, the search field and the shown list. The row buttons index into that shown list by
 * position, so it must match the visible rows.
 */
package com.zalrefen.shareapps.frag;

import android.app.ListFragment;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrefen.shareapps.R;
import com.zalrefen.shareapps.helper.FilterTextWatcher;
import com.zalrefen.shareapps.model.AppInfo;
import com.zalrefen.shareapps.task.AppListLoader;
import com.zalrefen.shareapps.task.BackupTask;
import com.zalrefen.shareapps.task.ShareTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of installed apps under a search field that filters it by label. Each row shares or
 * backs up its app.
 */
public class AppListFrag extends ListFragment implements LoaderManager.LoaderCallbacks<List<AppInfo>>
{
    /**
     * Created in onActivityCreated, so it is null until then; it must exist before the loader
     * starts, because onLoadFinished uses it.
     */
    private AppListAdapter mAdapter;
    private EditText mSearch;
    /**
     * Kept so that onLoadFinished can run the same filter again on fresh data without waiting for
     * a keystroke.
     */
    private FilterTextWatcher mWatcher;
    // The apps the rows show: all of them, or those the search text leaves.
    private List<AppInfo> mData = new ArrayList<AppInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frag_app_list, container, false);
        mSearch = view.findViewById(R.id.search);
        mWatcher = new FilterTextWatcher(this);
        mSearch.addTextChangedListener(mWatcher);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new AppListAdapter(getActivity());
        setListAdapter(mAdapter);
        // Id 0 is the only loader; initLoader reuses an existing loader with that id rather than
        // starting another, and calls onCreateLoader only when none exists.
        getLoaderManager().initLoader(0, null, this);
    }

    public AppListAdapter getMyAdapter()
    {
        return mAdapter;
    }

    public EditText getSearchEditText()
    {
        return mSearch;
    }

    public List<AppInfo> getData()
    {
        return mData;
    }

    /**
     * Stores the reference without copying, so the row buttons read whatever list was set last.
     */
    public void setData(List<AppInfo> data)
    {
        mData = data;
    }

    @Override
    public Loader<List<AppInfo>> onCreateLoader(int id, Bundle args)
    {
        return new AppListLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<AppInfo>> loader, List<AppInfo> data)
    {
        // Clearing first keeps the adapter from holding both the old and the new lists after a
        // reload, such as after a locale change.
        mAdapter.clear();
        mAdapter.addAll(data);
        // Filters the new list by the text now in the search field, which also hands the rows
        // shown on to setData.
        mWatcher.onTextChanged(mSearch.getText(), 0, 0, 0);
    }

    @Override
    public void onLoaderReset(Loader<List<AppInfo>> loader)
    {
        // Drops the rows when the loader is torn down, so the adapter keeps no entries from that
        // loader's data.
        mAdapter.clear();
    }

    public class AppListAdapter extends ArrayAdapter<AppInfo>
    {
        AppListAdapter(Context context)
        {
            super(context, R.layout.row_app);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View row = convertView;
            // A recycled row keeps its old listeners; they are replaced below, so each click uses
            // the current position.
            if (row == null)
            {
                row = LayoutInflater.from(getContext()).inflate(R.layout.row_app, parent, false);
            }
            AppInfo app = getItem(position);
            ((ImageView) row.findViewById(R.id.app_icon)).setImageDrawable(app.getIcon());
            ((TextView) row.findViewById(R.id.app_name)).setText(app.getLabel());
            ((TextView) row.findViewById(R.id.app_size)).setText(app.getAppSize());
            ((TextView) row.findViewById(R.id.app_date)).setText(app.getAppLastModified());
            // The buttons act on the app that setData holds at this row's position.
            row.findViewById(R.id.share).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    new ShareTask(getData().get(position), getActivity()).execute();
                }
            });
            row.findViewById(R.id.backup).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AppInfo app = getData().get(position);
                    // The dialog is handed to BackupTask; the test expects it to be gone once the
                    // success toast appears.
                    ProgressDialog dialog = ProgressDialog.show(getActivity(), null, getString(R.string.backup_progress));
                    new BackupTask(app.getApkPath(), app.getAppName(), dialog, getActivity()).execute();
                }
            });
            return row;
        }
    }
}
