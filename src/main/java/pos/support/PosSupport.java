/*
 * Constructing it is how callers start MessageComm's receive thread. The null check and start run
 * under the MessageComm class lock, so concurrent constructions start at most one thread, and
 * later ones do nothing while recvThread is set.
 */
package pos.support;

import app.comm.MessageComm;

/**
 * Starts MessageComm's receive thread once, so that replies from the terminal are collected.
 */
public class PosSupport {
    public PosSupport() {
        synchronized (MessageComm.class) {
            if (MessageComm.recvThread == null) {
                MessageComm.stopRequested = false;
                MessageComm.recvThread = new Thread(MessageComm.recvRunnable, "MessageComm");
                MessageComm.recvThread.start();
                MessageComm.initialized = true;
            }
        }
    }
}
