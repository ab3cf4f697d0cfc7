/*
 * Checks two plain pos.terminal types: the EMV tag list a TransactionConfig gives per transaction
 * type, and the labelled text CardReadResult.toString prints. tags renders each tag as hex joined
 * by single spaces, so a whole list compares as one string.
 */
package pos.terminal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import pos.common.ErrorCode;
import pos.common.TransType;
import pos.terminal.config.TransactionConfig;
import pos.terminal.response.CardReadResult;
import pos.util.HexUtil;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TerminalTypesTest {
    static String tags(TransType type) {
        TransactionConfig config = new TransactionConfig();
        config.transType = type;
        StringBuilder text = new StringBuilder();
        for (byte[] tag : config.getTags()) text.append(HexUtil.bytesToHex(tag)).append(' ');
        return text.toString().trim();
    }

    @Test
    public void transactionConfigGivesTheReversalAndScriptTagLists() {
        assertEquals("95 9F1E 9F10 9F36 DF31", tags(TransType.FUNC_REVERSAL));
        assertEquals("9F33 95 9F37 9F1E 9F10 9F26 9F36 82 DF31 9F1A 9A", tags(TransType.FUNC_EMV_SCRIPE));
    }

    @Test
    public void cardReadResultPrintsEachLabelledField() {
        CardReadResult r = new CardReadResult();
        r.errorCode = ErrorCode.NOERROR;
        r.cardKind = 2;
        r.pan = "4213560012345678";
        r.expiryDate = "2911";
        r.serviceCode = "220";
        r.track2Length = 33;
        r.track2Data = "4213560012345678D2911220000000000";
        r.serialNo = "01";
        r.icData = "9F2608A1B2C3D4E5F60718";
        r.pinLength = 6;
        r.pinBlock = "1F2E3D4C5B6A7988";
        // Fields left unset print as their defaults: 0 for the track 3 length and null for track 3
        // and random data. FallBack shows No, and card type 2 is explained by a fixed Chinese
        // label; line order is part of the expected text.
        assertEquals("Communication results:NOERROR\nCard type:2\nExplanation by card type:插卡\nWhether FallBack:No\n"
                + "Main account:4213560012345678\nCard validity:2911\nService code:220\nTrack 2 length:33\n"
                + "Track 2 message:4213560012345678D2911220000000000\nTrack 3 length:0\nTrack 3 message:null\nRandom data:null\n"
                + "Card serial No.:01\nIC card data:9F2608A1B2C3D4E5F60718\nPIN length:6\nPIN Ciphertext:1F2E3D4C5B6A7988\n", r.toString());
    }
}
