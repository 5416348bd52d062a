/*
 * Holds one expiry timestamp as a string, null until set; no parsing or comparison happens in this
 * class.
 */
package com.zalsatro.data.object;

public class DoNotDisturb {

    private String expireTimeStamp;

    public String getExpireTimeStamp() {
        return expireTimeStamp;
    }

    public void setExpireTimeStamp(String expireTimeStamp) {
        this.expireTimeStamp = expireTimeStamp;
    }
}
