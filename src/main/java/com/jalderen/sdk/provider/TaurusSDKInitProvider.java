/*
 * Reports an install event at app start, from a content provider that Android creates while the
 * application starts up. onCreate hands the context to the shared EventReport and queues startup
 * work on the IO pool. reportInstall builds the install event and wraps itself in a TaskHolder, so
 * a successful send can reach back for this provider's context. Every data method is a no-op, so
 * the provider exposes nothing.
 */
package com.jalderen.sdk.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import startup.ProviderInitTask;

import config.AppConfig;

import taurus.util.AppPrefs;
import taurus.util.TaurusExecutors;

import com.jalderen.sdk.bean.Event;
import com.jalderen.sdk.report.EventReport;

import app.dispatch.TaskHolder;

import java.util.Objects;

public class TaurusSDKInitProvider extends ContentProvider {
    public static final int DEFAULT_STATE = 0;

    public final void reportInstall(boolean isInit) {
        Context context = getContext();
        Objects.requireNonNull(context);
        AppPrefs sp = AppPrefs.getInstance(context, "install_cache");
        boolean isCached = sp.prefs.getBoolean("install_cache_key", false);
        // Sends when isInit forces it, or when no earlier send has set the install flag;
        // sendJsonData sets that flag after a SUCCESS response.
        if (isInit || !isCached) {
            long ts = System.currentTimeMillis();
            // The id is "INSTALL_", then the millisecond clock, "_" and AppConfig.randomString(4);
            // at ts 12345 it starts "INSTALL_12345_".
            Event bean = new Event("install", "INSTALL_" + ts + "_" + AppConfig.randomString(4));
            EventReport.getInstance().reportEvent(bean, new TaskHolder(3, this));
        }
        // Runs on every call, even when no install event is sent, so payloads cached by earlier
        // failures get a retry scheduled.
        EventReport.getInstance().reportCache();
    }

    @Override
    public final boolean onCreate() {
        Context context = getContext();
        Objects.requireNonNull(context);
        // init must come first, because getJson reads the stored context for the package name and
        // throws while it is null.
        EventReport.getInstance().init(context);
        TaurusExecutors.ioPool.execute(new ProviderInitTask(this, 0));
        return true;
    }

    @Nullable
    @Override
    public final Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public final String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public final Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public final int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
