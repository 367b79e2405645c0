package player;

public enum PlayType {
    GENERAL_VIDEO;
}
