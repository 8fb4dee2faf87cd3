/*
 * Replaces ExoPlayer's default audio sink with one whose only audio processor is the owner's
 * volumeProcessor, so the decoded audio passes through it.
 */
package app.tv;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.audio.DefaultAudioSink;

/**
 * Renderers factory whose audio sink runs through the owning PlayerController's volume processor.
 */
public final class VolumeRenderersFactory extends DefaultRenderersFactory {

    public final PlayerController owner;

    public VolumeRenderersFactory(PlayerController owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected AudioSink buildAudioSink(Context context, boolean enableFloatOutput, boolean enableAudioTrackPlaybackParams, boolean enableOffload) {
        // volumeProcessor is read from the owner when the sink is built, so it must already be set
        // when the player creates its renderers.
        return new DefaultAudioSink.Builder(context)
                .setAudioProcessors(new AudioProcessor[]{owner.volumeProcessor})
                .setEnableFloatOutput(enableFloatOutput)
                .setEnableAudioTrackPlaybackParams(enableAudioTrackPlaybackParams)
                .build();
    }
}
