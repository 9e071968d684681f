package com.obnoro.llb.model;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 通讯录联系人: name, phone, contact id and the sort letter used by AddressComparator ("@" first, "#" last).
 */
public class AddressListModel {

    private String name;
    private String phone;
    private long contactId;
    /**
     * Stays null until setSortLetters is called.
     */
    private String sortLetters;

    /**
     * The photo is not kept: the list shows name and phone only.
     */
    public AddressListModel(Context context, String name, String phone, Bitmap photo) {
        // context and photo are not kept. contactId stays 0 and sortLetters null until their
        // setters run.
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
