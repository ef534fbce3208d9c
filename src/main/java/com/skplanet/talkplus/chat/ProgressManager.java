/*
 * Records a download or upload progress value for each file URL and notifies the single listener
 * registered for that URL each time a value is stored. When a URL reaches 100 it is frozen, and
 * later updates for it are ignored until clear() wipes all values and listeners.
 */
package com.skplanet.talkplus.chat;

import java.util.LinkedHashMap;

public class ProgressManager {

    private static ProgressManager instance = null;
    LinkedHashMap<String, Integer> progressValues = new LinkedHashMap<String, Integer>();
    LinkedHashMap<String, ProgressListener> progressListeners = new LinkedHashMap<String, ProgressListener>();


    public static synchronized ProgressManager getInstance() {
        if(instance == null) {
            instance = new ProgressManager();
        }
        
        return instance;
    }

    public void setProgress(String fileUrl, Integer progress) {
        // Once 100 is stored, the value is locked; after setProgress(u, 100), a call to
        // setProgress(u, 40) neither stores nor notifies.
        if(!progressValues.containsKey(fileUrl) || progressValues.get(fileUrl) != 100) {
            progressValues.put(fileUrl, progress);

            if (true == progressListeners.containsKey(fileUrl)) {
                progressListeners.get(fileUrl).onProgress(progress);
            }
        }
    }

    public int getProgress(String fileUrl) {

        if(!progressValues.containsKey(fileUrl)) {
            return 0;
        }

        return progressValues.get(fileUrl);
    }

    public void clear(){

        if(progressListeners != null ){
            progressListeners.clear();
        }
        if(progressValues != null){
            progressValues.clear();
        }
    }

    public void addListener(String fileUrl, ProgressListener listener) {
        // Each URL has one listener slot, so registering again replaces the earlier listener.
        progressListeners.put(fileUrl, listener);
    }

    public void removeListener(String fileUrl) {
        progressListeners.remove(fileUrl);
    }


    public interface ProgressListener {
        public void onProgress(int percent);
    }


}
