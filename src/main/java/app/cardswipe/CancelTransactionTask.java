/*
 * Runnable that, when run, follows owner.controller.blueManager and calls cancelTransaction on it;
 * it posts no handler message and returns nothing.
 */
package app.cardswipe;

import app.bluetooth.BlueManager;

public class CancelTransactionTask implements Runnable {
   public final SwipeTaskHolder owner;

   public CancelTransactionTask(SwipeTaskHolder owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      BlueManager blueManager = this.owner.controller.blueManager;

      blueManager.cancelTransaction();
   }
}
