/*
 * Opens a SQLite database file with a fixed name at schema version 1, using Android's
 * SQLiteOpenHelper. SQLiteOpenHelper calls onCreate on the first open and onUpgrade when the
 * stored version is older. Both of those hooks here leave the schema as it is.
 */
package com.inmobi.commons.core.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME;

    // SafeDK instrumentation: measures the static initialization when the SDK is enabled.
    static {
        // This is assigned before the SDK check, so the name is set even when measurement is
        // skipped, and the constructor always has it.
        DATABASE_NAME = "com.im_7.3.0.db";
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/commons/core/d/a;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/commons/core/d/a;-><clinit>()V");
            initStaticState();
            instance.stopMeasure("Lcom/inmobi/commons/core/d/a;-><clinit>()V");
        }
    }

    public DatabaseHelper(Context context) {
        // A null factory means the default cursor factory is used; the file is opened only when a
        // readable or writable database is first requested.
        super(context, DATABASE_NAME, null, 1);
    }

    static void initStaticState() {
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
