// Stand-in for the Baidu Location SDK's Address (not served by any registry): only the members this app calls.
package com.baidu.location;

/**
 * Postal address of a fix; address holds the whole address as one line.
 */
public final class Address {
    public final String address;

    public Address(String address) {
        this.address = address;
    }
}
