/*
 * Pushes key configuration to the card terminal and then, if a transaction type is pending,
 * requests transaction limits. It first sends each AID from the screen's key configuration with an
 * add request and records the download date. It then sends each of the screen's public keys the
 * same way. Each terminal reply is only logged, so a failed send does not stop the remaining ones.
 * The screen supplies all inputs, and its progress indicator is hidden unless it is finishing.
 */
package app.matm;

import android.util.Log;

import app.net.AppUtils;
import com.fingpay.microatmsdk.MATMKeyInjectionScreen;
import com.fingpay.microatmsdk.MicroAtmLoginScreen;
import com.fingpay.microatmsdk.data.TxnLimitsReqModel;

import app.comm.CommResult;
import app.comm.MessageComm;
import app.comm.RequestBuilder;
import pos.common.AppointAction;
import pos.common.ErrorCode;
import pos.common.ListAction;
import pos.common.response.AidResult;
import pos.common.response.PubKeyResult;
import pos.util.HexUtil;

import java.util.ArrayList;
import java.util.List;

public class KeyDownloadTask implements Runnable {
    public final MATMKeyInjectionScreen screen;

    public KeyDownloadTask(MATMKeyInjectionScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        List<String> aids = screen.keyConfig.getAids();
        // An empty AID list skips the sending, but the download date below is still saved.
        if (AppUtils.isNotEmpty((ArrayList) aids)) {
            for (int i = 0; i < aids.size(); i++) {
                String aid = aids.get(i);
                Log.d("MicroAtm", "Aid value  (" + i + ") : " + aid);
                // Send the AID to the terminal (command 7170)
                AppointAction action = AppointAction.ADD;
                // The AID arrives as a hex string; the request carries the action byte followed by
                // these raw bytes written as one block.
                byte[] data = HexUtil.parseHex(aid);
                RequestBuilder request = new RequestBuilder(7170);
                request.writeByte(action.toByte());
                request.writeBlock(data, data.length);
                CommResult response = MessageComm.sendRequest(request);
                AidResult result = new AidResult();
                // The reply payload is copied only when the status is NOERROR; otherwise only the
                // error code is kept, for logging.
                if ((result.errorCode = response.getStatus()) == ErrorCode.NOERROR) {
                    result.data = response.getData();
                }
                Log.d("MicroAtm", "Result (" + i + ") : " + result.toString());
                Log.d("MicroAtm", "Comm Result (" + i + ") : " + result.errorCode.toString());
            }
        }
        // Stores the current date under this preference key whether or not any AID was sent or
        // accepted.
        AppUtils.saveCurrentDate(screen.context,
                "DOWNLOAD_AID_PREF");
        if (!screen.isFinishing()) {
            AppUtils.hideProgress();
        }
        Log.d("MicroAtm", "DownloadPuk ");
        // Public keys are sent even when there were no AIDs; an empty array sends nothing.
        for (int i = 0; i < screen.pubKeys.length; i++) {
            String pubKey = screen.pubKeys[i];

            Log.d("MicroAtm", "Downlaod PUK length("
                    + (i + 1) + "/" + screen.pubKeys.length + ")");
            Log.d("MicroAtm", "Downlaod PUK " + " (" + i + ") : " + pubKey);
            // Send the public key to the terminal (command 7169)
            ListAction action = ListAction.ADD;
            byte[] data = HexUtil.parseHex(pubKey);
            RequestBuilder request = new RequestBuilder(7169);
            request.writeByte(action.toByte());
            request.writeBlock(data, data.length);
            CommResult response = MessageComm.sendRequest(request);
            PubKeyResult result = new PubKeyResult();
            // As with the AIDs, the payload is kept only on NOERROR and the outcome goes no
            // further than the log.
            if ((result.errorCode = response.getStatus()) == ErrorCode.NOERROR) {
                result.data = response.getData();
            }
            Log.d("MicroAtm", "Result (" + i + ") : " + result.toString());
            Log.d("MicroAtm", "Comm Result (" + i + ") : " + result.errorCode.toString());
        }
        if (!screen.isFinishing()) {
            AppUtils.hideProgress();
        }
        // A value of -1 means no transaction is pending, so no limits request is made.
        if (screen.txnType != -1) {
            // Maps the transaction type code to a service code, for example type 2 gives "cw"; a
            // type not listed leaves the service empty.
            String service = "";
            if (screen.txnType == 2) {
                service = "cw";
            } else if (screen.txnType == 3) {
                service = "cd";
            } else if (screen.txnType == 4) {
                service = "bi";
            } else if (screen.txnType == 9) {
                service = "ca";
            } else if (screen.txnType == 8) {
                service = "pc";
            } else if (screen.txnType == 10) {
                service = "rp";
            } else if (screen.txnType == 7) {
                service = "ms";
            }
            TxnLimitsReqModel reqModel = new TxnLimitsReqModel();
            reqModel.setService(service);
            reqModel.setMerchantId(MicroAtmLoginScreen.merchant.getId());
            // The limits request runs through the screen's inner task, tagged with the logged-in
            // merchant's id.
            screen.new TxnLimitsTask().execute(reqModel);
        }
    }
}
