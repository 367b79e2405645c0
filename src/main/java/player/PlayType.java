package player;

/**
 * What a play request asks for.
 */
public enum PlayType {
    GENERAL_VIDEO
}
