package io.selrerix.android.task;

/**
 * This class obtains a string for the given source in a separate thread. The string can be
 * obtained with the getResult() method.
 */
final class StringFetchTask implements Runnable {
    private String result;

    private String src;

    public StringFetchTask(String src) {
        super();
        this.src = src;
    }

    // Thread-safe method to set the result
    private synchronized void setResult(String str) {
        this.result = str;
    }

    // Thread-safe method to get the result
    public synchronized final String getResult() {
        return result;
    }

    // The thread run method.
    @Override
    public final void run() {
        // Runs on whatever thread calls run(); the synchronized accessors make the result visible
        // to the reading thread.
        try {
            // A thrown exception leaves result at its previous value, so getResult() returns null
            // if no fetch ever succeeded.
            setResult(StringFetcher.fetchString(src));
        } catch (Exception e) {
            // Failures are ignored; the result stays unchanged.
        }
    }
}
