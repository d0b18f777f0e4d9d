/*
 * greenDAO data access for MyCollect objects in the my_collect table, one row per favourite with
 * the content id and a copy of its text. As in the other DAOs, createTable's column order, the
 * Property ordinals, the bind slots and the cursor offsets must stay aligned. Inserts copy the new
 * row id back into the entity through updateKeyAfterInsert.
 */
package com.dalreno.juzi.database.greenDao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalreno.juzi.data.model.db.MyCollect;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "my_collect": one row per collected content, with a copy of its text.
*/
public class MyCollectDao extends AbstractDao<MyCollect, Long> {

    public static final String TABLENAME = "my_collect";

    /**
     * Properties of entity MyCollect. Ordinals follow the column order in createTable.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * Column content_id holds the catalogue content's id with no foreign key, so rows stay
         * when the content itself is gone.
         */
        public final static Property ContentId = new Property(1, Long.class, "contentId", false, "content_id");
        public final static Property Content = new Property(2, String.class, "content", false, "content");
    }


    public MyCollectDao(DaoConfig config) {
        super(config);
    }

    public MyCollectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The content column keeps its own copy of the text, so a favourite can still show its
        // text without a join to the content table.
        db.execSQL("CREATE TABLE " + constraint + "\"my_collect\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"content_id\" INTEGER," + // 1: contentId
                "\"content\" TEXT);"); // 2: content
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MyCollect entity) {
        // Cleared first so a null contentId or text is stored as NULL and not as the value left
        // over from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 unbound, so on insert SQLite assigns the next autoincrement
            // id.
            stmt.bindLong(1, id);
        }

        Long contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindLong(2, contentId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MyCollect entity) {
        // Converts the platform statement and delegates, so the null handling lives in one place.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key rather than the 0 that getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MyCollect readEntity(Cursor cursor, int offset) {
        // Builds the entity from columns offset to offset + 2, in the same order as the
        // constructor's parameters.
        MyCollect entity = new MyCollect(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // contentId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // content
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MyCollect entity, int offset) {
        // Overwrites every field of the given object, including the id, from the current cursor
        // row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContentId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(MyCollect entity, long rowId) {
        // Sets the id on the same object passed to insert, which insertCollect relies on to leave
        // the collect holding its new id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MyCollect entity) {
        // A null entity has no key, so null is returned instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MyCollect entity) {
        // An entity with a null id has no row to update or delete by key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True allows update() on these entities.
        return true;
    }

}
