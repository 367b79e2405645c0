package app.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;

/**
 * File helpers: existence, sizes, copies, deletes, reading and writing whole files. None of them
 * throws; a failure reads as false, 0 or null.
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    private static boolean empty(String path) {
        return path == null || path.trim().isEmpty();
    }

    /** A file (not a folder) at the path. */
    public static boolean isFileExists(String path) {
        return !empty(path) && new File(path).isFile();
    }

    public static boolean exists(String path) {
        return !empty(path) && new File(path).exists();
    }

    /** A file or folder at the path. */
    public static boolean isPathExists(String path) {
        return exists(path);
    }

    /** A file with content. */
    public static boolean isFileValid(String path) {
        return isFileExists(path) && new File(path).length() > 0;
    }

    /** The size of a file, or of everything in a folder; 0 when there is nothing. */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                total += getSize(c);
            }
        }
        return total;
    }

    public static long getSize(String path) {
        return empty(path) ? 0 : getSize(new File(path));
    }

    public static long getFileSize(String path) {
        return getSize(path);
    }

    public static long getFileSize(File file) {
        return getSize(file);
    }

    public static long fileSize(String path) {
        return getSize(path);
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            clearDirectory(file);
        }
        return file.delete();
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static boolean deleteFile(String path) {
        return !empty(path) && delete(new File(path));
    }

    public static boolean deleteFileByPath(String path) {
        return deleteFile(path);
    }

    /** Deletes what is in the folder, and the folder itself when {@code deleteSelf} is set. */
    public static boolean deleteDir(File dir, boolean deleteSelf) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        clearDirectory(dir);
        return !deleteSelf || dir.delete();
    }

    /** Deletes everything in the folder, keeping the folder. */
    public static void clearDirectory(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
    }

    /** Copies a file, making the target's folder when needed. */
    public static boolean copyFile(String from, String to) {
        if (!isFileExists(from) || empty(to)) {
            return false;
        }
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[16 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies a folder with everything in it into the target folder. */
    public static boolean copyDirectory(String from, String to) {
        File src = empty(from) ? null : new File(from);
        if (src == null || !src.isDirectory() || empty(to)) {
            return false;
        }
        File dst = new File(to);
        dst.mkdirs();
        File[] children = src.listFiles();
        boolean ok = true;
        if (children != null) {
            for (File c : children) {
                String target = new File(dst, c.getName()).getPath();
                ok &= c.isDirectory() ? copyDirectory(c.getPath(), target) : copyFile(c.getPath(), target);
            }
        }
        return ok;
    }

    /** The whole file; null when it can't be read. */
    public static byte[] readBytes(String path) {
        if (!isFileExists(path)) {
            return null;
        }
        File f = new File(path);
        byte[] data = new byte[(int) f.length()];
        try (InputStream in = new FileInputStream(f)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    /** Replaces the file's content with the text (UTF-8). */
    public static boolean writeString(String path, String text) {
        if (empty(path)) {
            return false;
        }
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(f)) {
            out.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** A name usable as a file name: characters a file system refuses become '_'. */
    public static String sanitizeName(String name) {
        return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1F]", "_");
    }

    /** A size in bytes as text with the given number of decimals: "512B", "1.5KB", "3MB". */
    public static String formatFileSize(long bytes, int decimals) {
        StringBuilder pattern = new StringBuilder("0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                pattern.append('#');
            }
        }
        DecimalFormat f = new DecimalFormat(pattern.toString());
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024L * 1024) {
            return f.format(bytes / 1024.0) + "KB";
        }
        if (bytes < 1024L * 1024 * 1024) {
            return f.format(bytes / (1024.0 * 1024)) + "MB";
        }
        return f.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static String formatFileSize(long bytes) {
        return formatFileSize(bytes, 2);
    }

    /** A transfer speed in bytes per second, without the "/S" the caller adds. */
    public static String formatSpeed(long bytesPerSecond) {
        return formatFileSize(bytesPerSecond, 1);
    }
}
