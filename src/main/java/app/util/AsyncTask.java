/*
 * One unit of work with no arguments or result, run by AsyncRunner.
 */
package app.util;

public abstract class AsyncTask {
    public abstract void run();
}
