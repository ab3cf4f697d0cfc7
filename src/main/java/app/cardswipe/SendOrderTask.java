package app.cardswipe;

import android.util.Log;

import app.bluetooth.BlueManager;
import app.connection.BlueConnection;
import app.protocol.BlueFrameUtils;
import app.util.ByteUtils;

public class SendOrderTask implements Runnable {
	public final SwipeTaskHolder owner;

	public SendOrderTask(SwipeTaskHolder owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		BlueManager blueManager = this.owner.controller.blueManager;

		blueManager.advanceSequence();
		byte[] data = ByteUtils.hexToBytes("00");
		byte[] order = BlueFrameUtils.buildFrame('A', 'F', '/', '\u001d', '\b', blueManager.sequence, data, '\u0003');
		blueManager.lastFrame = order;
		ByteUtils.logBytes(order, ByteUtils.newBuilder("sendOrder_onlySend::endBytes::"), "BlueManager");
		BlueConnection connection = blueManager.socketHelper;
		boolean connected = connection.connected = connection.socket.connected;
		int sendCount = 0;
		if (connected) {
			ByteUtils.logBytes(order, ByteUtils.newBuilder("orderStr::"), "ConnectDevice");
			int written = connection.socket.send(order, 30);
			Log.d("ConnectDevice", "l::" + written);
			// only count the send when the whole frame went out
			if (written == order.length) {
				sendCount = written;
			}
		}

		Log.d("BlueManager", "cancleTrans_onlySend::sendCount::" + sendCount);
	}

}
