/*
 * Callback interface that ImageBuilder invokes from each image's load handler, passing the running
 * count of finished loads.
 */
package app.combine.bitmap.listener;

/**
 * Told after each image of a combined picture has finished loading (or failed): how many have
 * finished so far, 1 to the number of images.
 */
public interface SubItemIndexListener {

    void onSubItemIndex(int loadFinishCount);
}
