package app.tv

import json.JsonArray
import json.JsonObject
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.search.ApiClient
import app.search.AppHelper
import com.android.volley.VolleyError
import com.rennomex.kw.app.ez.R

class SongSourceHandler(private val presenter: PlayerController) : ApiClient.ResponseCallback {
    override fun onSuccess(action: ApiClient.ApiAction?, json: JsonObject) {
        val code = json.getInt("code")
        // A login-status code ends handling here, with only the progress bar hidden.
        if (AppHelper.helper.handleLoginStatus(presenter.context as AppCompatActivity, code)) {
            presenter.progressBar!!.visibility = View.GONE
            return
        }

        if (code == 200) {
            println("SongSource: $json")
            val dataObj1 = json.getJSONObject("data")
            val sources1 = dataObj1.getJSONArray("sources")
            val uriencs1 = dataObj1.getJSONArray("uriencs")
            val tempSources1 = JsonArray()
            val tempUriencs1 = JsonArray()
            val lastSourceIndex1 = sources1.length() - 1

            if (sources1.getInt(lastSourceIndex1) == 0) {
                // The last source is kept out of the random pick and only appended when autoRefresh is set
                while (sources1.length() > 1 && tempSources1.length() < AppHelper.MAX_RETRIES) {
                    // Removing the same index from both arrays keeps each source paired with its
                    // urienc, so uriencs must be at least as long as sources.
                    val randomIndex = (0 until sources1.length() - 1).random()
                    tempSources1.put(sources1.getInt(randomIndex))
                    tempUriencs1.put(uriencs1.getString(randomIndex))
                    sources1.remove(randomIndex)
                    uriencs1.remove(randomIndex)
                }
                if (AppHelper.AUTO_REFRESH) {
                    tempSources1.put(sources1.getInt(sources1.length() - 1))
                    tempUriencs1.put(uriencs1.getString(sources1.length() - 1))
                }
            } else {
                while (sources1.length() > 0 && tempSources1.length() < AppHelper.MAX_RETRIES) {
                    val randomIndex = (0 until sources1.length()).random()
                    tempSources1.put(sources1.getInt(randomIndex))
                    tempUriencs1.put(uriencs1.getString(randomIndex))
                    sources1.remove(randomIndex)
                    uriencs1.remove(randomIndex)
                }
            }

            dataObj1.put("sources", tempSources1)
            dataObj1.put("uriencs", tempUriencs1)

            println("SongSource Random: $json")
            presenter.pendingSong = dataObj1
            // The pending song takes its title and artist from currentSong, which must be
            // non-null.
            presenter.pendingSong!!.put("title", presenter.currentSong!!.getString("title"))
            presenter.pendingSong!!.put("artist", presenter.currentSong!!.getString("artist"))
            presenter.startPlayback(0, 0)
        } else {
            presenter.showError(json.getString("message"))
        }
    }

    override fun onFailure(action: ApiClient.ApiAction?, message: String?, error: VolleyError) {
        presenter.showError(presenter.context.getString(R.string.alert_internal_error))
    }
}
