package util;

import android.os.Environment;
import android.support.annotation.Nullable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * helper method for writing and reading files in the external storage
 */
public abstract class FileIO {

    private static Logger log = LoggerFactory.getLogger(FileIO.class);

    /**
     * This field is overwritten whenever getExternalStorageDirectory runs, so a root set here can
     * later be replaced by the device-specific path.
     */
    private static String mExternalStorage = Environment.getExternalStorageDirectory().getPath();

    public static String getAbsoluteInternalPath(String p) {
        if (p == null) {
            return null;
        }

        // Paths outside the platform storage root get that root prefixed; it is concatenated
        // as-is, so p should start with "/".
        if (!p.startsWith(Environment.getExternalStorageDirectory().toString())) {
            return Environment.getExternalStorageDirectory().toString() + p;
        } else {
            return p;
        }
    }

    /**
     * writes a file
     *
     * @param path     to write
     * @param fileName of the file
     * @param content  to be written
     * @return boolean indicating if file was successfully written
     */
    public static boolean writeFile(String path, String fileName, String content) {
        File esd = FileIO.getExternalStorageDirectory();

        if (path == null) {

            log.error("SEVERE: path == null!");
            return false;
        }

        File dir = null;

        if (path.startsWith(FileIO.getExternalStorageBasedOnDevice())) {
            dir = new File(path);
        } else {
            dir = new File(esd + path);
        }

        // The result is ignored; if the directories can't be created, the write below fails and
        // returns false.
        dir.mkdirs();

        return FileIO.writeFile(new File(dir + "/" + fileName), content);
    }

    public static void ensureDirectory(String path) {
        File dir = new File(path);
        log.debug("dir " + dir + " exists " + dir.exists());

        if (!dir.exists()) {
            boolean ok = dir.mkdirs();
            log.debug("ok " + ok);
        }
    }

