/*
 * Picks a CamcorderProfile for a camera session. If qualities were given to the constructor, the
 * result is the first one the camera has, else QUALITY_HIGH. If none were given, it tries 480P,
 * then 720P, then QUALITY_HIGH.
 */
package camera.recording.config;

import app.camera.v1.CameraSessionImpl;
import app.camera.pipeline.settings.Selector;

import android.media.CamcorderProfile;

import java.util.List;

public class CamcorderProfileSelector implements Selector<CamcorderProfile> {

    /**
     * Assigned by select before it calls selectProfile, which reads it, so select must run before
     * selectProfile is used directly.
     */
    public CameraSessionImpl camera;
    public int[] profileQualities;

    public CamcorderProfileSelector(int... profileQualities) {
        this.profileQualities = profileQualities;
    }

    /**
     * Returns null when the camera lacks this quality, which lets callers chain fallbacks.
     */
    private CamcorderProfile findProfile(CameraSessionImpl camera, int quality) {
        if (CamcorderProfile.hasProfile(camera.getCameraId(), quality)) {
            return CamcorderProfile.get(camera.getCameraId(), quality);
        }
        return null;
    }

    public CamcorderProfile selectProfile(int... qualities) {
        if (qualities == null || qualities.length == 0) {
            return null;
        }

        for (int i = 0; i < qualities.length; i++) {
            CamcorderProfile profile = findProfile(this.camera, qualities[i]);
            if (profile != null) {
                return profile;
            }
        }

        // Reached when no requested quality exists; QUALITY_HIGH is fetched without a hasProfile
        // check.
        return CamcorderProfile.get(camera.getCameraId(), CamcorderProfile.QUALITY_HIGH);
    }

    public CamcorderProfile firstNonNull(CamcorderProfile... profiles) {
        if (profiles == null || profiles.length == 0) {
            return null;
        }

        for (int i = 0; i < profiles.length; i++) {
            if (profiles[i] != null) {
                return profiles[i];
            }
        }

        return null;
    }

    @Override
    public CamcorderProfile select(List<CamcorderProfile> list, CameraSessionImpl camera) {
        this.camera = camera;

        // For example, qualities (QUALITY_1080P, QUALITY_720P) on a camera without 1080P yield the
        // 720P profile.
        if (this.profileQualities != null && this.profileQualities.length > 0) {
            return selectProfile(this.profileQualities);
        }

        // The list argument is not consulted. All four arguments are evaluated before firstNonNull
        // runs, so every lookup happens even when 480P is found.
        return firstNonNull(
                findProfile(camera, CamcorderProfile.QUALITY_480P),
                findProfile(camera, CamcorderProfile.QUALITY_720P),
                findProfile(camera, CamcorderProfile.QUALITY_HIGH),
                CamcorderProfile.get(camera.getCameraId(), CamcorderProfile.QUALITY_HIGH)
        );
    }
}
