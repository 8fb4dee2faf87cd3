/*
 * Builds the settings screen from SessionPrefs and the stored user record, and reports choices to
 * the host through onSettingChanged. onCreateView fills three spinners and three switches from
 * saved values and hands prefs to their listeners. It shows the account name and expiry dates, and
 * shows or hides the advanced rows based on user data. ActionClickListener takes the ADV_MODE,
 * REMOTE and PURCHASE ids. UPDATE is sent on dismissal, and BACKGROUND is sent when a file is
 * picked. The dialog needs a MainTVActivity host, a SessionPrefs instance and a stored user.
 */
package app.ui

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import app.search.AppHelper
import app.search.SessionPrefs
import app.songs.StringSpinnerAdapter
import com.rennomex.kw.app.MainTVActivity
import com.rennomex.kw.app.ez.R
import filechooser.FileChooserDialog
import json.JsonException

/**
 * A simple [Fragment] subclass.
 */
class SettingDialog : DialogFragment() {
    /**
     * These are the ids ActionClickListener switches on. Any id other than ADV_MODE or REMOTE,
     * PURCHASE included, falls into its purchase branch.
     */
    companion object{
        const val ADV_MODE = 0
        const val REMOTE = 1
        const val PURCHASE = 2
    }

    /**
     * In the code shown here, UPDATE goes out on each dismissal, BACKGROUND goes out with the
     * picked path, and REMOTE comes from ActionClickListener. Only BACKGROUND carries a non-null
     * string.
     */
    enum class SettingAction{
        UPDATE,
        REMOTE,
        RESTART,
        BACKGROUND,
        LOGOUT,
        EXIT
    }

    /**
     * This must be set by the host before the dialog is shown. While it is null, every event is
     * dropped, because each call uses ?.invoke.
     */
    @JvmField var onSettingChanged: ((SettingAction, String?) -> Unit)? = null
    private val viewCache = mutableMapOf<Int,View>()

    override fun onCreateView(inflater:LayoutInflater,container:ViewGroup?,savedInstanceState:Bundle?):View{
        val view = inflater.inflate(R.layout.dialog_setting,container,false)
        // The !! throws NullPointerException if SessionPrefs has not been set up before the view
        // is created.
        val prefs = SessionPrefs.instance!!
        view.findViewById<AppCompatSpinner>(R.id.langsp).adapter = StringSpinnerAdapter(requireContext(),resources.getStringArray(R.array.language))
        // searchsp and queuesp share the delay array, so delayToIndex must map a stored delay to a
        // valid index into that array.
        view.findViewById<AppCompatSpinner>(R.id.searchsp).adapter =
            StringSpinnerAdapter(requireContext(),resources.getStringArray(R.array.delay))
        view.findViewById<AppCompatSpinner>(R.id.queuesp).adapter =
            StringSpinnerAdapter(requireContext(),resources.getStringArray(R.array.delay))
        // Selections are applied before the item-selected listeners are attached further down.
        view.findViewById<AppCompatSpinner>(R.id.langsp).setSelection(AppHelper.helper.getThaiFlag())
        view.findViewById<AppCompatSpinner>(R.id.searchsp).setSelection(AppHelper.helper.delayToIndex(prefs.getSearchDelay()))
        view.findViewById<AppCompatSpinner>(R.id.queuesp).setSelection(AppHelper.helper.delayToIndex(prefs.getQueueDelay()))
        // Each switch falls back to a default when userData is null or the lookup throws
        // JsonException. Fill screen and score default to on, and uselr defaults to off.
        view.findViewById<SwitchCompat>(R.id.ffswitch).isChecked = try {
            prefs.userData?.getBoolean("fillscreen") ?: true
        }catch(e:JsonException){
            true
        }
        view.findViewById<SwitchCompat>(R.id.lrswitch).isChecked = try{
            prefs.userData?.getBoolean("uselr") ?: false
        }catch(e:JsonException){
            false
        }
        view.findViewById<SwitchCompat>(R.id.scoreswitch).isChecked = try{
            prefs.userData?.getBoolean("score") ?: true
        }catch(e:JsonException){
            true
        }

        // The switch listeners are attached only after isChecked is set, so restoring the saved
        // states does not fire them.
        view.findViewById<SwitchCompat>(R.id.ffswitch).setOnCheckedChangeListener(UsageSwitchListener(prefs,0))
        view.findViewById<SwitchCompat>(R.id.lrswitch).setOnCheckedChangeListener(UsageSwitchListener(prefs,
            1
        ))
        view.findViewById<SwitchCompat>(R.id.scoreswitch).setOnCheckedChangeListener(ScoreSwitchListener(prefs))

        view.findViewById<TextView>(R.id.backgoundtxt).setOnClickListener(MainClickListener(this,
            1
        ))

        view.findViewById<AppCompatSpinner>(R.id.langsp).onItemSelectedListener = LanguageSpinnerListener(this,prefs)
        view.findViewById<AppCompatSpinner>(R.id.searchsp).onItemSelectedListener = SearchDelayListener(prefs)
        view.findViewById<AppCompatSpinner>(R.id.queuesp).onItemSelectedListener = QueueDelayListener(prefs)

        view.findViewById<TextView>(R.id.versiontxt).text = String.format("%s build %s", "1.6.1", 54)
        // The !! throws if no user is stored. The same record supplies the name, both expiry dates
        // and the mode check below.
        val userData = prefs.getUser()!!
        view.findViewById<TextView>(R.id.useridtxt).text = userData.getString("username")
        val expDate = view.findViewById<TextView>(R.id.expiretxt)
        expDate.text = AppHelper.helper.formatUtcDate(userData.getString("expire"))
        // The advanced expiry row stays hidden unless isNull("advexpire") is false and the value is
        // non-empty.
        if(!userData.isNull("advexpire")){
            val advDate = userData.getString("advexpire")
            if(!advDate.isEmpty()){
                view.findViewById<TextView>(R.id.advexptxt).text = AppHelper.helper.formatUtcDate(advDate)
                view.findViewById<TextView>(R.id.advexptitle).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.advexptxt).visibility = View.VISIBLE
            }
        }
        // The whole remote row is clickable, not only its text. REMOTE makes ActionClickListener
        // report SettingAction.REMOTE and then dismiss this dialog.
        view.findViewById<ConstraintLayout>(R.id.remotelayout).setOnClickListener(ActionClickListener(this,
            REMOTE
        ))
        view.findViewById<TextView>(R.id.howtotxt).setOnClickListener(DialogButtonListener(this, 0))
        view.findViewById<TextView>(R.id.logouttxt).setOnClickListener(LineClickListener(this,
            1
        ))
        view.findViewById<TextView>(R.id.exittxt).setOnClickListener(MainClickListener(this,
            2
        ))
        view.findViewById<TextView>(R.id.purchasetxt).setOnClickListener(
            ActionClickListener(this, PURCHASE)
        )
        view.findViewById<Button>(R.id.facebookbn).setOnClickListener(DialogButtonListener(this, 1))
        view.findViewById<Button>(R.id.linebn).setOnClickListener(LineClickListener(this,
            0
        ))
        view.findViewById<TextView>(R.id.statustxt).setOnClickListener(MainClickListener(this, 0))
        // The advanced-mode entry and its divider are shown only when getInt("mode") is 1. Its listener
        // is attached either way, but a GONE view receives no clicks.
        if(userData.getInt("mode")==1){
            view.findViewById<TextView>(R.id.advmodetxt).visibility = View.VISIBLE
            view.findViewById<View>(R.id.advmodeline).visibility = View.VISIBLE
        }else {
            view.findViewById<TextView>(R.id.advmodetxt).visibility = View.GONE
            view.findViewById<View>(R.id.advmodeline).visibility = View.GONE
        }

