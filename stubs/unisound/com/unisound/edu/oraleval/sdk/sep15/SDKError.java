// Stand-in for the Unisound oral evaluation SDK ("sep15", a vendor jar on no public registry).
package com.unisound.edu.oraleval.sdk.sep15;

public class SDKError {
    public final int code;
    public final String message;

    public SDKError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
