package app.util;

public abstract class AsyncTask2 {
    public abstract void run();
}
