/*
 * Routes a click on a settings entry by its action id. ADV_MODE opens the host activity's
 * advanced-mode fragment. REMOTE reports SettingAction.REMOTE with no value. Every other id opens
 * a new PurchaseCodeFragment. Each branch then dismisses the settings dialog.
 */
package app.ui

import android.view.View
import com.rennomex.kw.app.MainTVActivity

class ActionClickListener(private val dialog:SettingDialog,private val actionId:Int):View.OnClickListener{
    override fun onClick(view:View){
        when(actionId){
            SettingDialog.ADV_MODE->{
                // The cast needs the dialog to be hosted by MainTVActivity.
                val mainActivity = dialog.activity as MainTVActivity
                mainActivity.advancedModeFragment.show(dialog.requireActivity().supportFragmentManager,"")
                dialog.dismiss()
            }
            SettingDialog.REMOTE->{
                dialog.onSettingChanged?.invoke(SettingDialog.SettingAction.REMOTE,null)
                dialog.dismiss()
            }
            else->{
                PurchaseCodeFragment().show(dialog.requireActivity().supportFragmentManager,"")
                dialog.dismiss()
            }
        }
    }
}
