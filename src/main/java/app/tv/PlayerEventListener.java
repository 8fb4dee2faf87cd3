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
    public final PlayerController owner;

    public PlayerEventListener(PlayerController playerController) {
        this.owner = playerController;
    }

    public final void A(com.google.android.exoplayer2.MediaItem mediaItem, int reason) {
    }

    public final void C() {
    }

    public final void L(int state) {
    }

    public final void M(boolean isPlaying, int reason) {
    }

    public final void O(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
    }

    public final void P(Player.Events commands) {
    }

    public final void Q(Player.Commands availableCommands) {
    }

    public final void R(com.google.android.exoplayer2.MediaMetadata metadata) {
    }

    public final void V(boolean shuffleModeEnabled) {
    }

    public final void W() {
    }

    public final void Y(int width, int height) {
    }

    public final void a(com.google.android.exoplayer2.video.VideoSize videoSize) {
    }

    public final void b() {
    }

    public final void c() {
    }

    public final void d() {
    }

    public final void e(boolean enabled) {
    }

    public final void f(List cues) {
    }

    public final void g() {
    }

    public final void g0(Tracks tracks) {
    }

    public final void h(com.google.android.exoplayer2.metadata.Metadata metadata) {
    }

    public final void j0(boolean loading) {
    }

    public final void l(int repeatMode) {
    }

    public final void n(int reason) {
    }

    public final void o(PlaybackParameters playbackParameters) {
    }

    public final void q() {
    }

    public final void v(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
    }

    public final void x(int reason) {
    }

    public final void z(boolean isLoading) {
    }

    @Override
    public final void onPlayerStateChanged(boolean isBuffering, int reason) {
        // Reason 2 shows the progress bar, 3 hides it and runs the one-time setup, and 4 ends the
        // video. Other values do nothing.
        if (reason != 2) {
            if (reason != 3) {
                // The end is ignored while waitTimer is set.
                if (reason == 4 && this.owner.waitTimer == null) {
                    System.out.println((Object) "VideoEnd: 2");
                    this.owner.onVideoEnd();
                }
            } else {
                View progressBar = this.owner.progressBar;
                Intrinsics.checkNotNull(progressBar);
                progressBar.setVisibility(8);
                PlayerController playerController = this.owner;
                // The loading flag lets this setup run once per flag reset. Later calls with
                // reason 3 only hide the progress bar. The flag is set before onPlaybackReady
                // runs.
                if (!playerController.loading) {
                    playerController.loading = true;
                    playerController.onPlaybackReady();
                    this.owner.setWallpaperVisible(false);
                    this.owner.sessionStartTime = System.currentTimeMillis();
                    PlayerController playerController2 = this.owner;
                    // A zero or negative startPosition leaves the player's position as it is.
                    if (playerController2.startPosition > 0L) {
                        PlayerView playerView = playerController2.playerView;
                        Intrinsics.checkNotNull(playerView);
                        Player player = playerView.getPlayer();
                        Intrinsics.checkNotNull(player);
                        player.seekTo(this.owner.startPosition);
                    }
                    PlayerView playerView2 = this.owner.playerView;
                    Intrinsics.checkNotNull(playerView2);
                    Player player2 = playerView2.getPlayer();
                    Intrinsics.checkNotNull(player2);
                    player2.setPlayWhenReady(true);
                    int mode = this.owner.getVocalChannel();
                    String msgStructure = android.support.v4.media.b_2.j("StereoMode: ").append(android.support.v4.media.a_2.A(mode))
                            .toString();
                    System.out.println((Object) msgStructure);
                    PlayerController.VolumeAudioProcessor localVolumeAudioProcessor = this.owner.volumeProcessor;
                    Objects.requireNonNull(localVolumeAudioProcessor);
                    // The channel mode is stored before the volume for that mode is computed.
                    // Volumes above 1.0 are clamped, so 1.5 becomes 1.0; there is no lower bound.
                    localVolumeAudioProcessor.channelMode = mode;
                    PlayerController playerController3 = this.owner;
                    PlayerController.VolumeAudioProcessor newVolumeAudioProcessor = playerController3.volumeProcessor;
                    float volume = playerController3.getVolume(mode);
                    float normalizedVolume = volume > 1.0f ? 1.0f : volume;
                    newVolumeAudioProcessor.volume = normalizedVolume;
                    // currentMinBuffer indexes speedSteps and currentBufferSize indexes
                    // pitchRatios. Both must be in range for their arrays.
                    PlaybackParameters params = new PlaybackParameters(this.owner.speedSteps[this.owner.currentMinBuffer], this.owner.pitchRatios[this.owner.currentBufferSize]);
                    PlayerView playerView3 = this.owner.playerView;
                    Intrinsics.checkNotNull(playerView3);
                    Player player3 = playerView3.getPlayer();
                    Intrinsics.checkNotNull(player3);
                    player3.setPlaybackParameters(params);
                    JsonObject sjson = this.owner.pendingSong;
                    Intrinsics.checkNotNull(sjson);
                    if (!sjson.isNull("stoppos")) {
                        PlayerController playerController4 = this.owner;
                        JsonObject jsonObject = playerController4.pendingSong;
                        Intrinsics.checkNotNull(jsonObject);
                        // The cast to long comes before the multiply, so large values cannot
                        // overflow int. For example, 90 becomes 90000.
                        playerController4.unusedTime = ((long) jsonObject.getInt("stoppos")) * 1000L;
                    }
                    // unusedIndex counts retries in onPlayerError, so resetting it here gives later
                    // errors a full retry budget.
                    this.owner.unusedIndex = 0;
                }
            }
        } else {
            View progressBar2 = this.owner.progressBar;
            Intrinsics.checkNotNull(progressBar2);
            progressBar2.setVisibility(0);
        }
    }

    /**
     * Logs the error code with its name, then either schedules a retry or shows an alert.
     */
    @Override
    public final void onPlayerError(PlaybackException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        String codeName;
        switch (error.errorCode) {
            case 1000:
                codeName = "ERROR_CODE_UNSPECIFIED";
                break;
            case 1001:
                codeName = "ERROR_CODE_REMOTE_ERROR";
                break;
            case 1002:
                codeName = "ERROR_CODE_BEHIND_LIVE_WINDOW";
                break;
            case 1003:
                codeName = "ERROR_CODE_TIMEOUT";
                break;
            case 1004:
                codeName = "ERROR_CODE_FAILED_RUNTIME_CHECK";
                break;
            case 2000:
                codeName = "ERROR_CODE_IO_UNSPECIFIED";
                break;
            case 2001:
                codeName = "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED";
                break;
            case 2002:
                codeName = "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT";
                break;
            case 2003:
                codeName = "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE";
                break;
            case 2004:
                codeName = "ERROR_CODE_IO_BAD_HTTP_STATUS";
                break;
            case 2005:
                codeName = "ERROR_CODE_IO_FILE_NOT_FOUND";
                break;
            case 2006:
                codeName = "ERROR_CODE_IO_NO_PERMISSION";
                break;
            case 2007:
                codeName = "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED";
                break;
            case 2008:
                codeName = "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE";
                break;
            case 3001:
                codeName = "ERROR_CODE_PARSING_CONTAINER_MALFORMED";
                break;
            case 3002:
                codeName = "ERROR_CODE_PARSING_MANIFEST_MALFORMED";
                break;
            case 3003:
                codeName = "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED";
                break;
            case 3004:
                codeName = "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED";
                break;
            case 4001:
                codeName = "ERROR_CODE_DECODER_INIT_FAILED";
                break;
            case 4002:
                codeName = "ERROR_CODE_DECODER_QUERY_FAILED";
                break;
            case 4003:
                codeName = "ERROR_CODE_DECODING_FAILED";
                break;
            case 4004:
                codeName = "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES";
                break;
            case 4005:
                codeName = "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED";
                break;
            case 5001:
                codeName = "ERROR_CODE_AUDIO_TRACK_INIT_FAILED";
                break;
            case 5002:
                codeName = "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED";
                break;
            case 6000:
                codeName = "ERROR_CODE_DRM_UNSPECIFIED";
                break;
            case 6001:
                codeName = "ERROR_CODE_DRM_SCHEME_UNSUPPORTED";
                break;
            case 6002:
                codeName = "ERROR_CODE_DRM_PROVISIONING_FAILED";
                break;
            case 6003:
                codeName = "ERROR_CODE_DRM_CONTENT_ERROR";
                break;
            case 6004:
                codeName = "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED";
                break;
            case 6005:
                codeName = "ERROR_CODE_DRM_DISALLOWED_OPERATION";
                break;
            case 6006:
                codeName = "ERROR_CODE_DRM_SYSTEM_ERROR";
                break;
            case 6007:
                codeName = "ERROR_CODE_DRM_DEVICE_REVOKED";
                break;
            case 6008:
                codeName = "ERROR_CODE_DRM_LICENSE_EXPIRED";
                break;
            default:
                // Unknown codes at or above 1000000 are logged as custom. Everything else unknown
                // is logged as invalid.
                codeName = error.errorCode >= 1000000 ? "custom error code" : "invalid error code";
                break;
        }
        System.out.println((Object) ("Playback Error: " + error.errorCode + " - " + codeName + " - " + error.getLocalizedMessage() + " - " + error));
        String msg;
        SessionPrefs session = SessionPrefs.instance;
        Intrinsics.checkNotNull(session);
        JsonObject user = session.getUser();
        Intrinsics.checkNotNull(user);
        // When user mode is 1 and advanced mode is non-zero, nothing is retried. Code 2004 gets
        // its own message.
        if (user.getInt("mode") == 1 && session.getAdvMode() != 0) {
            if (error.errorCode == 2004) {
                msg = this.owner.context.getString(R.string.alert_cannot_play_video_hdd);
                Intrinsics.checkNotNullExpressionValue(msg, "context.getString(R.stri\u2026rt_cannot_play_video_hdd)");
            } else {
                msg = this.owner.context.getString(R.string.alert_cannot_play_video);
                Intrinsics.checkNotNullExpressionValue(msg, "context.getString(R.stri\u2026.alert_cannot_play_video)");
            }
        } else {
            // A bad HTTP status is retried a limited number of times before the error is shown.
            if (error.errorCode != 2004 || this.owner.unusedIndex >= AppHelper.pendingStatus) {
                msg = this.owner.context.getString(R.string.alert_cannot_play_video);
                Intrinsics.checkNotNullExpressionValue(msg, "context.getString(R.stri\u2026.alert_cannot_play_video)");
            } else {
                PlayerController playerController = this.owner;
                // The counter rises before each retry. With maxPlaybackRetries at 3, the first
                // three 2004 errors retry and the fourth shows the alert.
                playerController.unusedIndex = playerController.unusedIndex + 1;
                // The retry runs on the main looper after playbackRetryDelay, through
                // PlayerRetryRunnable with id 1. The return skips showError.
                new Handler(Looper.getMainLooper()).postDelayed(new PlayerRetryRunnable(this.owner, 1), AppHelper.POLL_INTERVAL_MS);
                return;
            }
        }
        this.owner.showError(msg);
    }
}
