/*
 * Renders every page of a local PDF with the platform PdfRenderer into white-backed bitmaps and
 * stacks one ImageView per page in a vertical layout inside a ScrollView. All pages are rendered
 * during onCreate, and any failure is logged while the pages added so far stay on screen.
 */
package com.huawei.mjet.vudroid;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.huawei.mjet.utility.LogTools;

import java.io.File;

/** Shows the pages of the local PDF file at the extra "fileUrl", one below the other, titled by "fileName". */
public class PdfViewerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("fileName"));
        LinearLayout pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(pages);
        setContentView(scroll);
        String path = getIntent().getStringExtra("fileUrl");
        // With no path, the empty scroll view stays as the whole screen.
        if (path == null) {
            return;
        }
        try {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(path),
                    ParcelFileDescriptor.MODE_READ_ONLY));
            // PdfRenderer allows only one open page at a time, so each page is closed before the
            // next openPage.
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // Page size is in points (1/72 inch), so an A4 page of 595 by 842 points becomes a
                // bitmap of 595 by 842 pixels.
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                // Render leaves unpainted areas transparent, so the bitmap is filled white first
                // to look like paper.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                ImageView image = new ImageView(this);
                image.setImageBitmap(bitmap);
                image.setAdjustViewBounds(true);
                pages.addView(image);
            }
            renderer.close();
        } catch (Exception e) {
            LogTools.e("PdfViewerActivity", "[Method:onCreate] " + e);
        }
    }
}
