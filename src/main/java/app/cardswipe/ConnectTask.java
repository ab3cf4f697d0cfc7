package app.cardswipe;

import app.bluetooth.BlueManager;

public class ConnectTask implements Runnable {
   public final SwipeTaskHolder owner;

   public ConnectTask(SwipeTaskHolder owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      // This only cancels the current transaction; it opens no connection.
      BlueManager blueManager = this.owner.controller.blueManager;

      blueManager.cancelTransaction();
   }
}
