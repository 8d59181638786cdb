/*
 * Each test starts a MoreAppsServer over a tab-separated apps file, points the app's front-apps
 * and apps-list URLs at it through system properties, launches the main screen, and waits until
 * MoreApps.appnames is set and the main grid has an adapter. The main screen's grid and
 * BackActivity's grid are then checked row by row against the file, along with MoreApps' three
 * lists and the VIEW intent a row click starts. Every test must call launchAgainst, since it sets
 * the server field that the @After method stops.
 */
package com.syneno.stylishmanphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import moreapps.MoreAppsServer;

// The more-apps lists from the stand-in services, on the main and the exit screen.
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    private MoreAppsServer server;

    private Activity launchAgainst(File data) throws Exception {
        server = new MoreAppsServer(data, new File("stubs/icons"));
        String base = "http://localhost:" + server.start(0);
        System.setProperty("moreapps.frontapp.url", base + "/api/all/frontapp");
        // The server answers any path under /api/all/applist/, so the trailing number is never
        // checked.
        System.setProperty("moreapps.applist.url", base + "/api/all/applist/15");
        // Cleared so that the wait below can't be met by a list left over from an earlier test in
        // the same run.
        MoreApps.appnames = null;
        final Activity activity = MainScreenTest.launch();
        MainScreenTest.await(() -> MoreApps.appnames != null && ((GridView) activity.findViewById(R.id.gvAppList)).getAdapter() != null);
        return activity;
    }

    @After
    public void stop() {
        server.stop();
    }

    private static String name(GridView grid, int position) {
        View row = grid.getAdapter().getView(position, null, grid);
        return ((TextView) row.findViewById(R.id.txtname)).getText().toString();
    }

    private static void assertListsServedApps(GridView grid, Activity activity, List<String[]> apps) {
        assertEquals(apps.size(), grid.getAdapter().getCount());
        for (int i = 0; i < apps.size(); i++) {
            assertEquals(apps.get(i)[0], name(grid, i));
        }
        // Clicks the second row's llMain, so apps needs at least two lines, and the started intent
        // must carry that row's link, which is field 2.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.llMain).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(apps.get(1)[2], view.getDataString());
    }

    @Test
    public void gridsListTheServedAppsAndBackOpensTheExitScreen() throws Exception {
        List<String[]> apps = new ArrayList<>();
        // Each line gives name, icon file and link. The server drops lines without exactly three
        // fields but this list keeps them, so the file must hold only three-field lines for the
        // counts to match.
        for (String line : Files.readAllLines(new File("stubs/apps.tsv").toPath())) {
            apps.add(line.split("\t"));
        }
        Activity main = launchAgainst(new File("stubs/apps.tsv"));
        assertListsServedApps((GridView) main.findViewById(R.id.gvAppList), main, apps);
        for (int i = 0; i < apps.size(); i++) {
            assertEquals(apps.get(i)[0], MoreApps.appnames.get(i));
            // Only the end of the URL is compared, because the host part carries the free port
            // picked at start.
            assertTrue(MoreApps.applogos.get(i).endsWith("/icons/" + apps.get(i)[1]));
            assertEquals(apps.get(i)[2], MoreApps.appsLink.get(i));
        }

        main.onBackPressed();
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BackActivity.class.getName(), next.getComponent().getClassName());
        Activity back = Robolectric.buildActivity(BackActivity.class, next).setup().get();
        assertListsServedApps((GridView) back.findViewById(R.id.gvBackApps), back, apps);
        back.findViewById(R.id.btnExit).performClick();
        assertTrue(back.isFinishing());
    }

    @Test
    public void appsNotFoundLeaveBothListsEmpty() throws Exception {
        // An empty file makes the server answer "not found" with an empty result array.
        File none = File.createTempFile("apps", ".tsv");
        Activity main = launchAgainst(none);
        assertEquals(0, ((GridView) main.findViewById(R.id.gvAppList)).getAdapter().getCount());
        assertEquals(0, MoreApps.appnames.size());
        // Built with no intent, and expected to show no rows, like the main grid.
        Activity back = Robolectric.buildActivity(BackActivity.class).setup().get();
        assertEquals(0, ((GridView) back.findViewById(R.id.gvBackApps)).getAdapter().getCount());
    }
}
