package app.cardswipe;

import android.util.Log;

import app.bluetooth.BlueManager;
import app.bluetooth.connect.BlueConnection;
import app.bluetooth.frame.BlueFrameUtils;
import app.util.ByteUtils;

public class SendOrderTask implements Runnable {
	public final SwipeMessageHandler owner;

	public SendOrderTask(SwipeMessageHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		BlueManager blueManager = this.owner.controller.blueManager;

		blueManager.prepareSend();
		byte[] data = ByteUtils.hexToBytes("00");
		byte[] order = BlueFrameUtils.buildFrame('A', 'F', '/', '\u001d', '\b', blueManager.frameHeader, data, '\u0003');
		blueManager.lastOrder = order;
		ByteUtils.logBytes(order, ByteUtils.newBuilder("sendOrder_onlySend::endBytes::"), "BlueManager");
		BlueConnection connection = blueManager.connection;
		boolean connected = connection.connected = connection.device.connected;
		int sendCount = 0;
		if (connected) {
			ByteUtils.logBytes(order, ByteUtils.newBuilder("orderStr::"), "ConnectDevice");
			int written = connection.device.write(order, 30);
			Log.d("ConnectDevice", "l::" + written);
			// only count the send when the whole frame went out
			if (written == order.length) {
				sendCount = written;
			}
		}

		Log.d("BlueManager", "cancleTrans_onlySend::sendCount::" + sendCount);
	}

}
