/*
 * Holds a reusable Path with a mode, an index and a six-float buffer. setPath rejects null and
 * rewinds the given path, emptying it for reuse.
 */
package evretro.dialog;

import android.graphics.Path;

/**
 * path holder
 */
public class PathHolder {
    public int mode = 0;
    public Path path = new Path();
    public int index = 0;
    public float[] points = new float[6];

    public void setPath(Path path) {
        if (path == null) {
            throw new IllegalArgumentException("path 不能为 null");
        }
        this.path = path;
        this.path.rewind();
    }
}
