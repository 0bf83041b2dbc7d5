package unnamed;

import com.example.yinleme.zhuanzhuandashi.App;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Access to the account server. Its address is the system property {@value #BASE_URL_PROPERTY};
 * requests go through the OkHttpClient that StartPageActivity stores in App.
 */
public class ApiClient {

    public static final String BASE_URL_PROPERTY = "api.base.url";

    private static ApiService service;
    private static String serviceUrl;
    private static OkHttpClient serviceClient;

    /**
     * The service is built again when the address or App's client changes.
     */
    public static synchronized ApiService getApi() {
        String url = System.getProperty(BASE_URL_PROPERTY, "");
        if (url.isEmpty()) {
            throw new IllegalStateException("System property " + BASE_URL_PROPERTY + " (server address) is not set");
        }
        if (!url.endsWith("/")) {
            url += "/";
        }
        App app = App.getInstance();
        OkHttpClient client = app != null ? app.userInfo : null;
        if (service == null || !url.equals(serviceUrl) || client != serviceClient) {
            serviceUrl = url;
            serviceClient = client;
            if (client == null) {
                // StartPageActivity has not run: same interceptor, default timeouts.
                client = new OkHttpClient.Builder().addInterceptor(new RequestInterceptor()).build();
            }
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }
}
