/*
 * Plays a queue of songs, each a JSON object, through an ExoPlayer bound to views found in the
 * given parent, and reshapes its audio with a nested processor. Songs enter through addSong or
 * addSongs, and refreshQueue calls playNext when the player is idle. play picks a path from the
 * song's "other" field and the session mode, and startPlayback turns the song into a URI for
 * preparePlayer, either from a local file or LAN server or through VideoUrlResolver. playNext
 * plays the queue head without removing it, so removeCurrentFromQueue must drop it before the next
 * playNext. currentSong, pendingSong, sourceIndex and waitTimer are shared across these steps, and
 * showError's source retry relies on play having reset sourceIndex.
 */
package app.tv

import json.JsonException
import json.JsonArray
import resolver.ResolveCallback
import resolver.ResolvedVideo
import resolver.VideoSource
import resolver.VideoUrlResolver
import json.JsonObject
import android.content.Context
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import app.search.ApiClient
import app.search.AppHelper
import app.search.SessionPrefs
import app.ui.BottombarDialog
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioProcessor
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.rennomex.kw.app.MainTVActivity
import com.rennomex.kw.app.ez.R
import com.rennomex.kw.core.Core
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

class PlayerController(ctx: Context, parent: ViewGroup) {
    @JvmField val context: Context = ctx
    @JvmField var wallpaperImage: ImageView? = null
    @JvmField var progressBar: ProgressBar? = null
    @JvmField var playerView: PlayerView? = null
    var onSongChangedListener: ((JsonObject) -> Unit)? = null
    var onEndListener: (() -> Unit)? = null
    var onScoreListener: ((Int) -> Unit)? = null
    enum class QueueAction { ADD, REMOVE, MOVE_UP, MOVE_DOWN }
    @JvmField var queueListener: ((java.util.ArrayList<JsonObject>, QueueAction, Int) -> Unit)? = null
    @JvmField val volumeProcessor = VolumeAudioProcessor()
    /**
     * Index 24, the default, holds 1.0 in a table of 49 entries that runs from 0.25 up to 4.0;
     * index 12 holds 0.5 and index 36 holds 2.0.
     */
    @JvmField val pitchRatios = floatArrayOf(0.25f, 0.26486382f, 0.28061157f, 0.29730532f, 0.31498328f,
        0.3337124f, 0.35354993f, 0.37458193f, 0.39684662f, 0.4204491f,
        0.44544673f, 0.47193503f, 0.5f, 0.52972764f, 0.56122315f, 0.59461063f,
        0.62996656f, 0.6674248f, 0.70709985f, 0.74916387f, 0.79369324f, 0.8408982f,
        0.89089346f, 0.94387007f, 1.0f, 1.0594553f, 1.1224463f, 1.1892213f,
        1.2599331f, 1.3348496f, 1.4141997f, 1.4983277f, 1.5873865f, 1.6817964f,
        1.7817869f, 1.8877401f, 2.0f, 2.1189106f, 2.2448926f, 2.3784425f,
        2.5198662f, 2.6696992f, 2.8283994f, 2.9966555f, 3.174773f, 3.3635929f,
        3.5635738f, 3.7754803f, 4.0f)
    /**
     * Twenty-one steps of 0.05 from 0.5 to 1.5; index 10, the default, is 1.0.
     */
    @JvmField val speedSteps = floatArrayOf(0.5f, 0.55f, 0.6f, 0.65f, 0.7f, 0.75f, 0.8f, 0.85f, 0.9f, 0.95f, 1.0f, 1.05f, 1.1f, 1.15f, 1.2f, 1.25f, 1.3f, 1.35f, 1.4f, 1.45f, 1.5f)
    val defaultPitchIndex = 24
    val defaultSpeedIndex = 10
    @JvmField var pitchIndex = defaultPitchIndex
    @JvmField var speedIndex = defaultSpeedIndex
    /**
     * Base gain that getVolume scales per song and returns as its fallback.
     */
    val defaultVolume = 0.7f
    @JvmField var sessionStartTime = 0L

    init {
        sessionStartTime = System.currentTimeMillis()
    }

