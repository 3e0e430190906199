/*
 * Runs with no layout of its own: onCreate decodes at once and finishes, so the caller sees only
 * the result code and extras. decode turns the picture into an ARGB pixel array for ZXing's
 * MultiFormatReader and converts every failure into null.
 */
package com.huawei.mjet.barcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.mjet.utility.LogTools;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The framework's barcode reader: decodes the picture given as the intent's data (limited to
 * the SCAN_FORMATS extra when set) and returns the text in the extra "result" (a list of one
 * in bulk mode, "isBulkMode"); cancelled when there is no picture or no code in it.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = decode(getIntent());
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            // In bulk mode the single decoded text is wrapped in a list of size one, so callers
            // that expect a list get the same extra type.
            if (getIntent().getBooleanExtra("isBulkMode", false)) {
                ArrayList<String> list = new ArrayList<String>();
                list.add(text);
                data.putStringArrayListExtra("result", list);
            } else {
                data.putExtra("result", text);
            }
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private String decode(Intent intent) {
        if (intent.getData() == null) {
            return null;
        }
        try {
            InputStream in = getContentResolver().openInputStream(intent.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                return null;
            }
            // One int per pixel; for example, a 1000 by 1000 picture needs 1,000,000 ints, about 4
            // MB.
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            String formats = intent.getStringExtra("SCAN_FORMATS");
            if (formats != null) {
                List<BarcodeFormat> list = new ArrayList<BarcodeFormat>();
                // A value such as "QR_CODE, EAN_13" is split on commas and trimmed. An unknown
                // name makes valueOf throw, which the catch below turns into a cancelled result.
                for (String name : formats.split(",")) {
                    list.add(BarcodeFormat.valueOf(name.trim()));
                }
                hints.put(DecodeHintType.POSSIBLE_FORMATS, list);
            }
            // decode throws when no barcode is found in the picture; that exception also lands in
            // the catch and yields null.
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))), hints);
            return result.getText();
        } catch (Exception e) {
            LogTools.e("CaptureActivity", "[Method:decode] " + e);
            return null;
        }
    }
}
