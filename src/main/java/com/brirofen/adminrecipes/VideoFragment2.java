/*
 * Shows a recipe video in a tab, choosing a player from the static video value on
 * RecipeDetailsActivity. An empty value or the text "null" shows a placeholder image; a value with
 * a dot plays as a URI in the VideoView with media controls; any other value is cued as a YouTube
 * video id once the embedded player is ready. The value is read again through videoUrl() at view
 * creation and at player readiness, so it must already be set by then. Visibility hints from the
 * host pause or restart the VideoView.
 */
package com.brirofen.adminrecipes;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class VideoFragment2  extends Fragment {
VideoView videoView;
ImageView noData;
YouTubePlayerView youTubePlayerView;
     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          View rootView = inflater.inflate(R.layout.video_item, container, false);
          LinearLayout youtube_layout = rootView.findViewById(R.id.youtube_layout);
          videoView = rootView.findViewById(R.id.video_view);
          noData = rootView.findViewById(R.id.noData);
          // The literal text "null" is treated the same as an empty value, so both hide both
          // players and show the placeholder.
          if(videoUrl().equals("") || videoUrl().equals("null")){
               videoView.setVisibility(View.GONE);
               youtube_layout.setVisibility(View.GONE);
               noData.setVisibility(View.VISIBLE);
          } else {
               // A dot separates file or host names, so a value like a link ending in ".mp4" goes
               // to VideoView, while a bare id with no dot goes to the YouTube branch.
               if (videoUrl().contains(".")) {
                    MediaController mediaController = new MediaController(getContext());
                    // The anchor places the control bar over the video, and setMediaPlayer routes
                    // its play, pause and seek actions to the same VideoView.
                    mediaController.setAnchorView(videoView);
                    mediaController.setMediaPlayer(videoView);
                    Uri video = Uri.parse(videoUrl());
                    videoView.setMediaController(mediaController);
                    videoView.setVideoURI(video);
                    videoView.requestFocus();
                    videoView.setVisibility(View.VISIBLE);
                    youtube_layout.setVisibility(View.GONE);
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                         @Override
                         public void onPrepared(MediaPlayer mp) {

                         }
                    });
               } else {
                    // The player view is looked up only in this branch, and it must be set before
                    // initYouTubePlayerView uses it.
                    youTubePlayerView = rootView.findViewById(R.id.youtube_player_view);
                    initYouTubePlayerView();
                    videoView.setVisibility(View.GONE);
                    youtube_layout.setVisibility(View.VISIBLE);

               }
          }

          return rootView;
     }

     /** The video value this tab plays: the published recipe's; VideoFragment gives the pending entry's. */
     String videoUrl() {
          return RecipeDetailsActivity.video_url;
     }

     private void initYouTubePlayerView() {
          // Registering as an observer ties the player view to this fragment's view lifecycle, so
          // the player is released when the view is destroyed.
          getViewLifecycleOwner().getLifecycle().addObserver(youTubePlayerView);
          youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
               @Override
               public void onReady(YouTubePlayer youTubePlayer) {
                    // cueVideo loads the video at second 0 without starting playback, leaving the
                    // start to the user.
                    youTubePlayer.cueVideo(videoUrl(), 0);
               }


          });
     }

     @Override
     public boolean getUserVisibleHint() {
          return super.getUserVisibleHint();
     }


     @Override
     public void setUserVisibleHint(boolean isVisibleToUser) {
          super.setUserVisibleHint(isVisibleToUser);
          // isVisible() is false until the view exists and is shown, so hints arriving before
          // onCreateView never touch videoView.
          if (this.isVisible()) {
               // only act while the fragment is shown
               if (!isVisibleToUser && videoView.isPlaying()) {
                    videoView.pause();
               }



               if(isVisibleToUser && !videoView.isPlaying()){
                    videoView.start();
               }
          }
     }


     /**
      * Both teardown callbacks only log at error level under the "Constraints" tag.
      */
     public void onDestroy() {
          super.onDestroy();
          Log.e("Constraints", "onDestroy");
     }

     public void onDestroyView() {
          super.onDestroyView();
          Log.e("Constraints", " onDestroyView()");
     }

}
