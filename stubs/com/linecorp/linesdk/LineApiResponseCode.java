// Stand-in for the LINE SDK enum com.linecorp.linesdk.LineApiResponseCode: how a LINE call ended.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS, CANCEL, AUTHENTICATION_AGENT_ERROR, SERVER_ERROR, NETWORK_ERROR, INTERNAL_ERROR
}
