package app.cardswipe;

import android.util.Log;

import app.bluetooth.BlueManager;
import app.bluetooth.TlvItem;
import app.protocol.BlueFrameUtils;
import app.text.StringHelper;
import app.util.ByteUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PbocTransactionTask implements Runnable {
   public final SwipeTaskHolder owner;

   public PbocTransactionTask(SwipeTaskHolder owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      StringBuilder builder = ByteUtils.newBuilder("dealPBOCStandTrans before...");
      Log.d("CAFSwipeController", builder.append(String.valueOf(0)).toString());

      SwipeSession controller = this.owner.controller;
      BlueManager blueManager = controller.blueManager;
      String amount = controller.money;
      Log.d("BlueManager", "dealPBOCStandTrans...tradeType::0::money::" + amount + "\tTransTypeCase:0");
      HashMap<String, String> transactionResult = new HashMap<>();
      String date = BlueManager.dateFormat.format(new Date());
      String time = BlueManager.timeFormat.format(new Date());
      String transType = String.format("%02d", 0);
      Log.d("BlueManager", "transType 02 TAG 9C:" + transType);
      String formattedAmount = ByteUtils.formatAmount(amount);
      String dateTlv = date != null && !"".equals(date) ? BlueManager.encodeTlv("9A", date) : "";
      String timeTlv = time != null && !"".equals(time) ? BlueManager.encodeTlv("9F21", time) : "";
      String amountTlv = formattedAmount != null && !"".equals(formattedAmount) ? BlueManager.encodeTlv("9F02", formattedAmount) : "";
      String otherAmountTlv = BlueManager.encodeTlv("9F03", "000000000000");
      String transTypeTlv = transType != null && !"".equals(transType) ? BlueManager.encodeTlv("9C", transType) : "";
      String df7cTlv = BlueManager.encodeTlv("DF7C", "01");
      String df70Tlv = BlueManager.encodeTlv("DF70", "00");
      String df71Tlv = BlueManager.encodeTlv("DF71", "06");
      String df72Tlv = BlueManager.encodeTlv("DF72", "01");
      String df73Tlv = BlueManager.encodeTlv("DF73", "00");
      // list of tags the reader should return
      String requestedTagsTlv = BlueManager.encodeTlv("DF35",
            "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F349F359F419F069F07429F089F09");
      StringBuilder tlvBuilder = StringHelper.builderOf(dateTlv, timeTlv, amountTlv, otherAmountTlv, transTypeTlv);
      StringHelper.appendAll(tlvBuilder, df7cTlv, df70Tlv, df71Tlv, df72Tlv);
      String tlvStr = StringHelper.appendAndBuild(tlvBuilder, df73Tlv, "", requestedTagsTlv);
      Log.d("BlueManager", "tlvStr::" + tlvStr);
      byte[] data = ByteUtils.hexToBytes(BlueManager.encodeTlv("01", tlvStr));
      byte[] response = blueManager.sendAndReceive(blueManager.lastFrame = BlueFrameUtils.buildFrame('A', 'F', '/', '\u001c', '\u0005', blueManager.sequence, data, '\u0003'), 0);
      ByteUtils.logBytes(response, ByteUtils.newBuilder("receiveRes::"), "BlueManager");
      if (response == null) {
         transactionResult.put("0000", "0001");
      } else if (response.length == 2 && response[0] == 48 && response[1] == 55) {
         transactionResult.put("0000", "0002");
      } else if (response.length > 5) {
         // status code is two ASCII digits at offsets 4 and 5, the TLV payload follows
         byte status1 = response[4];
         byte status2 = response[5];
         if (status1 == 48 && status2 == 48) {
            transactionResult.put("0000", "0000");
            int payloadLength = response.length - 6;
            byte[] payload = new byte[payloadLength];
            System.arraycopy(response, 6, payload, 0, payloadLength);
            ArrayList<TlvItem> items = ByteUtils.parseTlv(payload);
            if (items == null) {
               transactionResult.put("0000", "0001");
            } else {
               String value = items.get(0).text;
               if (value != null && !"".equals(value)) {
                  Map<String, String> fields = ByteUtils.tlvListToMap(ByteUtils.parseTlv(ByteUtils.hexToBytes(value)), 2);
                  if (fields == null) {
                     transactionResult.put("0000", "0001");
                  } else {
                     String panPrefix = fields.get("5A") == null ? "" : fields.get("5A").substring(0, 6);
                     String aip = fields.get("82") == null ? "" : fields.get("82");
                     String dfName = fields.get("84") == null ? "" : fields.get("84");
                     String tvr = fields.get("95") == null ? "" : fields.get("95");
                     String txDate = fields.get("9A") == null ? "" : fields.get("9A");
                     String txType = fields.get("9C") == null ? "" : fields.get("9C");
                     String currencyCode = fields.get("5F2A") == null ? "" : fields.get("5F2A");
                     String amountAuthorised = fields.get("9F02") == null ? "" : fields.get("9F02");
                     String amountOther = fields.get("9F03") == null ? "" : fields.get("9F03");
                     String issuerAppData = fields.get("9F10") == null ? "" : fields.get("9F10");
                     String countryCode = fields.get("9F1A") == null ? "" : fields.get("9F1A");
                     String cryptogram = fields.get("9F26") == null ? "" : fields.get("9F26");
                     String cryptogramInfo = fields.get("9F27") == null ? "" : fields.get("9F27");
                     String terminalCapabilities = fields.get("9F33") == null ? "" : fields.get("9F33");
                     String cvmResults = fields.get("9F34") == null ? "" : fields.get("9F34");
                     String atc = fields.get("9F36") == null ? "" : fields.get("9F36");
                     String unpredictableNumber = fields.get("9F37") == null ? "" : fields.get("9F37");
                     String terminalType = fields.get("9F35") == null ? "" : fields.get("9F35");
                     String txSequence = fields.get("9F41") == null ? "" : fields.get("9F41");
                     String expiry = fields.get("5F24") == null ? "" : fields.get("5F24").substring(0, 4);
                     String terminalAid = fields.get("9F06") == null ? "" : fields.get("9F06");
                     String appUsageControl = fields.get("9F07") == null ? "" : fields.get("9F07");
                     if (fields.get("42") != null && !"".equals(fields.get("42"))) {
                        panPrefix = fields.get("42");
                     }
                     String cardAppVersion = fields.get("9F08") == null ? "" : fields.get("9F08");
                     String terminalAppVersion = fields.get("9F09") != null ? fields.get("9F09") : "";
                     // field 55: IC card data assembled from the returned tags
                     fields.put("55",
                           BlueManager.encodeLongTlv("9F33", terminalCapabilities) + BlueManager.encodeLongTlv("95", tvr)
                           + BlueManager.encodeLongTlv("9F1A", countryCode) + BlueManager.encodeLongTlv("9A", txDate)
                           + BlueManager.encodeLongTlv("9F37", unpredictableNumber) + BlueManager.encodeLongTlv("82", aip)
                           + BlueManager.encodeLongTlv("9F36", atc) + BlueManager.encodeLongTlv("9F26", cryptogram)
                           + BlueManager.encodeLongTlv("9F10", issuerAppData) + BlueManager.encodeLongTlv("9C", txType)
                           + BlueManager.encodeLongTlv("9F02", amountAuthorised) + BlueManager.encodeLongTlv("5F2A", currencyCode)
                           + BlueManager.encodeLongTlv("9F03", amountOther) + BlueManager.encodeLongTlv("9F34", cvmResults)
                           + BlueManager.encodeLongTlv("9F27", cryptogramInfo) + BlueManager.encodeLongTlv("84", dfName)
                           + BlueManager.encodeLongTlv("9F35", terminalType) + BlueManager.encodeLongTlv("9F41", txSequence)
                           + BlueManager.encodeLongTlv("9F06", terminalAid) + BlueManager.encodeLongTlv("9F07", appUsageControl)
                           + BlueManager.encodeLongTlv("42", panPrefix) + BlueManager.encodeLongTlv("9F08", cardAppVersion)
                           + BlueManager.encodeLongTlv("9F09", terminalAppVersion) + "9F1E083132333435363738");
                     fields.put("5F24", expiry);
                     transactionResult.putAll(fields);
                  }
               } else {
                  transactionResult.put("0000", "0001");
               }
            }
         } else if (status1 == 48 && status2 == 55) {
            transactionResult.put("0000", "0002");
         } else if (status1 == 48 && status2 == 50 || status1 == 48 && status2 == 54) {
            transactionResult.put("0000", "0003");
         } else {
            transactionResult.put("0000", "0001");
         }
      } else {
         transactionResult.put("0000", "0001");
      }

      controller.responseMap = transactionResult;
      this.owner.controller.handler.sendEmptyMessage(1026);
   }
}
