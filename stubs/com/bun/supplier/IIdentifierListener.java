// Stand-in for the device-id SDK's listener (com.bun.supplier), which is not served: answers with the device's ids.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
