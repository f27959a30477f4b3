/*
 * Plays one video taken from an item image. onCreate resolves the address, shows a progress
 * dialog, attaches a media controller and starts playback. The prepared and error listeners close
 * the dialog, and a prepared video also shows the controller.
 */
package com.torlanor.app.ui;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.InjectView;

import com.f2prateek.dart.InjectExtra;
import com.torlanor.app.R;
import com.torlanor.app.data.api.model.ItemImage;

import javax.inject.Inject;

import retrofit.Endpoint;

public class VideoActivity extends DialogFragmentActivity {
    @Inject Endpoint endpoint;

    @InjectView(R.id.video_view)
    VideoView videoView;

    @InjectExtra("video")
    ItemImage image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateLayout(R.layout.activity_video);

        // videoUri takes precedence. Otherwise a videoUrl containing an http or https scheme is
        // used as is, and any other value is appended straight after the endpoint URL with no
        // separator added, so videos/1.mp4 must fit the endpoint's trailing form.
        Uri uri;
        if (image.videoUri != null) {
            uri = Uri.parse(image.videoUri);
        } else if (image.videoUrl.contains("http://") || image.videoUrl.contains("https://")) {
            uri = Uri.parse(image.videoUrl);
        } else {
            uri = Uri.parse(endpoint.getUrl() + image.videoUrl);
        }

        // The dialog cannot be cancelled by the user and is dismissed when the player reports it is
        // prepared, or that it cannot play the video.
        final AlertDialog dialog = LightProgressDialog.create(this, R.string.fetching_video);
        dialog.setCancelable(false);
        dialog.show();

        final MediaController controller = new MediaController(this);
        controller.setMediaPlayer(videoView);
        controller.requestFocus();

        // show(0) keeps the controller visible until it is hidden, rather than timing out.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                dialog.dismiss();

                // display MediaController
                controller.show(0);
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // false lets the player show its own error message.
                dialog.dismiss();
                return false;
            }
        });

        // The listeners are set before the URI, so they are in place when preparation begins.
        videoView.setVideoURI(uri);
        videoView.setMediaController(controller);
        videoView.requestFocus();
        videoView.start();
    }
}
