/*
 * Holds a list of picked image path strings and saves it to, or loads it from, a single
 * Java-serialized file named "imgPickerCache" in the app's external cache folder. Each save and
 * load runs its file work on an AsyncTask and reports back on the main thread through the optional
 * CacheListener. Only a weak reference to the Context is kept, so if that Context has been
 * collected, save and load do nothing and the listener is never called.
 */
package com.youzan.imagepicker.cache;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PickedImageCache {

    /**
     * Public and mutable; loadFromFile replaces this reference with a new list, so code holding
     * the old list will not see the loaded values.
     */
    public List<String> selectedPics = new ArrayList<String>();
    /**
     * Read only when a task finishes, so it can be set after save or load has started as long as
     * that happens before the task completes.
     */
    private CacheListener listener;
    private WeakReference<Context> contextRef;

    public void setListener(CacheListener listener) {
        this.listener = listener;
    }

    public PickedImageCache(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    public PickedImageCache(Context context, List<String> picList) {
        contextRef = new WeakReference<Context>(context);
        // Copies the given elements into this cache's own list; a null list leaves the cache
        // empty.
        if (picList != null)
            selectedPics.addAll(picList);
    }

    public void saveToFile() {

        Context cxt = contextRef.get();
        if (cxt != null) {
            // The cache folder is resolved on the calling thread, and only the File is captured by
            // the background task.
            final File cacheDir = cxt.getExternalCacheDir();
            new AsyncTask<Object, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Object... params) {
                    File cacheFile = new File(cacheDir, "imgPickerCache");
                    ObjectOutputStream out = null;
                    try {
                        if (!cacheFile.exists())
                            cacheFile.createNewFile();
                        if (cacheFile.exists()) {
                            // FileOutputStream truncates the file, so each save fully replaces the
                            // previous contents with the current list.
                            out = new ObjectOutputStream(new FileOutputStream(cacheFile));
                            out.writeObject(selectedPics);
                            out.flush();
                            return true;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The listener receives false only when an IOException is thrown while
                        // creating, writing or flushing the file.
                        return false;
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    // onPostExecute runs on the main thread, so the listener can touch views
                    // directly.
                    if (listener != null)
                        listener.onSaveResult(aBoolean.booleanValue());
                }
            }.execute();
        }
    }

    public void loadFromFile() {

        Context context = contextRef.get();
        if (context != null) {
            final File cacheDir = context.getExternalCacheDir();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    File cacheFile = new File(cacheDir, "imgPickerCache");
                    ObjectInputStream in = null;
                    try {
                        // A missing file is not an error: the list stays as it was and the
                        // listener still gets it.
                        if (cacheFile.exists() && cacheFile.isFile()) {
                            in = new ObjectInputStream(new FileInputStream(cacheFile));
                            // The field changes only after readObject succeeds, so an IOException
                            // or ClassNotFoundException leaves the earlier list in place.
                            selectedPics = (List<String>) in.readObject();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (listener != null)
                        listener.onPicsLoaded(selectedPics);
                }
            }.execute();
        }
    }

    /**
     * Both callbacks arrive on the main thread after the matching background task ends.
     */
    public interface CacheListener {
        void onSaveResult(boolean result);

        void onPicsLoaded(List<String> picList);
    }
}
