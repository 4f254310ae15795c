/*
 * Holds a list of address strings and an int status. The list is created eagerly and has no
 * setter, so callers fill it through getStrings.
 */
package com.app.firstaidfastrrr.Beans;

import java.util.ArrayList;

public class AddressBean {
    private ArrayList<String> strings = new ArrayList<>();

    public ArrayList<String> getStrings() {
        return strings;
    }

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
