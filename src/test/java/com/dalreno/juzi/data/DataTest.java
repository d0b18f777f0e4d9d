/*
 * Checks the greenDAO data layer against the catalogue the app loads when its database is first
 * created. InitApp has opened the database before each test, and every test expects to start from
 * the catalogue rows alone. The tests cover the catalogue counts and the category and content
 * queries. They also cover collecting and uncollecting, and saving, editing and deleting one's own
 * sentences, where lists are ordered by update time.
 */
package com.dalreno.juzi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalreno.juzi.InitApp;
import com.dalreno.juzi.data.model.db.BaseContent;
import com.dalreno.juzi.data.model.db.Category;
import com.dalreno.juzi.data.model.db.Content;
import com.dalreno.juzi.data.model.db.MyCollect;
import com.dalreno.juzi.data.model.db.MyContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import common.util.DaoManager;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    private static Category category(String name) {
        // Takes the first category the keyword search returns; a name matching no category makes
        // get(0) throw.
        return Category.queryCategoryListByKeyWord(name).get(0);
    }

    private static Set<Long> ids(List<? extends BaseContent> list) {
        // A set of ids makes the comparisons ignore order and duplicates.
        Set<Long> ids = new HashSet<>();
        for (BaseContent c : list) {
            ids.add(c.getId());
        }
        return ids;
    }

    /** As HomeFragment and ContentDetailActivity collect a content. */
    private static void collect(Content content) {
        MyCollect myCollect = new MyCollect();
        myCollect.setContentId(content.getId());
        myCollect.setContent(content.getContent());
        myCollect.insertCollect();
    }

    @Test
    public void catalogueIsThereAfterAppStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof InitApp);
        List<Category> categories = Category.queryAll();
        // The test requires 5 categories of 5 contents each, 25 contents in all.
        assertEquals(5, categories.size());
        int total = 0;
        for (Category c : categories) {
            // Opening and closing each icon's asset makes the test fail with an exception if a
            // category names an icon that is not packaged.
            app.getAssets().open("my_cate_images/" + c.getIcon()).close();
            List<Content> contents = Content.getContentListByCategoryId(c.getId());
            assertEquals(5, contents.size());
            for (Content content : contents) {
                assertEquals(c.getId(), content.getCategoryId());
            }
            total += contents.size();
        }
        // The home feed pairs 20 random contents with 20 images.
        assertEquals(20, ids(Content.randomGetContentList(20)).size());
        // A set of 20 ids from a pick of 20 means the random pick repeats no content; at least as
        // many images must be packaged.
        assertTrue(app.getAssets().list("my_images").length >= 20);

        // Opening the database again does not load the catalogue twice.
        DaoManager.init(app, "", false, null);
        // The empty name reopens the existing default file, so the helper's onCreate does not run
        // again and the counts stay the same.
        assertEquals(5, Category.queryAll().size());
        // An empty keyword is expected to match every content, giving back the total summed above.
        assertEquals(total, Content.getContentListByKeyWord("").size());
    }

    @Test
    public void queriesReturnWhatTheyName() {
        Category friends = category("友情");
        assertEquals("友情", Category.queryCategoryById(friends.getId()).getName());
        // The indexes 0 and 3 below rely on this category holding at least four contents, which
        // the count of 5 gives.
        List<Content> inFriends = Content.getContentListByCategoryId(friends.getId());

        // By ids, and by one id.
        List<Long> picked = Arrays.asList(inFriends.get(0).getId(), inFriends.get(3).getId());
        assertEquals(new HashSet<>(picked), ids(Content.getContentListByIds(picked)));
        assertEquals(inFriends.get(3).getContent(), Content.getContentById(picked.get(1)).getContent());

        // "安静" stands in one sentence of 生活 and one of 自然.
        List<Content> quiet = Content.getContentListByKeyWord("安静");
        assertEquals(2, quiet.size());
        for (Content c : quiet) {
            assertTrue(c.getContent().contains("安静"));
        }
        Category nature = category("自然");
        List<Content> quietNature = Content.getContentListByCategoryAndKeyWord(nature.getId(), "安静");
        assertEquals(1, quietNature.size());
        assertEquals(nature.getId(), quietNature.get(0).getCategoryId());
        // The keyword is searched within one category only: the word occurs in none of this
        // category's contents, while the next keyword occurs in 4 of its 5, and in no category
        // name.
        assertEquals(0, Content.getContentListByCategoryAndKeyWord(friends.getId(), "安静").size());
        assertEquals(4, Content.getContentListByCategoryAndKeyWord(friends.getId(), "朋友").size());
        assertEquals(0, Category.queryCategoryListByKeyWord("朋友").size());
    }

    @Test
    public void collectAndUncollect() {
        List<Content> quiet = Content.getContentListByKeyWord("安静");
        Content friend = Content.getContentListByKeyWord("朋友").get(0);
        collect(quiet.get(0));
        // Collecting the same content twice must still leave one row, as the count of 3 after four
        // calls shows.
        collect(quiet.get(0));
        collect(quiet.get(1));
        collect(friend);
        // One row per collected content, holding its text.
        List<MyCollect> collects = MyCollect.queryAll();
        assertEquals(3, collects.size());
        // Index 2 expects rows in insertion order, with the last collect at the end.
        assertEquals(friend.getContent(), collects.get(2).getContent());
        assertTrue(MyCollect.isCollect(quiet.get(0).getId()));

        List<Long> collected = MyCollect.queryAllContentIds();
        assertEquals(new HashSet<>(Arrays.asList(quiet.get(0).getId(), quiet.get(1).getId(), friend.getId())),
                new HashSet<>(collected));
        // The collected-and-keyword search returns both matching contents, since both are
        // collected.
        assertEquals(ids(quiet), ids(Content.getContentListByCollectAndKeyWord(collected, "安静")));

        MyCollect.deleteCollectByContentId(quiet.get(0).getId());
        assertFalse(MyCollect.isCollect(quiet.get(0).getId()));
        assertTrue(MyCollect.isCollect(quiet.get(1).getId()));
        // After the delete, only the second matching content is both collected and found.
        List<Content> left = Content.getContentListByCollectAndKeyWord(MyCollect.queryAllContentIds(), "安静");
        assertEquals(Collections.singleton(quiet.get(1).getId()), ids(left));
        // Nothing collected: the search finds nothing.
        assertEquals(0, Content.getContentListByCollectAndKeyWord(Collections.<Long>emptyList(), "安静").size());
    }

    @Test
    public void ownSentenceSaveEditDelete() throws Exception {
        MyContent first = new MyContent();
        first.setContent("第一句自己写的话");
        // The test expects saving a new object to give it an id and an update time.
        first.saveMyContent();
        Long id = first.getId();
        assertNotNull(id);
        long savedTs = first.getUpdateTs();
        // The pause makes the next save's timestamp later, and the list order checked below
        // depends on that.
        Thread.sleep(5);
        MyContent second = new MyContent();
        second.setContent("第二句");
        second.saveMyContent();
        // Lists are expected newest first by update time.
        assertEquals(second.getId(), MyContent.getMyContentList().get(0).getId());

        // As AddMyContentActivity edits: load, change, save again; no row is added.
        Thread.sleep(5);
        MyContent edit = MyContent.getMyContentById(id);
        edit.setContent("改过的第一句");
        edit.saveMyContent();
        // detachAll empties greenDAO's identity scope, so the next load reads the row from the
        // database instead of returning the edited object held in memory.
        DaoManager.getDaoSession().getMyContentDao().detachAll();
        MyContent stored = MyContent.getMyContentById(id);
        assertEquals("改过的第一句", stored.getContent());
        assertTrue(stored.getUpdateTs() > savedTs);
        List<MyContent> list = MyContent.getMyContentList();
        assertEquals(2, list.size());
        // Saving the edit gave the first sentence the latest update time, moving it to the head of
        // the list ahead of the second.
        assertEquals(id, list.get(0).getId());
        assertEquals(Collections.singleton(id), ids(MyContent.getMyContentListByKeyWord("改过")));

        stored.deleteMyContent();
        // After the delete, the lookup by id returns null rather than throwing.
        assertNull(MyContent.getMyContentById(id));
        assertEquals(Collections.singleton(second.getId()), ids(MyContent.getMyContentList()));
    }
}
