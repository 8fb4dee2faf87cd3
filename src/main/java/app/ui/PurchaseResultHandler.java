/*
 * Handles the server reply to a purchase-code request for PurchaseCodeFragment. A request failure
 * shows an internal-error alert. On success, AppHelper's handleLoginStatus checks the reply code
 * first. Otherwise code 200 saves the returned user and shows a success alert with the new expiry,
 * whose callback restarts the app, and any other code shows a wrong-code alert.
 */
package app.ui;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.ez.R;

import app.search.ApiClient;
import app.search.AppHelper;
import app.search.SessionPrefs;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import json.JsonObject;

public final class PurchaseResultHandler implements ApiClient.ResponseCallback {
   public final PurchaseCodeFragment fragment;
   /**
    * The code as it was submitted; only its length is used, to choose which expiry the success
    * message reports.
    */
   public final String purchaseCode;

   public PurchaseResultHandler(PurchaseCodeFragment purchaseCodeFragment, String code) {
      this.fragment = purchaseCodeFragment;
      this.purchaseCode = code;
   }

   @Override
   public final void onFailure(ApiClient.ApiAction apiAction, String response, com.android.volley.VolleyError e) {
      Intrinsics.checkNotNullParameter(e, "e");
      String message = this.fragment.getString(R.string.alert_internal_error);
      Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.alert_internal_error)");
      BottombarDialog bottomBarDialog = new BottombarDialog(message);
      FragmentManager manager = this.fragment.getParentFragmentManager();
      Intrinsics.checkNotNull(manager);
      bottomBarDialog.show(manager);
   }

   @Override
   public final void onSuccess(ApiClient.ApiAction apiAction, JsonObject jsonObject) {
      Intrinsics.checkNotNullParameter(jsonObject, "json");
      // The code field inside the JSON reply, not the HTTP status, drives the branches below.
      int resultCode = jsonObject.getInt("code");
      AppHelper.Helper helper = AppHelper.helper;
      FragmentActivity activity = this.fragment.getActivity();
      Intrinsics.checkNotNull(activity);
      // When handleLoginStatus returns true, it has taken the reply and no alert is shown here.
      if (helper.handleLoginStatus((MainTVActivity) activity, resultCode)) {
         return;
      }
      PurchaseCodeFragment purchaseCodeFragment = this.fragment;
      String code = this.purchaseCode;
      if (resultCode == 200) {
         // Expects data.user in the reply. The whole user object is stored through saveUser before
         // the message is built.
         JsonObject user = jsonObject.getJSONObject("data").getJSONObject("user");
         System.out.println((Object) ("User: " + user));
         SessionPrefs instance = SessionPrefs.instance;
         Intrinsics.checkNotNull(instance);
         instance.saveUser(user);
         String message;
         // 12-character codes unlock the advanced mode
         if (code.length() == 12) {
            String template = purchaseCodeFragment.getString(R.string.purchase_adv_success_);
            Intrinsics.checkNotNullExpressionValue(template, "getString(R.string.purchase_adv_success_)");
            // Arrays.copyOf only copies the one-element argument array. The template's placeholder
            // receives advexpire formatted by formatUtcDate.
            message = String.format(template, Arrays.copyOf(new Object[]{helper.formatUtcDate(user.getString("advexpire"))}, 1));
         } else {
            String template = purchaseCodeFragment.getString(R.string.purchase_success_);
            Intrinsics.checkNotNullExpressionValue(template, "getString(R.string.purchase_success_)");
            // Other code lengths report the plain expire field instead, formatted the same way.
            message = String.format(template, Arrays.copyOf(new Object[]{helper.formatUtcDate(user.getString("expire"))}, 1));
         }
         Intrinsics.checkNotNullExpressionValue(message, "format(format, *args)");
         BottombarDialog bottomBarDialog = new BottombarDialog(message, 1);
         FragmentManager manager = purchaseCodeFragment.getParentFragmentManager();
         Intrinsics.checkNotNull(manager);
         bottomBarDialog.show(manager);
         // The restart callback is attached after show(), and only this success alert gets one.
         bottomBarDialog.resultCallback = new PurchaseExitCallback(purchaseCodeFragment);
      } else {
         String wrongCode = purchaseCodeFragment.getString(R.string.code_is_wrong);
         Intrinsics.checkNotNullExpressionValue(wrongCode, "getString(R.string.code_is_wrong)");
         BottombarDialog bottomBarDialog = new BottombarDialog(wrongCode);
         FragmentManager manager2 = purchaseCodeFragment.getParentFragmentManager();
         Intrinsics.checkNotNull(manager2);
         bottomBarDialog.show(manager2);
      }
   }
}
