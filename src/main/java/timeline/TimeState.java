package timeline;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the horizontal record time line shows: the day, the scale (minutes per cell, cells on one
 * screen), the time under the marker, and one cell map per step of the day ("time" its label,
 * "data" one row with a record-type character per minute, '0' where nothing was recorded), with
 * half a screen of empty cells before and after the day.
 */
public class TimeState {
    /** Minutes per cell of each scale, finest first. */
    public static final int[] MINUTES_PER_CELL = {1, 5, 10, 30, 60};
    public static final int DEFAULT_INDEX = 2;

    public Calendar calendar = Calendar.getInstance();
    public int cellsPerScreen = 6;
    public int minutesPerCell = MINUTES_PER_CELL[DEFAULT_INDEX];
    public int currentMinute;
    public int currentSecond;
    public final List<Map<String, Object>> timeCells = new ArrayList<>();
    private char[][] recordData;

    public TimeState() {
        refresh();
    }

    /** Record types of the day, one entry per minute (0 to 1439); the first character counts. */
    public void setRecordData(char[][] recordData) {
        this.recordData = recordData;
        refresh();
    }

    /** Picks a scale of MINUTES_PER_CELL; an index outside the table keeps the current one. */
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < MINUTES_PER_CELL.length) {
            minutesPerCell = MINUTES_PER_CELL[index];
            refresh();
        }
    }

    private char typeAt(int minute) {
        if (recordData == null || minute >= recordData.length || recordData[minute] == null
                || recordData[minute].length == 0) {
            return '0';
        }
        return recordData[minute][0];
    }

    /** Builds the cells again from the scale and the record data. */
    public void refresh() {
        timeCells.clear();
        int padding = cellsPerScreen / 2;
        for (int i = 0; i < padding; i++) {
            timeCells.add(cell(new char[][]{new char[0]}, ""));
        }
        for (int start = 0; start < 24 * 60; start += minutesPerCell) {
            char[] row = new char[minutesPerCell];
            for (int m = 0; m < minutesPerCell; m++) {
                row[m] = typeAt(start + m);
            }
            timeCells.add(cell(new char[][]{row}, String.format(java.util.Locale.US, "%02d:%02d", start / 60, start % 60)));
        }
        for (int i = 0; i < padding; i++) {
            timeCells.add(cell(new char[][]{new char[0]}, ""));
        }
    }

    private static Map<String, Object> cell(char[][] data, String time) {
        Map<String, Object> map = new HashMap<>();
        map.put("data", data);
        map.put("time", time);
        return map;
    }
}
