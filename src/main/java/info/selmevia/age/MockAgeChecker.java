/*
 * Simulates an asynchronous age check: startMockCheck waits about a second on a new thread, then
 * reports through the matching listener, always posting the callback to the main looper. The
 * setters return this so calls can be chained.
 */
package info.selmevia.age;

import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class MockAgeChecker {
    private SuccessListener successListener;
    private FailureListener failureListener;

    private void notifyFailure(Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the posted task runs, so one set after startMockCheck
                // still receives the result.
                if (MockAgeChecker.this.failureListener != null) {
                    MockAgeChecker.this.failureListener.onFailure(e);
                }
            }
        });
    }

    private void notifySuccess(int i) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (MockAgeChecker.this.successListener != null) {
                    MockAgeChecker.this.successListener.onSuccess(i);
                }
            }
        });
    }

    public MockAgeChecker setFailureListener(FailureListener l) {
        this.failureListener = l;
        return this;
    }

    public MockAgeChecker setSuccessListener(SuccessListener l) {
        this.successListener = l;
        return this;
    }

    /**
     * Only the key "success" succeeds and reports 100; any other key, a null key (Hashtable throws
     * NullPointerException) or an interrupted sleep reaches the failure listener.
     */
    public void startMockCheck(String key) {
        Hashtable<String, String> h = new Hashtable<>();
        h.put("success", "success");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    if (h.containsKey(key)) {
                        notifySuccess(100);
                    } else {
                        throw new Exception("*** Mock age key not found: '" + key + "'");
                    }
                } catch (Exception e) {
                    notifyFailure(e);
                }
            }
        }).start();
    }

}
