/*
 * Lists the entries of a folder whose path arrives in the "path" intent extra, shows a breadcrumb
 * bar for that folder, and lets the user open, share or delete entries. onCreate builds two lists:
 * pathBeans feeds the horizontal path bar and fileBeans feeds the file rows. Tapping a folder row
 * swaps rootFile, currentPath and both lists for that folder, refilling fileBeans in place and
 * handing the lists to the adapters through setNewData. Tapping a file sends it to an image
 * dialog, a video player, a toast or AppFileUtils.openFile, depending on its type. The edit button
 * flips editMode, which each row bind reads to show checkboxes; the delete button removes checked
 * entries whose files were deleted on disk.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;
import com.example.yinleme.zhuanzhuandashi.bean.FileSelectBean;
import com.example.yinleme.zhuanzhuandashi.bean.PathBean;
import com.example.yinleme.zhuanzhuandashi.widget.MyRecyclerViewDivider;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityBindPhoneBinding;
import unnamed.AppFileUtils;
import unnamed.ConvertToolCatalog;
import unnamed.DensityUtil;
import unnamed.ImageLoader2;
import com.blankj.utilcode.util.TimeUtils;
import unnamed.ToastUtil;

/**
 * Back navigation always leaves the screen; the folder hierarchy is walked only forward, by
 * tapping folder rows.
 */
public final class UnZipListActivity extends BaseActivity<ActivityBindPhoneBinding> {

    /**
     * Adapter for the file rows; its data is the fileBeans list, so code that changes fileBeans
     * must notify this adapter afterwards.
     */
    public BaseQuickAdapter fileAdapter;

    /**
     * Raw value of the "path" extra; it stays at the starting folder and is not updated when the
     * user descends.
     */
    public String path = "";

    public List<FileSelectBean> selectedFiles = new ArrayList<>();

    /**
     * Read by the row binder and the row click handlers; written only by the edit button, which
     * refreshes the adapter so the rows rebind.
     */
    public boolean editMode;

    /**
     * Adapter for the horizontal path bar, built over pathBeans.
     */
    public BaseQuickAdapter pathAdapter;

    /**
     * Backing list of the file rows, shared with fileAdapter; rebuilt in place when a folder is
     * entered and pruned by the delete button.
     */
    public List<FileSelectBean> fileBeans = new ArrayList<>();
    /**
     * Breadcrumb entries for the shown folder; the path bar binder compares positions against this
     * field's size to find the last entry.
     */
    public List<PathBean> pathBeans = new ArrayList<>();

    /**
     * Folder whose entries are currently shown in fileBeans.
     */
    public File rootFile;

    public String currentPath = "";



    /**
     * Created on the first image preview and reused for later ones.
     */
    public AlertDialog alertDialog;

    /**
     * View cache for _$_findCachedViewById, keyed by resource id.
     */
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();

    public final boolean isEditMode() {
        return this.editMode;
    }

    /**
     * Swaps the file list for the "no file" view when fileBeans has no entries, and back again
     * when it has some; call it after any change to fileBeans.
     */
    public final void updateEmptyView() {
        if (this.fileBeans.size() > 0) {
            _$_findCachedViewById(R.id.activity_un_zip_list_rv).setVisibility(View.VISIBLE);
            _$_findCachedViewById(R.id.activity_un_zip_list_nofile).setVisibility(View.GONE);
            return;
        }
        _$_findCachedViewById(R.id.activity_un_zip_list_rv).setVisibility(View.GONE);
        _$_findCachedViewById(R.id.activity_un_zip_list_nofile).setVisibility(View.VISIBLE);
    }

    public final void setPathBeans(List<PathBean> list) {
        this.pathBeans = list;
    }

    public final void setRootFile(File file) {
        this.rootFile = file;
    }

