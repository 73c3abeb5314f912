/*
 * A chainable holder for one face detection. addFace appends a rectangle and its score in the same
 * call, so index i of faces and of scores always describe the same face.
 */
package app.camera.pipeline.core.face;

import android.graphics.Rect;

import app.camera.pipeline.settings.size.PreviewSize;

import java.util.ArrayList;
import java.util.List;

/**
 * The faces one detection found in a preview frame: their rectangles (camera face coordinates,
 * -1000..1000) and scores (0..1), with the frame's size and rotation.
 */
public class FaceResult {
    /** No faces. */
    public static final FaceResult EMPTY = new FaceResult();

    public int rotation;
    public PreviewSize size;
    /**
     * Only stored here. Nothing in this class limits the faces list to this number.
     */
    public int maxFaces;
    public List<Rect> faces = new ArrayList<>();
    public List<Float> scores = new ArrayList<>();

    public FaceResult setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    public FaceResult setSize(PreviewSize size) {
        this.size = size;
        return this;
    }

    public FaceResult setMaxFaces(int maxFaces) {
        this.maxFaces = maxFaces;
        return this;
    }

    /**
     * Adding to faces or scores directly, instead of through this method, would break the index
     * pairing between them.
     */
    public FaceResult addFace(Rect rect, float score) {
        faces.add(rect);
        scores.add(score);
        return this;
    }
}
