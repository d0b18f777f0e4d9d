/*
 * greenDAO data access for Content objects in the content table. The schema in createTable, the
 * Property ordinals, the one-based bind slots and the cursor offsets in readEntity follow the same
 * column order (id, category_id, content), so changing one means changing all four. Rows read from
 * a cursor become Content objects through its three-argument constructor, and inserts write the
 * new row id back into the entity.
 */
package com.dalreno.juzi.database.greenDao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalreno.juzi.data.model.db.Content;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "content": the catalogue's sentences.
*/
public class ContentDao extends AbstractDao<Content, Long> {

    public static final String TABLENAME = "content";

    /**
     * Properties of entity Content. Ordinals follow the column order in createTable.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * The Java property name is categoryId but the column is category_id; queries built from
         * this Property use the column name.
         */
        public final static Property CategoryId = new Property(1, Long.class, "categoryId", false, "category_id");
        public final static Property Content = new Property(2, String.class, "content", false, "content");
    }


    public ContentDao(DaoConfig config) {
        super(config);
    }

    public ContentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows, so an id kept elsewhere
        // never comes to point at a different sentence.
        db.execSQL("CREATE TABLE " + constraint + "\"content\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"category_id\" INTEGER," + // 1: categoryId
                "\"content\" TEXT);"); // 2: content
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Content entity) {
        // Unbound slots insert as NULL only because the bindings are cleared here first; skipping
        // this would carry over the values of the previous entity written with the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            // A null categoryId leaves slot 2 unbound, stored as NULL, and such a row never
            // matches a category query.
            stmt.bindLong(2, categoryId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Content entity) {
        // Adapts the platform statement to greenDAO's interface and reuses the binding above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at position offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Content readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL first, because getLong would return 0 for a NULL column
        // and turn a missing value into id or category 0.
        Content entity = new Content(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // categoryId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // content
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Content entity, int offset) {
        // Same column reads as above, but into an existing object through its setters.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(Content entity, long rowId) {
        // rowId is SQLite's row id for the insert, equal to the id column here.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Content entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Content entity) {
        // A null id means there is no key to address a row by.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets update() rewrite this entity's row.
        return true;
    }

}
