/*
 * Checks two start-up paths of the activity's database setup: prepare a database file, start
 * MainActivity and read the soil-set spinner. writeOtherDatabase copies the bundled asset, renames
 * the sensitiveToLight soil sets and stamps a version, so the spinner shows which data the
 * activity ended up with. A file on external storage must replace the installed database and then
 * be removed. An installed file at an older version must give way to the bundled data, with a
 * toast.
 */
package th.or.calrorel.android.fcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.Adapter;
import android.widget.Spinner;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** MyDatabase's update and upgrade jobs, as MainActivity runs them at start. */
@RunWith(RobolectricTestRunner.class)
public class MyDatabaseTest {
    /**
     * The test application; its assets and database path are the ones MainActivity uses.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Writes a copy of the bundled database to file, with its soil sets renamed, at the given version. */
    private void writeOtherDatabase(File file, int version) throws Exception {
        // Creates the parent folders, which may not yet exist in a fresh test sandbox.
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("soilfert.db")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Each name ends with its row's id, so a four-row table yields the four names checked
        // below.
        db.execSQL("UPDATE sensitiveToLight SET soilSet = 'ชุดใหม่' || id");
        // Stored as SQLite's user_version; the upgrade test relies on 2 counting as older than the
        // bundled data.
        db.setVersion(version);
        db.close();
    }

    private List<String> soilSetsAfterStart() {
        // Starting the activity runs the update or upgrade; reading the spinner afterwards shows
        // which data won.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
        Adapter adapter = ((Spinner) activity.findViewById(R.id.spSoilSet)).getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) items.add(adapter.getItem(i).toString());
        return items;
    }

    @Test
    public void updateFromExternalStorageReplacesDatabase() throws Exception {
        // After start the renamed sets must be listed and this file must be gone.
        File update = new File(Environment.getExternalStorageDirectory(), "soilfert.db");
        writeOtherDatabase(update, 3);

        assertEquals(Arrays.asList("ชุดใหม่1", "ชุดใหม่2", "ชุดใหม่3", "ชุดใหม่4"), soilSetsAfterStart());
        assertFalse(update.exists());
    }

    @Test
    public void olderInstalledDatabaseIsUpgraded() throws Exception {
        writeOtherDatabase(context.getDatabasePath("soilfert.db"), 2);

        assertEquals(Arrays.asList("ที่ราบ", "นาดอน", "นาลุ่ม", "ริมน้ำ"), soilSetsAfterStart());
        assertTrue(ShadowToast.showedToast("Successful database upgrade."));
    }
}
