/*
 * Drives the setup steps of RecordActivity. The competition dialogs, home and guest team searches,
 * the switch button and Next lead to the camera settings screen. There the zoom presets are set,
 * written to camera.s, and handed to CameraActivity inside the recordSettings extra. A second test
 * checks that presets already in camera.s are loaded when that screen opens. The dialog helpers
 * act on the latest dialog Robolectric recorded, so each one works on whatever the previous click
 * opened.
 */
package com.ixnezo.vicam;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import settings.RecordSettings;
import util.FileIO;

public class RecordFlowTest extends RecorderHarness {

    @Test
    public void competitionTreeTeamsAndZoomPresetsOpenTheCamera() throws Exception {
        // Bookmark 1 gets 15 seconds before and 5 after; this test only needs the synced channel
        // data.
        syncTrainer(1, 15, 5);
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        CameraSettingsFragment settings = chooseGame(activity);
        SeekBar zoom = settings.getView().findViewById(R.id.zoomSeekBar);
        // 30 is the max-zoom the harness sets on the camera.
        assertEquals(30, zoom.getMax());
        // Progress 4 becomes the default preset; the zoomed button then moves the bar to 10
        // because no zoomed preset is saved yet.
        zoom.setProgress(4);
        settings.getView().findViewById(R.id.button_zoomed_view).performClick();
        assertEquals(10, zoom.getProgress());
        zoom.setProgress(18);
        // The private camera field is read by reflection to check that the seek bar drives the
        // real zoom.
        Camera camera = field(settings, "mCamera");
        assertEquals(18, camera.getParameters().getZoom());
        settings.getView().findViewById(R.id.button_save_settings).performClick();

        // Saving writes the default (4) and the zoomed value last on the bar (18) as JSON.
        assertEquals("{\"zoomDefault\":4,\"zoomZoomed\":18}", read(new File(root(), "sport_video/camera.s")));
        assertTrue(shadowOf(camera).isReleased());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        // A parcel round trip, as the extra would cross to the next activity on a device.
        RecordSettings handed = parcelled(next.getParcelableExtra("recordSettings"));
        // Home is 202 and guest 201 because chooseGame pressed the switch after picking.
        assertEquals(202, handed.getHomeTeam().getId());
        assertEquals(201, handed.getGuestTeam().getId());
        assertEquals("Union Mittelfeld", handed.getHomeClub().getName());
        assertEquals(21, handed.getCompetition().getId());
        assertEquals(18, handed.getCameraSettings().getZoomZoomed());
    }

    @Test
    public void savedZoomPresetsAreLoadedAtTheNextLeafPick() throws Exception {
        syncTrainer(1, 15, 5);
        // The preset file exists before the screen opens, so the first leaf pick must load it.
        FileIO.writeFile("/sport_video/", "camera.s", "{\"zoomDefault\":7,\"zoomZoomed\":21}");
        CameraSettingsFragment settings = chooseGame(Robolectric.buildActivity(RecordActivity.class).setup().get());
        SeekBar zoom = settings.getView().findViewById(R.id.zoomSeekBar);
        // Both the bar and the camera start at the saved default of 7.
        assertEquals(7, zoom.getProgress());
        assertEquals(7, ((Camera) field(settings, "mCamera")).getParameters().getZoom());
        settings.getView().findViewById(R.id.button_zoomed_view).performClick();
        assertEquals(21, zoom.getProgress());
    }

    /** Competition tree → Jugend Cup U17, home VfR Seeburg, guest Union Mittelfeld, switch, Next. */
    private CameraSettingsFragment chooseGame(RecordActivity activity) {
        activity.findViewById(R.id.button_select_competition).performClick();
        // The first level offers only the cup; picking it opens its age groups, and picking U17, a
        // leaf, opens the club screen.
        pick(asList("Jugend Cup"), "Jugend Cup");
        pick(asList("Jugend Cup U17", "Jugend Cup U19"), "Jugend Cup U17");
        idle();
        RecordSelecClubFragment clubs = (RecordSelecClubFragment) activity.getFragmentManager().findFragmentById(R.id.main_container);
        View view = clubs.getView();
        assertEquals("Jugend Cup U17", text(view, R.id.competitionNameText));
        // Next stays hidden until both teams are chosen.
        assertEquals(View.GONE, view.findViewById(R.id.buttonNext).getVisibility());

        view.findViewById(R.id.buttonTeamHome).performClick();
        // The home search lists club titles; an empty query lists both, and "seeb" still matches
        // "Seeburg", so the filter ignores case.
        assertEquals(asList("VfR Seeburg - youth", "Union Mittelfeld - youth"), search(""));
        assertEquals(asList("VfR Seeburg - youth"), search("seeb"));
        choose(0);
        // The club's team in the chosen U17 competition is what the field shows.
        assertEquals("VfR Seeburg U17", text(view, R.id.teamHome));
        assertEquals(View.GONE, view.findViewById(R.id.buttonTeamHome).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.buttonNext).getVisibility());

        view.findViewById(R.id.buttonTeamGuest).performClick();
        // The guest search no longer offers the club already chosen as home.
        assertEquals(asList("Union Mittelfeld - youth"), search(""));
        choose(0);
        // Both switch and Next appear only once home and guest are set.
        assertEquals(View.VISIBLE, view.findViewById(R.id.buttonNext).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.button_switch).getVisibility());

        view.findViewById(R.id.button_switch).performClick();
        assertEquals("Union Mittelfeld U17", text(view, R.id.teamHome));
        assertEquals("VfR Seeburg U17", text(view, R.id.teamGuest));
        view.findViewById(R.id.buttonNext).performClick();
        idle();
        // After Next and idling, the camera settings fragment has replaced the club screen in the
        // same container.
        return (CameraSettingsFragment) activity.getFragmentManager().findFragmentById(R.id.main_container);
    }

    private static void pick(List<String> offered, String name) {
        // Reads the items of the latest alert dialog, checks the exact list and order, then clicks
        // the one named.
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        List<String> items = new ArrayList<>();
        for (CharSequence item : dialog.getItems()) {
            items.add(item.toString());
        }
        assertEquals(offered, items);
        dialog.clickOnItem(items.indexOf(name));
        idle();
    }

    /** Types into the team search dialog and returns the listed titles. */
    private static List<String> search(String query) {
        // The search dialog's content holds a container with the EditText at child 0 and the list
        // at child 1.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) content.getChildAt(0)).setText(query);
        // The list is read right after setText with no idling, so the filter must update the
        // adapter at once.
        ListView list = (ListView) content.getChildAt(1);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(list.getAdapter().getItem(i).toString());
        }
        return titles;
    }

    private static void choose(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // A null view is enough for the item click; the dialog must close once a team is chosen.
        list.performItemClick(null, position, position);
        idle();
        assertTrue(!dialog.isShowing());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
