/*
 * Stand-in for the MSA device-id SDK's id supplier (a device service, not to be had here).
 */
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
