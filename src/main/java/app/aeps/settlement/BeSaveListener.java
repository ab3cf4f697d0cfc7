/*
 * Renders the receipt layout of MicroAtmFragment into a bitmap and saves it as a PNG. onClick
 * resolves the app-specific pictures directory and hands it to saveReceipt. It then reports the
 * path, or the I/O error, in a long toast. saveReceipt leaves the bitmap in the fragment's bitmap
 * field and names the file from the fragment's rrn.
 */
package app.aeps.settlement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Save of the balance enquiry receipt: the receipt as a PNG in the app's pictures folder.
 */
public class BeSaveListener implements View.OnClickListener {
    public MicroAtmFragment fragment;
    public LinearLayout receiptLayout;

    public BeSaveListener(MicroAtmFragment fragment, LinearLayout receiptLayout) {
        this.fragment = fragment;
        this.receiptLayout = receiptLayout;
    }

    @Override
    public void onClick(View view) {
        Context context = fragment.getContext();
        try {
            // getExternalFilesDir returns the app-specific directory, which needs no storage
            // permission to write.
            File file = saveReceipt(fragment, receiptLayout, context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            Toast.makeText(context, "Receipt saved: " + file, Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(context, "Receipt not saved: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /** Draws the receipt into the fragment's bitmap and writes it to dir as receipt_RRN.png. */
    static File saveReceipt(MicroAtmFragment fragment, View receipt, File dir) throws IOException {
        // The receipt must already be laid out, because createBitmap rejects a zero width or
        // height.
        fragment.bitmap = Bitmap.createBitmap(receipt.getWidth(), receipt.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fragment.bitmap);
        // The white fill comes first because a new ARGB bitmap starts transparent; a layout
        // without its own background would otherwise save see-through.
        canvas.drawColor(Color.WHITE);
        receipt.draw(canvas);
        // The result of mkdirs is ignored; if the folder is still missing, FileOutputStream throws
        // and onClick reports the error.
        dir.mkdirs();
        // A repeated rrn overwrites the earlier file; e.g. rrn 123 gives receipt_123.png.
        File file = new File(dir, "receipt_" + fragment.rrn + ".png");
        // try-with-resources closes the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            fragment.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
