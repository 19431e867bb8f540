/*
 * Stand-in for the MSA device-id SDK's listener (a device service, not to be had here).
 */
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
