// Stand-in for the device-id SDK's supplier (com.bun.supplier), which is not served: the device's ids.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
