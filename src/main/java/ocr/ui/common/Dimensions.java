/*
 * Mutable width and height pair with value equality, so two instances holding the same numbers
 * compare equal and share a hash code.
 */
package ocr.ui.common;

public class Dimensions {
    public int width;
    public int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || Dimensions.class != obj.getClass()) {
            return false;
        }
        Dimensions dimensions = (Dimensions) obj;
        if (this.width != dimensions.width) {
            return false;
        }
        return this.height == dimensions.height;
    }

    @Override
    public int hashCode() {
        // For example, 2x3 hashes to 2*31+3 = 65.
        return (this.width * 31) + this.height;
    }

    @Override
    public String toString() {
        return "{width=" + this.width + ", height=" + this.height + '}';
    }
}
