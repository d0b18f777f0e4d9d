/*
 * Maps MyContent objects to rows of the my_content table for greenDAO's AbstractDao, which calls
 * these hooks when it writes and reads entities. createTable and dropTable run the table DDL. The
 * two bindValues overloads copy entity fields into the numbered parameters of a statement. readKey
 * and both readEntity methods read those fields back from a cursor, starting at a column offset.
 * The column order id, content, update_ts is shared by the Properties ordinals, the DDL, the
 * 1-based bind indices and the 0-based cursor offsets, so all four must change together.
 */
package com.dalreno.juzi.database.greenDao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalreno.juzi.data.model.db.MyContent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "my_content".
*/
public class MyContentDao extends AbstractDao<MyContent, Long> {

    /**
     * Table name the base DAO uses for its generated SQL; it must match the quoted name in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "my_content";

    /**
     * Properties of entity MyContent.
     */
    public static class Properties {
        /**
         * Each Property takes a column ordinal, a Java type, a field name, a primary-key flag and
         * a column name; the ordinals match the cursor offsets in readEntity, so id is column 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Content = new Property(1, String.class, "content", false, "content");
        public final static Property UpdateTs = new Property(2, Long.class, "updateTs", false, "update_ts");
    }


    public MyContentDao(DaoConfig config) {
        super(config);
    }
    
    public MyContentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "my_content" (...),
        // so running it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"my_content\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"content\" TEXT," + // 1: content
                "\"update_ts\" INTEGER);"); // 2: updateTs
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"my_content\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MyContent entity) {
        // The statement may be reused across entities, and a null field is left unbound below, so
        // clearing first makes that parameter NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        // A null id stays unbound, so an insert passes NULL to the INTEGER PRIMARY KEY
        // AUTOINCREMENT column and SQLite assigns the next row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
 
        Long updateTs = entity.getUpdateTs();
        if (updateTs != null) {
            stmt.bindLong(3, updateTs);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MyContent entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement type;
        // the two must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
 
        Long updateTs = entity.getUpdateTs();
        if (updateTs != null) {
            stmt.bindLong(3, updateTs);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, and offset lets the cursor hold other
        // columns before them, e.g. offset 3 reads the id from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MyContent readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so NULL columns become null fields rather than
        // a numeric default, mirroring how bindValues leaves null fields unbound.
        MyContent entity = new MyContent(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // updateTs
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyContent entity, int offset) {
        // Overwrites the fields of a given instance instead of creating one, using the same column
        // offsets as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUpdateTs(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MyContent entity, long rowId) {
        // Stores the row id SQLite returned for the insert, so a new entity with a null id gains
        // its key, e.g. rowId 42 makes getId() return 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MyContent entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MyContent entity) {
        // Expects a non-null entity; one not yet inserted has a null id and reports false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Marks MyContent instances as modifiable by the DAO, which updateKeyAfterInsert relies on
        // since it sets the id on the entity.
        return true;
    }
    
}
