/*
 * Creates a VideoView in code as the entire content and attaches a MediaController for pause and
 * seek. If the "VideoUrl" extra is present, it parses it as a URI and starts playback at once;
 * without the extra an empty player is shown.
 */
package com.huawei.mjet.video;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/** Plays the video at the extra "VideoUrl" full screen, with the platform's controls. */
public class VideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        String url = getIntent().getStringExtra("VideoUrl");
        if (url != null) {
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
    }
}
