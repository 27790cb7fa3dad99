// Stand-in for JcPlayer's JcPlayerView (not served): a view that plays a playlist through
// android.media.MediaPlayer, shows the playing title with a pause/continue control and reports to
// its status listeners.
package com.example.jean.jcplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public class JcPlayerView extends LinearLayout {
    public interface JcPlayerViewStatusListener {
        void onPreparedAudioStatus(JcStatus jcStatus);

        void onCompletedAudioStatus(JcStatus jcStatus);

        void onPausedStatus(JcStatus jcStatus);

        void onContinueAudioStatus(JcStatus jcStatus);

        void onPlayingStatus(JcStatus jcStatus);

        void onTimeChangedStatus(JcStatus jcStatus);
    }

    public interface OnInvalidPathListener {
        void onPathError(JcAudio jcAudio);
    }

    private static final int NOTIFICATION_ID = 7;
    private final TextView titleView;
    private final Button toggleButton;
    private final List<JcPlayerViewStatusListener> statusListeners = new ArrayList<>();
    private OnInvalidPathListener invalidPathListener;
    private List<JcAudio> playlist = new ArrayList<>();
    private MediaPlayer player;
    private JcAudio current;

    /**
     * This stub builds only a title and one pause/continue button, while JcPlayer's view also has
     * next, previous and a seek bar.
     */
    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        toggleButton = new Button(context);
        toggleButton.setText("Pause");
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(toggleButton);
        toggleButton.setOnClickListener(v -> {
            if (player == null) {
                return;
            }
            if (player.isPlaying()) {
                player.pause();
                toggleButton.setText("Continue");
                report(JcPlayerViewStatusListener::onPausedStatus);
            } else {
                player.start();
                toggleButton.setText("Pause");
                report(JcPlayerViewStatusListener::onContinueAudioStatus);
            }
        });
    }

    public void registerStatusListener(JcPlayerViewStatusListener listener) {
        statusListeners.add(listener);
    }

    public void registerInvalidPathListener(OnInvalidPathListener listener) {
        invalidPathListener = listener;
    }

    public void initPlaylist(List<JcAudio> playlist) {
        this.playlist = playlist;
    }

    public List<JcAudio> getMyPlaylist() {
        return playlist;
    }

    public void playAudio(JcAudio audio) {
        if (!audio.isFromUrl() && !new File(audio.getPath()).isFile()) {
            pathError(audio);
            return;
        }
        releasePlayer();
        current = audio;
        titleView.setText(audio.getTitle());
        toggleButton.setText("Pause");
        player = new MediaPlayer();
        // This stub never reports onTimeChangedStatus, while JcPlayer reports the playing position
        // as the audio plays.
        player.setOnPreparedListener(mp -> {
            mp.start();
            report(JcPlayerViewStatusListener::onPreparedAudioStatus);
            report(JcPlayerViewStatusListener::onPlayingStatus);
        });
        player.setOnCompletionListener(mp -> {
            report(JcPlayerViewStatusListener::onCompletedAudioStatus);
            int next = playlist.indexOf(audio) + 1;
            if (next > 0 && next < playlist.size()) {
                playAudio(playlist.get(next));
            }
        });
        try {
            player.setDataSource(audio.getPath());
            player.prepareAsync();
        } catch (Exception e) {
            pathError(audio);
        }
    }

    public void createNotification() {
        if (current != null) {
            notificationManager().notify(NOTIFICATION_ID, new Notification.Builder(getContext())
                    .setSmallIcon(android.R.drawable.ic_media_play)
                    .setContentTitle(current.getTitle())
                    .build());
        }
    }

    public void kill() {
        releasePlayer();
        current = null;
        notificationManager().cancel(NOTIFICATION_ID);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void pathError(JcAudio audio) {
        if (invalidPathListener != null) {
            invalidPathListener.onPathError(audio);
        }
    }

    private void report(BiConsumer<JcPlayerViewStatusListener, JcStatus> call) {
        for (JcPlayerViewStatusListener listener : statusListeners) {
            call.accept(listener, new JcStatus(current));
        }
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
