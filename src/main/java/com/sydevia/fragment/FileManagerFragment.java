/*
 * Lets the user browse device storage and pick a file path, then hands that path to the host
 * activity. onViewCreated binds the views and then runs initArguments, which builds one or two
 * storage tabs from the Android version and all-files permission, resolves the root path of each
 * tab, and sets up the pager. Each tab is a FileManagerListLayout whose ListView carries its tab
 * index as a tag; onItemClick and back use that tag to know whether to update internalPath or
 * externalPath. The title bar always shows the current path, and confirmSelection returns whatever
 * the title bar holds to the PathSelectListener.
 */
package com.sydevia.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseListFragment;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.FileManagerListLayout;
import com.sydevia.widget.IndicatorView;

import java.io.File;
import java.util.ArrayList;

import app.adapter.FileListAdapter;

public class FileManagerFragment extends BaseListFragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Callback for the chosen path; it is only used when the host activity implements it.
     */
    public interface PathSelectListener {
        void onPathSelected(String path);
    }

    /**
     * The path becomes internalPath and the suffix restricts which files can be selected; both are
     * read back in initArguments.
     */
    public static FileManagerFragment newInstance(String path, String fileSuffix) {
        Bundle arguments = new Bundle();
        arguments.putString("cur_path", path);
        arguments.putString("file_suffix", fileSuffix);

        FileManagerFragment fragment = new FileManagerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * File name ending a selectable file must have; when absent, any file can be chosen and OK
     * starts enabled.
     */
    public String fileSuffix;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Consume touches so they don't reach the views underneath
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        bindViews(view);
        initArguments();
    }

    /**
     * Set in onAttach only if the context implements PathSelectListener, and cleared in onDestroy
     * so the activity is not held after the fragment goes away.
     */
    public PathSelectListener listener;

    @Override
    public void onAttach(Context context) {
        if (context instanceof PathSelectListener) {
            listener = (PathSelectListener) context;
        }
        super.onAttach(context);
    }

    /**
     * Current directory shown in each tab; onItemClick and back keep these in step as the user
     * moves between folders.
     */
    public String internalPath = null;
    public String externalPath = null;
    public XTitleBar titleBar;
    public FileListAdapter internalAdapter = null;
    public FileListAdapter externalAdapter = null;
    public Button okButton;
    public ViewPager viewPager;
    public IndicatorView indicatorView;
    /**
     * Built by buildTabs; its size (1 or 2) decides how tab indexes map to the internal and
     * external adapters throughout the class.
     */
    public ArrayList<String> tabTitles;
    /**
     * One list layout per tab, created in buildTabs and reused by FilePagerAdapter rather than
     * inflated per page.
     */
    public ArrayList<View> pageViews = new ArrayList<>();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.xm_ui_lib_filemanager, null);
    }

    public final void onCancel(View v) {
        getActivity().onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    /**
     * Attaches the right adapter to the page's list and shows the empty-folder image when it has
     * no entries. With one tab the adapter follows the Android version, matching buildTabs; with
     * two tabs page 0 is external storage and page 1 internal.
     */
    public final void showPage(int position) {
        FileManagerListLayout managerListLayout = (FileManagerListLayout) pageViews.get(position);
        ListView listView = managerListLayout.getListView();
        ImageView imgTip = managerListLayout.getImageView();
        if (tabTitles != null && tabTitles.size() == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                titleBar.setTitleText(internalPath);
                listView.setAdapter(internalAdapter);
            } else {
                titleBar.setTitleText(externalPath);
                listView.setAdapter(externalAdapter);
            }
        } else if (tabTitles != null && tabTitles.size() == 2) {
            if (position == 0) {
                titleBar.setTitleText(externalPath);
                listView.setAdapter(externalAdapter);
            } else if (position == 1) {
                titleBar.setTitleText(internalPath);
                listView.setAdapter(internalAdapter);
            }
        }
        // Assumes one of the branches above set an adapter; the page count is always 1 or 2, so
        // one of them applies.
        if (listView.getAdapter().getCount() == 0) {
            listView.setVisibility(View.GONE);
            imgTip.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            imgTip.setVisibility(View.GONE);
        }
    }

    //目錄
    public final void initCurrentPath() {

        // Above Android 10 the external root is only used when the app has all-files access;
        // otherwise only the app storage path is browsable, and on Android 10 itself only that
        // path is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if (Environment.isExternalStorageManager()) {
                externalPath = Environment.getExternalStorageDirectory() + "";
                internalPath = MyApplication.appStoragePath + "";
            } else {
                internalPath = MyApplication.appStoragePath + "";
                titleBar.setTitleText(internalPath);
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // 10
            internalPath = MyApplication.appStoragePath + "";
            titleBar.setTitleText(internalPath);
        } else {
            externalPath = Environment.getExternalStorageDirectory() + "";
            titleBar.setTitleText(externalPath);
        }
    }

    /**
     * Order matters: buildTabs must fill tabTitles and pageViews before setupPager hands them to
     * the pager, and initCurrentPath needs titleBar from bindViews.
     */
    public final void initArguments() {

        Bundle args = getArguments();
        internalPath = args.getString("cur_path");
        fileSuffix = args.getString("file_suffix");
        buildTabs();
        // On Android 10 and above this replaces the "cur_path" argument just read with
        // MyApplication.appStoragePath.
        initCurrentPath();
        setupPager();
        // OK starts enabled only when no suffix is set; otherwise it waits until onItemClick
        // selects a matching file.
        okButton.setEnabled(StringUtils.isStringNULL(fileSuffix));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_ui_lib_ok:
                confirmSelection(v);
                break;
            case R.id.xm_ui_lib_cancel:
                onCancel(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each tab's list has its own FileListAdapter, so the clicked list's adapter is the one
        // whose position is used.
        FileListAdapter adapter = (FileListAdapter) parent.getAdapter();
        String path = adapter.getPath(position);

        if (StringUtils.isStringNULL(path)) {
            return;
        }

        File file = new File(path);
        // A file is selected only if it passes the suffix filter; its path goes into the title
        // bar, which is what confirmSelection later returns.
        if (!file.isDirectory()) {
            if (StringUtils.isStringNULL(fileSuffix) || path.endsWith(fileSuffix)) {
                titleBar.setTitleText(path);
                adapter.select(position);
                okButton.setEnabled(true);
            } else {
                Toast.makeText(getContext(), FunSDK.TS("TR_Local_Upgrade_Tip"), Toast.LENGTH_LONG).show();
            }
            return;
        }

        // Entering a folder clears any earlier file choice, so OK is disabled until a file is
        // picked again.
        okButton.setEnabled(false);
        String newPath = adapter.enterDirectory(position);
        if (!StringUtils.isStringNULL(newPath)) {
            titleBar.setTitleText(newPath);
            // The tag set in buildTabs tells which stored path to update: tag 1 is always
            // internal, and tag 0 is internal only in the single-tab layout on Android 10 and
            // above, otherwise external.
            if (parent.getTag() instanceof Integer) {
                Integer tag = (Integer) parent.getTag();
                if (tag == 1) {
                    internalPath = newPath;
                } else if (tag == 0) {
                    if (tabTitles.size() == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        internalPath = newPath;

                    } else {
                        externalPath = newPath;
                    }
                }

                // The tag is also the page index, so it picks the layout whose empty-folder image
                // must follow the new listing.
                FileManagerListLayout managerListLayout = (FileManagerListLayout) pageViews.get(tag);
                ImageView imgTip = managerListLayout.getImageView();

                if (adapter.getCount() == 0) {
                    imgTip.setVisibility(View.VISIBLE);
                } else {
                    imgTip.setVisibility(View.GONE);
                }

            }

        }
    }

    /**
     * Tab choice mirrors initCurrentPath: two tabs (external first, internal second) only above
     * Android 10 with all-files access, otherwise a single tab.
     */
    public final void buildTabs() {
        tabTitles = new ArrayList<String>();

        //目錄
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if (Environment.isExternalStorageManager()) {
                tabTitles.add(FunSDK.TS("TR_External_Storage"));
                tabTitles.add(FunSDK.TS("TR_Internal_Storage"));
            } else {
                tabTitles.add(FunSDK.TS("TR_Internal_Storage"));

            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            tabTitles.add(FunSDK.TS("TR_Internal_Storage"));
        } else {
            tabTitles.add(FunSDK.TS("TR_External_Storage"));
        }

        for (int i = 0; i < tabTitles.size(); i++) {
            FileManagerListLayout listLayout = new FileManagerListLayout(getContext());
            listLayout.getListView().setOnItemClickListener(this);
            // The index tag is how onItemClick and back later find which tab and stored path a
            // list belongs to.
            listLayout.getListView().setTag(i);
            pageViews.add(listLayout);
        }
    }

    public final void bindViews(View view) {
        titleBar = (XTitleBar) view.findViewById(R.id.xb_file_manager);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftClick() {
                back();
            }
        });

        okButton = (Button) view.findViewById(R.id.xm_ui_lib_ok);
        okButton.setOnClickListener(this);

        view.findViewById(R.id.xm_ui_lib_cancel).setOnClickListener(this);
        viewPager = (ViewPager) view.findViewById(R.id.vp_filemanager);
        indicatorView = (IndicatorView) view.findViewById(R.id.indicator_view);
    }

    /**
     * Moves the current list up one level, disables OK, and updates the title and stored path. It
     * always ends by calling onBackPressed() on getActivity().
     */
    public final void back() {
        // Uses the pager's current item as a child index to find the visible list layout.
        int position = viewPager.getCurrentItem();
        FileManagerListLayout managerListLayout = (FileManagerListLayout) viewPager.getChildAt(position);
        ListView listView = managerListLayout.getListView();

        FileListAdapter adapter = (FileListAdapter) listView.getAdapter();
        // With no adapter attached yet there is nothing to navigate, so the method returns without
        // leaving the screen.
        if (adapter == null) {
            return;
        }

        // backToParent may yield an empty path; the title is only updated when it has one, but the
        // stored path is assigned either way.
        String newPath = adapter.backToParent();
        okButton.setEnabled(false);
        if (!StringUtils.isStringNULL(newPath)) {
            titleBar.setTitleText(newPath);
        }

        if (listView.getTag() instanceof Integer) {
            Integer tag = (Integer) listView.getTag();
            if (tag == 1) {
                internalPath = newPath;
            } else if (tag == 0) {
                if (tabTitles.size() == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    internalPath = newPath;
                } else {
                    externalPath = newPath;

                }
            }
            ImageView imgTip = managerListLayout.getImageView();

            if (adapter.getCount() == 0) {
                imgTip.setVisibility(View.VISIBLE);
            } else {
                imgTip.setVisibility(View.GONE);
            }

        }
        // After moving up a level the host activity's back handling also runs.
        getActivity().onBackPressed();
    }

    /**
     * Requires buildTabs and initCurrentPath to have run, since the adapters are built from
     * tabTitles and the resolved paths.
     */
    public final void setupPager() {
        if (tabTitles == null) {
            return;
        }

        FilePagerAdapter adapter = new FilePagerAdapter();
        viewPager.setAdapter(adapter);
        indicatorView.setupWithViewPager(viewPager);

        // A single tab hides the indicator and builds only the adapter for the available storage;
        // two tabs build both and start on external storage.
        if (tabTitles.size() == 1) {
            indicatorView.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                internalAdapter = new FileListAdapter(getContext(), internalPath);
                titleBar.setTitleText(internalPath);
            } else {
                externalAdapter = new FileListAdapter(getContext(), externalPath);
                titleBar.setTitleText(externalPath);
            }
        } else if (tabTitles.size() == 2) {
            indicatorView.setVisibility(View.VISIBLE);
            titleBar.setTitleText(externalPath);
            externalAdapter = new FileListAdapter(getContext(), externalPath);
            internalAdapter = new FileListAdapter(getContext(), internalPath);
        }
        // Switching pages reattaches the right adapter and updates the title for the newly visible
        // tab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });

        // The listener does not fire for the initial page, so the first page is filled here.
        showPage(0);
    }

    /**
     * The title bar text is the last selected file or entered folder, and that is the path
     * reported; the fragment then closes via onCancel.
     */
    public final void confirmSelection(View view) {

        if (listener != null) {
            listener.onPathSelected(titleBar.getTitleText());
        }
        onCancel(view);
    }

    /**
     * Serves the prebuilt pageViews, adding and removing the same view objects as the user swipes,
     * so their list state survives paging.
     */
    public class FilePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return tabTitles == null ? 0 : tabTitles.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View root = pageViews.get(position);
            container.addView(root);

            return root;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is enough to match a view
            // to its key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }

}
