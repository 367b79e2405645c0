package control;

/**
 * Receives channel values as an array and four separate flags.
 */
public interface ControlListener {

    void setChannels(int[] param);

    void setControlFlags(boolean b, boolean b2, boolean b3, boolean b4);
}
