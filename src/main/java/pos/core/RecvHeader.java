/*
 * A single static string shared across the process. It starts empty and holds one header at a
 * time.
 */
package pos.core;

/**
 * Header of the last frame received, logged by MessageComm.
 */
public class RecvHeader {
    public static String recvHeaderData = "";
}
