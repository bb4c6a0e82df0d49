/*
 * Holds a contact's name and phone number for reading only; nothing shown assigns them, so both
 * stay null.
 */
package com.talrebex.yulu.beans;

/**
 * A contact shown by ContactAdapter.
 */
public class ContactEntity {
    private String name;
    private String phoneNumber;

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
