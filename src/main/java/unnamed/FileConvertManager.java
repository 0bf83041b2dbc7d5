package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.CadToImageActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ConvertSuccessActivity;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;
import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Runs one server conversion for a tool screen: uploads the screen's multipart body to the service
 * address plus the tool's path, polls the task until the server has the result, downloads it into
 * {@link App#downloadDir} and opens ConvertSuccessActivity. The README's conversion-server section
 * describes the requests and replies.
 */
public class FileConvertManager {

    /** Path, under the service address, that reports a task's state. */
    public static final String STATUS_PATH = "/task/status";

    private static final long POLL_INTERVAL_MS = 1000;

    private static volatile FileConvertManager instance;

    private static OkHttpClient plainClient;

    private Disposable disposable;

    public static FileConvertManager getInstance() {
        if (instance == null) {
            synchronized (FileConvertManager.class) {
                if (instance == null) {
                    instance = new FileConvertManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the conversion. Progress is shown in the activity's loading dialog; on failure the hint
     * view offers customer service, and when only the download failed the redown view retries it.
     * {@code file} and {@code flag} are passed by every caller but carry nothing the server needs:
     * the file travels inside {@code body}.
     */
    public void startConvert(BaseActivity<?> activity, FileInForBean file, ServiceAddressBean server, TextView hintView,
                             String title, MultipartBody body, String apiPath, String type, TextView redownView, boolean flag) {
        Task task = new Task();
        task.activity = activity;
        task.address = server.getData().getUrl();
        task.body = body;
        task.apiPath = apiPath;
        task.hintView = hintView;
        task.redownView = redownView;
        task.title = title;
        task.type = type;
        run(task);
    }

    /** Stops a conversion in progress; the screens call it when they close. */
    public void reset() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
    }

    private void run(Task task) {
        reset();
        task.activity.showLoadingDialog();
        disposable = Observable.<String>create(emitter -> {
            try {
                if (task.fileUrl == null) {
                    convert(task, emitter);
                }
                task.path = download(task, emitter);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(task.activity::setLoadingText, e -> onFailure(task, e), () -> onSuccess(task));
    }

    /** Uploads the body and polls until the server names the result's URL. */
    private void convert(Task task, ObservableEmitter<String> emitter) throws Exception {
        Request upload = new Request.Builder().url(task.address + task.apiPath)
                .post(countingBody(task.body, emitter)).build();
        task.key = call(upload).getString("file_key");
        HttpUrl statusUrl = HttpUrl.get(task.address + STATUS_PATH).newBuilder()
                .addQueryParameter("file_key", task.key).build();
        while (true) {
            JSONObject data = call(new Request.Builder().url(statusUrl).build());
            if ("done".equals(data.optString("status"))) {
                task.fileUrl = HttpUrl.get(task.address).resolve(data.getString("fileurl")).toString();
                return;
            }
            emitter.onNext("正在转换…");
            Thread.sleep(POLL_INTERVAL_MS);
        }
    }

    /** Sends a request and returns the reply's {@code data}; a reply whose code is not 1 fails with its msg. */
    private JSONObject call(Request request) throws IOException {
        try (Response response = client().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("服务异常: HTTP " + response.code());
            }
            JSONObject json = new JSONObject(response.body().string());
            if (json.optInt("code") != 1) {
                throw new IOException(json.optString("msg", "转换失败"));
            }
            return json.getJSONObject("data");
        } catch (org.json.JSONException e) {
            throw new IOException("服务异常: " + e.getMessage(), e);
        }
    }

    /** Downloads the result under its URL's file name, made unique in App.downloadDir, and returns its path. */
    private String download(Task task, ObservableEmitter<String> emitter) throws IOException {
        try (Response response = client().newCall(new Request.Builder().url(task.fileUrl).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("下载失败: HTTP " + response.code());
            }
            List<String> segments = HttpUrl.get(task.fileUrl).pathSegments();
            new File(App.downloadDir).mkdirs();
            File out = new File(App.downloadDir, AppFileUtils.cheCkName(segments.get(segments.size() - 1), App.downloadDir));
            long total = response.body().contentLength();
            long done = 0;
            int shown = -1;
            try (InputStream in = response.body().byteStream(); OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    os.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != shown) {
                        shown = percent;
                        emitter.onNext("正在下载 " + percent + "%");
                    }
                }
            } catch (IOException e) {
                out.delete();
                throw e;
            }
            return out.getAbsolutePath();
        }
    }

    private void onSuccess(Task task) {
        task.activity.dismissLoading();
        if (task.activity instanceof CadToImageActivity && "CAD转图片".equals(task.title)) {
            // CAD to image finishes on its own screen, which treats the images first.
            ((CadToImageActivity) task.activity).onImagesDownloaded(task.path);
            return;
        }
        Intent intent = new Intent(task.activity, ConvertSuccessActivity.class);
        intent.putExtra("path", task.path);
        intent.putExtra("title", task.title);
        intent.putExtra("down", task.fileUrl);
        intent.putExtra("filekey", task.key);
        intent.putExtra("type", task.type);
        task.activity.startActivity(intent);
        task.activity.finish();
    }

    private void onFailure(Task task, Throwable e) {
        LogUtils.log("convert failed: " + e);
        task.activity.dismissLoading();
        ToastUtil.show(e.getMessage() != null ? e.getMessage() : "服务异常!");
        task.hintView.setText("转换失败，请重试或联系客服");
        task.hintView.setVisibility(View.VISIBLE);
        // The server finished the file but it did not arrive: the redown view fetches it again.
        if (task.fileUrl != null) {
            task.redownView.setVisibility(View.VISIBLE);
            task.redownView.setOnClickListener(v -> {
                v.setVisibility(View.GONE);
                task.hintView.setVisibility(View.GONE);
                run(task);
            });
        }
    }

    /** Wraps the upload so each whole percent sent shows in the loading dialog. */
    private static RequestBody countingBody(MultipartBody body, ObservableEmitter<String> emitter) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long sent;
                    int shown = -1;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        sent += byteCount;
                        int percent = total > 0 ? (int) (sent * 100 / total) : 0;
                        if (percent != shown) {
                            shown = percent;
                            emitter.onNext("正在上传 " + percent + "%");
                        }
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
    }

    /** The app's client (set at start-up), or a plain one before that. */
    private static OkHttpClient client() {
        App app = App.getInstance();
        if (app != null && app.userInfo != null) {
            return app.userInfo;
        }
        if (plainClient == null) {
            plainClient = new OkHttpClient();
        }
        return plainClient;
    }

    /** One conversion's state; the server's task key and result URL are kept for a download retry. */
    private static final class Task {
        BaseActivity<?> activity;
        String address;
        MultipartBody body;
        String apiPath;
        TextView hintView;
        TextView redownView;
        String title;
        String type;
        String key;
        String fileUrl;
        String path;
    }
}
