/*
 * Category entity with static lookups by id, all rows, or name substring. Each lookup goes through
 * the CategoryDao of the session that DaoManager returns, and CategoryDao builds and fills these
 * objects through the three-argument constructor and the setters.
 */
package com.dalreno.juzi.data.model.db;

import com.dalreno.juzi.database.greenDao.db.CategoryDao;

import common.util.DaoManager;

import java.util.List;

/**
 * A category of the catalogue. icon is a file name under assets/my_cate_images.
 */
public class Category {
    private Long id;
    private String name;
    private String icon;

    public Category(Long id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    private static CategoryDao dao() {
        return DaoManager.getDaoSession().getCategoryDao();
    }

    public static Category queryCategoryById(Long id) {
        // greenDAO's load returns null when no row has this id.
        return dao().load(id);
    }

    public static List<Category> queryAll() {
        return dao().loadAll();
    }

    /** Categories whose name contains keyWord. */
    public static List<Category> queryCategoryListByKeyWord(String keyWord) {
        // The keyword is wrapped in % and bound as the LIKE value, so % or _ typed in it act as
        // wildcards, ASCII letters match in either case, and rows whose name is null never match.
        return dao().queryBuilder().where(CategoryDao.Properties.Name.like("%" + keyWord + "%")).list();
    }
}