        view.findViewById<TextView>(R.id.advmodetxt).setOnClickListener(ActionClickListener(this,
            ADV_MODE
        ))

        // This runs after the layout is inflated, so this visibility and these labels override
        // whatever the layout declares.
        view.findViewById<Button>(R.id.facebookbn).visibility = View.VISIBLE
        view.findViewById<Button>(R.id.facebookbn).setText(R.string.fb_page_ez)
        view.findViewById<Button>(R.id.linebn).setText(R.string.line_id_ez)

        return view
    }

    override fun onResume(){
        super.onResume()
        // The general section is revealed 100 ms after each resume. The view?. chain keeps the
        // posted block from failing if the view is already destroyed when it runs.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                view?.findViewById<LinearLayout>(R.id.genaral_layout)?.visibility = View.VISIBLE
            },100L
        )
    }

    fun findCachedView(id:Int):View?{
        // getOrPut is inline, so the return null exits findCachedView itself. A miss is not stored
        // and is looked up again next time. A hit stays cached until onDestroyView.
        return viewCache.getOrPut(id){view?.findViewById(id)?: return null}
    }

    override fun onCreate(savedInstanceState:Bundle?){
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme)
        isCancelable = true
    }

    override fun onDestroyView(){
        super.onDestroyView()
        // Clearing drops views from the destroyed hierarchy, so findCachedView never hands them
        // out after the view is re-created.
        viewCache.clear()
    }

    /**
     * Every dismissal sends UPDATE before focus returns to the setup view. That includes back
     * presses, outside touches and the dismiss() calls from ActionClickListener and the background
     * picker. The cast requires a MainTVActivity host.
     */
    override fun onDismiss(dialog:DialogInterface){
        super.onDismiss(dialog)
        onSettingChanged?.invoke(SettingAction.UPDATE,null)
        val mainActivity = activity as MainTVActivity
        mainActivity.focusSetupView()
    }

    fun showBackgroundPicker(){
        // The chooser is shown on the parent manager. A non-null path is sent as BACKGROUND, then
        // this dialog is dismissed, which also sends UPDATE through onDismiss. A null path leaves
        // the settings dialog open.
        val fileChooser = FileChooserDialog()
        fileChooser.onPathSelected = { selectedPath ->
            if(selectedPath!=null) {
                onSettingChanged?.invoke(SettingAction.BACKGROUND, selectedPath)
                dismiss()
            }
        }
        fileChooser.mode = 2
        fileChooser.rememberLastDirectory = true
        fileChooser.show(parentFragmentManager,"")
    }
}
