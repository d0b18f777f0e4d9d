/*
 * Favourite entity that points to a catalogue content by contentId and keeps a copy of its text,
 * with static queries on MyCollectDao. insertCollect checks isCollect first, so rows added through
 * it hold each contentId at most once, while deleteCollectByContentId removes every row for a
 * contentId; queryAllContentIds turns the rows into the id list that Content's id-based queries
 * take.
 */
package com.dalreno.juzi.data.model.db;

import com.dalreno.juzi.database.greenDao.db.MyCollectDao;

import common.util.DaoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A collected catalogue content: its id and a copy of its text.
 */
public class MyCollect {
    private Long id;
    private Long contentId;
    private String content;

    /**
     * No-argument constructor lets callers fill the fields with setters before insertCollect.
     */
    public MyCollect() {
    }

    public MyCollect(Long id, Long contentId, String content) {
        this.id = id;
        this.contentId = contentId;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getContentId() {
        return contentId;
    }

    public void setContentId(Long contentId) {
        this.contentId = contentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private static MyCollectDao dao() {
        return DaoManager.getDaoSession().getMyCollectDao();
    }

    public static List<MyCollect> queryAll() {
        return dao().loadAll();
    }

    public static boolean isCollect(Long contentId) {
        // count() runs a SELECT COUNT, so no rows are loaded just to test membership.
        return dao().queryBuilder().where(MyCollectDao.Properties.ContentId.eq(contentId)).count() > 0;
    }

    public static void deleteCollectByContentId(Long contentId) {
        // Runs one DELETE statement; objects already loaded for the deleted rows stay in the
        // session cache, so a later load by id can still return one of them.
        dao().queryBuilder().where(MyCollectDao.Properties.ContentId.eq(contentId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static List<Long> queryAllContentIds() {
        // Ids come in loadAll order, one per row, including a null for a row saved without a
        // contentId.
        List<Long> ids = new ArrayList<>();
        for (MyCollect collect : queryAll()) {
            ids.add(collect.getContentId());
        }
        return ids;
    }

    /** Stores this collect unless its content is already collected. */
    public void insertCollect() {
        if (!isCollect(contentId)) {
            // insert writes the new row id back into this object's id.
            dao().insert(this);
        }
    }
}
