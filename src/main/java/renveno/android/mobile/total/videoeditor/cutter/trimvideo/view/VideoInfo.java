/*
 * Keeps six lists of per-video strings and integers in static fields, so every VideoInfo instance
 * reads and writes the same shared data. Each set method appends one value, each clear method
 * empties one list, and the getters hand back the live list itself, so a caller's changes show up
 * everywhere. Nothing keeps the lists the same length, so callers that rely on matching indexes
 * must add and clear them in step.
 */
package renveno.android.mobile.total.videoeditor.cutter.trimvideo.view;

import java.util.ArrayList;

public class VideoInfo {

    /**
     * Static, so appending or clearing through one instance affects every other instance, and the
     * data lasts as long as the class stays loaded.
     */
    public static ArrayList<String> cmdinputpath = new ArrayList<>();
    public static ArrayList<String> videoinputpath = new ArrayList<>();
    public static ArrayList<Integer> videominvalue = new ArrayList<>();
    public static ArrayList<Integer> videomaxvalue = new ArrayList<>();
    public static  ArrayList<Integer> videoWidth = new ArrayList<>();
    public static  ArrayList<Integer> videoHeight = new ArrayList<>();

    public ArrayList<String> getCmdinputpath() {
        return cmdinputpath;
    }

    public void setCmdinputpath(String cmdinputpath) {
        this.cmdinputpath.add(cmdinputpath);
    }

    public void clearCmdinputpath() {
        this.cmdinputpath.clear();
    }

    public ArrayList<String> getVideoinputpath() {
        return videoinputpath;
    }

    public void setVideoinputpath(String videoinputpath) {
        this.videoinputpath.add(videoinputpath);
    }

    public void clearVideoinputpath() {
        this.videoinputpath.clear();
    }

    public ArrayList<Integer> getVideominvalue() {
        return videominvalue;
    }

    @SuppressWarnings("unchecked")
    public void setVideominvalue(int videominvalue) {
        this.videominvalue.add(videominvalue);
    }

    /**
     * Replaces rather than inserts, so the position must already exist (0 to size-1) or ArrayList
     * throws IndexOutOfBoundsException. For example, with two values stored, position 2 fails.
     */
    public void addVideominvalue(int videominposition, int videominvalue)
    {
        this.videominvalue.set(videominposition,videominvalue);
    }

    public void clearVideominvalue()
    {
        this.videominvalue.clear();
    }

    public ArrayList<Integer> getVideomaxvalue() {
        return videomaxvalue;
    }

    @SuppressWarnings("unchecked")
    public void setVideomaxvalue(int videomaxvalue) {
        this.videomaxvalue.add(videomaxvalue);
    }

    /**
     * Same index rule as addVideominvalue: it overwrites an existing slot and never grows the
     * list.
     */
    public void addVideomaxvalue(int videomaxposition, int videomaxvalue)
    {
        this.videomaxvalue.set(videomaxposition,videomaxvalue);
    }

    public void clearVideomaxvalue()
    {
        this.videomaxvalue.clear();
    }

    public ArrayList<Integer> getVideoWidth()
    {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidthvalue)
    {
        this.videoWidth.add(videoWidthvalue);
    }

    public void clearVideoWidth()
    {
        this.videoWidth.clear();
    }

    public ArrayList<Integer> getVideoHeight()
    {
        return videoHeight;
    }

   public void setVideoHeight(int videoHeightvalue)
    {
        this.videoHeight.add(videoHeightvalue);
    }

    public void clearVideoHeight()
    {
        this.videoHeight.clear();
    }
}
