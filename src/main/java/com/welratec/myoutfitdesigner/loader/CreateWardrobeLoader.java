/*
 * Creates a wardrobe for the signed-in customer in the background and passes the outcome to the
 * listener on the UI thread. The outcome holds a success flag and the new wardrobe's id.
 */
package com.welratec.myoutfitdesigner.loader;

import android.os.AsyncTask;

import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.webservice.RestServiceCalls;

public class CreateWardrobeLoader extends AsyncTask<String, Void, Void> {

    /**
     * Must be set before execute, since onPostExecute calls it directly.
     */
    public CreateWardrobeLoaderListener listener;
    private Status status;

    @Override
    protected Void doInBackground(String... wardrobeName) {
        // The owner is always the signed-in customer from PreferenceCacher; only the wardrobe name
        // comes from execute's first argument.
        status = RestServiceCalls.getInstance().createWardrobe(
                PreferenceCacher.getInstance().getCustomerId(), wardrobeName[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        listener.wardbrobeCreated(status);

    }

    /**
     * Service outcome: a success flag and the id of the created wardrobe; getWardrobeId and
     * setWardrobeId read and write the wardrobe_id field.
     */
    public class Status {
        private boolean status;
        private String wardrobe_id;

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public String getWardrobeId() {
            return wardrobe_id;
        }

        public void setWardrobeId(String id) {
            wardrobe_id = id;
        }

    }

    public interface CreateWardrobeLoaderListener {
        public void wardbrobeCreated(Status status);
    }
}
