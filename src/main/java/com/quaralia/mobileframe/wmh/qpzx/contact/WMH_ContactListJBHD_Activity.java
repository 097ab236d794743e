/*
 * Declares an empty class with no fields or methods.
 */
package com.quaralia.mobileframe.wmh.qpzx.contact;

public class WMH_ContactListJBHD_Activity {
}
