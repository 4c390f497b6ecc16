/*
 * Lets the user browse external storage folder by folder and pick one file, whose path is returned
 * as the activity result. Each row is a map with "type" ("dir", "back" or "file"), "path", "name"
 * and sometimes "icon". loadEntries rebuilds that list for a folder, and the adapter reads
 * whichever list the field currently holds. pathStack records the folders entered from the root,
 * so goBack can reload the folder above; the static helpers prefer the system file chooser and
 * fall back to this screen.
 */
package com.quaralia.ui.component.filechoose;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.core.util.file.FileListUtil;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.core.support.IntentUtils;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件选择：只选取本地文件<br>
 */
public class FileChooseActivity extends FrmBaseActivity {

    private ListView listView;
    private String rootPath;

    private LocalFileAdapter fileAdapter;

    /**
     * Replaced, not changed, on each move; the adapter reads this field on every call, so a
     * reassignment followed by notifyDataSetChanged is enough.
     */
    private List<Map<String, Object>> entries = null;

    /**
     * Holds the folders entered below the root, outermost first; the root itself is never pushed.
     */
    private ArrayList<String> pathStack;

    private List<Map<String, Object>> loadEntries(String path) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        List<File> fs = FileListUtil.listFiles(path);
        // An empty path gives one row pointing at rootPath; any other path gives a back row
        // followed by one row per child.
        if (path.equals("")) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("type", "dir");
            map.put("path", rootPath);
            map.put("name", getString(R.string.file_sdcard));
            map.put("icon", R.mipmap.img_fc_sdcard);
            items.add(map);
        } else {
            Map<String, Object> itemBack = new HashMap<String, Object>();
            itemBack.put("type", "back");
            itemBack.put("path", "");
            itemBack.put("name",
                    path.equals( rootPath ) ? getString( R.string.file_sdcard ) : new File( path ).getName() );
            itemBack.put("icon", R.mipmap.img_fc_back);
            items.add(itemBack);
            for (File file : fs) {
                if (file.isDirectory()) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("type", "dir");
                    map.put("path", file.getAbsolutePath());
                    map.put("name", file.getName());
                    map.put("icon", R.mipmap.img_folder);
                    items.add(map);
                } else {
                    // File rows carry no "icon", so getView picks one from the file name.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("type", "file");
                    map.put("path", file.getAbsolutePath());
                    map.put("name", file.getName());
                    items.add(map);
                }
            }
        }
        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_localfilelist_activity);
        setTitle( getString( R.string.file_local ) );
        pathStack = new ArrayList<String>();
        rootPath = getIntent().getStringExtra("rootPath");
        // With no "rootPath" extra the external storage directory is used; if that is empty too,
        // the list stays empty and a toast explains why.
        if (TextUtils.isEmpty(rootPath)) {
            rootPath = Environment.getExternalStorageDirectory().getPath();
        }
        if (!TextUtils.isEmpty(rootPath)) {
            entries = loadEntries(rootPath);
        } else {
            entries = new ArrayList<Map<String, Object>>();
            toast(getString(R.string.file_no_sdcard));
        }

        listView = (ListView) findViewById(ResManager.getIdInt("lv"));
        fileAdapter = new LocalFileAdapter(this);
        listView.setAdapter(fileAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                try {
                    // Each click either goes into a folder, goes back, or returns the file path
                    // and closes the screen.
                    if (entries.get(position).get("type").equals( "dir" ) ) {
                        String path = entries.get( position ).get( "path" ).toString();
                        pathStack.add( path );
                        entries = loadEntries( path );
                        fileAdapter.notifyDataSetChanged();
                    } else if( entries.get( position ).get( "type" ).equals( "back" ) ){
                        goBack();
                    } else {
                        String path = entries.get( position ).get( "path" ).toString();
                        IntentUtils.setResultData( pageControl.getActivity(), path );
                        finish();
                    }
                } catch( Exception e ) {
                    // Any failure while handling the click, for example a row without "type",
                    // closes the screen.
                    finish();
                }
            }
        });
    }

    public void goBack() {
        // Stack [A, A/B]: reloads A, the entry before the last, then pops to [A]. Stack [A]:
        // reloads the root and pops to an empty stack. Empty stack: the user is at the root, so
        // the screen closes.
        if (pathStack.size() == 0) {
            finish();
            return;
        } else if (pathStack.size() == 1) {
            entries = loadEntries(rootPath);
        } else {
            entries = loadEntries(pathStack.get(pathStack.size() - 2));
        }
        if (pathStack.size() > 0) {
            pathStack.remove(pathStack.size() - 1);
        }
        fileAdapter.notifyDataSetChanged();
    }

    public class LocalFileAdapter extends BaseAdapter {
        private LayoutInflater inflater; // 得到一个LayoutInfalter对象用来导入布局

        /* 构造函数 */
        public LocalFileAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads the field each time, so the count follows whichever list loadEntries last
            // produced.
            return entries.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.frm_localfilelist_adapter, null);
                holder.icon = (ImageView) view.findViewById( R.id.fc_img );
                holder.title = (TextView) view.findViewById( R.id.fc_title );
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            String name = (String) entries.get(i).get("name");
            int icon;
            if (entries.get(i).containsKey("icon")) {
                icon = (Integer) entries.get(i).get("icon");
            } else {
                // A result of 0, whether from the row or from the file name lookup, falls back to
                // the default image.
                icon = FileUtil.getFileIcon(FileChooseActivity.this, name);
            }
            if (icon == 0) {
                icon = R.drawable.img_default;
            }
            holder.icon.setImageResource(icon);
            holder.title.setText(name);

            return view;
        }

    }

    public final class ViewHolder {
        public ImageView icon;
        public TextView title;
    }

    /**
     * Same dispatch as FileChoose2Activity's helpers, except the fallback and the support Fragment
     * path both open this single-file browser.
     */
    public static void startFileChooseFromNative(Fragment fragment, int requestCode) {
        try {
            Intent intent = FileUtil.getFileChooserIntent(fragment.getActivity());
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // 启动失败时，改为启动本页面
            Intent intent = new Intent(fragment.getActivity(), FileChooseActivity.class);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    public static void startFileChooseFrom(Object target, int requestCode) {
        if (target instanceof Fragment) {
            startFileChooseFromNative((Fragment) target, requestCode);
        } else if (target instanceof android.support.v4.app.Fragment) {
            startFileChooseForResult((android.support.v4.app.Fragment) target, requestCode);
        }
    }

    public static void startFileChooseForResult(android.support.v4.app.Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), FileChooseActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }
}
