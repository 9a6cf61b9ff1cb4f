/*
 * Stand-in for the ActiveAndroid ORM, which no registry here serves: a query over one model's
 * table, with its arguments bound as ? parameters.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

public class Select {
    private Class<? extends Model> type;
    private String where = "";
    private String[] args = new String[0];

    /**
     * Returns this, where ActiveAndroid returns a From holding where and executeSingle.
     */
    public Select from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    public Select where(String clause, Object... args) {
        this.where = " WHERE " + clause;
        this.args = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            this.args[i] = String.valueOf(args[i]);
        }
        return this;
    }

    /** The first matching row as the model, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        String table = ActiveAndroid.table(type);
        try (Cursor cursor = ActiveAndroid.getDatabase().rawQuery(
                "SELECT * FROM " + table + where + " LIMIT 1", args)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = (T) type.getDeclaredConstructor().newInstance();
            // Reads only public fields and maps int, long, double and text, while ActiveAndroid
            // also maps private fields and types such as boolean.
            for (Field field : type.getFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                int index = cursor.getColumnIndexOrThrow(column.name());
                Class<?> t = field.getType();
                if (t == int.class) {
                    field.setInt(model, cursor.getInt(index));
                } else if (t == long.class) {
                    field.setLong(model, cursor.getLong(index));
                } else if (t == double.class) {
                    field.setDouble(model, cursor.getDouble(index));
                } else {
                    field.set(model, cursor.getString(index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
