/*
 * Opens the greenDAO database and keeps one shared session in a static field, which the entity
 * classes read through getDaoSession. init must run before any query, because until then the
 * session is null. When the database file is first created, the nested helper makes the tables. It
 * then parses a JSON asset with Gson into the Catalogue shape and inserts each category, then that
 * category's contents under the category's new id.
 */
package common.util;

import android.content.Context;

import app.util.FileUtils;

import com.dalreno.juzi.data.model.db.Category;
import com.dalreno.juzi.data.model.db.Content;
import com.dalreno.juzi.database.greenDao.db.DaoMaster;
import com.dalreno.juzi.database.greenDao.db.DaoSession;
import com.google.gson.Gson;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * Opens the app's database and holds the session every entity reaches it through.
 */
public class DaoManager {
    public static final String DEFAULT_DB_NAME = "juzi.db";
    /** Asset the database is filled from when it is first created. */
    public static final String CATALOGUE_ASSET = "catalogue.json";

    private static DaoSession daoSession;

    /**
     * An empty dbName opens the default database; debug logs the SQL and values of greenDAO
     * queries; a null helper means the app's own helper, which fills the catalogue on creation
     * (a given helper brings its own name).
     */
    public static void init(Context context, String dbName, boolean debug, DaoMaster.OpenHelper helper) {
        // Null and empty names both fall back to the default, so init(app, "", ...) reopens the
        // same file.
        if (dbName == null || dbName.isEmpty()) {
            dbName = DEFAULT_DB_NAME;
        }
        if (helper == null) {
            helper = new CatalogueOpenHelper(context, dbName);
        }
        QueryBuilder.LOG_SQL = debug;
        QueryBuilder.LOG_VALUES = debug;
        // getWritableDb opens or creates the file, and the helper's onCreate runs only for a new
        // file. A second init therefore reuses the rows already there without reloading the
        // catalogue. Each call replaces the static session.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Creates the tables, then inserts the catalogue's categories and their contents.
     */
    public static class CatalogueOpenHelper extends DaoMaster.OpenHelper {
        private final Context context;

        public CatalogueOpenHelper(Context context, String name) {
            super(context, name);
            this.context = context;
        }

        @Override
        public void onCreate(Database db) {
            super.onCreate(db);
            Catalogue catalogue = new Gson().fromJson(FileUtils.readAssetText(context, CATALOGUE_ASSET), Catalogue.class);
            // A session is built on the db being created, because getWritableDb has not returned
            // yet and the static session does not exist during this call.
            DaoSession session = new DaoMaster(db).newSession();
            for (Catalogue.Item item : catalogue.categories) {
                Category category = new Category(null, item.name, item.icon);
                // greenDAO's insert writes the generated key back into category, and the contents
                // below use it as their category id.
                session.getCategoryDao().insert(category);
                for (String text : item.contents) {
                    session.getContentDao().insert(new Content(null, category.getId(), text));
                }
            }
        }
    }

    /** The shape of the catalogue asset. */
    static class Catalogue {
        /**
         * Gson fills these fields by name, so they must match the keys in the asset.
         */
        List<Item> categories;

        static class Item {
            String name;
            String icon;
            List<String> contents;
        }
    }
}
