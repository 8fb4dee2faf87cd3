/*
 * Shows a message bar as a dialog fragment. Its message, type, autoClose flag and delay are
 * written into the arguments bundle at construction and read back through getters, so they survive
 * re-creation. show(manager) closes a BottombarDialog found first in the manager's fragment list,
 * then shows this one. onCreateView fills the text, applies optional button labels and attaches
 * listeners to both buttons. It then hides or relabels buttons by the mapped type.
 */
package app.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.tv.DialogClickListener
import app.tv.ScreenClickListener
import app.server.CloseOrAcceptRunnable
import com.rennomex.kw.app.ez.R

/**
 * Message bar with OK and Cancel buttons. autoClose goes to isCancelable in onCreate, and delayMillis is
 * used only when the type maps to 1.
 */
class BottombarDialog @JvmOverloads constructor(
    message:String = "",
    type:Int = DEFAULT_TYPE,
    autoClose:Boolean = true,
    delayMillis:Long = 5000
):DialogFragment() {
    companion object{
        const val DEFAULT_TYPE = 2
    }
    // The values live in the arguments, which the system hands back when it re-creates the
    // dialog with the no-argument constructor.
    init {
        arguments = Bundle().apply {
            putString("message", message)
            putInt("type", type)
            putBoolean("autoClose", autoClose)
            putLong("delayMillis", delayMillis)
        }
    }
    /**
     * Each getter reads the bundle on every access, and requireArguments throws if the arguments
     * are null. A missing or null message reads as an empty string.
     */
    private val message:String get() = requireArguments().getString("message", "")
    private val type:Int get() = requireArguments().getInt("type")
    private val autoClose:Boolean get() = requireArguments().getBoolean("autoClose")
    private val delayMillis:Long get() = requireArguments().getLong("delayMillis")
    enum class ButtonChoice {OK,CANCEL}
    @JvmField var resultCallback: ((ButtonChoice) -> Unit)? = null
    private val viewCache = mutableMapOf<Int,View>()
    /**
     * These optional label resource ids are read only in onCreateView, so they must be set before
     * the view is created. Null keeps the layout's labels.
     */
    @JvmField var okTextRes:Int? = null
    @JvmField var cancelTextRes:Int? = null

    /**
     * Any exception from dismiss() is printed and swallowed, so callers such as show(manager)
     * carry on.
     */
    fun closeSafely(){
        try{
            dismiss()
        }catch(e:Exception){
            println("Bottombar Dialog close error >> $e")
        }
    }

    fun show(manager:FragmentManager):BottombarDialog{
        try{
            // Only index 0 is checked. If it holds a BottombarDialog, that one is closed first so
            // the new bar replaces it.
            val fragments = manager.fragments
            if(fragments.isNotEmpty()) {
                if (fragments[0] is BottombarDialog)
                    (fragments[0] as BottombarDialog).closeSafely()
            }
            this.show(manager,"")
        }catch(e:Exception){
            println("BottombarDialog show error >> $e")
        }
        // This is returned even when showing failed, so calls can still be chained.
        return this
    }

    override fun onCreate(savedInstanceState:Bundle?){
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme)
        // With autoClose false, back presses and outside touches no longer dismiss the dialog, so
        // only the buttons or code close it.
        isCancelable = autoClose
    }

    override fun onCreateView(inflater:LayoutInflater,container:ViewGroup?,savedInstanceState:Bundle?):View{
        val view = inflater.inflate(R.layout.dialog_bottombar,container,false)
        view.findViewById<TextView>(R.id.messagetxt).text = message
        // The custom labels are applied before the type branch below, so mapped types 0 and 1
        // replace any cancelTextRes with the close string.
        if(okTextRes!=null)
            view.findViewById<Button>(R.id.okbn).setText(okTextRes!!)
        if(cancelTextRes!=null)
            view.findViewById<Button>(R.id.cancelbn).setText(cancelTextRes!!)
        view.findViewById<Button>(R.id.okbn).setOnClickListener(DialogClickListener(this, 3))
        view.findViewById<Button>(R.id.cancelbn).setOnClickListener(ScreenClickListener(this, 3))

        // Mapped type 0 shows only a close button. Type 1 does the same and posts CloseOrAcceptRunnable
        // after delayMillis (5000 ms by default). Any other value keeps both buttons.
        when(BottombarTypeMapper.buttonLayout(type)){
            0->{
                view.findViewById<Button>(R.id.okbn).visibility = View.GONE
                view.findViewById<Button>(R.id.cancelbn).setText(R.string.close)
            }
            1->{
                view.findViewById<Button>(R.id.okbn).visibility = View.GONE
                view.findViewById<Button>(R.id.cancelbn).setText(R.string.close)
                Handler(Looper.getMainLooper()).postDelayed(CloseOrAcceptRunnable(this, 3),delayMillis)
            }
        }

        return view
    }

    override fun onDestroyView(){
        super.onDestroyView()
        // The cache is emptied with the view hierarchy, so no entry outlives the destroyed views.
        viewCache.clear()
    }
}
