/*
 * Shares a receipt view as an image. BeSaveListener.saveReceipt writes the receipt to a file in
 * the app cache. The file is then wrapped in a content URI and offered to other apps through the
 * system chooser. If saving fails, a long toast appears and nothing is shared.
 */
package app.aeps.settlement;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Share of the balance enquiry receipt: the receipt as a PNG, sent with ACTION_SEND.
 */
public class BeShareListener implements View.OnClickListener {
    public MicroAtmFragment fragment;
    public LinearLayout receiptLayout;

    public BeShareListener(MicroAtmFragment fragment, LinearLayout receiptLayout) {
        this.fragment = fragment;
        this.receiptLayout = receiptLayout;
    }

    @Override
    public void onClick(View view) {
        Context context = fragment.getContext();
        try {
            // The target is a "receipts" folder under the cache directory, so the file stays in
            // app-private storage and can be replaced on the next share.
            File file = BeSaveListener.saveReceipt(fragment, receiptLayout, new File(context.getCacheDir(), "receipts"));
            // The authority must match the FileProvider the app declares, and the receipts cache
            // folder must be among its shared paths, or getUriForFile rejects the file.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Without this grant the receiving app cannot read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fragment.startActivity(Intent.createChooser(intent, "Share Receipt"));
        } catch (IOException e) {
            Toast.makeText(context, "Receipt not shared: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
