/*
 * Handles the response to a song-source request: it screens the reply code for login handling,
 * then picks up to AppHelper.MAX_RETRIES source and urienc pairs in random order. It stores the
 * picks with the current song's title and artist as the controller's pending song and starts
 * playback at zero. Non-200 codes and request failures go to the controller's error display.
 */
package app.tv

import json.JsonArray
import json.JsonObject
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.search.ApiClient
import app.search.AppHelper
import com.android.volley.VolleyError
import com.rennomex.kw.app.ez.R

class SongSourceHandler(private val controller: PlayerController) : ApiClient.ResponseCallback {
    override fun onSuccess(action: ApiClient.ApiAction?, json: JsonObject) {
        val code = json.getInt("code")
        // When the login check consumes the code, only the progress bar is hidden and nothing is
        // played.
        if (AppHelper.helper.handleLoginStatus(controller.context as AppCompatActivity, code)) {
            controller.progressBar!!.visibility = View.GONE
            return
        }

        if (code == 200) {
            println("SongSource: $json")
            val data = json.getJSONObject("data")
            val sources = data.getJSONArray("sources")
            val uriencs = data.getJSONArray("uriencs")
            val pickedSources = JsonArray()
            val pickedUriencs = JsonArray()
            // sources and uriencs are parallel arrays sharing indexes, and sources must be
            // non-empty here.
            val lastSourceIndex = sources.length() - 1

            if (sources.getInt(lastSourceIndex) == 0) {
                // The last source is kept out of the random pick and only appended when AppHelper.AUTO_REFRESH is set
                while (sources.length() > 1 && pickedSources.length() < AppHelper.MAX_RETRIES) {
                    // The range stops before the last index, so with four sources and MAX_RETRIES
                    // of 2, two of the first three are drawn and the trailing zero entry stays
                    // last.
                    val randomIndex = (0 until sources.length() - 1).random()
                    pickedSources.put(sources.getInt(randomIndex))
                    pickedUriencs.put(uriencs.getString(randomIndex))
                    // Both arrays lose the same index so their pairs stay aligned.
                    sources.remove(randomIndex)
                    uriencs.remove(randomIndex)
                }
                if (AppHelper.AUTO_REFRESH) {
                    pickedSources.put(sources.getInt(sources.length() - 1))
                    // sources.length() is a valid index base for uriencs because both arrays
                    // shrank together.
                    pickedUriencs.put(uriencs.getString(sources.length() - 1))
                }
            } else {
                while (sources.length() > 0 && pickedSources.length() < AppHelper.MAX_RETRIES) {
                    val randomIndex = (0 until sources.length()).random()
                    pickedSources.put(sources.getInt(randomIndex))
                    pickedUriencs.put(uriencs.getString(randomIndex))
                    sources.remove(randomIndex)
                    uriencs.remove(randomIndex)
                }
            }

            // Writing back into data also changes json, so the following log line shows the picked
            // order.
            data.put("sources", pickedSources)
            data.put("uriencs", pickedUriencs)

            println("SongSource Random: $json")
            controller.pendingSong = data
            // currentSong must already be set, because its title and artist are copied onto the
            // pending song.
            controller.pendingSong!!.put("title", controller.currentSong!!.getString("title"))
            controller.pendingSong!!.put("artist", controller.currentSong!!.getString("artist"))
            controller.startPlayback(0, 0)
        } else {
            controller.showError(json.getString("message"))
        }
    }

    override fun onFailure(action: ApiClient.ApiAction?, message: String?, error: VolleyError) {
        controller.showError(controller.context.getString(R.string.alert_internal_error))
    }
}
