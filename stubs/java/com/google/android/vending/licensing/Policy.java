// Stand-in for the licensing library's Policy: the response codes a check answers with.
package com.google.android.vending.licensing;

/**
 * No RETRY code and no methods here, unlike the library's Policy.
 */
public interface Policy {
    int LICENSED = 0x0100;
    int NOT_LICENSED = 0x0231;
}
