/*
 * Shows the how-to layout as a cancellable, title-less dialog. When it is dismissed, it casts the
 * hosting activity to MainTVActivity and calls focusSetupView, so it must be hosted by that
 * activity.
 */
package app.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.rennomex.kw.app.MainTVActivity
import com.rennomex.kw.app.ez.R

class HowToDialog:DialogFragment() {
    private val viewCache = mutableMapOf<Int,View>()

    override fun onCreate(savedInstanceState:Bundle?){
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme)
        isCancelable = true
    }

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?):View{
        return inflater.inflate(R.layout.dialog_howto,container,false)
    }

    override fun onDestroyView(){
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onDismiss(dialog:DialogInterface){
        super.onDismiss(dialog)
        // The cast fails with an exception if activity is null or of another type.
        val mainActivity = activity as MainTVActivity
        mainActivity.focusSetupView()
    }
}
