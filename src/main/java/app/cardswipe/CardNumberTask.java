package app.cardswipe;

import app.bluetooth.BlueManager;
import app.protocol.BlueFrameUtils;
import app.util.ByteUtils;
import java.util.HashMap;

public class CardNumberTask implements Runnable {
   public final SwipeTaskHolder owner;

   public CardNumberTask(SwipeTaskHolder owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      SwipeSession controller = this.owner.controller;
      BlueManager blueManager = controller.blueManager;

      HashMap<String, String> cardNum = ByteUtils.logAndNewMap("BlueManager", "getCardNumber...");
      byte[] data = ByteUtils.hexToBytes(BlueManager.encodeTlv("01", "06") + BlueManager.encodeTlv("02", "00000000ffffff000000"));
      byte[] response = blueManager.sendAndReceive(blueManager.lastFrame = BlueFrameUtils.buildFrame('A', 'F', '/', '\u00d1', '"', blueManager.sequence, data, '\u0003'), 0);
      ByteUtils.logBytes(response, ByteUtils.newBuilder("receiveRes::"), "BlueManager");
      if (response == null) {
         cardNum.put("0000", "0001");
      } else if (response.length == 2 && response[0] == 48 && response[1] == 55) {
         cardNum.put("0000", "0002");
      } else if (response.length > 5) {
         // status code is two ASCII digits at offsets 4 and 5, the TLV payload follows
         byte status1 = response[4];
         byte status2 = response[5];
         if (status1 == 48 && status2 == 48) {
            cardNum.put("0000", "0000");
            int payloadLength = response.length - 6;
            byte[] payload = new byte[payloadLength];
            System.arraycopy(response, 6, payload, 0, payloadLength);
            cardNum.putAll(ByteUtils.tlvListToMap(ByteUtils.parseTlv(payload), 2));
         } else if (status1 == 48 && status2 == 55) {
            cardNum.put("0000", "0002");
         } else if (status1 == 48 && status2 == 54) {
            cardNum.put("0000", "0003");
         } else if (status1 == 48 && status2 == 57) {
            cardNum.put("0000", "0005");
         } else {
            cardNum.put("0000", "0001");
         }
      } else {
         cardNum.put("0000", "0001");
      }

      controller.responseMap = cardNum;
      this.owner.controller.handler.sendEmptyMessage(1022);
   }
}
