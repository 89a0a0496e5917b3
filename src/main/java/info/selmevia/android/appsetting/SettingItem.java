/*
 * Data holder pairing a title with a lastUsed long, defaulting to empty and zero.
 */
package info.selmevia.android.appsetting;

public class SettingItem {
    public String title = "";
    public long   lastUsed = 0l;

    public SettingItem() {};
}