    public final void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    /**
     * Shows path2 as a full-screen image; tapping the image or either side strip closes the
     * dialog.
     */
    public final void showImageDialog(final String path2) {
        Window window;
        // Only one dialog is ever built, so a second preview reuses the same window and just
        // reloads its image view.
        if (this.alertDialog == null) {
            this.alertDialog = new AlertDialog.Builder(this).create();
        }
        // show() runs before setContentView because an AlertDialog installs its own layout when
        // first shown; setting the content afterwards replaces that layout with dialog_big_image.
        AlertDialog alertDialog2 = this.alertDialog;
        if (alertDialog2 != null) {
            alertDialog2.show();
        }
        AlertDialog alertDialog3 = this.alertDialog;
        if (alertDialog3 != null) {
            alertDialog3.setCanceledOnTouchOutside(true);
        }
        AlertDialog alertDialog4 = this.alertDialog;
        if (alertDialog4 != null) {
            alertDialog4.setCancelable(true);
        }
        AlertDialog alertDialog5 = this.alertDialog;
        if (alertDialog5 != null) {
            window = alertDialog5.getWindow();
        } else {
            window = null;
        }
        window.setContentView(R.layout.dialog_big_image);
        window.setBackgroundDrawableResource(R.color.transparency);
        // Clearing these flags lets the dialog window take focus and input method interaction.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ImageView imageView = (ImageView) window.findViewById(R.id.dialog_big_image_image);
        View leftView = window.findViewById(R.id.view_left);
        View rightView = window.findViewById(R.id.view_right);
        leftView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                AlertDialog alertDialog2 = UnZipListActivity.this.alertDialog;
                if (alertDialog2 != null) {
                    alertDialog2.dismiss();
                }
            }
        });
        rightView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                AlertDialog alertDialog2 = UnZipListActivity.this.alertDialog;
                if (alertDialog2 != null) {
                    alertDialog2.dismiss();
                }
            }
        });
        // The placeholder drawable is passed in case the image cannot be loaded.
        ImageLoader2.load(path2, imageView, R.drawable.image_default);
        imageView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                AlertDialog alertDialog2 = UnZipListActivity.this.alertDialog;
                if (alertDialog2 != null) {
                    alertDialog2.dismiss();
                }
            }
        });
    }

    /**
     * Supplies the instance BaseActivity expects for its type argument.
     */
    @Override
    public ActivityBindPhoneBinding createPresenter() {
        return new ActivityBindPhoneBinding();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up only after setContentView, so every _$_findCachedViewById call must
        // come after this line.
        setContentView((int) R.layout.activity_un_zip_list);
        // Sizes the spacer view to the status bar height so the header sits below it.
        _$_findCachedViewById(R.id.layout_status_height).getLayoutParams().height = AppFileUtils.getStatusBarHeight(this);
        // String.valueOf turns a missing extra into the four-character text "null" rather than
        // null, so the later File check fails and shows the "file does not exist" toast instead of
        // throwing here.
        this.path = String.valueOf(getIntent().getStringExtra("path"));
        ((ImageView) _$_findCachedViewById(R.id.activity_un_zip_list_back)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                UnZipListActivity.this.finish();
            }
        });
        this.path = String.valueOf(getIntent().getStringExtra("path"));
        String path2 = this.path;
        this.currentPath = path2;
        // Builds the breadcrumb entries for the starting folder; currentPath and rootFile are set
        // from the same value so all three describe one folder.
        this.pathBeans = AppFileUtils.getPathList(path2);
        this.rootFile = new File(this.path);
        File file = this.rootFile;
        // Each entry starts unchecked; the empty view is only updated when the path really is a
        // folder, otherwise a toast reports the missing file.
        if (file.exists()) {
            File file2 = this.rootFile;
            if (file2.isDirectory()) {
                File file3 = this.rootFile;
                File[] listFiles = file3.listFiles();
                for (File file4 : listFiles) {
                    FileSelectBean bean = new FileSelectBean();
                    bean.setFile(file4);
                    bean.setIscheck(Boolean.valueOf(false));
                    this.fileBeans.add(bean);
                }
                updateEmptyView();
            } else {
                ToastUtil.show("文件不存在!");
            }
        } else {
            ToastUtil.show("文件不存在!");
        }
        // The first manager lays out the file rows vertically; the second uses orientation 0,
        // which is RecyclerView.HORIZONTAL, for the path bar.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 0, false);
        ((RecyclerView) _$_findCachedViewById(R.id.activity_un_zip_list_path)).setLayoutManager(layoutManager);
        ((RecyclerView) _$_findCachedViewById(R.id.activity_un_zip_list_path)).addItemDecoration(new MyRecyclerViewDivider(this, 1, DensityUtil.dp2px(8.0f), ContextCompat.getColor(this, R.color.white)));
        // Each breadcrumb shows its title; the last one, the current folder, drops the arrow and
        // is drawn dark, earlier ones keep the arrow and are drawn blue.
        this.pathAdapter = new BaseQuickAdapter<PathBean, BaseViewHolder>(R.layout.item_path_list, this.pathBeans) {
            @Override
            public void convert(BaseViewHolder holder, PathBean bean) {
                ImageView arrowsView = holder != null ? (ImageView) holder.getView(R.id.item_path_list_arrows) : null;
                TextView titleView = holder != null ? (TextView) holder.getView(R.id.item_path_list_title) : null;
                if (titleView != null) {
                    titleView.setText(bean != null ? bean.getTitle() : null);
                }
                // The size comes from the activity's pathBeans rather than the adapter's data, so
                // setPathBeans must always be paired with setNewData on the same list, as the
                // folder click handler does; otherwise the wrong item loses its arrow.
                boolean isLast = holder != null
                        && holder.getLayoutPosition() == UnZipListActivity.this.getPathBeans().size() - 1;
                if (isLast) {
                    if (arrowsView != null) {
                        arrowsView.setVisibility(View.GONE);
                    }
                    if (titleView != null) {
                        titleView.setTextColor(Color.parseColor("#202020"));
                    }
                } else {
                    if (arrowsView != null) {
                        arrowsView.setVisibility(View.VISIBLE);
                    }
                    if (titleView != null) {
                        titleView.setTextColor(Color.parseColor("#3D77F8"));
                    }
                }
                if (holder != null) {
                    View itemView = holder.itemView;
                    if (itemView != null) {
                        itemView.setOnClickListener(new View.OnClickListener() {
                            public final void onClick(View it) {
                                // The click only reads the edit state; path entries do not navigate.
                                UnZipListActivity.this.isEditMode();
                            }
                        });
                    }
                }
            }
        };
        ((RecyclerView) _$_findCachedViewById(R.id.activity_un_zip_list_path)).setAdapter(this.pathAdapter);
        ((RecyclerView) _$_findCachedViewById(R.id.activity_un_zip_list_rv)).setLayoutManager(linearLayoutManager);
        // Thin 1dp separators in the theme background color between file rows.
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.activity_un_zip_list_rv);
        int dividerHeight = DensityUtil.dp2px(1.0f);
        Context applicationContext = getApplicationContext();
        recyclerView.addItemDecoration(new MyRecyclerViewDivider(this, 0, dividerHeight, ContextCompat.getColor(applicationContext, R.color.theme_bg)));
        // Binds one file row: name, modification time, size, checkbox state, and either a child
        // count and folder icon or a type icon and share button.
        this.fileAdapter = new BaseQuickAdapter<FileSelectBean, BaseViewHolder>(R.layout.item_files_list1, this.fileBeans) {
            @Override
            public void convert(BaseViewHolder holder, final FileSelectBean bean) {
                if (holder != null) {
                    String name = bean != null && bean.getFile() != null ? bean.getFile().getName() : null;
                    holder.setText(R.id.item_files_list1_name, name);
                }
                // Times are shown to the minute, without seconds.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Long lastModified = bean != null && bean.getFile() != null ? Long.valueOf(bean.getFile().lastModified()) : null;
                String time = lastModified == null ? null : TimeUtils.millis2String(lastModified, format);
                CheckBox checkBox = holder != null ? (CheckBox) holder.getView(R.id.item_files_list1_check) : null;
                ImageView shareView = holder != null ? (ImageView) holder.getView(R.id.item_files_list1_fenxiang) : null;
                if (holder != null) {
                    holder.setText(R.id.item_files_list1_time, time);
                }
                SwipeMenuLayout swipeMenuLayout = holder != null ? (SwipeMenuLayout) holder.getView(R.id.item_files_list1_swipemenu) : null;
                // Row swiping is turned off, so the swipe menu never opens here.
                swipeMenuLayout.setSwipeEnable(false);
                if (holder != null) {
                    File sizeFile = bean != null ? bean.getFile() : null;
                    // Size text comes from File.length() of the row's file, formatted by
                    // AppFileUtils.formatFileSize.
                    holder.setText(R.id.item_files_list1_size, AppFileUtils.formatFileSize(sizeFile.length()));
                }
                TextView numberView = holder != null ? (TextView) holder.getView(R.id.item_files_list1_number) : null;
                if (checkBox != null) {
                    // The checkbox is set from the bean before its listener is replaced below, so
                    // the listener left over from a recycled row still sees this call.
                    checkBox.setChecked(bean.isIscheck());
                }
                File itemFile = bean != null ? bean.getFile() : null;
                // Folders hide the share button and show a child count with the folder icon; files
                // show the share button and an icon chosen from the file type.
                if (itemFile.isDirectory()) {
                    shareView.setVisibility(View.GONE);
                    if (numberView != null) {
                        numberView.setVisibility(View.VISIBLE);
                    }
                    File[] children = bean != null && bean.getFile() != null ? bean.getFile().listFiles() : null;
                    if (numberView != null) {
                        // The count is the number of direct children, for example "3项" for three
                        // entries; if listFiles returns null the text reads "null项".
                        numberView.setText(String.valueOf(children != null ? Integer.valueOf(children.length) : null) + "项");
                    }
                    if (holder != null) {
                        ImageView imageView = (ImageView) holder.getView(R.id.item_files_list1_image);
                        if (imageView != null) {
                            imageView.setImageDrawable(ContextCompat.getDrawable(UnZipListActivity.this, R.drawable.wenjianjia));
                        }
                    }
                } else {
                    shareView.setVisibility(View.VISIBLE);
                    if (numberView != null) {
                        numberView.setVisibility(View.GONE);
                    }
                    if (holder != null) {
                        ImageView imageView = (ImageView) holder.getView(R.id.item_files_list1_image);
                        if (imageView != null) {
                            imageView.setImageDrawable(ConvertToolCatalog.getInstance().getFileIcon(UnZipListActivity.this,
                                    AppFileUtils.getFileType(bean.getFile().getName()), 1));
                        }
                    }
                }
                // This runs after the type branch so that edit mode can hide the share button that
                // the branch may just have shown.
                if (UnZipListActivity.this.isEditMode()) {
                    if (checkBox != null) {
                        checkBox.setVisibility(View.VISIBLE);
                    }
                    shareView.setVisibility(View.GONE);
                } else if (checkBox != null) {
                    checkBox.setVisibility(View.GONE);
                }
                shareView.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View it) {
                        String packageName;
                        try {
                            // The app looks up its own package, so NameNotFoundException is not
                            // expected; it is rethrown unchecked rather than silently ignored.
                            packageName = UnZipListActivity.this.getPackageManager().getPackageInfo(UnZipListActivity.this.getPackageName(), 0).packageName;
                        } catch (PackageManager.NameNotFoundException e) {
                            throw new IllegalStateException(e);
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        File shareFile = bean != null ? bean.getFile() : null;
                        Uri uri;
                        // The authority is the package name plus ".fileprovider" and must match
                        // the provider declared for the app, or getUriForFile throws.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(UnZipListActivity.this, packageName + ".fileprovider", new File(shareFile.getAbsolutePath()));
                        } else {
                            uri = Uri.fromFile(new File(shareFile.getAbsolutePath()));
                        }
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        // The MIME type is looked up from the file name by ConvertToolCatalog.
                        intent.setType(ConvertToolCatalog.getInstance().getMimeType(shareFile.getName()));
                        UnZipListActivity.this.startActivity(Intent.createChooser(intent, "分享" + shareFile.getName() + "到"));
                    }
                });
                if (checkBox != null) {
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                            // Only user taps count: the isPressed check keeps programmatic
                            // setChecked calls during rebinding from writing a stale state into
                            // the bean.
                            if (button.isPressed() && bean != null) {
                                bean.setIscheck(isChecked);
                            }
                        }
                    });
                }
                if (holder != null) {
                    View layout = (LinearLayout) holder.getView(R.id.item_files_list1_layout);
                    if (layout != null) {
                        // Row taps do nothing in edit mode, where the checkbox handles selection.
                        layout.setOnClickListener(new View.OnClickListener() {
                            public final void onClick(View it) {
                                if (UnZipListActivity.this.isEditMode()) {
                                    return;
                                }
                                File clickedFile = bean != null ? bean.getFile() : null;
                                // Entering a folder updates rootFile and currentPath first,
                                // because the child listing below reads getRootFile().
                                if (clickedFile.isDirectory()) {
                                    UnZipListActivity.this.setRootFile(bean != null ? bean.getFile() : null);
                                    UnZipListActivity.this.setCurrentPath(clickedFile.getAbsolutePath());
                                    // fileBeans is cleared and refilled in place and then passed
                                    // to setNewData, so the adapter and the activity keep sharing
                                    // one list.
                                    UnZipListActivity.this.getFileBeans().clear();
                                    File[] files = UnZipListActivity.this.getRootFile().listFiles();
                                    for (File child : files) {
                                        FileSelectBean childBean = new FileSelectBean();
                                        childBean.setFile(child);
                                        childBean.setIscheck(Boolean.valueOf(false));
                                        UnZipListActivity.this.getFileBeans().add(childBean);
                                    }
                                    BaseQuickAdapter adapter = UnZipListActivity.this.getFileAdapter();
                                    if (adapter != null) {
                                        adapter.setNewData(UnZipListActivity.this.getFileBeans());
                                    }
                                    // The breadcrumb list is rebuilt for the new folder and handed
                                    // to the path adapter so its last-item check uses the new
                                    // size.
                                    UnZipListActivity.this.setPathBeans(AppFileUtils.getPathList(clickedFile.getAbsolutePath()));
                                    BaseQuickAdapter pathListAdapter = UnZipListActivity.this.getPathAdapter();
                                    if (pathListAdapter != null) {
                                        pathListAdapter.setNewData(UnZipListActivity.this.getPathBeans());
                                    }
                                    // Updates the empty view in case the new folder has no
                                    // entries.
                                    UnZipListActivity.this.updateEmptyView();
                                } else {
                                    // The check matches whole "/"-separated entries of the
                                    // uppercased catalog string, as FilesOperateActivity does.
                                    // Case differences in the file name do not matter.
                                    String imageTypes = ConvertToolCatalog.imageExts.toUpperCase();
                                    String imageFileType = AppFileUtils.getFileType(clickedFile.getName()).toUpperCase();
                                    // For example, if getFileType yields png, the split list must
                                    // contain the entry .PNG for the image dialog to open.
                                    if (Arrays.asList(imageTypes.split("/")).contains("." + imageFileType)) {
                                        UnZipListActivity.this.showImageDialog(clickedFile.getAbsolutePath());
                                    } else {
                                        String videoTypes = ConvertToolCatalog.videoExts.toUpperCase();
                                        String videoFileType = AppFileUtils.getFileType(clickedFile.getName()).toUpperCase();
                                        if (Arrays.asList(videoTypes.split("/")).contains("." + videoFileType)) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            String packageName;
                                            try {
                                                packageName = UnZipListActivity.this.getPackageManager().getPackageInfo(UnZipListActivity.this.getPackageName(), 0).packageName;
                                            } catch (PackageManager.NameNotFoundException e) {
                                                throw new IllegalStateException(e);
                                            }
                                            Uri uri;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                uri = FileProvider.getUriForFile(UnZipListActivity.this, packageName + ".fileprovider", new File(clickedFile.getAbsolutePath()));
                                            } else {
                                                uri = Uri.fromFile(new File(clickedFile.getAbsolutePath()));
                                            }
                                            // The player starts in a new task with its task
                                            // cleared; the read grant lets it open the content URI
                                            // from the FileProvider.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            intent.setDataAndType(uri, "video/*");
                                            UnZipListActivity.this.startActivity(intent);
                                        } else {
                                            // The type is taken from the absolute path here and
                                            // checked with contains, so a type such as XHTML also
                                            // matches while HTM does not.
                                            String pathFileType = AppFileUtils.getFileType(clickedFile.getAbsolutePath()).toUpperCase();
                                            if (pathFileType.contains("html".toUpperCase())) {
                                                ToastUtil.show("请长按复制到浏览器打开!");
                                            } else {
                                                // Any other type is handed to AppFileUtils.openFile.
                                                AppFileUtils.openFile(UnZipListActivity.this, new File(clickedFile.getAbsolutePath()));
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
                if (holder != null) {
                    View layout = (LinearLayout) holder.getView(R.id.item_files_list1_layout);
                    if (layout != null) {
                        layout.setOnLongClickListener(new View.OnLongClickListener() {
                            public final boolean onLongClick(View it) {
                                File pressedFile = bean != null ? bean.getFile() : null;
                                if (!pressedFile.isDirectory()) {
                                    UnZipListActivity.this.isEditMode();
                                }
                                String fileType = AppFileUtils.getFileType(pressedFile.getAbsolutePath()).toUpperCase();
                                if (fileType.contains("html".toUpperCase())) {
                                    AppFileUtils.copyText("file://" + pressedFile.getAbsolutePath());
                                }
                                // Returning true consumes the long press, so the row's click
                                // handler does not also run.
                                return true;
                            }
                        });
                    }
                }
            }
        };
        ((RecyclerView) _$_findCachedViewById(R.id.activity_un_zip_list_rv)).setAdapter(this.fileAdapter);
        ((TextView) _$_findCachedViewById(R.id.activity_un_zip_list_edit)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // The button's own label holds the mode: "编辑" means edit mode is off, so renaming
                // either label string breaks this toggle.
                if (((TextView) UnZipListActivity.this._$_findCachedViewById(R.id.activity_un_zip_list_edit)).getText().toString().equals("编辑")) {
                    ((TextView) UnZipListActivity.this._$_findCachedViewById(R.id.activity_un_zip_list_edit)).setText("取消");
                    ((LinearLayout) UnZipListActivity.this._$_findCachedViewById(R.id.activity_un_zip_list_delete_layout)).setVisibility(View.VISIBLE);
                    UnZipListActivity.this._$_findCachedViewById(R.id.activity_un_zip_list_delete_line).setVisibility(View.VISIBLE);
                    UnZipListActivity.this._$_findCachedViewById(R.id.activity_un_zip_list_rv_line).setVisibility(View.VISIBLE);
                    // Turning edit mode on shows the delete bar and separator lines, then rebinds
                    // all rows so checkboxes appear and share buttons hide.
                    UnZipListActivity.this.editMode = true;
                    if (UnZipListActivity.this.fileAdapter != null) {
                        RecyclerView.Adapter adapter = UnZipListActivity.this.fileAdapter;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        return;
                    }
                    return;
                }
                ((LinearLayout) UnZipListActivity.this._$_findCachedViewById(R.id.activity_un_zip_list_delete_layout)).setVisibility(View.GONE);
                UnZipListActivity.this._$_findCachedViewById(R.id.activity_un_zip_list_delete_line).setVisibility(View.GONE);
                UnZipListActivity.this._$_findCachedViewById(R.id.activity_un_zip_list_rv_line).setVisibility(View.GONE);
                ((TextView) UnZipListActivity.this._$_findCachedViewById(R.id.activity_un_zip_list_edit)).setText("编辑");
                UnZipListActivity.this.editMode = false;
                if (UnZipListActivity.this.fileBeans != null) {
                    final UnZipListActivity activity = UnZipListActivity.this;
                    Collection<FileSelectBean> collection = activity.fileBeans;
                    if (collection != null && collection.size() > 0) {
                        for (FileSelectBean bean : collection) {
                            bean.setIscheck(Boolean.valueOf(false));
                        }
                    }
                }
                if (UnZipListActivity.this.fileAdapter != null) {
                    RecyclerView.Adapter adapter2 = UnZipListActivity.this.fileAdapter;
                    if (adapter2 != null) {
                        adapter2.notifyDataSetChanged();
                    }
                }
            }
        });
        ((TextView) _$_findCachedViewById(R.id.activity_un_zip_list_delete)).setOnClickListener(new View.OnClickListener() {
            // Deletes the checked entries from disk and drops them from the list; with nothing
            // checked it only shows the "no file selected" toast.
            public final void onClick(View it) {
                boolean hasChecked;
                if (UnZipListActivity.this.fileBeans != null) {
                    final UnZipListActivity activity = UnZipListActivity.this;
                    Collection<FileSelectBean> collection = activity.fileBeans;
                    if (!(collection == null || collection.isEmpty())) {
                        Iterable<FileSelectBean> iterable = activity.fileBeans;
                        if (iterable != null) {
                            boolean any = false;
                            for (FileSelectBean bean : iterable) {
                                if (bean.isIscheck()) {
                                    any = true;
                                }
                            }
                            hasChecked = any;
                        } else {
                            hasChecked = false;
                        }
                        if (hasChecked) {
                            // The Iterator allows removal while walking the list; an entry is
                            // removed only when File.delete() returns true, so a failed delete,
                            // such as a folder that still has contents, keeps its row and its
                            // check.
                            Iterator iterator = activity.fileBeans.iterator();
                            while (iterator.hasNext()) {
                                FileSelectBean bean = (FileSelectBean) iterator.next();
                                if (bean.isIscheck()) {
                                    if (bean.getFile().delete()) {
                                        iterator.remove();
                                    }
                                }
                            }
                            if (activity.fileAdapter != null) {
                                RecyclerView.Adapter adapter = activity.fileAdapter;
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // Edit mode stays on after deleting; the empty view is updated in case
                            // every entry was removed.
                            activity.updateEmptyView();
                            return;
                        }
                        ToastUtil.show("没有选择文件!");
                        return;
                    }
                }
                ToastUtil.show("没有选择文件!");
            }
        });
    }

    /**
     * Returns the view for id i, caching each view found; a missing view is not cached, so each
     * later call searches again and returns null.
     */
    public View _$_findCachedViewById(int i) {
        Map<Integer, View> map = this._$_findViewCache;
        View view = map.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            if (view != null) {
                map.put(Integer.valueOf(i), view);
            } else {
                view = null;
            }
        }
        return view;
    }

    public final BaseQuickAdapter getPathAdapter() {
        return this.pathAdapter;
    }

    public final BaseQuickAdapter getFileAdapter() {
        return this.fileAdapter;
    }

    /**
     * Returns the live list that the file adapter also uses, not a copy.
     */
    public final List<FileSelectBean> getFileBeans() {
        return this.fileBeans;
    }

    public final List<PathBean> getPathBeans() {
        return this.pathBeans;
    }

    public final File getRootFile() {
        return this.rootFile;
    }

}
