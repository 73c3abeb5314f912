/*
 * Plain event whose three public fields are stored exactly as passed to the constructor, with no
 * checks.
 */
package app.model;

/**
 * Event: a social circle notice arrived, with the unread notice count and the circle (scid) and
 * avatar it came with.
 */
public class LabeledItem {

    public int count;
    public String scid;
    public String header_image;

    public LabeledItem(int count, String scid, String header_image) {
        this.count = count;
        this.scid = scid;
        this.header_image = header_image;
    }
}
