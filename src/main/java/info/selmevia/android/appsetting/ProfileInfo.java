/*
 * Data holder: a title that starts null and three strings that start empty.
 */
package info.selmevia.android.appsetting;

public class ProfileInfo {
    String title;
    String description = "";
    String iconUrl = "";
    String key = "";

    public ProfileInfo() {

    }
}
