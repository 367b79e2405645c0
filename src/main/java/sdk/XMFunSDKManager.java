package sdk;

import app.sdk.SdkInitializer;

/**
 * Answers whether the camera SDK has been set up yet, without setting it up.
 */
public class XMFunSDKManager {
    public static final XMFunSDKManager instance = new XMFunSDKManager();

    public boolean isInitialized() {
        SdkInitializer initializer = SdkInitializer.instance;
        return initializer != null && initializer.isInitialized();
    }
}
