/*
 * Holds the API base address; request code appends endpoint names directly, so it must keep its
 * trailing slash.
 */
package com.cyrarix.choicepos.helper;

public class MainURL {
    public static String main_url = "https://203.0.113.10:3001/api/v1/";

}
