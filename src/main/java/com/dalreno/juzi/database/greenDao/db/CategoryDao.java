/*
 * greenDAO data access for Category objects in the category table. createTable defines three
 * columns, bindValues writes an entity's fields into statement slots 1 to 3, readEntity reads them
 * back from a cursor at a column offset, and updateKeyAfterInsert copies the new row id into the
 * entity. Column order, Property ordinals, bind slots and cursor offsets must all agree, so a new
 * column has to be added consistently in all four places.
 */
package com.dalreno.juzi.database.greenDao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalreno.juzi.data.model.db.Category;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "category".
*/
public class CategoryDao extends AbstractDao<Category, Long> {

    public static final String TABLENAME = "category";

    /**
     * Properties of entity Category. Ordinals follow the column order in createTable.
     */
    public static class Properties {
        /**
         * The first argument is the column's position relative to readEntity's offset; true marks
         * id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        public final static Property Icon = new Property(2, String.class, "icon", false, "icon");
    }


    public CategoryDao(DaoConfig config) {
        super(config);
    }

    public CategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the statement fails when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"category\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"name\" TEXT," + // 1: name
                "\"icon\" TEXT);"); // 2: icon, a file name under assets/my_cate_images
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Category entity) {
        // Clearing first makes a null field bind as SQL NULL; otherwise a slot would keep the
        // previous entity's value, so a category without an icon saved after one with an icon
        // would get that icon.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind slots are one-based while Property ordinals are zero-based, so ordinal 0 goes
            // to slot 1.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Category entity) {
        // Wraps the platform statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; it is not zero when the
        // columns follow others in the same row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Category readEntity(Cursor cursor, int offset) {
        Category entity = new Category(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // icon
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        // Fills an object that already exists in place, keeping its identity, instead of building
        // a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(Category entity, long rowId) {
        // With INTEGER PRIMARY KEY the row id is the id column, so the value written back lets
        // later updates and deletes address the new row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Category entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Category entity) {
        // Only a null id counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets update() write an entity's changed fields back to its row.
        return true;
    }

}
