/*
 * Stand-in for afinal's FinalDb (net.tsz.afinal), which no registry serves: keeps objects as rows
 * in SQLite, one table per class (its name with '.' as '_'), one column per field of type String,
 * a number or boolean. A whole-number field named "id" is the key that the database numbers
 * itself; update(Object) and delete(Object) go by it. Where-clauses are SQL given by the caller; values that this
 * class writes go in as parameters.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {

    private final SQLiteDatabase db;
    private final Set<Class<?>> checked = new HashSet<Class<?>>();

    private FinalDb(SQLiteDatabase db) {
        this.db = db;
    }

    public static FinalDb create(Context context, String dbName) {
        return new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    public void save(Object entity) {
        db.insert(table(entity.getClass()), null, values(entity));
    }

    public void update(Object entity, String where) {
        db.update(table(entity.getClass()), values(entity), where, null);
    }

    /** Writes the entity over its row, found by its id. */
    public void update(Object entity) {
        db.update(table(entity.getClass()), values(entity), "id=?", key(entity));
    }

    public void delete(Object entity) {
        db.delete(table(entity.getClass()), "id=?", key(entity));
    }

    public void deleteByWhere(Class<?> clazz, String where) {
        db.delete(table(clazz), where, null);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        List<T> rows = new ArrayList<T>();
        Cursor cursor = db.query(table(clazz), null, where, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                Constructor<T> make = clazz.getDeclaredConstructor();
                make.setAccessible(true);
                T row = make.newInstance();
                for (Field field : columns(clazz)) {
                    read(cursor, cursor.getColumnIndexOrThrow(field.getName()), field, row);
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make a " + clazz.getName(), e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** The table's name, after creating it on first use. */
    private String table(Class<?> clazz) {
        String name = clazz.getName().replace('.', '_');
        if (checked.add(clazz)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
            Field id = idField(clazz);
            for (Field field : columns(clazz)) {
                sql.append(field.getName());
                if (field.equals(id)) {
                    sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
                } else {
                    Class<?> type = field.getType();
                    sql.append(type == String.class ? " TEXT" : type == float.class || type == Float.class
                            || type == double.class || type == Double.class ? " REAL" : " INTEGER");
                }
                sql.append(',');
            }
            sql.setCharAt(sql.length() - 1, ')');
            db.execSQL(sql.toString());
        }
        return name;
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()
                        && isSimple(field.getType())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * This stub stores only primitives other than char, their wrappers, and String. afinal also
     * stores Character and date fields, so such fields are silently left out of the table here.
     */
    private static boolean isSimple(Class<?> type) {
        return type.isPrimitive() && type != char.class || type == String.class || type == Integer.class
                || type == Long.class || type == Short.class || type == Float.class || type == Double.class
                || type == Boolean.class;
    }

    private static Field idField(Class<?> clazz) {
        for (Field field : columns(clazz)) {
            Class<?> type = field.getType();
            if (field.getName().equals("id") && (type == int.class || type == long.class
                    || type == Integer.class || type == Long.class)) {
                return field;
            }
        }
        return null;
    }

    /** Every column but the key, which the database numbers. */
    private static ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        Field id = idField(entity.getClass());
        for (Field field : columns(entity.getClass())) {
            if (field.equals(id)) {
                continue;
            }
            Object value = get(field, entity);
            if (value == null) {
                values.putNull(field.getName());
            } else if (value instanceof Boolean) {
                values.put(field.getName(), (Boolean) value ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(field.getName(), ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(field.getName(), ((Number) value).longValue());
            } else {
                values.put(field.getName(), value.toString());
            }
        }
        return values;
    }

    private static String[] key(Object entity) {
        return new String[] {String.valueOf(get(idField(entity.getClass()), entity))};
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void read(Cursor cursor, int column, Field field, Object row) throws IllegalAccessException {
        if (cursor.isNull(column)) {
            return;
        }
        Class<?> type = field.getType();
        if (type == String.class) {
            field.set(row, cursor.getString(column));
        } else if (type == int.class || type == Integer.class) {
            field.set(row, cursor.getInt(column));
        } else if (type == long.class || type == Long.class) {
            field.set(row, cursor.getLong(column));
        } else if (type == short.class || type == Short.class) {
            field.set(row, cursor.getShort(column));
        } else if (type == byte.class) {
            field.set(row, (byte) cursor.getInt(column));
        } else if (type == float.class || type == Float.class) {
            field.set(row, cursor.getFloat(column));
        } else if (type == double.class || type == Double.class) {
            field.set(row, cursor.getDouble(column));
        } else {
            field.set(row, cursor.getInt(column) != 0);
        }
    }
}
