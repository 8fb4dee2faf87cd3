/*
 * Turns player callbacks into updates of a PlayerController's shared state and views. A buffering
 * state shows the controller's progress bar. The first ready state after the started flag is
 * cleared hides it, seeks to the saved start, starts playback, applies channel mode, volume, speed
 * and pitch, reads the song's stop position and resets the HTTP retry count. The ended state ends
 * the video unless a wait timer is set. A playback error is logged with the name of its code, then
 * either retried after a delay or shown as an alert, depending on the signed-in user's mode and
 * the retry count.
 */
package app.tv;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.exoplayer2.ui.PlayerView;
import com.rennomex.kw.app.ez.R;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.text.Cue;

import app.search.AppHelper;
import app.search.SessionPrefs;

import java.util.List;
import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;
import json.JsonObject;

/**
 * Receives player events for its PlayerController. Only onPlayerStateChanged and onPlayerError
 * act; every other method is empty.
 */
public final class PlayerEventListener implements Player.Listener {
    /**
     * Controller whose views, player, flags and counters this listener reads and writes; all event
     * handling goes through it.
     */
    public final PlayerController owner;

    public PlayerEventListener(PlayerController playerController) {
        this.owner = playerController;
    }

    @Override
    public final void onMediaItemTransition(com.google.android.exoplayer2.MediaItem mediaItem, int reason) {
    }

    public final void C() {
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
    }

    public final void P(Player.Events events) {
    }

    @Override
    public final void onAvailableCommandsChanged(Player.Commands availableCommands) {
    }

