package app.tv

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.search.ApiClient
import app.search.AppHelper
import com.android.volley.VolleyError
import com.rennomex.kw.app.ez.R

class SongSourceHandler(private val presenter: PlayerController) : ApiClient.ResponseCallback {
    override fun onSuccess(action: ApiClient.ApiAction?, json: ra.c_2) {
        val code = json.f("code")
        // A login-status code ends handling here, with only the progress bar hidden.
        if (AppHelper.helper.handleLoginStatus(presenter.context as AppCompatActivity, code)) {
            presenter.progressBar!!.visibility = View.GONE
            return
        }

        if (code == 200) {
            println("SongSource: $json")
            val dataObj1 = json.h("data")
            val sources1 = dataObj1.g("sources")
            val uriencs1 = dataObj1.g("uriencs")
            val tempSources1 = ra.a_2()
            val tempUriencs1 = ra.a_2()
            val lastSourceIndex1 = sources1.h() - 1

            if (sources1.e(lastSourceIndex1) == 0) {
                // The last source is kept out of the random pick and only appended when autoRefresh is set
                while (sources1.h() > 1 && tempSources1.h() < AppHelper.MAX_RETRIES) {
                    // Removing the same index from both arrays keeps each source paired with its
                    // urienc, so uriencs must be at least as long as sources.
                    val randomIndex = (0 until sources1.h() - 1).random()
                    tempSources1.o(sources1.e(randomIndex))
                    tempUriencs1.o(uriencs1.g(randomIndex))
                    sources1.remove(randomIndex)
                    uriencs1.remove(randomIndex)
                }
                if (AppHelper.AUTO_REFRESH) {
                    tempSources1.o(sources1.e(sources1.h() - 1))
                    tempUriencs1.o(uriencs1.g(sources1.h() - 1))
                }
            } else {
                while (sources1.h() > 0 && tempSources1.h() < AppHelper.MAX_RETRIES) {
                    val randomIndex = (0 until sources1.h()).random()
                    tempSources1.o(sources1.e(randomIndex))
                    tempUriencs1.o(uriencs1.g(randomIndex))
                    sources1.remove(randomIndex)
                    uriencs1.remove(randomIndex)
                }
            }

            dataObj1.z("sources", tempSources1)
            dataObj1.z("uriencs", tempUriencs1)

            println("SongSource Random: $json")
            presenter.pendingSong = dataObj1
            // The pending song takes its title and artist from currentSong, which must be
            // non-null.
            presenter.pendingSong!!.z("title", presenter.currentSong!!.j("title"))
            presenter.pendingSong!!.z("artist", presenter.currentSong!!.j("artist"))
            presenter.startPlayback(0, 0)
        } else {
            presenter.showError(json.j("message"))
        }
    }

    override fun onFailure(action: ApiClient.ApiAction?, message: String?, error: VolleyError) {
        presenter.showError(presenter.context.getString(R.string.alert_internal_error))
    }
}
