package com.dorvabex.app;

import android.content.ContentProviderClient;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.dorvabex.app.network.RequestManager;
import com.dorvabex.app.provider.DatabaseManager;
import com.dorvabex.app.provider.TopicContract;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.update.UmengUpdateAgent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;
import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in API server once for the test run and points the app's base URLs at it,
 * lets the main looper run while a test waits for the app's network answers, and holds the
 * helpers the screen tests share: taps and direct calls to the server.
 */
public final class AppTestSupport {
    private static ApiServer sServer;
    private static RequestQueue sQueue;

    private AppTestSupport() {
    }

    public static synchronized ApiServer server() {
        if (sServer == null) {
            try {
                sServer = ApiServer.start().pointAppHere();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return sServer;
    }

    /**
     * The tests share one JVM where a device would start a new process for each run: this drops
     * what earlier tests left in process-wide state (screens still subscribed to the EventBus or
     * listening for the update check,
     * the earlier application's Volley queue, ButterKnife's click debounce, DatabaseManager bound
     * to the earlier database, which is rebound to this provider's helper once the earlier test's
     * background loads are done), then starts the server. Every test calls it first.
     */
    public static ApiServer freshProcess() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setStaticField(UmengUpdateAgent.class, "sListener", null);
        if (sQueue != null) {
            sQueue.cancelAll(request -> true); // an answer still on its way is not delivered to this test
            sQueue.stop();
        }
        sQueue = ReflectionHelpers.getStaticField(RequestManager.class, "mRequestQueue");
        ThreadPoolExecutor loads = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 15000;
        while ((loads.getActiveCount() > 0 || !loads.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            LockSupport.parkNanos(20_000_000L);
        }
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        try (ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient(TopicContract.BASE_CONTENT_URI)) {
            DatabaseManager.initializeInstance(
                    ReflectionHelpers.<SQLiteOpenHelper>getField(client.getLocalContentProvider(), "databaseHelper"));
        }
        return server();
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, for at most 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < end) {
            looper.idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Taps with the main looper run before and after: ButterKnife's debounce re-enables clicks through it. */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the list's row at position, which is on screen: touch down and up at its centre. */
    public static void tapRow(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** A GET or (with a form) POST to the server, the answer parsed as a JSON object. */
    public static JsonObject http(String url, String form) {
        return JsonParser.parseString(answer(url, form)).getAsJsonObject();
    }

    /** A GET or (with a form) POST to the server, the answer parsed into type. */
    public static <T> T http(String url, String form, Class<T> type) {
        return new Gson().fromJson(answer(url, form), type);
    }

    private static String answer(String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (form != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
