/*
 * Shows the first IP address and whether the shared ConnectionManager is started. onCreateView
 * fills the address and draws the remote status. It then attaches a listener to restartbn that
 * also receives the root view, and a ScreenClickListener to closebn. Dismissing the dialog returns
 * focus through MainTVActivity.focusSetupView.
 */
package app.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.songs.ActionClickListener as ViewClickListener
import app.tv.ScreenClickListener
import com.rennomex.kw.app.MainTVActivity
import com.rennomex.kw.app.ez.R
import app.network.ConnectionManager

class NetworkStatusDialog:DialogFragment() {
    /**
     * The manager is taken when the dialog object is built, including when the system re-creates
     * it. The !! throws at that point if no instance exists yet.
     */
    @JvmField val server = ConnectionManager.instance!!
    private val viewCache = mutableMapOf<Int,View>()

    override fun onCreate(savedInstanceState:Bundle?){
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme)
        isCancelable = true
    }

    override fun onCreateView(inflater:LayoutInflater,container:ViewGroup?,savedInstanceState:Bundle?):View{
        val view = inflater.inflate(R.layout.dialog_network_status,container,false)
        // getFirstIp is called again in updateRemoteStatus when started is true.
        view.findViewById<TextView>(R.id.ipaddrtxt).text = server.getFirstIp()
        updateRemoteStatus(view)

        view.findViewById<Button>(R.id.restartbn).setOnClickListener(ViewClickListener(this,view, 2))
        view.findViewById<Button>(R.id.closebn).setOnClickListener(ScreenClickListener(this, 4))

        return view
    }

    override fun onDestroyView(){
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onDismiss(dialog:DialogInterface){
        super.onDismiss(dialog)
        val mainActivity = activity as MainTVActivity
        mainActivity.focusSetupView()
    }

    /**
     * Takes the view as a parameter so the status can be redrawn on an existing view, not only in
     * onCreateView. started is read at call time.
     */
    fun updateRemoteStatus(view:View){
        if(server.started) {
            view.findViewById<TextView>(R.id.remotetxt).setText(R.string.ready_to_connect)
            // requireContext throws if the fragment is detached, so redraws on an existing view
            // must happen while the fragment is attached.
            view.findViewById<TextView>(R.id.remotetxt).setTextColor(ContextCompat.getColor(requireContext(),R.color.colorButtonDark))
            view.findViewById<TextView>(R.id.ipremotetxt).text = String.format("%s:%s",server.getFirstIp(),server.port)
        }else{
            view.findViewById<TextView>(R.id.remotetxt).setText(R.string.not_ready_to_connect)
            view.findViewById<TextView>(R.id.remotetxt).setTextColor(ContextCompat.getColor(requireContext(),R.color.colorPrimary))
            // Clearing the text keeps a host:port left over from an earlier started state from
            // showing after a redraw.
            view.findViewById<TextView>(R.id.ipremotetxt).text = ""
        }
    }
}
