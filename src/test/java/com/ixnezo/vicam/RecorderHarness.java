package com.ixnezo.vicam;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import base.tv.entities.DaoSession;
import connector.Vicam;
import settings.RecordSettings;
import util.ChannelManager;
import util.FileIO;

/**
 * Recording side: a back camera with a 720p profile and zoom steps 0..30, Picasso's provider as the device creates it
 * at start, the trainer's synced data (channel 2) with short bookmark waits, the short MP4 as the recorder's output,
 * and cleanup of the screens' timers and of /sport_video.
 */
@Config(shadows = RecorderHarness.TargetSdk29Toast.class)
public abstract class RecorderHarness extends AppHarness {

    /** A text toast of an app that targets SDK 29 (the manifest's) has a view with a message; Robolectric's has none. */
    @Implements(Toast.class)
    public static class TargetSdk29Toast extends ShadowToast {
        /**
         * The resource variant goes through the text variant, so both kinds of toast get the view.
         */
        @Implementation
        protected static Toast makeText(Context context, int resId, int duration) {
            return makeText(context, context.getString(resId), duration);
        }

        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            TextView message = new TextView(context);
            // android.R.id.message is the id callers look up to read a toast's text.
            message.setId(android.R.id.message);
            message.setText(text);
            LinearLayout view = new LinearLayout(context);
            view.addView(message);
            toast.setView(view);
            return toast;
        }
    }

    /**
     * Objects with a field named "timer". A missing field fails the test in stopHosts.
     */
    protected final List<Object> hosts = new ArrayList<>();

    @Before
    public void setUpCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 faces back, with a 720p profile of 1280x720.
        ShadowCamera.addCameraInfo(0, info);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P,
                ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_720P, 2, 2, 2000000, 30, 1280, 720, 3, 96000, 1, 44100));
        // Opened only to set zoom steps 0..30, then released so the screens can open it.
        Camera camera = Camera.open();
        camera.getParameters().set("max-zoom", "30");
        camera.release();
        // Starts from an empty /sport_video, whatever an earlier run left behind.
        deleteTree(new File(root(), "sport_video"));
    }

    @After
    public void stopHosts() {
        // Cancelled so no timer task runs on into the next test.
        for (Object host : hosts) {
            ((Timer) field(host, "timer")).cancel();
        }
        deleteTree(new File(root(), "sport_video"));
    }

    /** A cancelled timer takes no more tasks. */
    protected static void assertTimerCancelled(Object host) {
        try {
            ((Timer) field(host, "timer")).schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail("timer still running");
        } catch (IllegalStateException cancelled) {
            // as expected
        }
    }

    protected static File root() {
        return FileIO.getExternalStorageDirectory();
    }

    /** Syncs the trainer (channel 2, chosen) with the given bookmark's waits set to vorlauf/nachlauf seconds. */
    protected DaoSession syncTrainer(long bookmarkId, int vorlauf, int nachlauf) {
        // Changed in the seed before syncing, so the synced bookmark carries these waits.
        for (JsonElement b : server.seed.getAsJsonArray("bookmarks")) {
            JsonObject bookmark = b.getAsJsonObject();
            if (bookmark.get("id").getAsLong() == bookmarkId) {
                bookmark.addProperty("vorlauf", vorlauf);
                bookmark.addProperty("nachlauf", nachlauf);
            }
        }
        loginAndSync(TRAINER, TRAINER_PASSWORD);
        DaoSession dao = ((Vicam) app).getDaoSession();
        ChannelManager.saveActualChannel(dao.getChannelDao().load(2L), app);
        return dao;
    }

    /** What the camera settings screen saves and hands on: competition 21 with teams 201 (home) and 202 (guest). */
    protected RecordSettings trainerGame(DaoSession dao) {
        RecordSettings settings = new RecordSettings(app);
        settings.setCompetition(dao.getCompetitionDao().load(21L));
        settings.setHomeTeam(dao.getTeamDao().load(201L));
        settings.setGuestTeam(dao.getTeamDao().load(202L));
        settings.saveCameraSettings();
        return settings;
    }

    protected ActivityController<CameraActivity> camera(RecordSettings settings) {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class,
                new Intent(app, CameraActivity.class).putExtra("recordSettings", settings)).setup();
        hosts.add(controller.get());
        return controller;
    }

    /** Stands in for the camera: the short MP4 is what the recorder wrote to its output file. */
    protected static File recorded(MediaRecorder recorder) throws IOException {
        File out = new File(shadowOf(recorder).getOutputPath());
        try (InputStream in = RecorderHarness.class.getResourceAsStream("/sample.mp4")) {
            // REPLACE_EXISTING, since the output file may already exist.
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return out;
    }

    /** As an extra or saved state crosses to another activity on a device. */
    protected static <T extends Parcelable> T parcelled(T value) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(value, 0);
            // Rewinds so the read starts at the written value; the parcel is recycled even when
            // reading fails.
            parcel.setDataPosition(0);
            return parcel.readParcelable(RecorderHarness.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    protected static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        // getDeclaredField sees only one class's own fields, so superclasses are searched up to
        // Object.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    protected static void deleteTree(File file) {
        // listFiles gives null for a plain file or a missing path. Failed deletes are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
