/*
 * Runs work while a progress dialog is shown, then returns to the UI thread to close the dialog
 * and hand over either the result or the exception. The Callable overloads and doProgressAsync
 * start a new thread for the work. The AsyncCallable overload runs the task on the calling thread
 * and lets it fire the supplied callbacks itself. Every path ends in deliver, which dismisses the
 * dialog and picks the success or error callback on the UI thread, so callers may touch views
 * inside their callbacks.
 */
package com.dalvetor.weishangdaren.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * 后台执行任务：显示进度框，在子线程执行，完成后在主线程回调
 */
public class AsyncUtil {

    /**
     * Passed to the doAsync methods and doProgressAsync, it is called on the UI thread through
     * deliver.
     */
    public interface Callback<T> {
        void onCallback(T pCallbackValue);
    }

    /** 自己决定何时回调结果的任务 */
    public interface AsyncCallable<T> {
        /**
         * Calling neither callback leaves the non-cancelable dialog on screen. Calling either one
         * dismisses the dialog and delivers the value.
         */
        void call(Callback<T> pCallback, Callback<Exception> pExceptionCallback);
    }

    /** 汇报进度(0-100)的任务 */
    public interface ProgressCallable<T> {
        /**
         * Each value given to the listener is posted to the UI thread and set on a horizontal bar
         * whose maximum is 100.
         */
        T call(ProgressListener pProgressListener) throws Exception;
    }

    public interface ProgressListener {
        void onProgressChanged(int pProgress);
    }

    public static <T> void doAsync(final Activity pActivity, final CharSequence pTitle, final CharSequence pMessage,
                                   final Callable<T> pCallable, final Callback<T> pCallback,
                                   final Callback<Exception> pExceptionCallback, final boolean pCancelable) {
        // ProgressDialog.show must run on the UI thread, so a call from any other thread re-posts
        // itself through runOnUiThread and returns. The dialog and worker thread are then created
        // on that second pass.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            pActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doAsync(pActivity, pTitle, pMessage, pCallable, pCallback, pExceptionCallback, pCancelable);
                }
            });
            return;
        }
        // Indeterminate spinner; pCancelable decides whether the user can close it. Closing it
        // does not stop the worker, and deliver still runs a callback when the work ends.
        final ProgressDialog dialog = ProgressDialog.show(pActivity, pTitle, pMessage, true, pCancelable);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When call returns null without throwing, both stay null, and the success
                // callback receives null.
                T result = null;
                Exception exception = null;
                try {
                    result = pCallable.call();
                } catch (Exception e) {
                    exception = e;
                }
                deliver(pActivity, dialog, result, exception, pCallback, pExceptionCallback);
            }
        }).start();
    }

    public static <T> void doAsync(Activity pActivity, int pTitleResID, int pMessageResID, Callable<T> pCallable,
                                   Callback<T> pCallback, Callback<Exception> pExceptionCallback) {
        // Resolves both string resources and forwards them with a non-cancelable dialog.
        doAsync(pActivity, pActivity.getString(pTitleResID), pActivity.getString(pMessageResID), pCallable,
                pCallback, pExceptionCallback, false);
    }

    public static <T> void doAsync(final Activity pActivity, int pTitleResID, int pMessageResID,
                                   final AsyncCallable<T> pAsyncCallable, final Callback<T> pCallback,
                                   final Callback<Exception> pExceptionCallback) {
        // No thread is started here: pAsyncCallable.call runs on the calling thread, so any
        // background work is left to the implementation.
        final ProgressDialog dialog = ProgressDialog.show(pActivity, pActivity.getString(pTitleResID),
                pActivity.getString(pMessageResID), true, false);
        pAsyncCallable.call(new Callback<T>() {
            @Override
            public void onCallback(T pCallbackValue) {
                deliver(pActivity, dialog, pCallbackValue, null, pCallback, pExceptionCallback);
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception pCallbackValue) {
                deliver(pActivity, dialog, null, pCallbackValue, pCallback, pExceptionCallback);
            }
        });
    }

    public static <T> void doProgressAsync(final Activity pActivity, int pTitleResID, final ProgressCallable<T> pCallable,
                                           final Callback<T> pCallback, final Callback<Exception> pExceptionCallback) {
        // Built by hand rather than with show(), so the horizontal style and the maximum of 100
        // are set before the dialog appears.
        final ProgressDialog dialog = new ProgressDialog(pActivity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle(pTitleResID);
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                T result = null;
                Exception exception = null;
                try {
                    result = pCallable.call(new ProgressListener() {
                        @Override
                        public void onProgressChanged(final int pProgress) {
                            // Progress is reported from the worker thread, so each update is
                            // posted to the UI thread before it touches the dialog.
                            pActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.setProgress(pProgress);
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    exception = e;
                }
                deliver(pActivity, dialog, result, exception, pCallback, pExceptionCallback);
            }
        }).start();
    }

    private static <T> void deliver(Activity pActivity, final ProgressDialog dialog, final T result, final Exception exception,
                                    final Callback<T> pCallback, final Callback<Exception> pExceptionCallback) {
        pActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from dismiss is swallowed, so the result is still delivered.
                    dialog.dismiss();
                } catch (Exception ignored) {
                }
                // A null exception means success even when the result is null. Without an error
                // callback, the exception is only printed.
                if (exception == null) {
                    if (pCallback != null) {
                        pCallback.onCallback(result);
                    }
                } else if (pExceptionCallback != null) {
                    pExceptionCallback.onCallback(exception);
                } else {
                    exception.printStackTrace();
                }
            }
        });
    }
}
