/*
 * Wraps one key string, read from the JSON key login_key, which matches the field name exactly.
 */
package com.fendeno.emilocker.retailer.data.models;

public class AvailableKeyModel {
    String login_key;

    public AvailableKeyModel(String login_key) {
        this.login_key = login_key;
    }

    public String getLogin_key() {
        return login_key;
    }

    public void setLogin_key(String login_key) {
        this.login_key = login_key;
    }
}
