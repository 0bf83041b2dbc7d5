/*
 * Lists the plain files of the folder named by the "path" extra and opens each one according to
 * its type. onCreate reads the folder and keeps its non-directory entries in imageFiles. It sorts
 * them by the pinyin of the first two characters of each name and gives that same list to a
 * BaseQuickAdapter, which draws name, modification time, size and icon on each row. A row tap goes
 * to onFileClick, which tries image, video, HTML and DWG handling in that order and otherwise
 * falls back to AppFileUtils.openFile. Images open in one dialog built and reused by showBigImage,
 * and any of its three tap targets closes it.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;
import com.example.yinleme.zhuanzhuandashi.widget.MyRecyclerViewDivider;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityBindPhoneBinding;
import unnamed.AppFileUtils;
import kotlin.collections.ArraysKt;
import unnamed.ConvertToolCatalog;
import com.blankj.utilcode.util.TimeUtils;
import unnamed.DensityUtil;
import unnamed.ImageLoader2;
import kotlin.collections.CollectionsKt;
import com.blankj.utilcode.util.SDCardUtils;
import kotlin.text.StringsKt;
import unnamed.ToastUtil;

public final class CadListActivity extends BaseActivity<ActivityBindPhoneBinding> {
    /**
     * Created on the first showBigImage call and reused for later images; the dismiss helpers act
     * only once it exists.
     */
    public AlertDialog mBigImageDialog;

    public Map<Integer, View> viewCache;
    public String rootPath = "";
    /**
     * Holds every entry of the folder, directories included; onCreate builds imageFiles from it.
     */
    public List<File> fileList = new ArrayList<>();
    /**
     * Holds the non-directory entries. This same list object is sorted in place and backs the
     * adapter, so its order is the row order.
     */
    public List<File> imageFiles = new ArrayList<>();

    /**
     * Each of the three dismiss helpers closes the dialog without clearing the field, so the next
     * showBigImage reuses the same dialog.
     */
    public static final void dismissOnLeftClick(CadListActivity cadListActivity, View view) {
        Dialog dialog = cadListActivity.mBigImageDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static final void dismissOnRightClick(CadListActivity cadListActivity, View view) {
        Dialog dialog = cadListActivity.mBigImageDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static final void dismissOnImageClick(CadListActivity cadListActivity, View view) {
        Dialog dialog = cadListActivity.mBigImageDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_cad_list);
        findCachedView(R.id.layout_status_height).getLayoutParams().height = AppFileUtils.getStatusBarHeight(this);
        CadListActivity cadListActivity = this;
        ((ImageView) findCachedView(R.id.activity_cad_list_back)).setOnClickListener(view -> finishOnClick(cadListActivity, view));
        // A missing extra makes String.valueOf return the text "null". No such folder exists, so
        // the check below shows the toast.
        rootPath = String.valueOf(getIntent().getStringExtra("path"));
        File file = new File(rootPath);
        // A missing or non-directory path only shows a toast; imageFiles stays empty and the
        // screen is still built with an empty list.
        if (!file.exists() || !file.isDirectory()) {
            ToastUtil.show("文件不存在!");
        } else {
            File[] listFiles = file.listFiles();
            // listFiles returns null when the folder cannot be read, and the empty list then gives
            // the loop nothing to add.
            fileList = listFiles != null ? ArraysKt.toList(listFiles) : new ArrayList<>();
            int i = 0;
            for (File file2 : fileList) {
                int i2 = i + 1;
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                if (!file2.isDirectory()) {
                    imageFiles.add(file2);
                }
                i = i2;
            }
        }
        try {
            // Order 1 selects ascending pinyin order in sortFiles.
            sortFiles(imageFiles, 1);
        } catch (Exception e) {
            // Names shorter than two characters cannot be sorted; keep the listing order.
        }
        ((RecyclerView) findCachedView(R.id.activity_cad_list_rv)).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) findCachedView(R.id.activity_cad_list_rv)).addItemDecoration(new MyRecyclerViewDivider(this, 0, DensityUtil.dp2px(1.0f), ContextCompat.getColor(getApplicationContext(), R.color.theme_bg)));
        ((RecyclerView) findCachedView(R.id.activity_cad_list_rv)).setAdapter(new BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_files_list1, imageFiles) {
            // Picks a handler by file type, and the first match wins. A listed image type opens in
            // the dialog, unless the catalogue calls it a bitmap format, which gets a toast
            // instead. A listed video type goes to an external player. A type containing HTML
            // opens in WebViewActivity, and DWG opens in TbsWebviewActivity under two package
            // names only. Anything else goes to AppFileUtils.openFile. Example: a DWG file in any
            // other package falls through to openFile.
            public void onFileClick(File file, CadListActivity activity, View view) {
                // The type must be a whole "/"-separated entry of the upper-cased catalogue list,
                // so case is ignored.
                String imageTypes = ConvertToolCatalog.imageExts.toUpperCase();
                String fileType = AppFileUtils.getFileType(file != null ? file.getName() : null).toUpperCase();
                // The type is matched with a leading dot, so for a type of PNG the split list must
                // hold ".PNG" exactly.
                if (Arrays.asList(imageTypes.split("/")).contains("." + fileType)) {
                    if (ConvertToolCatalog.getInstance().isBitmapFormat(file != null ? file.getName() : null)) {
                        ToastUtil.show("该文件不支持预览!");
                        return;
                    }
                    activity.showBigImage(file != null ? file.getAbsolutePath() : null);
                } else {
                    String videoTypes = ConvertToolCatalog.videoExts.toUpperCase();
                    String videoFileType = AppFileUtils.getFileType(file != null ? file.getName() : null).toUpperCase();
                    if (Arrays.asList(videoTypes.split("/")).contains("." + videoFileType)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String packageName;
                        try {
                            // The app looks up its own package name to build the FileProvider
                            // authority. A NameNotFoundException for its own package is rethrown
                            // as an unchecked exception.
                            packageName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).packageName;
                        } catch (PackageManager.NameNotFoundException e) {
                            throw new IllegalStateException(e);
                        }
                        Uri uriForFile;
                        if (Build.VERSION.SDK_INT >= 24) {
                            uriForFile = FileProvider.getUriForFile(activity, packageName + ".fileprovider",
                                    new File(file != null ? file.getAbsolutePath() : null));
                        } else {
                            uriForFile = Uri.fromFile(new File(file != null ? file.getAbsolutePath() : null));
                        }
                        // NEW_TASK with CLEAR_TASK starts the player in a fresh task, and the read
                        // grant lets it open the content URI.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uriForFile, "video/*");
                        activity.startActivity(intent);
                    } else {
                        String pathType = AppFileUtils.getFileType(file != null ? file.getAbsolutePath() : null).toUpperCase();
                        String htmlType = "html".toUpperCase();
                        // This is a substring test and both sides are upper-cased, so any type
                        // with HTML inside it, such as XHTML, also takes this branch, whatever the
                        // file's case.
                        if (StringsKt.contains(pathType, htmlType, false)) {
                            Intent intent = new Intent(activity, WebViewActivity.class);
                            intent.putExtra("url", "file://" + (file != null ? file.getAbsolutePath() : null));
                            intent.putExtra("type", "padtohtml");
                            activity.startActivity(intent);
                        } else {
                            String dwgPathType = AppFileUtils.getFileType(file != null ? file.getAbsolutePath() : null).toUpperCase();
                            String dwgType = "dwg".toUpperCase();
                            // DWG files go to TbsWebviewActivity only when the running package is
                            // one of the two listed. Elsewhere they reach the generic opener
                            // below.
                            if (StringsKt.contains(dwgPathType, dwgType, false)
                                    && ("com.example.yinleme.cadzhuanhuan".equals(AppUtils.getAppPackageName())
                                    || "com.example.yinleme.bjpdf".equals(AppUtils.getAppPackageName()))) {
                                Intent intent = new Intent(activity, TbsWebviewActivity.class);
                                intent.putExtra("path", file != null ? file.getAbsolutePath() : null);
                                intent.putExtra("title", activity.getTitle());
                                intent.putExtra("password", "");
                                activity.startActivity(intent);
                            } else {
                                AppFileUtils.openFile(activity, new File(file != null ? file.getAbsolutePath() : null));
                            }
                        }
                    }
                }
            }

            public boolean onFileLongClick(File file, View view) {
                String pathType = AppFileUtils.getFileType(file != null ? file.getAbsolutePath() : null).toUpperCase();
                String htmlType = "html".toUpperCase();
                if (StringsKt.contains(pathType, htmlType, false)) {
                    AppFileUtils.copyText("file://" + (file != null ? file.getAbsolutePath() : null));
                }
                return true;
            }

            @Override
            public void convert(BaseViewHolder holder, File file2) {
                ImageView shareView = null;
                if (holder != null) {
                    holder.setText(R.id.item_files_list1_name, file2 != null ? file2.getName() : null);
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Long lastModified;
                if (file2 != null) {
                    lastModified = file2.lastModified();
                } else {
                    lastModified = null;
                }
                // File.lastModified returns 0 for a file it cannot read, which formats as the
                // epoch in the device's time zone.
                String time = lastModified == null ? null : TimeUtils.millis2String(lastModified, format);
                if (holder != null) {
                    holder.setText(R.id.item_files_list1_time, time);
                }
                SwipeMenuLayout layout;
                if (holder != null) {
                    layout = (SwipeMenuLayout) holder.getView(R.id.item_files_list1_swipemenu);
                } else {
                    layout = null;
                }
                layout.setSwipeEnable(false);
                if (holder != null) {
                    holder.setText(R.id.item_files_list1_size, AppFileUtils.formatFileSize(file2.length()));
                }
                if (holder != null) {
                    ImageView iconView = (ImageView) holder.getView(R.id.item_files_list1_image);
                    if (iconView != null) {
                        iconView.setImageDrawable(ConvertToolCatalog.getInstance()
                                .getFileIcon(CadListActivity.this, AppFileUtils.getFileType(file2 != null ? file2.getName() : null), 1));
                    }
                }
                if (holder != null) {
                    shareView = (ImageView) holder.getView(R.id.item_files_list1_fenxiang);
                }
                shareView.setVisibility(View.GONE);
                if (holder != null) {
                    LinearLayout itemLayout = (LinearLayout) holder.getView(R.id.item_files_list1_layout);
                    if (itemLayout != null) {
                        CadListActivity activity = CadListActivity.this;
                        itemLayout.setOnClickListener(view -> onFileClick(file2, activity, view));
                    }
                }
                if (holder != null) {
                    LinearLayout itemLayout = (LinearLayout) holder.getView(R.id.item_files_list1_layout);
                    if (itemLayout != null) {
                        itemLayout.setOnLongClickListener(view -> onFileLongClick(file2, view));
                    }
                }
            }
        });
        // Shows the folder with the external storage root replaced by a readable label. For
        // example, with a root of /storage/emulated/0, the path /storage/emulated/0/CAD shows as
        // the label followed by /CAD.
        TextView textView = (TextView) findCachedView(R.id.activity_cad_list_hint);
        StringBuilder sb = new StringBuilder();
        sb.append("文件夹路径:");
        String str = rootPath;
        String sDCardPathByEnvironment = SDCardUtils.getSDCardPathByEnvironment();
        sb.append(StringsKt.replace(str, sDCardPathByEnvironment, "手机存储", false));
        textView.setText(sb.toString());
    }

    @Override
    public ActivityBindPhoneBinding createPresenter() {
        return new ActivityBindPhoneBinding();
    }

    /**
     * Compares the pinyin of the first two characters with the arguments swapped. When file's key
     * sorts before file2's, the result is positive, so file goes after file2, which gives
     * descending order.
     */
    public static final int compareByPinyinDesc(File file, File file2) {
        String substring = file2.getName().substring(0, 2);
        String pingYin = AppFileUtils.getPingYin(substring);
        String substring2 = file.getName().substring(0, 2);
        return pingYin.compareTo(AppFileUtils.getPingYin(substring2));
    }

    /**
     * Uses the same key as compareByPinyinDesc with the arguments in natural order, so the order
     * is ascending. Only the first two characters count, so names that share them compare equal
     * and keep their listing order under the stable sort.
     */
    public static final int compareByPinyinAsc(File file, File file2) {
        String substring = file.getName().substring(0, 2);
        String pingYin = AppFileUtils.getPingYin(substring);
        String substring2 = file2.getName().substring(0, 2);
        return pingYin.compareTo(AppFileUtils.getPingYin(substring2));
    }

    public static final void finishOnClick(CadListActivity cadListActivity, View view) {
        cadListActivity.finish();
    }

    public View findCachedView(int i) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            if (findViewById == null) {
                return null;
            }
            cache.put(Integer.valueOf(i), findViewById);
            view = findViewById;
        }
        return view;
    }

    /**
     * Sorts oldList in place and returns that same list; order 0 is descending and any other value
     * ascending.
     */
    public final List<File> sortFiles(List<File> oldList, int order) {
        if (order == 0) {
            CollectionsKt.sortWith(oldList, (Comparator<File>) (file, file1) -> compareByPinyinDesc(file, file1));
        } else {
            CollectionsKt.sortWith(oldList, (Comparator<File>) (file, file1) -> compareByPinyinAsc(file, file1));
        }
        return oldList;
    }

    /**
     * The dialog is shown before its window content is set, because AlertDialog installs its own
     * content when first shown and would replace an earlier setContentView. The window then gets
     * the big-image layout, a transparent background and cleared focus flags, so it can take focus
     * and input.
     */
    public final void showBigImage(String path) {
        if (mBigImageDialog == null) {
            mBigImageDialog = new AlertDialog.Builder(this).create();
        }
        Dialog dialog = mBigImageDialog;
        if (dialog != null) {
            dialog.show();
        }
        Dialog dialog1 = mBigImageDialog;
        if (dialog1 != null) {
            dialog1.setCanceledOnTouchOutside(true);
        }
        Dialog dialog2 = mBigImageDialog;
        if (dialog2 != null) {
            dialog2.setCancelable(true);
        }
        Dialog dialog3 = mBigImageDialog;
        Window window;
        if (dialog3 != null) {
            window = dialog3.getWindow();
        } else {
            window = null;
        }
        window.setContentView(R.layout.dialog_big_image);
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ImageView imageView = (ImageView) window.findViewById(R.id.dialog_big_image_image);
        View leftView = window.findViewById(R.id.view_left);
        View rightView = window.findViewById(R.id.view_right);
        CadListActivity cadListActivity = this;
        // setContentView inflates fresh views on each call, so the listeners are attached again
        // each time.
        leftView.setOnClickListener(view -> dismissOnLeftClick(cadListActivity, view));
        rightView.setOnClickListener(view -> dismissOnRightClick(cadListActivity, view));
        ImageLoader2.load(path, imageView, R.drawable.image_default);
        imageView.setOnClickListener(view -> dismissOnImageClick(cadListActivity, view));
    }

    public CadListActivity() {
        this.viewCache = new LinkedHashMap<>();
    }
}
