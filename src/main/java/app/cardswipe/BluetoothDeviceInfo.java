/*
 * Serializable holder for a device's name and address strings, filled either field by field or
 * through the three-argument constructor.
 */
package app.cardswipe;

import java.io.Serializable;

public class BluetoothDeviceInfo implements Serializable {
   public static final long serialVersionUID = -8395384722813322207L;
   public String name;
   public String address;

   public BluetoothDeviceInfo() {
   }

   public BluetoothDeviceInfo(String name, String address, String extra) {
      this.name = name;
      this.address = address;
   }
}
