package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.LongStream;

/** Cuts and merges of the short test MP4 (6 s, 10 frames/s, a key frame every second). */
@RunWith(RobolectricTestRunner.class)
public class Mp4CutterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File sample;

    @Before
    public void copySample() throws IOException {
        sample = folder.newFile("sample.mp4");
        try (InputStream in = Mp4CutterTest.class.getResourceAsStream("/sample.mp4")) {
            Files.copy(in, sample.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @Test
    public void aCutKeepsItsLengthFromTheKeyFrameAtOrBeforeItsStart() throws IOException {
        long[] frames = videoSizes(sample);
        File onKeyFrame = cut(2000, 2000);
        assertEquals(2000, length(onKeyFrame), 50);
        assertArrayEquals(Arrays.copyOfRange(frames, 20, 40), videoSizes(onKeyFrame));

        File between = cut(2500, 2000);
        assertEquals(2500, length(between), 50);
        assertArrayEquals(Arrays.copyOfRange(frames, 20, 45), videoSizes(between));
        assertEquals(3000, length(cut(3000, 3000)), 50);
    }

    @Test
    public void aMergeKeepsTheGivenOrderAndItsCapKeepsTheNewestFootage() throws IOException {
        File a = cut(0, 2000);
        File b = cut(3000, 3000);
        long[] ba = LongStream.concat(Arrays.stream(videoSizes(b)), Arrays.stream(videoSizes(a))).toArray();

        File all = merge(new File[]{b, a}, null);
        assertEquals(5000, length(all), 80);
        assertArrayEquals(ba, videoSizes(all));

        File capped = merge(new File[]{a, b, a}, 4L);
        assertEquals(5000, length(capped), 80);
        assertArrayEquals(ba, videoSizes(capped));

        File newestOnly = merge(new File[]{a, b}, 3L);
        assertArrayEquals(videoSizes(b), videoSizes(newestOnly));
    }

    @Test
    public void aMissingInputFailsTheCutAndLeavesNoMerge() throws IOException {
        try {
            Mp4Cutter.cut(0, 1000, new File(folder.getRoot(), "missing.mp4").getPath(), new File(folder.getRoot(), "out.mp4").getPath());
            fail("cut of a missing file");
        } catch (IOException expected) {
            // the caller logs it
        }
        File broken = folder.newFile("broken.mp4");
        File out = new File(folder.getRoot(), "merged.mp4");
        Mp4Cutter.mergeVideos(new File[]{sample, broken}, out.getPath(), null, RuntimeEnvironment.getApplication());
        assertFalse(out.exists());
    }

    private File cut(double start, double length) throws IOException {
        File out = new File(folder.getRoot(), "cut_" + (long) start + "_" + (long) length + ".mp4");
        Mp4Cutter.cut(start, length, sample.getPath(), out.getPath());
        return out;
    }

    private File merge(File[] files, Long cap) throws IOException {
        File out = folder.newFile();
        Mp4Cutter.mergeVideos(files, out.getPath(), cap, RuntimeEnvironment.getApplication());
        return out;
    }

    private static long length(File file) throws IOException {
        return Tools.getVideoLength(RuntimeEnvironment.getApplication(), file);
    }

    /** Sizes of the video samples, in order: they tell which frames a file holds. */
    private static long[] videoSizes(File file) throws IOException {
        List<Track> tracks = MovieCreator.build(file.getPath()).getTracks();
        try {
            for (Track track : tracks) {
                if (track.getHandler().equals("vide")) {
                    return track.getSamples().stream().mapToLong(s -> s.getSize()).toArray();
                }
            }
            throw new AssertionError("no video track");
        } finally {
            for (Track track : tracks) {
                track.close();
            }
        }
    }
}
