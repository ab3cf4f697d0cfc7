package app.cardswipe;

/**
 * Reads a contactless card: the reader runs the same EMV exchange (1C 05) as for a chip card.
 */
public class RfCardWorker extends PbocTransactionTask {
    public RfCardWorker(SwipeTaskHolder owner) {
        super(owner);
    }
}
