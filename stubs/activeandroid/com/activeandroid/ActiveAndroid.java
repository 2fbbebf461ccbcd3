/*
 * Stand-in for the ActiveAndroid ORM (served by no registry reachable here), written from this
 * app's calls and handing on to Android's SQLite. initialize opens the database that the
 * manifest's meta-data AA_DB_NAME and AA_DB_VERSION name; a new database runs
 * assets/migrations/<n>.sql for each n up to that version, an upgrade those above the old one.
 */
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public final class ActiveAndroid {
    private static SQLiteOpenHelper sHelper;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(final Context context) {
        Bundle meta = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data: defaults below
        }
        String name = meta != null && meta.getString("AA_DB_NAME") != null ? meta.getString("AA_DB_NAME") : "Application.db";
        int version = meta != null ? meta.getInt("AA_DB_VERSION", 1) : 1;
        // A second call here closes the open database, clears the cached table mappings and opens
        // the database again, whereas ActiveAndroid's initialize returns at once when it has
        // already run.
        if (sHelper != null) {
            sHelper.close();
        }
        TableInfo.clear();
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sHelper = new SQLiteOpenHelper(appContext, name, null, version) {
            @Override
            public void onConfigure(SQLiteDatabase db) {
                db.setForeignKeyConstraintsEnabled(true);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                // On creation only the migration scripts run; ActiveAndroid also creates a table
                // for every model class at this point, whereas here TableInfo.of creates each one
                // when its class is first used.
                migrate(appContext, db, 0, version);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                migrate(appContext, db, oldVersion, newVersion);
            }
        };
    }

    public static SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize was not called");
        }
        return sHelper.getWritableDatabase();
    }

    private static void migrate(Context context, SQLiteDatabase db, int from, int to) {
        for (int n = from + 1; n <= to; n++) {
            String script;
            try (InputStream in = context.getAssets().open("migrations/" + n + ".sql")) {
                script = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            } catch (IOException e) {
                continue; // a version without a script changes nothing
            }
            for (String statement : splitStatements(script)) {
                db.execSQL(statement);
            }
        }
    }

    /** Splits a script at semicolons outside quotes, dropping "--" comment lines. */
    static List<String> splitStatements(String script) {
        List<String> statements = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (String line : script.split("\n")) {
            if (!quoted && line.trim().startsWith("--")) {
                continue;
            }
            for (char c : (line + "\n").toCharArray()) {
                if (c == '\'') {
                    quoted = !quoted;
                }
                if (c == ';' && !quoted) {
                    if (current.toString().trim().length() > 0) {
                        statements.add(current.toString().trim());
                    }
                    current.setLength(0);
                } else {
                    current.append(c);
                }
            }
        }
        if (current.toString().trim().length() > 0) {
            statements.add(current.toString().trim());
        }
        return statements;
    }
}