    /**
     * writes a file
     *
     * @param f       to write
     * @param content to be written
     * @return boolean indicating if file was successfully written
     */
    public static boolean writeFile(File f, String content) {
        BufferedWriter out = null;

        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                log.error("(1) IOException " + e.getMessage(), e);
            }
        }

        boolean ret;

        if (f.canWrite()) {
            try {
                out = new BufferedWriter(new FileWriter(f));
                out.write(content);
                out.flush();
                out.close();
                ret = true;
            } catch (FileNotFoundException e) {
                ret = false;
                log.error("FileNotFoundException " + e.getMessage(), e);
            } catch (IOException e) {
                ret = false;
                log.error("(2) IOException " + e.getMessage(), e);
            } finally {
                try {
                    // out is null only if opening the writer failed, and that is already reported
                    // as false; closing a second time after a successful write does nothing.
                    out.close();
                } catch (NullPointerException e) {
                    ret = false;
                } catch (IOException e) {
                    log.error("(3) IOException " + e.getMessage(), e);
                }
            }
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * main idea: if one wants to read a file from which he knows it will be in the user's internal storage
     * it is sufficient to write "/athleteFeedback.txt" as path
     * <p>
     * more info: if the path doesn't already start with the device's storage root, that root
     * is being added as a prefix.
     *
     * @param dir path of the directory to read a file from
     * @param fileName name of the file
     * @return String representation of a file
     */
    public static String readFile(String dir, String fileName) {
       File path;

        if (dir.startsWith(FileIO.getExternalStorageBasedOnDevice())) {
            path = new File(dir + fileName);
        } else {
           File esd = FileIO.getExternalStorageDirectory();
            path = new File(esd + dir + fileName);
        }

        return readFile(path);
    }

    /**
     * reads a file by its path
     *
     * @param path of the file
     * @return the file's content, or null if it can't be read
     */
    public static String readFile(File path) {
        if (path.exists()) {
            if (path.canRead()) {
                BufferedReader in = null;
                try {
                    StringBuilder sb = new StringBuilder();
                    char[] buf = new char[8192];
                    int n;
                    in = new BufferedReader(new FileReader(path));
                    while ((n = in.read(buf)) != -1) {
                        sb.append(buf, 0, n);
                    }
                    return sb.toString();
                } catch (FileNotFoundException e) {
                    log.error("FileNotFoundException " + e.getMessage(), e);
                } catch (IOException e) {
                    // An ENOENT error means the file disappeared between the exists check and the
                    // read, which is expected when files are deleted concurrently, so it is not
                    // logged.
                    if (e.getMessage() != null && e.getMessage().contains("ENOENT")) { // file doesn't exist
                        // it was just deleted or so --> silence
                    } else {
                        log.error("(1) IOException " + e.getMessage(), e);
                    }
                } finally {
                    try {
                        if (in != null)
                            in.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * moves a file to another directory
     *
     * @param src path
     * @param dst path
     * @return boolean indicating if file was successfully moved
     */
    public static boolean moveFile(String src, String dst) {
        File file = new File(src);

        ensureDirectory(dst);

        log.debug("src name " + file.getName() + " dst " + dst);

        return file.renameTo(new File(dst + File.separator + file.getName()));
    }

    /**
     * deletes a file by its path
     *
     * @param path of the file to delete
     * @return boolean indicating if file was successfully deleted
     */
    public static boolean deleteFile(String path) {
        boolean ret = false;
        File esd = FileIO.getExternalStorageDirectory();
        File f = null;

        if (path.startsWith(FileIO.getExternalStorageBasedOnDevice())) {
            f = new File(path);
        } else {
            f = new File(esd + path);
        }

        if (f.exists() && f.canWrite()) {
            ret = f.delete();
        }

        return ret;
    }

    /**
     * extracts all files from a given directory
     *
     * @param dirPath to be scanned
     * @param filter  text the file path must contain, or null for all files
     * @return file list
     */
    @Nullable
    public static List<File> getFileList(String dirPath, final String filter) {
        if (dirPath == null) {
            return null;
        }

        File esd = FileIO.getExternalStorageDirectory();
        File dir = null;

        if (dirPath.startsWith(FileIO.getExternalStorageBasedOnDevice())) {
            dir = new File(dirPath);
        } else {
            dir = new File(esd + dirPath);
        }

        File[] files = null;
        if (dir.exists() && dir.isDirectory()) {
            if (filter == null) {
                files = dir.listFiles();
            } else {
                // The lambda captures filter, which is why the parameter is final.
                FileFilter fileFilter = (pathname) -> pathname.toString().contains(filter);
                files = dir.listFiles(fileFilter);
            }

            if (files != null) {
                return Arrays.asList(files);
            }
        }
        return null;
    }

    /**
     * is used if the selected storage option is not the internal one
     *
     * @param externalStorage path of the storage root to use
     */
    public static void setExternalStorageDirectory(String externalStorage) {
        FileIO.mExternalStorage = externalStorage;
    }

    /**
     * @return mExternalStorage directory if not null otherwise it returns the System's default directory
     */
    public static File getExternalStorageDirectory() {
        // Every call resets mExternalStorage to the device-based value, so a Samsung camera with a
        // writable SD card permanently replaces any root set by setExternalStorageDirectory.
        mExternalStorage = getExternalStorageBasedOnDevice();

        return mExternalStorage == null ? Environment.getExternalStorageDirectory() : new File(mExternalStorage);
    }

    /**
     * @return "/storage/extSdCard" on Samsung cameras with a writable SD card, otherwise mExternalStorage
     */
    public static String getExternalStorageBasedOnDevice() {
        String ret;

        // Checked on every call, so the root can switch if the card becomes writable or stops
        // being writable.
        if (Tools.isSamsungCamera() && new File("/storage/extSdCard").canWrite()) {
            ret = "/storage/extSdCard";
        } else {
            ret = mExternalStorage;
        }

        return ret;
    }

    public static String getAbsoluteExternalPath(String p) {

        return FileIO.getExternalStorageDirectory() + p;
    }

    /**
     * Children are deleted before their directory, because File.delete fails on a directory that
     * isn't empty. Failures are ignored.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursive(child);
                }
            }
        }

        fileOrDirectory.delete();
    }

    public static boolean checkExternalStorage() {
        File file = FileIO.getExternalStorageDirectory();
        boolean ret = false;
        if (file.exists() && file.canWrite()) {
            ret = true;
        }

        return ret;
    }

    /**
     * Overwrites dest. If an IOException is thrown midway, neither stream is closed.
     */
    public static void copy(String source, String dest) throws IOException {
        File sourceF = new File(source);
        File destF = new File(dest);
        InputStream is = new FileInputStream(sourceF);
        OutputStream os = new FileOutputStream(destF);
        byte[] buffer = new byte[1024];
        int length;
        while((length = is.read(buffer)) > 0){
            os.write(buffer, 0, length);
        }
        is.close();
        os.close();
    }
}
