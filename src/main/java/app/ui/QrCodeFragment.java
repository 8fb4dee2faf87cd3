/*
 * Dialog that shows ConnectionManager's storeUrl as text and as a QR code built with ZXing. The
 * code is encoded with UTF-8, error-correction level M and a 2-module margin, then copied pixel by
 * pixel into an ARGB_8888 bitmap. If encoding throws, the image view receives null and shows
 * nothing. The cancel button is wired to a shared ActivityClickListener.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.rennomex.kw.app.ez.R;

import app.network.ConnectionManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import app.tv.ActivityClickListener;
import kotlin.jvm.internal.Intrinsics;

import java.util.Hashtable;
import java.util.LinkedHashMap;

public final class QrCodeFragment extends DialogFragment {
   public final ConnectionManager serverInfo;
   public LinkedHashMap viewCache;

   public QrCodeFragment() {
      this.viewCache = new LinkedHashMap<>();
      // ConnectionManager.instance must already exist when the dialog is constructed, or
      // checkNotNull throws.
      ConnectionManager instance = ConnectionManager.instance;
      Intrinsics.checkNotNull(instance);
      this.serverInfo = instance;
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      View view = inflater.inflate(R.layout.dialog_cnkontroller, container, false);
      ((TextView)view.findViewById(R.id.dlurltxt)).setText(this.serverInfo.storeUrl);
      ImageView imgView = (ImageView)view.findViewById(R.id.qrdownloadimg);
      String url = this.serverInfo.storeUrl;
      Bitmap bitmap = null;

      try {
         Hashtable hintMap = new Hashtable<>();
         hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
         hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
         hintMap.put(EncodeHintType.MARGIN, 2);
         BarcodeFormat format = BarcodeFormat.QR_CODE;
         QRCodeWriter writer = new QRCodeWriter();
         int width = 256;
         // Asks for 256×256. ZXing's QRCodeWriter returns a matrix at least that size, and larger
         // only when the code needs more modules plus margin than fit.
         BitMatrix matrix = writer.encode(url, format, width, width, hintMap);
         Intrinsics.checkNotNullExpressionValue(matrix, "QRCodeWriter().enco\u2026ODE, width, width, hints)");
         int w = matrix.getWidth();
         int h = matrix.getHeight();
         // Row-major buffer in which pixel (x, y) sits at y*w + x. For example, (3, 2) in a
         // 256-wide matrix lands at 515.
         int[] pixels = new int[w * h];

         for(int y = 0; y < h; ++y) {
            int offset = y * w;

            for(int x = 0; x < w; ++x) {
               pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
         }

         Bitmap created = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
         created.setPixels(pixels, 0, width, 0, 0, w, h);
         bitmap = created;
      } catch (IllegalArgumentException | WriterException e) {
         bitmap = null;
      }

      imgView.setImageBitmap(bitmap);
      ((Button)view.findViewById(R.id.cancelbn)).setOnClickListener(new ActivityClickListener(this, 4));
      return view;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
      this.setCancelable(true);
   }

   @Override
   public final void onDestroyView() {
      super.onDestroyView();
      this.viewCache.clear();
   }
}
