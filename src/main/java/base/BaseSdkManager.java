package base;

/**
 * Base of the SDK managers: holds whether the SDK's network layer has been started.
 */
public abstract class BaseSdkManager {

    /** Set once the SDK's network layer has been initialised. */
    protected boolean netSdkInitialized;
}
