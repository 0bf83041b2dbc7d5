package stubserver;

import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import com.example.yinleme.zhuanzhuandashi.AppTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;

import unnamed.ApiClient;

/**
 * Robolectric with the server stand-in: a {@link StubServer} runs for each test class outside the sandbox (the tests
 * reach this class and the server through the plain class loader, so PDFBox and ImageIO are not instrumented either),
 * and ApiClient's base-URL setting points at it. Classes not acquired are part of the sandbox's key, so these tests
 * get a sandbox of their own.
 */
public class ServerTestRunner extends AppTestRunner {

    private static StubServer server;

    public ServerTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** The running server, e.g. for {@link StubServer#lastCode} or {@link StubServer#markPaid}. */
    public static StubServer server() {
        return server;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(ServerTestRunner.class)
                .doNotAcquireClass(StubServer.class)
                .build();
    }

    @Override
    public void run(RunNotifier notifier) {
        try {
            server = new StubServer();
            System.setProperty(ApiClient.BASE_URL_PROPERTY, server.start());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        try {
            super.run(notifier);
        } finally {
            server.stop();
            server = null;
        }
    }
}
