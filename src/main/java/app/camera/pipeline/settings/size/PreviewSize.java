/*
 * A width and height pair with value equality, used as the element of the preview and picture size
 * option lists.
 */
package app.camera.pipeline.settings.size;

/**
 * A camera size in pixels: preview, picture or video frames.
 */
public class PreviewSize {
    public int width;
    public int height;

    public PreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getArea() {
        // An int product, e.g. 1920x1080 gives 2073600.
        return width * height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PreviewSize && ((PreviewSize) o).width == width && ((PreviewSize) o).height == height;
    }

    @Override
    public int hashCode() {
        // Equal sizes hash alike, e.g. 1920x1080 gives 1920*31+1080 = 60600.
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
