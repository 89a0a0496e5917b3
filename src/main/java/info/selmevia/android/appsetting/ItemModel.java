/*
 * Mutable holder for one list entry, defaulting to empty strings and zeros instead of nulls.
 */
package info.selmevia.android.appsetting;

public class ItemModel {
    public String key = "";
    public String title = "";
    public String description = "";
    public boolean enabled = false;
    public boolean required = false;
    public int preview1Image = 0;
    public int preview2Image = 0;
}
