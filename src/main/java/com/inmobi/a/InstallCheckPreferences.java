package com.inmobi.a;

import com.inmobi.commons.core.storage.PreferenceStore;

/**
 * The store that keeps the time of the last installed-app check.
 */
class InstallCheckPreferences {
    final PreferenceStore store = PreferenceStore.getInstance("carb_store");
}
