/*
 * Callback that receives the integer from a successful mock check.
 */
package info.selmevia.age;

public interface SuccessListener {
        void onSuccess(int i);
    }
