/*
 * Mutable holder for one list entry, defaulting to empty strings and zeros instead of nulls.
 */
package info.selmevia.android.appsetting;

public class ItemModel {
    public String title = "";
    public String subtitle = "";
    public String url = "";
    public boolean enabled = false;
    public boolean selected = false;
    public int count = 0;
    public int position = 0;
}
