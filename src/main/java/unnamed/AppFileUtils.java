package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.bean.PathBean;
import com.example.yinleme.zhuanzhuandashi.bean.VideoFileBean;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * The app's file, device and view helpers. Methods that take no Context use the application.
 */
public class AppFileUtils {

    private static final String CODE_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static Context app() {
        return App.getInstance();
    }

    // ── Names and folders ──────────────────────────────────────────

    /**
     * The extension of a path or name without the dot, in the case it is written ("a/b.Pdf" gives
     * "Pdf"). No dot after the last slash, or a null argument, gives "".
     */
    public static String getFileType(String pathOrName) {
        if (pathOrName == null) {
            return "";
        }
        String name = getFileName(pathOrName);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The last segment of a path ("a/b.pdf" gives "b.pdf").
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The file name at the end of a URL, without query or fragment.
     */
    public static String getFileNameFromUrl(String url) {
        if (url == null) {
            return "";
        }
        String clean = url;
        int cut = clean.indexOf('?');
        if (cut >= 0) {
            clean = clean.substring(0, cut);
        }
        cut = clean.indexOf('#');
        if (cut >= 0) {
            clean = clean.substring(0, cut);
        }
        return Uri.decode(getFileName(clean));
    }

    /**
     * A name for fileName that no file in dir has yet: fileName itself when free, else "name(1).ext",
     * "name(2).ext" and so on.
     */
    public static String cheCkName(String fileName, String dir) {
        if (!new File(dir, fileName).exists()) {
            return fileName;
        }
        int dot = fileName.lastIndexOf('.');
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        String ext = dot > 0 ? fileName.substring(dot) : "";
        int i = 1;
        while (new File(dir, base + "(" + i + ")" + ext).exists()) {
            i++;
        }
        return base + "(" + i + ")" + ext;
    }

    /**
     * The full path in dir under a name that no file there has yet (see cheCkName).
     */
    public static String getNewPath(String dir, String name) {
        return new File(dir, cheCkName(name, dir)).getAbsolutePath();
    }

    /**
     * Creates dir and any missing parents. True when the folder exists afterwards.
     */
    public static boolean createDir(String dir) {
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }

    /**
     * Deletes dir with everything inside it.
     */
    public static void deleteDir(String dir) {
        deleteDir(dir, true);
    }

    /**
     * Deletes everything inside dir, and dir itself when deleteSelf is set. A missing dir is ignored.
     */
    public static void deleteDir(String dir, boolean deleteSelf) {
        if (dir == null) {
            return;
        }
        deleteTree(new File(dir), deleteSelf);
    }

    private static void deleteTree(File file, boolean deleteSelf) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child, true);
            }
        }
        if (deleteSelf) {
            file.delete();
        }
    }

    /**
     * Breadcrumbs from the storage root down to path. The root itself is titled "手机存储"; a path
     * outside it starts at "/".
     */
    public static List<PathBean> getPathList(String path) {
        List<PathBean> list = new ArrayList<>();
        String root = StorageUtils.getRootPath();
        String current;
        String rest;
        if (path.startsWith(root)) {
            list.add(pathBean("手机存储", root));
            current = root;
            rest = path.substring(root.length());
        } else {
            current = "";
            rest = path;
        }
        for (String part : rest.split("/")) {
            if (!part.isEmpty()) {
                current = current + "/" + part;
                list.add(pathBean(part, current));
            }
        }
        return list;
    }

    private static PathBean pathBean(String title, String path) {
        PathBean bean = new PathBean();
        bean.setTitle(title);
        bean.setPath(path);
        return bean;
    }

    /**
     * The public pictures folder where images are saved for the gallery, ending in "/". It is
     * created when missing.
     */
    public static String getSaveDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), App.appName);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /**
     * The folder the document reader's fonts are copied to.
     */
    public static String getFontDir() {
        File dir = app().getExternalFilesDir("fonts");
        if (dir == null) {
            dir = new File(app().getFilesDir(), "fonts");
        }
        return dir.getAbsolutePath();
    }

    /**
     * Copies the .ttf fonts bundled under assets/fonts into dir.
     */
    public static void copyFonts(String dir) {
        try {
            String[] fonts = app().getAssets().list("fonts");
            if (fonts == null) {
                return;
            }
            createDir(dir);
            for (String font : fonts) {
                if (font.toLowerCase(Locale.ROOT).endsWith(".ttf")) {
                    try (InputStream in = app().getAssets().open("fonts/" + font)) {
                        copy(in, new File(dir, font));
                    }
                }
            }
        } catch (IOException e) {
            LogUtils.error("copyFonts: " + e);
        }
    }

    // ── Sizes, times and text ──────────────────────────────────────

    /**
     * A size for display: "512B", "1.50KB", "2.25MB", "1.00GB".
     */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", bytes / 1024.0);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", bytes / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", bytes / (1024.0 * 1024 * 1024));
    }

    /**
     * A play time as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(long ms) {
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatDuration(int ms) {
        return formatDuration((long) ms);
    }

    /**
     * Negative when date ("yyyy-MM-dd") is before today, 0 on today, positive after it. A date that
     * does not parse counts as today.
     */
    public static int compareWithToday(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Date day = format.parse(date);
            Date today = format.parse(format.format(new Date()));
            return day.compareTo(today);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * len random letters and digits.
     */
    public static String getRandomCode(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * The text with every Chinese character written in pinyin (lower case, no tones), for sorting
     * names. Other characters stay as they are. Before Android 10 the text is returned unchanged.
     */
    public static String getPingYin(String text) {
        if (text == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text;
        }
        return android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(text)
                .toLowerCase(Locale.ROOT);
    }

    /**
     * Puts text on the clipboard.
     */
    public static void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    // ── Zip archives ───────────────────────────────────────────────

    /**
     * Extracts zip into destDir, keeping the folders inside. Names are read as GBK unless the
     * archive marks them as UTF-8, so archives made on Chinese Windows keep their names.
     */
    public static void unzipFile(File zip, String destDir) throws IOException {
        createDir(destDir);
        try (ZipFile zipFile = new ZipFile(zip, Charset.forName("GBK"))) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = resolveEntry(destDir, entry.getName());
                if (target == null) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                try (InputStream in = zipFile.getInputStream(entry)) {
                    copy(in, target);
                }
            }
        }
    }

    /**
     * Extracts zip into destDir with names read as UTF-8, for systems where ZipFile takes no
     * charset.
     */
    public static void unzipFileCompat(File zip, String destDir) throws IOException {
        createDir(destDir);
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = resolveEntry(destDir, entry.getName());
                if (target != null && entry.isDirectory()) {
                    target.mkdirs();
                } else if (target != null) {
                    copy(in, target);
                }
                in.closeEntry();
            }
        }
    }

    /**
     * unzipFile, logging how long it took since startTime (milliseconds).
     */
    public static void unzip(File zip, String destDir, long startTime) throws IOException {
        unzipFile(zip, destDir);
        LogUtils.log("unzip", zip.getName() + " done after " + (System.currentTimeMillis() - startTime) + "ms");
    }

    /**
     * The pictures inside a zip archive, decoded in entry order. Entries that are not images are
     * left out.
     */
    public static List<Bitmap> readGuidePic(String zipPath) throws IOException {
        List<Bitmap> bitmaps = new ArrayList<>();
        try (ZipFile zipFile = new ZipFile(new File(zipPath))) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                try (InputStream in = zipFile.getInputStream(entry)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        bitmaps.add(bitmap);
                    }
                }
            }
        }
        return bitmaps;
    }

    private static File resolveEntry(String destDir, String name) throws IOException {
        File dir = new File(destDir).getCanonicalFile();
        File target = new File(dir, name).getCanonicalFile();
        if (!target.equals(dir) && !target.getPath().startsWith(dir.getPath() + File.separator)) {
            return null;
        }
        return target;
    }

    private static void copy(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    // ── Images ─────────────────────────────────────────────────────

    /**
     * Decodes the image file at path; mutable asks for a bitmap whose pixels can be changed. Null
     * when the file is no image.
     */
    public static Bitmap getBitmap(String path, boolean mutable) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = mutable;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A copy of bitmap with every pixel of oldColor set to newColor, such as transparent to white
     * before saving a PNG as JPEG.
     */
    public static Bitmap replaceBitmapColor2(Bitmap bitmap, int oldColor, int newColor) {
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = copy.getWidth();
        int height = copy.getHeight();
        int[] pixels = new int[width * height];
        copy.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == oldColor) {
                pixels[i] = newColor;
            }
        }
        copy.setPixels(pixels, 0, width, 0, 0, width, height);
        return copy;
    }

    /**
     * Asks the media scanner to index path so it shows in the gallery.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Makes a finished batch result visible to other apps.
     */
    public static void handleOutputFile(Context context, String newFilePath) {
        if (newFilePath != null && new File(newFilePath).isFile()) {
            scanFile(context, newFilePath);
        }
    }

    // ── Finding and opening files ──────────────────────────────────

    /**
     * Paths of the files in the media store whose names end with one of exts (".PDF", "doc"; case
     * ignored). Where no media store answers, the storage root is walked instead.
     */
    public static List<String> queryFilePaths(Context context, String[] exts) {
        List<String> paths = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        for (String ext : exts) {
            String e = ext.trim();
            if (e.isEmpty()) {
                continue;
            }
            if (!e.startsWith(".")) {
                e = "." + e;
            }
            if (where.length() > 0) {
                where.append(" OR ");
            }
            where.append(MediaStore.Files.FileColumns.DATA).append(" LIKE ?");
            args.add("%" + e);
        }
        if (args.isEmpty()) {
            return paths;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[]{MediaStore.Files.FileColumns.DATA}, where.toString(), args.toArray(new String[0]), null);
        } catch (RuntimeException e) {
            LogUtils.error("queryFilePaths: " + e);
        }
        if (cursor == null) {
            for (File file : FileSearcher.findFiles(new File(StorageUtils.getRootPath()), TextUtils.join("/", exts))) {
                paths.add(file.getAbsolutePath());
            }
            return paths;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    paths.add(path);
                }
            }
        } finally {
            cursor.close();
        }
        return paths;
    }

    /**
     * The videos on the device, from the media store, or from a walk of the storage root where no
     * media store answers.
     */
    public static List<VideoFileBean> getVideoFile() {
        List<VideoFileBean> videos = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = app().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        } catch (RuntimeException e) {
            LogUtils.error("getVideoFile: " + e);
        }
        if (cursor == null) {
            for (File file : FileSearcher.findFiles(new File(StorageUtils.getRootPath()), ConvertToolCatalog.videoExts)) {
                videos.add(videoBean(file));
            }
            return videos;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    videos.add(videoBean(new File(path)));
                }
            }
        } finally {
            cursor.close();
        }
        return videos;
    }

    private static VideoFileBean videoBean(File file) {
        VideoFileBean bean = new VideoFileBean();
        bean.setPath(file.getAbsolutePath());
        bean.setFileName(file.getName());
        bean.setSize(file.length());
        bean.setModfiedTime(file.lastModified());
        return bean;
    }

    /**
     * Opens file in another app through the FileProvider, with the type ConvertToolCatalog gives
     * its extension. A toast tells when no app can open it.
     */
    public static void openFile(Context context, File file) {
        if (context == null || file == null) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, ConvertToolCatalog.getInstance().getMimeType(file.getName()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("没有可以打开该文件的应用");
        }
    }

    /**
     * The file path behind a file:// or content:// uri, read from the provider's data column; ""
     * when the provider does not tell it.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = index >= 0 ? cursor.getString(index) : null;
                if (path != null) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            LogUtils.error("getPathFromUri: " + e);
        }
        return "";
    }

    /**
     * As getPathFromUri; when the provider hides the path (as FileProvider does) the content is
     * copied into the cache instead.
     */
    public static String getPathFromUriAndroidN(Context context, Uri uri) {
        String path = getPathFromUri(context, uri);
        if (path == null || path.isEmpty() || !new File(path).canRead()) {
            return getPathFromUriAndroidQ(context, uri);
        }
        return path;
    }

    /**
     * A readable path for uri: a file:// path as it is, other content copied into the app's cache
     * under its display name. "" when it cannot be read.
     */
    public static String getPathFromUriAndroidQ(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            LogUtils.error("getPathFromUriAndroidQ: " + e);
        }
        name = getFileName(name);
        if (name.isEmpty() || name.equals("..") || name.equals(".")) {
            name = getFileName(uri.getPath());
        }
        File target = new File(new File(context.getCacheDir(), "shared"), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return "";
            }
            copy(in, target);
            return target.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            LogUtils.error("getPathFromUriAndroidQ: " + e);
            return "";
        }
    }

    // ── Device and settings ────────────────────────────────────────

    /**
     * A manifest &lt;meta-data&gt; value as text; "" when the key is absent.
     */
    public static String getMetaData(String key) {
        try {
            ApplicationInfo info = app().getPackageManager().getApplicationInfo(app().getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The channel this build was published through (meta-data UMENG_CHANNEL).
     */
    public static String getChannel() {
        return getMetaData("UMENG_CHANNEL");
    }

    /**
     * The device's own id (Settings.Secure.ANDROID_ID); "" when the system gives none.
     */
    public static String getImei() {
        String id = Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * A new random id, for devices where getImei gives "".
     */
    public static String getFallbackImei() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The device id sent to the server: the one App holds, else getImei, else a new random one.
     */
    public static String getDeviceId() {
        App app = App.getInstance();
        if (app != null && app.imei != null && !app.imei.isEmpty()) {
            return app.imei;
        }
        String id = getImei();
        return id.isEmpty() ? getFallbackImei() : id;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Lines describing the device and screen, for the log.
     */
    public static String[] getDeviceInfo(Activity activity) {
        android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new String[]{
                "brand: " + Build.BRAND,
                "model: " + Build.MODEL,
                "android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")",
                "screen: " + metrics.widthPixels + "x" + metrics.heightPixels + " @" + metrics.densityDpi + "dpi",
        };
    }

    /**
     * Starts the utility library (blankj Utils) on the application.
     */
    public static void initUtils() {
        com.blankj.utilcode.util.Utils.init(App.getInstance());
    }

    public static boolean isQqInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeChatInstalled() {
        IWXAPI api = App.getInstance().getWxApi();
        return api != null && api.isWXAppInstalled();
    }

    /**
     * True when the installed WeChat is new enough for in-app payment.
     */
    public static boolean isWeChatPaySupported() {
        IWXAPI api = App.getInstance().getWxApi();
        return api != null && api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
    }

    /**
     * Whether this app may install packages (always before Android 8).
     */
    public static boolean canInstallUnknownApps() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || app().getPackageManager().canRequestPackageInstalls();
    }

    /**
     * Opens the system page where the user allows this app to install packages.
     */
    public static void openInstallPermissionSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + app().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app().startActivity(intent);
    }

    /**
     * Opens the system page for all-files access (Android 11 on) or else the app's details page.
     */
    public static void openPermissionSettings(Activity activity) {
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri)
                : new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        activity.startActivity(intent);
    }

    /**
     * Asks for permissions; the answer comes to the activity's onRequestPermissionsResult with
     * requestCode.
     */
    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Asks for permissions under the app's usual request code, App.channelCode.
     */
    public static void requestPermission(Activity activity, String[] permissions) {
        requestPermission(activity, permissions, App.channelCode);
    }

    // ── Views and window ───────────────────────────────────────────

    /**
     * The status bar's height in pixels, 0 where the system defines none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight() {
        return getStatusBarHeight(app());
    }

    /**
     * Before Android 6 the status bar cannot take dark icons, so screens tint a translucent bar
     * instead.
     */
    public static boolean useTranslucentStatus() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * True when the device shows an on-screen navigation bar (no hardware back or menu key).
     */
    public static boolean shouldHideNavigation(Activity activity) {
        return !ViewConfiguration.get(activity).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows drawable above the text, size pixels square, or at its own size when size is 0.
     */
    public static void bindIcon(TextView view, Drawable drawable, int size) {
        if (view == null) {
            return;
        }
        view.setCompoundDrawables(null, sized(drawable, size), null, null);
    }

    /**
     * Shows drawable right of the text, size pixels square, or at its own size when size is 0.
     */
    public static void setRightDrawable(TextView view, Drawable drawable, int size) {
        view.setCompoundDrawables(null, null, sized(drawable, size), null);
    }

    /**
     * Sets the icon left of a radio button's text and its check mark on the right.
     */
    public static void setRadioDrawables(RadioButton button, Drawable left, Drawable right) {
        button.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
    }

    private static Drawable sized(Drawable drawable, int size) {
        if (drawable != null) {
            if (size > 0) {
                drawable.setBounds(0, 0, size, size);
            } else {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
        }
        return drawable;
    }
}
