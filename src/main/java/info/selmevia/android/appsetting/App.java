/*
 * Application class whose public static fields hold process-wide references shared across the app:
 * the current indicator activity, the monitor service, the permission service, an initialized flag
 * and an ad SDK configuration. onCreate logs a message and calls DexBridge.appClassOnCreateBefore
 * ahead of super.onCreate. It then resets initialized to false; GDPRAppCompatActivity sets it to
 * true once consent initialization data arrives.
 */
package info.selmevia.android.appsetting;

import android.app.FragmentManager;

import androidx.multidex.MultiDexApplication;

import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

public class App extends MultiDexApplication {
    public static TrafficIndicatorActivity currentActivity;
    public static TrafficMonitorService trafficMonitor;
    public static PermissionService6 permissionService;
    /**
     * Static, so it lasts only as long as the process, and onCreate sets it to false again in each
     * new process.
     */
    public static boolean initialized;
    public static AppLovinSdkInitializationConfiguration appLovinConfig;

    public static TrafficIndicatorActivity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(TrafficIndicatorActivity currentActivity) {
        App.currentActivity = currentActivity;
    }

    private FragmentManager fragmentManager;
    private ArrayList<String> stringList;

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public void setFragmentManager(FragmentManager manager) {
        this.fragmentManager = manager;
    }

    public ArrayList<String> getStringList() {
        return stringList;
    }

    public void setStringList(ArrayList<String> list) {
        this.stringList = list;
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Linfo/selmevia/android/appsetting/App;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();

        App.initialized = false;
    }
}
