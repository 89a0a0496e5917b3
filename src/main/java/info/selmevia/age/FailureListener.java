/*
 * Callback that receives the exception from a failed mock check.
 */
package info.selmevia.age;

public interface FailureListener {
        void onFailure(Exception e);
    }