    // 1-based vocal mode; getVocalChannel() maps it with the song's "vocalch" to the channel to play
    var channelMode = 1

    /**
     * Play order. playNext always takes index 0 and play never removes the song, so the playing
     * song stays at the head until removeCurrentFromQueue.
     */
    @JvmField val queue = java.util.ArrayList<JsonObject>()
    val isQueueEmpty: Boolean
        get() {
            return queue.size == 0
        }

    var initialized = true
    @JvmField var started = false
    var videoUri: Uri? = null
    var mergeAudioUri: Uri? = null
    @JvmField var startPosition = 0L
    var currentSong: JsonObject? = null
    @JvmField var pendingSong: JsonObject? = null
    var sourceIndex = 0
    @JvmField var stopPosition = 0L
    @JvmField var httpRetryCount = 0
    @JvmField var retryCount = 0
    var lastPlayTime = 0L
    @JvmField var waitTimer: CountDownTimer? = null

    /**
     * The parent must contain views with the ids playerview, wallpaperimage and progress;
     * playerView is dereferenced with !! right after the lookup.
     */
    init {
        playerView = parent.findViewById(R.id.playerview)
        wallpaperImage = parent.findViewById(R.id.wallpaperimage)
        progressBar = parent.findViewById(R.id.progress)
        val renderersFactory = VolumeRenderersFactory(this, context)
        val exoPlayer: ExoPlayer
        // With AppHelper.progressShowing the load control keeps at least 600 000 ms and at most 1
        // 200 000 ms buffered, and needs 2 500 ms to start or 5 000 ms to resume after a rebuffer;
        // otherwise the builder's defaults apply.
        if (AppHelper.progressShowing) {
            val allocator = DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE)
            val loadControl = DefaultLoadControl.Builder().setAllocator(allocator).setBufferDurationsMs(600000, 1200000, 2500, 5000).build()
            val exoPlayerBuilder = ExoPlayer.Builder(context, renderersFactory)
            exoPlayerBuilder.setLoadControl(loadControl)
            exoPlayer = exoPlayerBuilder.build()
        } else {
            val exoPlayerBuilder = ExoPlayer.Builder(context, renderersFactory)
            exoPlayer = exoPlayerBuilder.build()
        }
        playerView!!.player = exoPlayer
        // The on-screen controller starts hidden; startPlayback turns it on only for online songs
        // that carry a plain "uri".
        playerView!!.useController = false
        exoPlayer.addListener(PlayerEventListener(this))
        scheduleInit()
    }

    /**
     * Modes 1 and 2 scale the song's "volumel" or "volumer" by defaultVolume, so a value of 0.5
     * gives 0.35; mode 4 gives full gain. Any other mode, or a JsonException while reading, gives
     * defaultVolume. It reads pendingSong, the song being prepared.
     */
    fun getVolume(mode: Int): Float {
        return try {
            when (mode) {
                1 -> pendingSong!!.getDouble("volumel").toFloat() * defaultVolume
                2 -> pendingSong!!.getDouble("volumer").toFloat() * defaultVolume
                4 -> 1.0f
                else -> defaultVolume
            }
        } catch (e: JsonException) {
            defaultVolume
        }
    }

    /**
     * Posted to the main looper, so the wallpaper appears one second after construction.
     */
    fun scheduleInit() {
        Handler(Looper.getMainLooper()).postDelayed({ setWallpaperVisible(true) }, 1000L)
    }

    /**
     * Passes pendingSong to onSongChangedListener; nothing happens if either is null.
     */
    fun onPlaybackReady() {
        pendingSong?.let { onSongChangedListener?.invoke(it) }
    }

    /**
     * View.post runs the change on the UI thread, so this can be called from any thread; INVISIBLE
     * keeps the image's layout space.
     */
    fun setWallpaperVisible(visible: Boolean) {
        wallpaperImage?.post { wallpaperImage?.visibility = if (visible) View.VISIBLE else View.INVISIBLE }
    }

    /**
     * videoUri must be set first. When mergeAudioUri is set, a second progressive source is merged
     * with the video. Every caller in this class sets mergeAudioUri to null before calling.
     */
    fun preparePlayer() {
        val dataSourceFactory = DefaultDataSource.Factory(context)
        if (mergeAudioUri == null) {
            println("Player: play with videoSource")
            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(videoUri!!))
            (playerView!!.player as ExoPlayer).setMediaSource(mediaSource)
        } else {
            println("Player: play with mergeSource")
            val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(videoUri!!))
            val audioSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(mergeAudioUri!!))
            (playerView!!.player as ExoPlayer).setMediaSource(MergingMediaSource(videoSource, audioSource))
        }
        (playerView!!.player as ExoPlayer).prepare()
    }

    /**
     * pendingSong must be set. mode 1 with a non-zero advMode takes the LAN path: advMode 1 reads
     * a file under readPath, and any other value fetches from the server IP. Otherwise the source
     * at sourceIndex is resolved online.
     */
    fun startPlayback(mode: Int, advMode: Int) {
        var sourceType: VideoSource = VideoSource.STREAMABLE
        // A "startpos" of 12 gives 12000 ms; null gives 0.
        startPosition = if (pendingSong!!.isNull("startpos")) 0L else pendingSong!!.getInt("startpos") * 1000L
        // Pitch and speed go back to their defaults for every new song.
        pitchIndex = defaultPitchIndex
        speedIndex = defaultSpeedIndex
        var uriStr: String
        val sp = SessionPrefs.instance!!
        if (mode == 1 && advMode != 0) {
            println("AdvanceMode: LAN Mode")
            playerView!!.useController = false
            val fileName = pendingSong!!.getString("code") + ".mp4"
            // -1 marks an unknown length and skips the size check below.
            val fileSize = (if (pendingSong!!.isNull("length")) -1 else pendingSong!!.getLong("length")).toLong()
            if (advMode == 1) {
                uriStr = sp.readPath + File.separator + "mp4" + File.separator + fileName
                val localFile = File(uriStr)
                // The file must exist and, when the length is known, match it in size, so a length
                // of 1000 with a 999-byte file fails. showError's LAN branch then shows the dialog
                // and skips to the next song.
                if (!localFile.exists() || localFile.length() != fileSize && fileSize != -1L) {
                    val errorMessage = context.getString(R.string.alert_cannot_play_video_hdd)
                    showError(errorMessage)
                    return
                }
                println("AdvanceMode: (Server Mode) prepare from file >> $uriStr")
                videoUri = Uri.parse(uriStr)
            } else {
                uriStr = "http://" + sp.serverIp + ":" + "10555" + "/" + fileName
                videoUri = Uri.parse(uriStr)
                println("AdvanceMode: (Client Mode) prepare from url >> $videoUri")
            }
            mergeAudioUri = null
            preparePlayer()
        } else {
            println("AdvanceMode: Online Mode")
            // Source ids 0, 1, 2, 3 and 5 pick a resolver type; any other id keeps STREAMABLE.
            val sourceId = pendingSong!!.getJSONArray("sources").getInt(sourceIndex)
            when (sourceId) {
                0 -> sourceType = VideoSource.YOUTUBE
                1 -> sourceType = VideoSource.VIMEO
                2 -> sourceType = VideoSource.DIRECT_URL
                3 -> sourceType = VideoSource.LOCAL
                5 -> sourceType = VideoSource.GOOGLEDRIVE
            }
            // A song without a plain "uri" takes its code from "uriencs" at the same sourceIndex,
            // decoded by Core, and keeps the controller hidden.
            val videoCode: String = if (pendingSong!!.isNull("uri")) {
                playerView!!.useController = false
                Core.instance.decodeUri(pendingSong!!.getJSONArray("uriencs").getString(sourceIndex))
            } else {
                playerView!!.useController = true
                pendingSong!!.getString("uri")
            }
            println("curSource index ($sourceIndex) : $pendingSong")
            // Resolution ends in a callback, so preparePlayer runs later on the activity's UI
            // thread; context must be a MainTVActivity.
            VideoUrlResolver.resolve(context, sourceType, videoCode, object : ResolveCallback {
                override fun onResolved(sourceType: VideoSource?, result: ResolvedVideo?) {
                    (context as MainTVActivity).runOnUiThread {
                        videoUri = Uri.parse(result.toString())
                        mergeAudioUri = null
                        preparePlayer()
                    }
                }

                // A failed resolve drops the song and moves on at once, without trying the
                // remaining sources the way showError does.
                override fun onFailed(sourceType: VideoSource?, e: Exception) {
                    println("AdvanceMode: (Online Mode) fail to prepare from video uri >> $videoCode >> $e")
                    (context as MainTVActivity).runOnUiThread {
                        progressBar!!.visibility = View.GONE
                        removeCurrentFromQueue()
                        playNext()
                    }
                }
            })
        }
    }

    /**
     * The mode is read again from SessionPrefs, so the branch follows the session rather than the
     * arguments startPlayback received.
     */
    fun showError(errorMessage: String) {
        val sp = SessionPrefs.instance!!
        val mode = sp.user!!.getInt("mode")
        val advMode = sp.advMode
        val dialog: BottombarDialog
        if (mode == 1 && advMode != 0) {
            progressBar!!.visibility = View.GONE
            dialog = BottombarDialog(errorMessage)
        } else {
            // In online mode the next source of the same song is tried after
            // AppHelper.RETRY_BASE_DELAY. Only once every source has failed is the dialog shown and
            // the song skipped. play() resets sourceIndex to 0.
            val nextIndex = ++sourceIndex
            val song = pendingSong
            // A song with 3 sources that fails at index 1 moves to 2, and 2 < 3 retries. A failure
            // at index 2 moves to 3 and ends the retries. A null currentSong or a different code
            // also ends them.
            if (song != null && song.getString("code") == currentSong?.getString("code") && nextIndex < song.getJSONArray("sources").length()) {
                Handler(Looper.getMainLooper()).postDelayed({ startPlayback(0, 0) }, AppHelper.RETRY_BASE_DELAY)
                return
            }
            progressBar!!.visibility = View.GONE
            dialog = BottombarDialog(errorMessage)
        }
        // Every path that does not retry ends here. context must be an AppCompatActivity, the
        // failed song leaves the queue, and the next one starts.
        dialog.show((context as AppCompatActivity).supportFragmentManager)
        removeCurrentFromQueue()
        playNext()
    }

    /**
     * Shows the wallpaper and reports a score: the time elapsed since sessionStartTime as a
     * percent of the duration. For example, 120 000 ms elapsed on a 240 000 ms song gives 50. A
     * non-positive duration or an unset start gives 0.
     */
    fun onVideoEnd() {
        println("VideoEnd: method")
        println("showWallpaper: true2")
        setWallpaperVisible(true)
        val listener = onScoreListener
        if (listener != null) {
            val endTime = System.currentTimeMillis()
            println("Score: " + playerView!!.player!!.duration + ", " + sessionStartTime + ", " + endTime + ", " + (endTime - sessionStartTime))
            val pct = if (playerView!!.player!!.duration > 0 && sessionStartTime > 0) ((endTime - sessionStartTime) * 100 / playerView!!.player!!.duration).toInt() else 0
            listener(pct)
        }
        started = false
    }

    /**
     * refreshQueue notifies queueListener and may start playback.
     */
    fun addSong(song: JsonObject) {
        queue.add(song)
        refreshQueue()
    }

    /**
     * All songs are appended before a single refreshQueue, so the listener and playNext run once
     * per batch; an empty array still triggers refreshQueue.
     */
    fun addSongs(songs: JsonArray) {
        val size = songs.length()
        for (i in 0 until size) {
            val song = songs.getJSONObject(i)
            queue.add(song)
        }
        refreshQueue()
    }

    /**
     * The call is dropped while waitTimer is non-null. A song with a non-null "other" goes
     * straight to startPlayback(0, 0). The rest take the LAN path when the user mode is 1 and
     * advMode is non-zero, and the rate-limited online path otherwise.
     */
    fun play(song: JsonObject) {
        if (waitTimer != null) return
        setWallpaperVisible(true)
        sourceIndex = 0
        println("Song: $song")
        // True here means the song lacks "other"; below, the same flag is reused to mean this play
        // must wait.
        var isWaitingForTimeout = song.isNull("other")
        if (isWaitingForTimeout) {
            val sp = SessionPrefs.instance!!
            val mode = sp.user!!.getInt("mode")
            val advMode = sp.advMode
            if (mode != 1 || advMode == 0) {
                if (waitTimer == null) {
                    val currentTime = System.currentTimeMillis()
                    // Plays within AppHelper.REFRESH_INTERVAL_MS of the last one are counted. Once
                    // the count reaches AppHelper.LOGIN_RETRY_LIMIT, the song goes back to the front
                    // of the queue and waits for the rest of the current song. A play outside the
                    // interval resets the count.
                    if (currentTime - lastPlayTime < AppHelper.REFRESH_INTERVAL_MS) {
                        if (retryCount >= AppHelper.LOGIN_RETRY_LIMIT) {
                            // Moving the song to the head lets playNext pick it up after the wait.
                            // The dialog, the waitplaypg bar and WaitTimer all work from the
                            // remaining time of the current song.
                            queue.remove(song)
                            queue.add(0, song)
                            // A duration of 200 000 ms at position 50 000 leaves 150 000 ms. The
                            // bar gets this value as both progress and max, so it starts full.
                            val remaining = getDuration() - getCurrentPosition()
                            val activity = context as AppCompatActivity
                            BottombarDialog(context.getString(R.string.alert_wait_play_desc), 2, true, 30000L).show(activity.supportFragmentManager)
                            (context as AppCompatActivity).findViewById<ProgressBar>(R.id.waitplaypg)!!.progress = remaining.toInt()
                            (context as AppCompatActivity).findViewById<ProgressBar>(R.id.waitplaypg)!!.max = remaining.toInt()
                            (context as AppCompatActivity).findViewById<ProgressBar>(R.id.waitplaypg)!!.visibility = View.VISIBLE
                            waitTimer = WaitTimer(remaining, this)
                            waitTimer!!.start()
                        } else {
                            isWaitingForTimeout = false
                            retryCount++
                            lastPlayTime = currentTime
                        }
                    } else {
                        isWaitingForTimeout = false
                        retryCount = 0
                        lastPlayTime = currentTime
                    }
                }
                // This path sets only currentSong, not pendingSong, and hands fetchSongData a
                // SongSourceHandler bound to this controller.
                if (!isWaitingForTimeout) {
                    progressBar!!.visibility = View.VISIBLE
                    started = false
                    currentSong = song
                    ApiClient.instance!!.fetchSongData(currentSong!!.getString("code"), SongSourceHandler(this))
                }
            } else {
                // On the LAN path the song is prepared at once, with no rate limit.
                progressBar!!.visibility = View.VISIBLE
                started = false
                currentSong = song
                pendingSong = song
                startPlayback(1, advMode)
            }
        } else {
            progressBar!!.visibility = View.VISIBLE
            started = false
            currentSong = song
            pendingSong = song
            startPlayback(0, 0)
        }
    }

    /**
     * Position in ms, or 0 when there is no player view.
     */
    fun getCurrentPosition(): Long {
        return if (playerView != null) playerView!!.player!!.currentPosition else 0L
    }

    fun getDuration(): Long {
        return if (playerView != null) playerView!!.player!!.duration else 0L
    }

    /**
     * True only while playback is requested and the player is ready; a paused or buffering player
     * counts as not playing.
     */
    fun isPlaying(): Boolean {
        val view = playerView
        // playback state 3: ready
        return view != null && view.player!!.playWhenReady && view.player!!.playbackState == Player.STATE_READY
    }

    /**
     * Removes currentSong by equality and notifies REMOVE with position -1. Without a currentSong
     * nothing changes and no one is notified, and clearing it makes a second call do nothing.
     */
    fun removeCurrentFromQueue() {
        if (currentSong != null) {
            queue.remove(currentSong)
            queueListener?.invoke(queue, QueueAction.REMOVE, -1)
            currentSong = null
        }
    }

    /**
     * An empty queue stops the player, calls onEndListener and shows the wallpaper.
     */
    fun playNext() {
        if (queue.size > 0) {
            val next = queue.get(0)
            play(next)
        } else {
            playerView!!.player!!.stop()
            onEndListener?.invoke()
            println("showWallpaper: true3")
            setWallpaperVisible(true)
        }
    }

    /**
     * The head is started only when the progress bar is hidden and the player is not both
     * playWhenReady and ready. Adding a song during a load or active playback just queues it. A
     * paused player counts as idle, so the head is played again.
     */
    fun refreshQueue() {
        queueListener?.invoke(queue, QueueAction.ADD, -1)
        if (!progressBar!!.isShown) {
            // playback state 3: ready
            if (!playerView!!.player!!.playWhenReady || playerView!!.player!!.playbackState != Player.STATE_READY)
                playNext()
        }
    }

    /**
     * Runs under the queue lock. An index past the end is ignored, and a negative one fails inside
     * removeAt; both notify REMOVE with -1 instead of an index.
     */
    fun removeQueueItem(position: Int) {
        val action = QueueAction.REMOVE
        synchronized(queue) {
            if (position < queue.size) {
                try {
                    queue.removeAt(position)
                    queueListener?.invoke(queue, action, position)
                } catch (e: Exception) {
                    println("Remove queue at: error >> $e")
                    queueListener?.invoke(queue, action, -1)
                }
            } else {
                queueListener?.invoke(queue, action, -1)
            }
        }
    }

    /**
     * Flipping playWhenReady makes the same call pause and resume.
     */
    fun togglePause() {
        if (playerView != null) {
            playerView!!.player!!.playWhenReady = !playerView!!.player!!.playWhenReady
        }
    }

    /**
     * Swaps the item with its neighbour and reports MOVE_UP or MOVE_DOWN with the original
     * position; moving position 2 up swaps items 1 and 2. Moving the first item up or the last
     * down changes nothing and sends nothing. Out-of-range or failing calls report REMOVE with -1.
     */
    fun moveQueueItem(position: Int, isUp: Boolean) {
        val action = QueueAction.REMOVE
        synchronized(queue) {
            if (position < queue.size) {
                try {
                    if (isUp) {
                        if (position > 0) {
                            val temp = queue.get(position)
                            queue.set(position, queue.get(position - 1))
                            queue.set(position - 1, temp)
                            queueListener?.invoke(queue, QueueAction.MOVE_UP, position)
                        }
                    } else {
                        if (position < queue.size - 1) {
                            val temp = queue.get(position)
                            queue[position] = queue[(position + 1)]
                            queue[(position + 1)] = temp
                            queueListener?.invoke(queue, QueueAction.MOVE_DOWN, position)
                        }
                    }
                } catch (e: Exception) {
                    println("Move queue at: error >> $e")
                    queueListener?.invoke(queue, action, -1)
                }
            } else {
                queueListener?.invoke(queue, action, -1)
            }
        }
    }

    /**
     * With channelMode 1, "L" gives 1, "R" gives 2 and any other side gives 3. channelMode 2 swaps
     * the first two, and any other side gives 4. channelMode 3 always gives 3. A JsonException
     * gives 1. Any other channelMode throws NoWhenBranchMatchedException, which the catch does not
     * handle.
     */
    fun getVocalChannel(): Int {
        return try {
            val vocalSide = pendingSong!!.getString("vocalch")
            when (channelMode) {
                1 -> if (vocalSide == "L") 1 else if (vocalSide == "R") 2 else 3
                2 -> if (vocalSide == "L") 2 else if (vocalSide == "R") 1 else 4
                3 -> 3
                else -> throw NoWhenBranchMatchedException()
            }
        } catch (e: JsonException) {
            1
        }
    }


    /**
     * Rewrites 16-bit PCM in ExoPlayer's audio processor chain. It copies one chosen sample of
     * each pair to both sides, scaled by volume, or passes samples through unchanged, and it keeps
     * the input format.
     */
    class VolumeAudioProcessor : AudioProcessor {
        var enabled = false
        var ended = false
        // 1 = left channel to both sides, 2 = right channel to both sides, 3 and 4 = unchanged
        @JvmField var channelMode = 2
        @JvmField var volume = 1.0f
        /**
         * Scratch buffer reused between queueInput calls.
         */
        var buffer: ByteBuffer? = AudioProcessor.EMPTY_BUFFER
        var outputBuffer: ByteBuffer? = AudioProcessor.EMPTY_BUFFER
        private var outputAudioFormat = AudioProcessor.AudioFormat(Format.NO_VALUE, Format.NO_VALUE, C.ENCODING_PCM_16BIT)

        /**
         * isEnded() reports the end only after pending output has been taken.
         */
        override fun queueEndOfStream() {
            ended = true
        }

        /**
         * Each output buffer is returned once. The field is then reset to the empty buffer, which
         * is what lets isEnded() report the end once queueEndOfStream() has been called.
         */
        override fun getOutput(): ByteBuffer {
            val output = outputBuffer
            outputBuffer = AudioProcessor.EMPTY_BUFFER
            return output!!
        }

        override fun isEnded(): Boolean {
            return ended && outputBuffer === AudioProcessor.EMPTY_BUFFER
        }

        /**
         * Samples are read by absolute index from the input's position to its limit, and then the
         * whole input is marked consumed.
         */
        override fun queueInput(inputBuffer: ByteBuffer) {
            var position = inputBuffer.position()
            val limit = inputBuffer.limit()
            val size = limit - position
            // The scratch buffer is only reallocated when it is too small. Otherwise it is cleared
            // and reused, so a buffer handed out by getOutput() is overwritten on the next call.
            if (this.buffer!!.capacity() < size) {
                this.buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder())
            } else {
                this.buffer!!.clear()
            }
            // configure() must have accepted a format first; reset() clears this flag again.
            if (!enabled) {
                throw IllegalStateException()
            }
            // Modes 1 and 2 step 4 bytes at a time, read the first or second 16-bit sample of the
            // pair and write it twice, so 1000 at volume 0.5 becomes 500 on both sides. Modes 3
            // and 4 copy each 2-byte sample without scaling.
            while (position < limit) {
                when (channelMode) {
                    1 -> { val sample = inputBuffer.getShort(position)
                        val scaled = (sample * volume).toInt().toShort()
                        this.buffer!!.putShort(scaled)
                        this.buffer!!.putShort(scaled); position += 4 }
                    2 -> { val sample = inputBuffer.getShort(position + 2)
                        val scaled = (sample * volume).toInt().toShort()
                        this.buffer!!.putShort(scaled)
                        this.buffer!!.putShort(scaled); position += 4 }
                    3, 4 -> { this.buffer!!.putShort((inputBuffer.getShort(position) * 1).toShort()); position += 2 }
                }
            }
            inputBuffer.position(limit)

            // flip() sets the limit to the bytes just written, so getOutput() returns exactly this
            // chunk.
            this.buffer!!.flip()
            outputBuffer = this.buffer
        }

        /**
         * Active from a successful configure() until reset().
         */
        override fun isActive(): Boolean {
            return enabled
        }

        /**
         * Drops the scratch buffer and the format, so the next configure() starts fresh.
         */
        override fun reset() {
            flush()
            buffer = AudioProcessor.EMPTY_BUFFER
            outputAudioFormat = AudioProcessor.AudioFormat(Format.NO_VALUE, Format.NO_VALUE, C.ENCODING_PCM_16BIT)
            enabled = false
        }

        /**
         * Discards unread output and clears the end flag, but keeps the scratch buffer.
         */
        override fun flush() {
            outputBuffer = AudioProcessor.EMPTY_BUFFER
            ended = false
        }

        /**
         * The format is returned unchanged, so channel count and sample rate pass through, and
         * modes 1 and 2 write as many bytes as they read.
         */
        override fun configure(inputAudioFormat: AudioProcessor.AudioFormat): AudioProcessor.AudioFormat {
            // only 16-bit PCM input is accepted
            if (inputAudioFormat.encoding != C.ENCODING_PCM_16BIT) {
                throw AudioProcessor.UnhandledAudioFormatException(inputAudioFormat)
            }
            enabled = true
            return inputAudioFormat
        }
    }
}
