package net.lanvevan.ZSJmt;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;

/**
 * Robolectric makes a new Application for each test but keeps the app's static singletons from the test before.
 * This runner clears them first, so that each test starts the app as a fresh process would, and lets Retrofit
 * answer on the main looper as it does on a device.
 */
public class AppTestRunner extends RobolectricTestRunner {
    /**
     * Entries are "class#field". Collections are emptied, booleans set false, anything else set
     * null, so a field of another primitive type would fail to clear. A renamed field fails every
     * test with NoSuchFieldException.
     */
    private static final String[] STATICS = {
            "android.support.v4.content.LocalBroadcastManager#mInstance",
            "bingo.touch.browser.handler.jmupHandler.UrlJumpHandler#onHandlerListener",
            "cn.zaltalor.sdk.wiiauth.widget.dialog.builder.DialogWrapper#instance",
            "com.amap.api.location.AMapLocationClient#fix",
            "com.obbevo.baselib.config.PrefsHelper#instance",
            "com.obbevo.baselib.util.ActivityStack#activities",
            "com.obbevo.baselib.util.ActivityStack#currentActivity",
            "net.lanvevan.ZSJmt.fragment.BaseFragment#receiverFlagsById",
            "net.lanvevan.ZSJmt.fragment.BaseFragment#receiverFlagsByTag",
            "net.lanvevan.ZSJmt.fragment.business.MyBusinessFinishFragment#instance",
            "net.lanvevan.ZSJmt.fragment.business.MyBusinessProcessingFragment#instance",
            "net.lanvevan.ZSJmt.fragment.feedback.FeedBackFragment#instance",
            "net.lanvevan.ZSJmt.fragment.feedback.FeedBackHistoryFragment#instance",
            "net.lanvevan.ZSJmt.fragment.homepage.HomeFragment#instance",
            "net.lanvevan.ZSJmt.fragment.homepage.MineFragment#instance",
            "net.lanvevan.ZSJmt.launch.AlipayAuthHelper#instance",
            "net.lanvevan.ZSJmt.launch.WeChatLoginHelper#instance",
            "net.lanvevan.middlelib.AppConfig#initialized",
            "net.lanvevan.middlelib.db.util.DBManager#manager",
            "net.lanvevan.middlelib.LoginSession#loginBean",
            "net.lanvevan.middlelib.LoginSession#userInfo",
            "net.lanvevan.middlelib.LoginSession#policeInfo",
            "net.lanvevan.middlelib.location.LocationHelper#instance",
            "net.lanvevan.middlelib.request.guard.TaskQueue#instance",
            "net.lanvevan.middlelib.request.guard.TaskQueue#taskStates",
            "net.lanvevan.middlelib.scan.CameraManager#instance",
            "net.lanvevan.thirdpartylib.manager.WXManager#thirdPartyManager",
            "net.lanvevan.ZSJmt.fragment.search.SearchResultFragment#itemClicked",
    };

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** The stand-in servers are plain Java: one instance per JVM, whatever sandbox a test runs in. */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // These packages are loaded by the JVM's own loader, not the sandbox, so their statics
        // survive between tests and tests must reset them.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("net.lanvevan.server")
                .doNotAcquirePackage("net.lanvevan.pushserver")
                .doNotAcquirePackage("com.google.gson")
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // A call of the test before may still be answering on OkHttp's threads. Posted later, its answer would run
        // while the next app starts, before Application.onCreate, and find the statics below cleared (DBManager).
        // Let it end first: Robolectric then drops it with the main looper's queue.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(thread -> thread.getName().startsWith("OkHttp http"))) {
            Thread.sleep(10);
        }
        for (String entry : STATICS) {
            String[] parts = entry.split("#");
            // Loaded through this test's sandbox loader, so the field cleared is the copy the test
            // will see.
            Field field = Class.forName(parts[0], false, sandbox.getRobolectricClassLoader()).getDeclaredField(parts[1]);
            field.setAccessible(true);
            if (Collection.class.isAssignableFrom(field.getType())) {
                ((Collection<?>) field.get(null)).clear();
            } else {
                field.set(null, field.getType() == boolean.class ? (Object) false : null);
            }
        }
        // Retrofit chooses its platform once, by java.vm.name: as on a device ("Dalvik") it hands the network's
        // answers to the main looper, where the screens expect them, instead of to OkHttp's threads.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // initialize=true makes Retrofit's platform choice now, while the property still reads
            // Dalvik.
            Class.forName("retrofit2.Platform", true, sandbox.getRobolectricClassLoader());
        } finally {
            // Restored even if loading fails, so later code sees the real VM name.
            System.setProperty("java.vm.name", vm);
        }
        // Called last because super.beforeTest sets up the test's application, which must find the
        // statics already cleared.
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
