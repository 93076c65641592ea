package com.inmobi.a;

/**
 * One app of the list to check.
 */
class AppEntry {
    /** The app's package name. */
    final String packageName;

    AppEntry(String packageName) {
        this.packageName = packageName;
    }
}
