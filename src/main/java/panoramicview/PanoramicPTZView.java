package panoramicview;

import java.util.ArrayList;

/**
 * The panorama capture page as its presenter reports to it: the camera turns through nine
 * positions and a picture is taken at each.
 */
public interface PanoramicPTZView {

    /** The picture of this cell (0 to 8) is being taken. */
    void onStartLoading(int position);

    /** The picture of this cell was saved at the path (empty: it failed). */
    void onImageResult(int position, String bmpPath);

    /** All pictures were taken: their paths in cell order. */
    void onPanoramicCompleted(ArrayList<String> imgList);
}
