/*
 * The profile store: AppSettings JSON round trip and defaults, and SettingDatabase rows written
 * and read back as SettingRecord the way the profile editor, the rows and the main screen use them.
 */
package info.selmevia.android.appsetting;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The tests share one app database through SettingDatabase and rely on tearDown to leave it empty
 * between them.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilitySettingsStoreTest {

    /**
     * Each test opens its own SettingDatabase on this same application context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // deleteAll empties the table after each test, so package lookups and ids in the next test
        // start from no rows.
        new SettingDatabase(context).deleteAll();
    }

    @Test
    public void appSettingsSurviveJsonRoundTrip() {
        // Every field checked below gets a non-default value, so the round trip cannot pass by
        // falling back to defaults.
        AppSettings settings = new AppSettings();
        settings.setFeedbackEnabled(true);
        settings.setFontScale(1.3f);
        settings.setCtrlVolEnabled(true);
        settings.setCtrlBrightnessEnabled(true);
        settings.setVersion(7);

        AppSettings read = new AppSettings(settings.toJsonString());

        assertTrue(read.isFeedbackEnabled());
        // A zero delta works because 1.3f is expected to come back as exactly the same float.
        assertEquals(1.3f, read.getFontScale(), 0f);
        assertTrue(read.isCtrlVolEnabled());
        assertTrue(read.isCtrlBrightnessEnabled());
        // the stored version is always the default one
        assertEquals(AppSettings.DEFAULT_VERSION, read.getVersion());
    }

    @Test
    public void missingOrBrokenJsonGivesDefaults() {
        // Four inputs cover null, empty, non-JSON text, and valid JSON with a wrongly typed field;
        // none of them throws, and each yields defaults.
        for (String json : new String[]{null, "", "not json", "{\"f_font_scale\":\"big\"}"}) {
            AppSettings read = new AppSettings(json);
            // Passing json as the assertion message names which input failed.
            assertFalse(json, read.isFeedbackEnabled());
            assertEquals(json, 1.0f, read.getFontScale(), 0f);
            assertFalse(json, read.isCtrlVolEnabled());
            assertFalse(json, read.isCtrlBrightnessEnabled());
            // saved data without a version reads as 0, fresh settings carry the default
            assertEquals(json, 0, read.getVersion());
        }
        assertEquals(AppSettings.DEFAULT_VERSION, new AppSettings().getVersion());
    }

    @Test
    public void profileIsInsertedReadUpdatedEnabledAndDeleted() {
        SettingDatabase store = new SettingDatabase(context);
        SettingRecord profile = record("com.example.game", 2, 40);
        // insert returns the new row's id, positive on success.
        long id = store.insert(profile);
        assertTrue(id > 0);

        // read back as the editor and the service do
        assertTrue(store.hasPackage("com.example.game"));
        SettingRecord read = store.getByPackage("com.example.game");
        assertEquals(id, read.getId());
        assertEquals("Game", read.getName());
        assertEquals(2, read.getOrientationNum());
        assertEquals(40, read.getScreenBrightnessNum());
        assertEquals(1, read.getSilentNum());
        // Vibrate is never set by record(), so it reads back as 0.
        assertEquals(0, read.getVibrateNum());
        // A freshly inserted row has equal create and modify dates.
        assertEquals(read.getCreateDate(), read.getModifyDate());
        // parseXml is called before getParsedXml; the stored text is the JSON record() wrote, so
        // the font scale comes back as 1.5.
        read.parseXml();
        assertEquals(1.5f, read.getParsedXml().getFontScale(), 0f);

        // saveProfile: look the row up by package and overwrite it by id
        int foundId = store.getIdByPackage("com.example.game");
        // A fresh record carries no id, so setId with the looked-up id picks the row that update
        // overwrites.
        SettingRecord changed = record("com.example.game", 4, 90);
        changed.setId(foundId);
        // update returns the number of rows changed, here 1.
        assertEquals(1, store.update(changed));
        SettingRecord updated = store.getById(foundId);
        assertEquals(4, updated.getOrientationNum());
        assertEquals(90, updated.getScreenBrightnessNum());
        // The create date is kept across the update; only the orientation and brightness given in
        // the new record change.
        assertEquals(read.getCreateDate(), updated.getCreateDate());

        // the row switch and the delete button
        assertEquals(1, store.updateEnabledByPackage("com.example.game", false));
        List<SettingRecord> all = store.getAll();
        assertEquals(1, all.size());
        assertEquals(0, all.get(0).getEnableNum());
        // The record from getAll carries the row id that delete works from.
        store.delete(all.get(0));
        assertFalse(store.hasPackage("com.example.game"));
        assertEquals(0, store.getAll().size());
    }

    @Test
    public void unknownPackageIsNotFound() {
        SettingDatabase store = new SettingDatabase(context);
        // One existing row makes sure the misses below come from a package or id that does not
        // match, not from an empty table.
        store.insert(record("com.example.one", 0, 50));

        assertFalse(store.hasPackage("com.example.other"));
        // A missing package gives -1 here, 0 changed rows from updateEnabledByPackage and null
        // from getByPackage, with no exceptions.
        assertEquals(-1, store.getIdByPackage("com.example.other"));
        assertEquals(0, store.updateEnabledByPackage("com.example.other", true));
        assertNull(store.getByPackage("com.example.other"));
        // The id one above the only row's id has no row, so getById returns null.
        assertNull(store.getById(store.getIdByPackage("com.example.one") + 1));
        // The update aimed at another package left this row's enable flag at 1.
        assertEquals(1, store.getByPackage("com.example.one").getEnableNum());
    }

    /**
     * Builds an enabled, silent profile named Game whose settings JSON has font scale 1.5; callers
     * vary only package, orientation and brightness.
     */
    private static SettingRecord record(String pkg, int orientation, int brightness) {
        SettingRecord r = new SettingRecord();
        r.setName("Game");
        r.setPackageName(pkg);
        r.setEnableNum(1);
        r.setOrientationNum(orientation);
        r.setScreenBrightnessNum(brightness);
        r.setSilentNum(1);
        AppSettings settings = new AppSettings();
        settings.setFontScale(1.5f);
        r.setXml(settings.toJsonString());
        return r;
    }
}
