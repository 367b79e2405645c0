package common;

/** Numbers carried in a device file's name. */
public final class FileNameUtils {
    private FileNameUtils() {
    }

    /**
     * The digits inside the index-th bracket group of the name's last path part, 0 when that group
     * has none. Example: "10.15.20-10.15.20[M][@12][0].jpg" with index 1 gives 12.
     */
    public static int parseNumber(String fileName, int index) {
        if (fileName == null) {
            return 0;
        }
        String name = fileName.substring(fileName.lastIndexOf('/') + 1);
        int group = -1;
        int from = 0;
        while (true) {
            int open = name.indexOf('[', from);
            int close = open < 0 ? -1 : name.indexOf(']', open);
            if (open < 0 || close < 0) {
                return 0;
            }
            group++;
            if (group == index) {
                String digits = name.substring(open + 1, close).replaceAll("\\D", "");
                if (digits.isEmpty()) {
                    return 0;
                }
                try {
                    return Integer.parseInt(digits);
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
            from = close + 1;
        }
    }
}
