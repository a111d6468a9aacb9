// Stand-in for the companion "assistant" app's ConnectProvider. It is registered in this app's
// manifest under the assistant's authority and runs in this process, so it holds this process's
// permissions; the apps installed through the assistant are the ones with data in its space.
package com.galtenor.kxqp.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.welrilio.wfx.app.manager.AssistantInfoManager;
import com.welrilio.wfx.assistant.AppDataMigrator;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public class ConnectProvider extends ContentProvider {

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        String pkg = info.authority.substring(0, info.authority.indexOf(':'));
        AssistantInfoManager.getInstance().onAssistantAttached(context, pkg, Process.myUid());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Context context = getContext();
        Bundle reply = new Bundle();
        switch (method) {
            case "check_permissions":
                for (String name : arg == null ? new String[0] : arg.split(";")) {
                    if (!name.isEmpty()) {
                        reply.putBoolean(name, context.checkPermission(name, android.os.Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED);
                    }
                }
                return reply;
            case "check_can_request_package_installs":
                reply.putBoolean("can_request_package_installs", Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls());
                return reply;
            case "storage_bytes":
                reply.putLong("storage_bytes", AppDataMigrator.sizeOf(AppDataMigrator.spaceDir(context, true)));
                return reply;
            case "get_all_pkgs":
                Set<String> pkgs = new LinkedHashSet<>();
                File[] uids = AppDataMigrator.spaceDir(context, true).listFiles();
                for (File uid : uids == null ? new File[0] : uids) {
                    String[] names = uid.list();
                    for (String name : names == null ? new String[0] : names) {
                        pkgs.add(name);
                    }
                }
                reply.putString("all_pkgs", String.join(";", pkgs));
                return reply;
            default:
                return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
