package play;

/**
 * What a video window shows: a plain picture, or a fish-eye picture corrected by the hardware
 * (dewarp view) or by software (VR view).
 */
public enum VideoType {
    GENERAL_VIDEO,
    HW_FISHEYE,
    SW_FISHEYE
}
