/*
 * Catalogue sentence entity with static queries on its ContentDao: by category, by id or id list,
 * a random sample, and text search alone or narrowed to a category or to a given id list. Every
 * query builds a fresh greenDAO QueryBuilder and returns its list, and ContentDao builds the
 * objects through the three-argument constructor.
 */
package com.dalreno.juzi.data.model.db;

import com.dalreno.juzi.database.greenDao.db.ContentDao;

import common.util.DaoManager;

import java.util.List;

/**
 * A sentence of the catalogue, in one category.
 */
public class Content extends BaseContent {
    private Long categoryId;

    /**
     * Assigns the inherited fields directly; updateTs is left null, since only the user's own
     * contents are stamped.
     */
    public Content(Long id, Long categoryId, String content) {
        this.id = id;
        this.categoryId = categoryId;
        this.content = content;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    private static ContentDao dao() {
        return DaoManager.getDaoSession().getContentDao();
    }

    public static List<Content> getContentListByCategoryId(Long categoryId) {
        return dao().queryBuilder().where(ContentDao.Properties.CategoryId.eq(categoryId)).list();
    }

    /** Up to count contents in random order. */
    public static List<Content> randomGetContentList(int count) {
        // orderRaw puts SQLite's RANDOM() into ORDER BY, so each call can return a different set
        // and order; limit only caps the rows, so count 10 on a table of 4 rows gives 4.
        return dao().queryBuilder().orderRaw("RANDOM()").limit(count).list();
    }

    public static List<Content> getContentListByIds(List<Long> ids) {
        return dao().queryBuilder().where(ContentDao.Properties.Id.in(ids)).list();
    }

    public static Content getContentById(Long id) {
        return dao().load(id);
    }

    /** Contents whose text contains keyWord. */
    public static List<Content> getContentListByKeyWord(String keyWord) {
        return dao().queryBuilder().where(ContentDao.Properties.Content.like("%" + keyWord + "%")).list();
    }

    public static List<Content> getContentListByCategoryAndKeyWord(Long categoryId, String keyWord) {
        // Conditions passed together to where are joined with AND, so a match must lie in the
        // category and contain the keyword.
        return dao().queryBuilder().where(ContentDao.Properties.CategoryId.eq(categoryId),
                ContentDao.Properties.Content.like("%" + keyWord + "%")).list();
    }

    /** Contents among contentIds whose text contains keyWord. */
    public static List<Content> getContentListByCollectAndKeyWord(List<Long> contentIds, String keyWord) {
        // Ids in contentIds that no longer exist in the content table match nothing and are
        // dropped from the result.
        return dao().queryBuilder().where(ContentDao.Properties.Id.in(contentIds),
                ContentDao.Properties.Content.like("%" + keyWord + "%")).list();
    }
}
