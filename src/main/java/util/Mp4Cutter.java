package util;

import android.content.Context;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cuts and joins MP4 files without re-encoding (isoparser).
 */
public class Mp4Cutter {

    /**
     * Writes the part [startMs, startMs + lengthMs] of inPath to outPath. The start moves back to
     * the video's previous sync sample, so the clip can be decoded from its first frame.
     */
    public static void cut(double startMs, double lengthMs, String inPath, String outPath) throws IOException {
        Movie movie = MovieCreator.build(inPath);
        List<Track> tracks = movie.getTracks();
        // Seconds from here on, e.g. startMs 2500 gives 2.5.
        double start = startMs / 1000;
        double end = (startMs + lengthMs) / 1000;
        // Only the first track with sync samples moves the start, and that one start crops every
        // track, so the sound stays aligned with the video.
        for (Track track : tracks) {
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                start = syncTimeBefore(track, start);
                break;
            }
        }
        Movie result = new Movie();
        try {
            for (Track track : tracks) {
                long[] durations = track.getSampleDurations();
                double timescale = track.getTrackMetaData().getTimescale();
                long from = 0;
                long to = 0;
                // sample times are counted in whole ticks: summed fractions drift past a key frame's time
                long ticks = 0;
                // from is the last sample starting at or before start, to is one past the last
                // starting before end. Example: 1 s samples, start 2.5, end 4.2 give from 2 and to
                // 5, so 2 s to 5 s is kept.
                for (int i = 0; i < durations.length; i++) {
                    double t = ticks / timescale;
                    if (t <= start) {
                        from = i;
                    }
                    if (t < end) {
                        to = i + 1;
                    }
                    ticks += durations[i];
                }
                result.addTrack(new CroppedTrack(track, from, to));
            }
            write(result, outPath);
        } finally {
            // Closed only after write, since the cropped tracks read their samples from these.
            closeTracks(tracks);
        }
    }

    /**
     * Joins the files in the given order into outPath. With maxDurationSec only the newest files
     * are used: as many as are needed to cover maxDurationSec, still in the given order.
     */
    public static void mergeVideos(File[] files, String outPath, Long maxDurationSec, Context context) {
        List<Track> opened = new ArrayList<>();
        try {
            int first = 0;
            // Without maxDurationSec every file is used.
            if (maxDurationSec != null) {
                long sumMs = 0;
                first = files.length;
                // Counts back from the newest file. Example: lengths 10, 20 and 30 s with
                // maxDurationSec 40: 30 then 20 are added, reaching 50, so first is 1 and the last
                // two files are joined.
                while (first > 0 && sumMs < maxDurationSec * 1000) {
                    first--;
                    sumMs += Tools.getVideoLength(context, files[first]);
                }
            }
            // tracks of the same kind (video, sound) are appended to each other
            Map<String, List<Track>> byHandler = new LinkedHashMap<>();
            for (File file : Arrays.asList(files).subList(first, files.length)) {
                for (Track track : MovieCreator.build(file.getAbsolutePath()).getTracks()) {
                    opened.add(track);
                    // A LinkedHashMap keeps first-seen order, so the output tracks follow the
                    // order of the first file.
                    if (!byHandler.containsKey(track.getHandler())) {
                        byHandler.put(track.getHandler(), new ArrayList<>());
                    }
                    byHandler.get(track.getHandler()).add(track);
                }
            }
            Movie result = new Movie();
            for (List<Track> parts : byHandler.values()) {
                result.addTrack(new AppendTrack(parts.toArray(new Track[0])));
            }
            write(result, outPath);
        } catch (Exception e) {
            // Errors are logged, not thrown.
            Log.e("Mp4Cutter", "merge failed: " + e.getMessage());
        }
        // Closed after write and also after a failure, since the appended tracks read from the
        // opened files.
        closeTracks(opened);
    }

    /**
     * @return the start time (s) of the last sync sample at or before time
     */
    private static double syncTimeBefore(Track track, double time) {
        long[] durations = track.getSampleDurations();
        long[] sync = track.getSyncSamples();
        double timescale = track.getTrackMetaData().getTimescale();
        long ticks = 0;
        // Stays 0 when no sync sample starts at or before time.
        double result = 0;
        // The loop stops at the first sample starting after time. Example: 1/30 s frames with sync
        // samples 1 and 31 and time 1.5 give 1.0.
        for (int i = 0; i < durations.length && ticks / timescale <= time; i++) {
            // sync sample numbers start at 1
            if (Arrays.binarySearch(sync, i + 1) >= 0) {
                result = ticks / timescale;
            }
            ticks += durations[i];
        }
        return result;
    }

    private static void write(Movie movie, String outPath) throws IOException {
        Container container = new DefaultMp4Builder().build(movie);
        try (FileOutputStream fos = new FileOutputStream(outPath)) {
            container.writeContainer(fos.getChannel());
        }
    }

    private static void closeTracks(List<Track> tracks) {
        for (Track track : tracks) {
            try {
                track.close();
            } catch (IOException e) {
                Log.e("Mp4Cutter", e.getMessage());
            }
        }
    }
}
