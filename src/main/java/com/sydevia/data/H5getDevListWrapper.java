package com.sydevia.data;

import java.util.List;

/**
 * The device list answer for the linking page, with the encryption its credentials use.
 */
public class H5getDevListWrapper {
    public List<LinkThirdPlaIotDevInfo> devInfo;
    public String encryptType;
}
