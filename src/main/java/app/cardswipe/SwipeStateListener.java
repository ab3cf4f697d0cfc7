/*
 * Turns integer state callbacks into swipeActive updates and handler message codes on the shared
 * SwipeSession, and copies the BlueManager's found devices into the session's device list; each
 * post is skipped while the handler is null.
 */
package app.cardswipe;

import android.util.Log;

import app.util.ByteUtils;

public class SwipeStateListener {

   public final SwipeSession controller;

   public SwipeStateListener(SwipeSession controller) {
      this.controller = controller;
   }

   /**
    * State 0 clears swipeActive and posts 1002, state 1 sets it and posts 1001; any other value,
    * such as -1 or 2, clears it and posts 1004.
    */
   public void onStateChanged(int state){
      Log.d("CAFSwipeController", "state::" + state);

      if (state == 0) {
         this.controller.swipeActive = false;
         if (this.controller.handler != null) {
            this.controller.handler.sendEmptyMessage(1002);
         }
      } else if (state == 1) {

         this.controller.swipeActive = true;
         if (this.controller.handler != null) {
            this.controller.handler.sendEmptyMessage(1001);
         }
      } else {

         this.controller.swipeActive = false;
         if (this.controller.handler != null) {
            this.controller.handler.sendEmptyMessage(1004);
         }
      }

   }


   public void onAddressList(int state){
      Log.d("CAFSwipeController", "state::" + state);

      if (state == 1) {
         // Clearing first leaves the list an exact copy of foundDevices, with no entries kept from
         // an earlier call.
         this.controller.devices.clear();

         for (BluetoothDeviceInfo device : this.controller.blueManager.foundDevices) {
            Log.e("CAFSwipeController", ByteUtils.newBuilder("address::").append(device.address).toString());
            this.controller.devices.add(device);
         }

         if (this.controller.handler != null) {
            this.controller.handler.sendEmptyMessage(1063);
         }
      } else {
         // States other than 0 and 1 leave the device list untouched and post nothing.
         if (state == 0) {
            if (this.controller.handler != null) {
               this.controller.handler.sendEmptyMessage(1064);
            }
         }
      }

   }
}
