/*
 * User-written sentence entity with static lookups on MyContentDao, newest-first listing and
 * search, and instance methods to save and delete. saveMyContent stamps updateTs before every
 * write, and both lists sort by that column, so the most recently saved sentence is always listed
 * first.
 */
package com.dalreno.juzi.data.model.db;

import com.dalreno.juzi.database.greenDao.db.MyContentDao;

import common.util.DaoManager;

import java.util.List;

/**
 * A sentence the user wrote, stamped with the time it was last saved.
 */
public class MyContent extends BaseContent {

    public MyContent() {
    }

    public MyContent(Long id, String content, Long updateTs) {
        this.id = id;
        this.content = content;
        this.updateTs = updateTs;
    }

    private static MyContentDao dao() {
        return DaoManager.getDaoSession().getMyContentDao();
    }

    public static MyContent getMyContentById(Long id) {
        return dao().load(id);
    }

    /** Newest saved first. */
    public static List<MyContent> getMyContentList() {
        return dao().queryBuilder().orderDesc(MyContentDao.Properties.UpdateTs).list();
    }

    public static List<MyContent> getMyContentListByKeyWord(String keyWord) {
        return dao().queryBuilder().where(MyContentDao.Properties.Content.like("%" + keyWord + "%"))
                .orderDesc(MyContentDao.Properties.UpdateTs).list();
    }

    /** Inserts a new row, or updates this one when it has an id. */
    public void saveMyContent() {
        // Stamped before the write so the stored row carries the new time and moves to the top of
        // the ordered lists.
        updateTs = System.currentTimeMillis();
        // With a null id a new row gets the next key; with an existing id the whole row with that
        // key is replaced.
        dao().insertOrReplace(this);
    }

    public void deleteMyContent() {
        // Deletes by this object's id, so it only has an effect on a sentence that was already
        // saved.
        dao().delete(this);
    }
}
