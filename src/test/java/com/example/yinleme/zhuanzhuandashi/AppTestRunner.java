package com.example.yinleme.zhuanzhuandashi;

import com.blankj.utilcode.util.UtilsFileProvider;
import java.lang.reflect.Method;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric as the app's host: the device has its shared storage mounted (the screens check
 * Environment.isExternalStorageManager(), which needs a storage volume), and the manifest's utility provider has
 * set up the utility library at process start, as on a device.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Lifecycle.class;
    }

    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            ShadowEnvironment.addExternalDir("sdcard");
            Robolectric.buildContentProvider(UtilsFileProvider.class).create();
        }
    }
}
