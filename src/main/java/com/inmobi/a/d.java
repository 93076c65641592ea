package com.inmobi.a;

/**
 * One app of the list to check.
 */
class d {
    /** The app's package name. */
    final String a;

    d(String packageName) {
        this.a = packageName;
    }
}
