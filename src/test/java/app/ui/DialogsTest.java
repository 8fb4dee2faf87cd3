/*
 * Robolectric tests that drive the dialogs reached from the main TV screen's settings dialog:
 * purchase code, advanced mode, QR code, network status and how-to. Each test launches the screen
 * through MainScreen.launch with a username made unique by System.nanoTime, so signups on the
 * local Backend never collide. It then opens settings and moves on by clicking. MainScreen.click
 * idles the main looper after each click, while Backend.waitFor and MainScreen.find poll for
 * effects of background work.
 */
package app.ui;

import static app.ui.MainScreen.click;
import static com.rennomex.kw.app.Screens.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rennomex.kw.app.Backend;
import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.SplashTVActivity;
import com.rennomex.kw.app.ez.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.network.ConnectionManager;
import app.search.AppHelper;
import app.search.SessionPrefs;
import filechooser.FileChooserDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Runs after every test, even a failing one, so the LAN server is stopped and its ports are
     * free for the next launch.
     */
    @After
    public void close() throws InterruptedException {
        MainScreen.close();
    }

    @Test
    public void purchaseCodeChecksTheCodeAndRestartsWithTheNewExpiry() throws Exception {
        MainTVActivity activity = MainScreen.launch("t7p" + System.nanoTime(), 0);
        SettingDialog settings = MainScreen.openSettings(activity);
        click(settings, R.id.facebookbn);
        // nextStarted removes the intent it returns from the queue, so each social button's intent
        // is checked in click order and cannot leak into the restart check at the end.
        assertEquals("https://www.facebook.com/examplepage", MainScreen.nextStarted().getDataString());
        click(settings, R.id.linebn);
        assertNotNull(MainScreen.nextStarted());
        // The purchase entry replaces the settings dialog: find waits until the purchase fragment
        // has a view, and shown confirms the settings dialog is gone.
        click(settings, R.id.purchasetxt);
        PurchaseCodeFragment purchase = MainScreen.find(activity, PurchaseCodeFragment.class);
        assertFalse(MainScreen.shown(activity, SettingDialog.class));
        click(purchase, R.id.facebookbn);
        assertEquals(Intent.ACTION_VIEW, MainScreen.nextStarted().getAction());
        click(purchase, R.id.linebn);
        assertNotNull(MainScreen.nextStarted());

        // The half-second sleep gives any background reply time to arrive before the test checks
        // that an empty code raised no alert.
        click(purchase, R.id.submitbn);
        Thread.sleep(500);
        assertFalse(MainScreen.shown(activity, BottombarDialog.class));
        // A code the backend was never told about gets the wrong-code alert, which answer finds by
        // its text.
        code(purchase, "x" + System.nanoTime());
        MainScreen.answer(activity, activity.getString(R.string.code_is_wrong), R.id.cancelbn);

        // Twelve zero-padded digits from nanoTime modulo 10^12, e.g. 1234567 gives "000001234567";
        // /test/code then registers it as paid for 30 days before it is submitted.
        String paid = String.format("%012d", System.nanoTime() % 1000000000000L);
        Backend.post("/test/code", "{\"code\":\"" + paid + "\",\"paid\":true,\"days\":30}");
        code(purchase, paid);
        // The purchase reply arrives off the main thread, so the test polls until the user record
        // holds a non-empty advexpire.
        Backend.waitFor(() -> !SessionPrefs.instance.getUser().getString("advexpire").isEmpty());
        String advexpire = SessionPrefs.instance.getUser().getString("advexpire");
        // Built with the app's own formatter from the stored expiry, so it matches whatever
        // formatUtcDate produces.
        String success = activity.getString(R.string.purchase_adv_success_, AppHelper.helper.formatUtcDate(advexpire));
        MainScreen.answer(activity, success, R.id.cancelbn);
        assertEquals(SplashTVActivity.class.getName(), MainScreen.nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static void code(PurchaseCodeFragment purchase, String code) {
        ((EditText) purchase.requireView().findViewById(R.id.purchaseet)).setText(code);
        click(purchase, R.id.submitbn);
    }

    @Test
    public void advancedModeNeedsItsInputAndRestartsOnAChange() throws Exception {
        new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Music").mkdirs();
        MainTVActivity activity = MainScreen.launch("t7a" + System.nanoTime(), 1);
        SettingDialog settings = MainScreen.openSettings(activity);
        assertEquals(View.VISIBLE, settings.requireView().findViewById(R.id.advmodetxt).getVisibility());
        click(settings, R.id.advmodetxt);
        AdvancedModeFragment advanced = MainScreen.find(activity, AdvancedModeFragment.class);
        assertSame(activity.advancedModeFragment, advanced);

        // Server mode shows the device's first IP, and submitting straight away brings the fill-in
        // alert.
        click(advanced, R.id.serverrbn);
        assertEquals(ConnectionManager.instance.getFirstIp(), text(advanced, R.id.serveriptxt));
        click(advanced, R.id.submitbn);
        MainScreen.answer(activity, activity.getString(R.string.alert_full_fill), R.id.cancelbn);

        // The location button requests storage with request code 101; the test grants it and
        // replays the callback with result 0, which is PERMISSION_GRANTED, and the activity then
        // asks for a document tree.
        click(advanced, R.id.locationbn);
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals("android.intent.action.OPEN_DOCUMENT_TREE", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // Choosing the first storage root sets readPath and shows it, yet server mode still
        // answers with the fill-in alert.
        click(advanced, R.id.datalocbn);
        FileChooserDialog chooser = MainScreen.find(activity, FileChooserDialog.class);
        MainScreen.row(chooser, R.id.storagerecycler, 0);
        click(chooser, R.id.selectbn);
        assertFalse(advanced.readPath.isEmpty());
        assertEquals(advanced.readPath, text(advanced, R.id.dataloctxt));
        click(advanced, R.id.submitbn);
        MainScreen.answer(activity, activity.getString(R.string.alert_full_fill), R.id.cancelbn);

        // Client mode refuses a submit with no address, and with one typed in asks to confirm the
        // mode change.
        click(advanced, R.id.clientrbn);
        click(advanced, R.id.submitbn);
        MainScreen.answer(activity, activity.getString(R.string.alert_full_fill), R.id.cancelbn);
        ((EditText) advanced.requireView().findViewById(R.id.ipaddret)).setText("192.168.1.5");
        click(advanced, R.id.submitbn);
        MainScreen.answer(activity, activity.getString(R.string.alert_change_advmode), R.id.cancelbn);
        // A new SessionPrefs reads storage rather than the shared instance, proving client mode
        // (stored as 2) and the address were saved, even though the alert was answered with its
        // cancel button.
        SessionPrefs stored = new SessionPrefs(activity);
        assertEquals(2, stored.getAdvMode());
        assertEquals("192.168.1.5", stored.getServerIp());
        assertEquals(SplashTVActivity.class.getName(), MainScreen.nextStarted().getComponent().getClassName());
    }

    @Test
    public void qrDialogShowsTheStoreLinkAsTextAndCode() throws Exception {
        MainTVActivity activity = MainScreen.launch("t7q" + System.nanoTime(), 0);
        click(MainScreen.openSettings(activity), R.id.remotelayout);
        QrCodeFragment qr = MainScreen.find(activity, QrCodeFragment.class);
        String url = ConnectionManager.instance.storeUrl;
        assertFalse(url.isEmpty());
        assertEquals(url, text(qr, R.id.dlurltxt));
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.requireView().findViewById(R.id.qrdownloadimg)).getDrawable()).getBitmap();
        // getPixels throws unless the bitmap is at least 256 by 256; ZXing binarizes the luminance
        // and decode throws, failing the test, if no code is found.
        int[] pixels = new int[256 * 256];
        bitmap.getPixels(pixels, 0, 256, 0, 0, 256, 256);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(256, 256, pixels)));
        assertEquals(url, new QRCodeReader().decode(image).getText());
    }

    @Test
    public void networkStatusShowsTheAddressAndRestartsTheServer() throws Exception {
        MainTVActivity activity = MainScreen.launch("t7n" + System.nanoTime(), 0);
        // Stopping the server first, with half a second to let it go, makes the dialog open in its
        // not-ready state with an empty remote address.
        ConnectionManager.instance.stop();
        Thread.sleep(500);
        click(MainScreen.openSettings(activity), R.id.statustxt);
        NetworkStatusDialog status = MainScreen.find(activity, NetworkStatusDialog.class);
        String ip = ConnectionManager.instance.getFirstIp();
        assertEquals(ip, text(status, R.id.ipaddrtxt));
        assertEquals(activity.getString(R.string.not_ready_to_connect), text(status, R.id.remotetxt));
        assertEquals("", text(status, R.id.ipremotetxt));
        // Restart shows "-" and the progress dialog at once; idling three seconds of simulated
        // time runs the delayed steps, after which the address reads ip:port.
        click(status, R.id.restartbn);
        assertEquals("-", text(status, R.id.remotetxt));
        assertTrue(AppHelper.progressDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(AppHelper.progressDialog.isShowing());
        assertTrue(ConnectionManager.instance.started);
        assertEquals(activity.getString(R.string.ready_to_connect), text(status, R.id.remotetxt));
        assertEquals(ip + ":" + ConnectionManager.instance.port, text(status, R.id.ipremotetxt));
        click(status, R.id.closebn);
        assertFalse(MainScreen.shown(activity, NetworkStatusDialog.class));
    }

    @Test
    public void howToOpensFromSettings() throws Exception {
        MainTVActivity activity = MainScreen.launch("t7h" + System.nanoTime(), 0);
        click(MainScreen.openSettings(activity), R.id.howtotxt);
        MainScreen.find(activity, HowToDialog.class);
        assertFalse(MainScreen.shown(activity, SettingDialog.class));
    }
}
