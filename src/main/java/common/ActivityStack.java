/*
 * Keeps one process-wide list of activities, reached through getInstance, in the order add was
 * called. Callers must add and remove activities themselves. returnTo relies on that order to
 * finish everything opened after the newest activity of a given class.
 */
package common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first.
 */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public int size() {
        return activities.size();
    }

    /**
     * Finishes every activity above the newest instance of the class. Nothing happens when no
     * instance is open.
     */
    public void returnTo(Class<?> activityClass) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            // Exact class match, so instances of subclasses of activityClass do not count.
            if (activities.get(i).getClass() == activityClass) {
                // Copies the tail first, so the loop does not depend on the list staying unchanged
                // while the activities finish.
                for (Activity activity : new ArrayList<>(activities.subList(i + 1, activities.size()))) {
                    activity.finish();
                }
                return;
            }
        }
    }
}
