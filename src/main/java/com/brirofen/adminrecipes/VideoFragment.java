package com.brirofen.adminrecipes;

/**
 * DetailsAdminActivity's Video tab: VideoFragment2's placeholder, VideoView and YouTube branches
 * over the pending entry's video value.
 */
public class VideoFragment extends VideoFragment2 {

    @Override
    String videoUrl() {
        return DetailsAdminActivity.video;
    }
}
