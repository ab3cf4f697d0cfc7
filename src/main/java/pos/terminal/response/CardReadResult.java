/*
 * Holds the decoded fields of one card-read response and turns them into a multi-line text report.
 * It extends TlvResponse, whose getters look values up by the CardTag bytes defined here. The
 * fields are public, and nothing in this class fills them from tlvMap. toString reads them
 * together with the inherited errorCode.
 */
package pos.terminal.response;

import pos.common.PosController;
import app.support.text.builder.StringHelper;

import java.util.Locale;

public class CardReadResult extends TlvResponse {

    /**
     * toString explains the values 0 to 6 and prints any other number as it is.
     */
    public int cardKind;
    public boolean fallback;
    public String pan;
    public String expiryDate;
    public String serviceCode;
    public int track2Length;
    public int track3Length;
    public String track2Data;
    public String track3Data;
    public String randomData;
    public String cardName;
    public String icData;
    public String fallbackError;

    public int pinLength;
    public String pinBlock;
    public String serialNo;
    public String pinKsn;

    public String encryptedPan;
    public boolean hasPin;

    /**
     * Builds a multi-line report. errorCode must be non-null. Only the card-type explanation changes
     * with the locale, and every label stays English.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(StringHelper.startBuilder("Communication results:").append(errorCode.toDisplayName()).append("\n").toString());

        // The raw number is written first, and the explanation built in temp follows it.
        result.append("Card type:" + cardKind + "\n");
        StringBuilder temp = new StringBuilder();
        temp.append("Explanation by card type:");
        String desp;
        // Only a locale equal to Locale.ENGLISH, which has no country, gets the English wording;
        // Locale.US is not equal to it, so it gets the Chinese text.
        if (PosController.locale.equals(Locale.ENGLISH)) {
            switch (cardKind) {
                case 0: {
                    desp = "Canceled";
                    break;
                }
                case 1: {
                    desp = "Swipe card";
                    break;
                }
                case 2: {
                    desp = "Insert card";
                    break;
                }
                case 3: {
                    desp = "Swing card";
                    break;
                }
                case 4: {
                    desp = "Force IC";
                    break;
                }
                case 5: {
                    desp = "Timeout";
                    break;
                }
                case 6: {
                    desp = "Error";
                    break;
                }
                default: {
                    // For example, cardKind 9 gives Card Type:9.
                    desp = String.format("Card Type:%d", cardKind);
                    break;
                }
            }
        } else {
            switch (cardKind) {
                case 0: {
                    desp = "取消";
                    break;
                }
                case 1: {
                    desp = "刷卡";
                    break;
                }
                case 2: {
                    desp = "插卡";
                    break;
                }
                case 3: {
                    desp = "挥卡";
                    break;
                }
                case 4: {
                    desp = "强制IC卡";
                    break;
                }
                case 5: {
                    desp = "超时";
                    break;
                }
                case 6: {
                    desp = "读卡错误";
                    break;
                }
                default: {
                    desp = String.format("用卡类型:%d", cardKind);
                    break;
                }
            }
        }

        // Java evaluates the innermost call first, on temp, which holds the explanation heading,
        // and each outer call gets the builder returned by the call inside it; the labels are
        // handed over in the order fallback, main account, validity, service code, then track 2
        // length.
        result.append(StringHelper.appendLabeled(
                StringHelper.appendLabeled(
                        StringHelper.appendLabeled(
                                StringHelper.appendLabeled(
                                        StringHelper.appendLabeled(temp, desp, "\n", result, "Whether FallBack:"),
                                        fallback ? "Yes" : "No", "\n", result, "Main account:"),
                                pan, "\n", result, "Card validity:"),
                        expiryDate, "\n", result, "Service code:"),
                serviceCode, "\n", result, "Track 2 length:")
                .append(track2Length).append("\n").toString());
        // Track 2 data starts a fresh builder seeded with its own label instead of reusing temp.
        result.append(StringHelper.appendLabeled(new StringBuilder().append("Track 2 message:"), track2Data, "\n", result,
                "Track 3 length:").append(track3Length).append("\n").toString());

        // The last line joins pinBlock with +, so a null pinBlock shows up as the text null.
        return result.append(StringHelper.appendLabeled(
                StringHelper.appendLabeled(
                        StringHelper.appendLabeled(
                                StringHelper.appendLabeled(new StringBuilder().append("Track 3 message:"),
                                        track3Data, "\n", result, "Random data:"),
                                randomData, "\n", result, "Card serial No.:"),
                        serialNo, "\n", result, "IC card data:"),
                icData, "\n", result, "PIN length:")
                .append(pinLength).append("\n").toString())
                .append("PIN Ciphertext:" + pinBlock + "\n").toString();
    }

    /**
     * Each tag byte is the key that TlvResponse getters look up in tlvMap; the values run from
     * 0x01 to 0x1A in order, and Max is 0xFF.
     */
    public enum CardTag {
        // Define the enum constants with their byte values
        cardType(0x01),
        pan(0x02),
        expData(0x03),
        serviceCode(0x04),
        track2Len(0x05),
        track3Len(0x06),
        track2(0x07),
        track3(0x08),
        randomdata(0x09),
        plaintlen(0x0A),
        icData(0x0B),
        fallback(0x0C),
        pinLen(0x0D),
        pinblock(0x0E),
        pansn(0x0F),
        ksn(0x10),
        mac(0x11),
        macrandom(0x12),
        encPAN(0x13),
        trackisplain(0x14),
        cardname(0x15),
        fallback_error(0x16),
        pin_ksn(0x17),
        ic_ksn(0x18),
        mag_ksn(0x19),
        mac_ksn(0x1A),
        Max(0xFF);

        // Instance variable to store the byte value
        public byte tag;

        // Constructor of the enum
        CardTag(int tag) {
            // The cast keeps the low 8 bits, so Max's 0xFF is stored as -1; a map key must come
            // from the same cast to match.
            this.tag = (byte) tag;
        }

        // Method to retrieve the byte value
        public byte toByte() {
            return tag;
        }
    }


}
