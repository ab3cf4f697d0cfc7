/*
 * The reply to the sdkkeys request, whose pubKeys are copied onto the screen after a successful
 * fetch.
 */
package com.fingpay.microatmsdk.data;

import java.util.List;

/**
 * The AIDs and CA public keys (hex) the backend holds for a reader's KSN.
 */
public class KeyConfig extends SdkResponse {
    public List<String> aids;
    public String[] pubKeys;

    public List<String> getAids() {
        return aids;
    }
}
