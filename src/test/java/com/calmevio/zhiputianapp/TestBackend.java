package com.calmevio.zhiputianapp;

import android.os.Looper;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.Callable;

import server.BackendServer;

/** Starts the backend stand-in once and points the app's base URL at it. */
public final class TestBackend {

    private static BackendServer server;

    public static synchronized BackendServer get() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // each Robolectric sandbox has its own server: the setting (read by the video uploader) names this one
        System.setProperty("zhiputian.baseUrl", server.baseUrl());
        // the setting is read once, when ApiClient loads; a test class that loaded it first must not keep the default
        com.calmevio.zhiputianapp.util.ApiClient.baseUrl = server.baseUrl();
        return server;
    }

    /**
     * MainActivity's StartupThread does its requests and dialogs on its own Looper and then loops
     * for good. Waits until each one is looping and quits it, so that no test leaves one behind.
     */
    public static void endStartupThreads() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            Thread thread = looper.getThread();
            if (!thread.getClass().getName().endsWith("MainActivity$StartupThread")) continue;
            await(() -> !thread.isAlive() || looping(thread));
            looper.quit();
            try {
                thread.join(10000);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static boolean looping(Thread thread) {
        for (StackTraceElement frame : thread.getStackTrace()) {
            if (frame.getClassName().equals("android.os.MessageQueue") && frame.getMethodName().contains("next")) return true;
        }
        return false;
    }

    /** Idles the main looper until the condition holds (worker threads deliver there). */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }
}