    public final void R(com.google.android.exoplayer2.MediaMetadata metadata) {
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    public final void W() {
    }

    @Override
    public final void onSurfaceSizeChanged(int width, int height) {
    }

    @Override
    public final void onVideoSizeChanged(com.google.android.exoplayer2.video.VideoSize videoSize) {
    }

    public final void b() {
    }

    public final void c() {
    }

    public final void d() {
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean enabled) {
    }

    @Override
    public final void onCues(List<Cue> cues) {
    }

    public final void g() {
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
    }

    @Override
    public final void onMetadata(com.google.android.exoplayer2.metadata.Metadata metadata) {
    }

    @Override
    public final void onLoadingChanged(boolean loading) {
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
    }

    public final void n(int reason) {
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    public final void q() {
    }

    public final void v(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
    }

    public final void x(int reason) {
    }

    @Override
    public final void onIsLoadingChanged(boolean isLoading) {
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // State 2 shows the progress bar, 3 hides it and runs the one-time setup, and 4 ends the
        // video. Other values do nothing.
        if (playbackState != Player.STATE_BUFFERING) {
            if (playbackState != Player.STATE_READY) {
                // A non-null waitTimer suppresses the end handling, so onVideoEnd runs only when
                // no timer is set.
                if (playbackState == Player.STATE_ENDED && this.owner.waitTimer == null) {
                    System.out.println("VideoEnd: 2");
                    this.owner.onVideoEnd();
                }
            } else {
                View progressBar = this.owner.progressBar;
                Intrinsics.checkNotNull(progressBar);
                // Every ready state hides the progress bar, including those after the one-time
                // setup has run.
                progressBar.setVisibility(View.GONE);
                // The started flag lets this setup run once per flag reset. Later calls with
                // state 3 only hide the progress bar. The flag is set before onPlaybackReady
                // runs.
                if (!this.owner.started) {
                    this.owner.started = true;
                    // onPlaybackReady runs before the wallpaper is hidden and before the seek and
                    // play calls below.
                    this.owner.onPlaybackReady();
                    this.owner.setWallpaperVisible(false);
                    // sessionStartTime holds the wall-clock time in milliseconds at which playback
                    // first became ready.
                    this.owner.sessionStartTime = System.currentTimeMillis();
                    // A start position of 0 or less plays from the beginning; a positive value, in
                    // milliseconds as seekTo takes it, jumps there first.
                    if (this.owner.startPosition > 0L) {
                        PlayerView playerView = this.owner.playerView;
                        Intrinsics.checkNotNull(playerView);
                        Player player = playerView.getPlayer();
                        Intrinsics.checkNotNull(player);
                        player.seekTo(this.owner.startPosition);
                    }
                    PlayerView playerView2 = this.owner.playerView;
                    Intrinsics.checkNotNull(playerView2);
                    Player player2 = playerView2.getPlayer();
                    Intrinsics.checkNotNull(player2);
                    // Playback is requested only after any seek, so it starts at the saved
                    // position.
                    player2.setPlayWhenReady(true);
                    int mode = this.owner.getVocalChannel();
                    String stereoMessage = util.Helpers.newBuilder("StereoMode: ").append(util.SdkHelpers.stereoModeName(mode))
                            .toString();
                    System.out.println(stereoMessage);
                    PlayerController.VolumeAudioProcessor volumeProcessor = this.owner.volumeProcessor;
                    Objects.requireNonNull(volumeProcessor);
                    // The channel mode is given to the audio processor first, and the volume is
                    // then looked up for that same mode.
                    volumeProcessor.channelMode = mode;
                    float volume = this.owner.getVolume(mode);
                    // The volume is capped from above only: 1.4 becomes 1.0 and 0.6 stays 0.6.
                    float clampedVolume = volume > 1.0f ? 1.0f : volume;
                    volumeProcessor.volume = clampedVolume;
                    // speedIndex indexes speedSteps and pitchIndex indexes
                    // pitchRatios. Both must be in range for their arrays.
                    PlaybackParameters params = new PlaybackParameters(this.owner.speedSteps[this.owner.speedIndex], this.owner.pitchRatios[this.owner.pitchIndex]);
                    PlayerView playerView3 = this.owner.playerView;
                    Intrinsics.checkNotNull(playerView3);
                    Player player3 = playerView3.getPlayer();
                    Intrinsics.checkNotNull(player3);
                    player3.setPlaybackParameters(params);
                    // pendingSong must be set before the first ready state; checkNotNull throws
                    // NullPointerException otherwise.
                    JsonObject song = this.owner.pendingSong;
                    Intrinsics.checkNotNull(song);
                    if (!song.isNull("stoppos")) {
                        JsonObject pendingSong = this.owner.pendingSong;
                        Intrinsics.checkNotNull(pendingSong);
                        // stoppos is read as seconds and stored as milliseconds, so 95 becomes
                        // 95000; when stoppos is null, stopPosition keeps the value it already
                        // had.
                        this.owner.stopPosition = ((long) pendingSong.getInt("stoppos")) * 1000L;
                    }
                    // httpRetryCount counts retries in onPlayerError, so resetting it here gives later errors a
                    // full retry budget.
                    this.owner.httpRetryCount = 0;
                }
            }
        } else {
            View progressBar = this.owner.progressBar;
            Intrinsics.checkNotNull(progressBar);
            // Buffering shows the progress bar on every occurrence, not only the first.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        String codeName;
        // The switch only names the error code for the log line; the decision below uses the
        // numeric code directly.
        switch (error.errorCode) {
            case PlaybackException.ERROR_CODE_UNSPECIFIED:
                codeName = "ERROR_CODE_UNSPECIFIED";
                break;
            case PlaybackException.ERROR_CODE_REMOTE_ERROR:
                codeName = "ERROR_CODE_REMOTE_ERROR";
                break;
            case PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW:
                codeName = "ERROR_CODE_BEHIND_LIVE_WINDOW";
                break;
            case PlaybackException.ERROR_CODE_TIMEOUT:
                codeName = "ERROR_CODE_TIMEOUT";
                break;
            case PlaybackException.ERROR_CODE_FAILED_RUNTIME_CHECK:
                codeName = "ERROR_CODE_FAILED_RUNTIME_CHECK";
                break;
            case PlaybackException.ERROR_CODE_IO_UNSPECIFIED:
                codeName = "ERROR_CODE_IO_UNSPECIFIED";
                break;
            case PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED:
                codeName = "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED";
                break;
            case PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT:
                codeName = "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT";
                break;
            case PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE:
                codeName = "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE";
                break;
            case PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS:
                codeName = "ERROR_CODE_IO_BAD_HTTP_STATUS";
                break;
            case PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND:
                codeName = "ERROR_CODE_IO_FILE_NOT_FOUND";
                break;
            case PlaybackException.ERROR_CODE_IO_NO_PERMISSION:
                codeName = "ERROR_CODE_IO_NO_PERMISSION";
                break;
            case PlaybackException.ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED:
                codeName = "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED";
                break;
            case PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE:
                codeName = "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE";
                break;
            case PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED:
                codeName = "ERROR_CODE_PARSING_CONTAINER_MALFORMED";
                break;
            case PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED:
                codeName = "ERROR_CODE_PARSING_MANIFEST_MALFORMED";
                break;
            case PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED:
                codeName = "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED";
                break;
            case PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED:
                codeName = "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED";
                break;
            case PlaybackException.ERROR_CODE_DECODER_INIT_FAILED:
                codeName = "ERROR_CODE_DECODER_INIT_FAILED";
                break;
            case PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED:
                codeName = "ERROR_CODE_DECODER_QUERY_FAILED";
                break;
            case PlaybackException.ERROR_CODE_DECODING_FAILED:
                codeName = "ERROR_CODE_DECODING_FAILED";
                break;
            case PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES:
                codeName = "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES";
                break;
            case PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED:
                codeName = "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED";
                break;
            case PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED:
                codeName = "ERROR_CODE_AUDIO_TRACK_INIT_FAILED";
                break;
            case PlaybackException.ERROR_CODE_AUDIO_TRACK_WRITE_FAILED:
                codeName = "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED";
                break;
            case PlaybackException.ERROR_CODE_DRM_UNSPECIFIED:
                codeName = "ERROR_CODE_DRM_UNSPECIFIED";
                break;
            case PlaybackException.ERROR_CODE_DRM_SCHEME_UNSUPPORTED:
                codeName = "ERROR_CODE_DRM_SCHEME_UNSUPPORTED";
                break;
            case PlaybackException.ERROR_CODE_DRM_PROVISIONING_FAILED:
                codeName = "ERROR_CODE_DRM_PROVISIONING_FAILED";
                break;
            case PlaybackException.ERROR_CODE_DRM_CONTENT_ERROR:
                codeName = "ERROR_CODE_DRM_CONTENT_ERROR";
                break;
            case PlaybackException.ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED:
                codeName = "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED";
                break;
            case PlaybackException.ERROR_CODE_DRM_DISALLOWED_OPERATION:
                codeName = "ERROR_CODE_DRM_DISALLOWED_OPERATION";
                break;
            case PlaybackException.ERROR_CODE_DRM_SYSTEM_ERROR:
                codeName = "ERROR_CODE_DRM_SYSTEM_ERROR";
                break;
            case PlaybackException.ERROR_CODE_DRM_DEVICE_REVOKED:
                codeName = "ERROR_CODE_DRM_DEVICE_REVOKED";
                break;
            case PlaybackException.ERROR_CODE_DRM_LICENSE_EXPIRED:
                codeName = "ERROR_CODE_DRM_LICENSE_EXPIRED";
                break;
            default:
                // Codes not listed are named by range: 1000000 and above, for example 1000001, are
                // logged as custom codes, and lower unlisted values as invalid.
                codeName = error.errorCode >= 1000000 ? "custom error code" : "invalid error code";
                break;
        }
        System.out.println("Playback Error: " + error.errorCode + " - " + codeName + " - " + error.getLocalizedMessage() + " - " + error);
        String msg;
        // SessionPrefs.instance and its stored user must both be present; checkNotNull throws
        // NullPointerException otherwise.
        SessionPrefs session = SessionPrefs.instance;
        Intrinsics.checkNotNull(session);
        JsonObject user = session.getUser();
        Intrinsics.checkNotNull(user);
        // With user mode 1 and a non-zero advanced mode, no retry is made: a bad HTTP status gets
        // its own alert text and every other error the general one.
        if (user.getInt("mode") == 1 && session.getAdvMode() != 0) {
            if (error.errorCode == PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS) {
                msg = this.owner.context.getString(R.string.alert_cannot_play_video_hdd);
                Intrinsics.checkNotNullExpressionValue(msg, "context.getString(R.stri\u2026rt_cannot_play_video_hdd)");
            } else {
                msg = this.owner.context.getString(R.string.alert_cannot_play_video);
                Intrinsics.checkNotNullExpressionValue(msg, "context.getString(R.stri\u2026.alert_cannot_play_video)");
            }
        } else {
            // A bad HTTP status is retried a limited number of times before the error is shown.
            if (error.errorCode != PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS || this.owner.httpRetryCount >= AppHelper.pendingStatus) {
                msg = this.owner.context.getString(R.string.alert_cannot_play_video);
                Intrinsics.checkNotNullExpressionValue(msg, "context.getString(R.stri\u2026.alert_cannot_play_video)");
            } else {
                // The counter rises before each retry. With AppHelper.pendingStatus at 3, the first
                // three 2004 errors retry and the fourth shows the alert.
                this.owner.httpRetryCount = this.owner.httpRetryCount + 1;
                // The retry runs on the main looper after AppHelper.POLL_INTERVAL_MS, through
                // PlayerRetryRunnable with kind 1. The return skips showError.
                new Handler(Looper.getMainLooper()).postDelayed(new PlayerRetryRunnable(this.owner, 1), AppHelper.POLL_INTERVAL_MS);
                return;
            }
        }
        // Every path that does not schedule a retry ends here with the chosen alert text.
        this.owner.showError(msg);
    }
}
