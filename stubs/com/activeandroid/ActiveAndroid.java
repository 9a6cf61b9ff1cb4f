/*
 * Stand-in for the ActiveAndroid ORM, which no registry here serves: holds the app's SQLite
 * database and creates a model's table from its annotations when the table is first used.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;

public final class ActiveAndroid {
    private static SQLiteDatabase database;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        // The name is fixed, while ActiveAndroid reads it from the manifest.
        database = context.openOrCreateDatabase("app.db", Context.MODE_PRIVATE, null);
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    /** The model's table name; the table is created first if it does not exist. */
    public static String table(Class<? extends Model> type) {
        String name = type.getAnnotation(Table.class).name();
        // Tables appear on first query, not at database creation as in ActiveAndroid.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : type.getFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                Class<?> t = field.getType();
                sql.append(", ").append(column.name()).append(t == int.class || t == long.class ? " INTEGER"
                        : t == double.class ? " REAL" : " TEXT");
            }
        }
        database.execSQL(sql.append(")").toString());
        return name;
    }
}
