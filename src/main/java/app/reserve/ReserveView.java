/*
 * Display contract that takes four boolean flags and an array of selected indexes.
 */
package app.reserve;

public interface ReserveView {

    void setDisplayFlags(boolean bell, boolean capture, boolean alarmPush, boolean record);

    void setSelectedIndexes(int[] indexes);

}
