package unnamed;

import com.example.yinleme.zhuanzhuandashi.App;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the session with every request as the header "token", so calls without a token argument
 * (service address, file list, rename, upload ...) are made for the logged-in user.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        App app = App.getInstance();
        String token = app != null ? app.getToken() : null;
        if (token != null && !token.isEmpty()) {
            request = request.newBuilder().header("token", token).build();
        }
        return chain.proceed(request);
    }
}
