/*
 * Stand-in for KJFrame's KJAsyncTask (org.kymjs.kjframe.http): a background task with
 * onPreExecute, doInBackground and onPostExecute on the main thread, as android.os.AsyncTask runs them.
 */
package org.kymjs.kjframe.http;

import android.os.AsyncTask;

public abstract class KJAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
