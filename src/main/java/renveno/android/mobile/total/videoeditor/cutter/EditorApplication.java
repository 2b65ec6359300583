/*
 * Sets the shared Utils.rootpath before anything else runs, then asks Utils for the four folders
 * under VEditor. MainActivity later joins rootpath with these same folder names to list the saved
 * files.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import android.app.Application;
import android.os.Environment;

/**
 * Sets the storage root and makes the VEditor folders when the process starts, so every start
 * (the launcher, a video shared to the editor, photos shared to the slideshow) sees them.
 */
public class EditorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.rootpath = Environment.getExternalStorageDirectory().getAbsolutePath();
        Utils.createDirIfNotExists("VEditor/Videos");
        Utils.createDirIfNotExists("VEditor/Audios");
        Utils.createDirIfNotExists("VEditor/Images");
        Utils.createDirIfNotExists("VEditor/temp");
    }
}
