package pos.terminal.config;

import pos.common.ApduTags;
import pos.common.ContentType;
import pos.common.Permission;
import pos.common.PosController;
import pos.common.TransType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Per-transaction settings. Every field is public and starts with the default shown here.
 */
public class TransactionConfig {
    public byte maxWaitSeconds = 60;
    public String displayName = null;
    public long amount = 0;
    public List<byte[]> cachedTags = null;
    public TransType transType = TransType.FUNC_SALE;
    public ContentType readMode = ContentType.FULL;
    public Permission forbidState = Permission.FORBIT;
    public boolean enabled = true;
    public byte slot = 1;
    public byte retryLimit = 12;
    public byte retries = 60;
    public String remark = "";
    public byte flag = 0;
    public String operatorId = "";
    public int timeoutMillis = 60;
    public byte lastStatus = -1;
    public boolean active = true;

    /**
     * Returns cachedTags when it is set. Otherwise a new list is built on every call and never
     * stored back into cachedTags. Types not listed below get an empty list, never null.
     */
    public List<byte[]> getTags() {
        if (cachedTags == null) {
            List<byte[]> list = new ArrayList<>();
            // transaction types are matched by their declaration order
            switch (transType.ordinal()) {
                // These ordinals follow TransType declaration order. Inserting or reordering
                // constants moves a type into a different tag set, or into none.
                case 0:
                case 1:
                case 2:
                case 19:
                case 21:
                case 23:
                case 28:
                case 29:
                case 30:
                case 31:
                case 33:
                case 34:
                    list.add(ApduTags.firstTag);
                    list.add(ApduTags.secondTag);
                    list.add(ApduTags.thirdTag);
                    list.add(ApduTags.fourthTag);
                    list.add(ApduTags.fifthTag);
                    list.add(ApduTags.sixthTag);
                    list.add(ApduTags.seventhTag);
                    list.add(ApduTags.eighthTag);
                    // This set uses its own order and adds extraTag. The list order is kept as
                    // written, so reordering these lines changes what callers receive.
                    list.add(ApduTags.ninthTag);
                    list.add(ApduTags.tenthTag);
                    list.add(ApduTags.eleventhTag);
                    list.add(ApduTags.twelfthTag);
                    list.add(ApduTags.thirteenthTag);
                    // This is the full set from the first group, except eighteenthTag.
                    list.add(ApduTags.fourteenthTag);
                    list.add(ApduTags.fifteenthTag);
                    list.add(ApduTags.sixteenthTag);
                    list.add(ApduTags.seventeenthTag);
                    list.add(ApduTags.eighteenthTag);
                    list.add(ApduTags.nineteenthTag);
                    list.add(ApduTags.twentiethTag);
                    list.add(ApduTags.twentyFirstTag);
                    break;
                case 58:
                    list.add(ApduTags.fourteenthTag);
                    list.add(ApduTags.sixthTag);
                    list.add(ApduTags.fourthTag);
                    list.add(ApduTags.twentiethTag);
                    list.add(ApduTags.thirdTag);
                    list.add(ApduTags.firstTag);
                    list.add(ApduTags.fifthTag);
                    list.add(ApduTags.eleventhTag);
                    list.add(ApduTags.extraTag);
                    list.add(ApduTags.twelfthTag);
                    list.add(ApduTags.seventhTag);
                    break;
                case 62:
                    list.add(ApduTags.sixthTag);
                    list.add(ApduTags.twentiethTag);
                    list.add(ApduTags.thirdTag);
                    list.add(ApduTags.fifthTag);
                    list.add(ApduTags.extraTag);
                    break;
                case 63:
                    list.add(ApduTags.firstTag);
                    list.add(ApduTags.secondTag);
                    list.add(ApduTags.thirdTag);
                    list.add(ApduTags.fourthTag);
                    list.add(ApduTags.fifthTag);
                    list.add(ApduTags.sixthTag);
                    list.add(ApduTags.seventhTag);
                    list.add(ApduTags.eighthTag);
                    list.add(ApduTags.ninthTag);
                    list.add(ApduTags.tenthTag);
                    list.add(ApduTags.eleventhTag);
                    list.add(ApduTags.twelfthTag);
                    list.add(ApduTags.thirteenthTag);
                    list.add(ApduTags.fourteenthTag);
                    list.add(ApduTags.fifteenthTag);
                    list.add(ApduTags.sixteenthTag);
                    list.add(ApduTags.seventeenthTag);
                    list.add(ApduTags.nineteenthTag);
                    list.add(ApduTags.twentiethTag);
                    list.add(ApduTags.twentyFirstTag);
                    break;
                // Any other transaction type requests no tags.
                default:
                    break;
            }
            return list;
        }
        return cachedTags;
    }

    /**
     * An explicit displayName always wins. Otherwise a few types get a localized label, and all
     * others show the enum constant name.
     */
    public String getDisplayName() {
        if (displayName == null) {
            // This is a substring match on the locale string, so any locale whose text contains
            // Locale.CHINA's text takes the Chinese labels. The other branch only labels ordinals
            // 0 and 1.
            if (!PosController.locale.toString().contains(Locale.CHINA.toString())) {
                switch (transType.ordinal()) {
                    case 0:
                        return "Balance";
                    case 1:
                        return "Sale";
                }

            } else {
                switch (transType.ordinal()) {
                    case 0:
                        return "余额查询";
                    case 1:
                        return "消费";
                    case 7:
                        return "退货";
                    case 8:
                        return "消费撤销";
                }
            }
            // This is the fallback for types without a label in the current language.
            return transType.name();
        }
        return displayName;
    }
}
