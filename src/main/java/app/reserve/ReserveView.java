package app.reserve;

public interface ReserveView {

    void setDisplayFlags(boolean f1, boolean f2, boolean f3, boolean f4);

    /**
     * Arrays are passed by reference, so the caller and implementation share one array.
     */
    void setSelectedIndexes(int[] indexes);

}
