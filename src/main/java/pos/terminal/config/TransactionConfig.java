/*
 * Holds the settings of one card transaction as public, mutable fields and works out two values
 * from them each time they are asked for. getTags picks which ApduTags byte arrays go with the
 * current transType. getDisplayName picks a label for that transType from the locale in
 * PosController. Each method first checks its own override field, cachedTags or displayName, and
 * falls back to the transType switch only while that field is null. Setting an override therefore
 * fixes the result even if transType changes later.
 */
package pos.terminal.config;

import pos.common.ApduTags;
import pos.common.ContentType;
import pos.common.Permission;
import pos.common.PosController;
import pos.common.TransType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TransactionConfig {
    /**
     * Several settings are Java bytes, so each holds only -128 to 127; maxWaitSeconds, slot,
     * retryLimit, retries, flag and lastStatus cannot take larger values without wrapping.
     */
    public byte maxWaitSeconds = 60;
    public String displayName = null;
    public long amount = 0;
    public List<byte[]> cachedTags = null;
    /**
     * Both switch statements read this; a null here makes them throw NullPointerException whenever
     * the matching override field is null.
     */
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

    public List<byte[]> getTags() {
        // The list built below is returned but not stored in cachedTags, so every call while
        // cachedTags is null builds a new list, and a caller changing it does not affect the next
        // call.
        if (cachedTags == null) {
            List<byte[]> list = new ArrayList<>();
            // Twelve types share one set of 21 tags, FUNC_EMV_SCRIPE gets 11, FUNC_REVERSAL 5 and
            // FUNC_TC 20; any other type, such as FUNC_REFUND, reaches default and yields an empty
            // list, not null.
            switch (transType) {
                case FUNC_BALANCE:
                case FUNC_SALE:
                case FUNC_PREAUTH:
                case FUNC_INSTALMENT:
                case FUNC_BONUS_IIS_SALE:
                case FUNC_BONUS_ALLIANCE:
                case FUNC_QPBOC:
                case FUNC_EC_PURCHASE:
                case FUNC_EC_LOAD:
                case FUNC_EC_LOAD_CASH:
                case FUNC_EC_NOT_BIND_IN:
                case FUNC_EC_VOID_LOAD_CASH:
                    list.add(ApduTags.applicationCryptogram);
                    list.add(ApduTags.cryptogramInformationData);
                    list.add(ApduTags.issuerApplicationData);
                    list.add(ApduTags.unpredictableNumber);
                    list.add(ApduTags.applicationTransactionCounter);
                    list.add(ApduTags.terminalVerificationResults);
                    list.add(ApduTags.transactionDate);
                    list.add(ApduTags.transactionType);
                    list.add(ApduTags.amountAuthorised);
                    list.add(ApduTags.transactionCurrencyCode);
                    list.add(ApduTags.applicationInterchangeProfile);
                    list.add(ApduTags.terminalCountryCode);
                    list.add(ApduTags.amountOther);
                    list.add(ApduTags.terminalCapabilities);
                    list.add(ApduTags.cvmResult);
                    list.add(ApduTags.terminalType);
                    list.add(ApduTags.dfName);
                    list.add(ApduTags.terminalAppVersionNumber);
                    list.add(ApduTags.transactionSequenceCounter);
                    list.add(ApduTags.ifdSerialNumber);
                    list.add(ApduTags.dpocSupportIndicator);
                    break;
                case FUNC_EMV_SCRIPE:
                    // This set uses its own order and adds issuerScriptResult. The list order is kept as
                    // written, so reordering these lines changes what callers receive.
                    list.add(ApduTags.terminalCapabilities);
                    list.add(ApduTags.terminalVerificationResults);
                    list.add(ApduTags.unpredictableNumber);
                    list.add(ApduTags.ifdSerialNumber);
                    list.add(ApduTags.issuerApplicationData);
                    list.add(ApduTags.applicationCryptogram);
                    list.add(ApduTags.applicationTransactionCounter);
                    list.add(ApduTags.applicationInterchangeProfile);
                    list.add(ApduTags.issuerScriptResult);
                    list.add(ApduTags.terminalCountryCode);
                    list.add(ApduTags.transactionDate);
                    break;
                case FUNC_REVERSAL:
                    list.add(ApduTags.terminalVerificationResults);
                    list.add(ApduTags.ifdSerialNumber);
                    list.add(ApduTags.issuerApplicationData);
                    list.add(ApduTags.applicationTransactionCounter);
                    list.add(ApduTags.issuerScriptResult);
                    break;
                case FUNC_TC:
                    // This is the full set from the first group, except terminalAppVersionNumber.
                    list.add(ApduTags.applicationCryptogram);
                    list.add(ApduTags.cryptogramInformationData);
                    list.add(ApduTags.issuerApplicationData);
                    list.add(ApduTags.unpredictableNumber);
                    list.add(ApduTags.applicationTransactionCounter);
                    list.add(ApduTags.terminalVerificationResults);
                    list.add(ApduTags.transactionDate);
                    list.add(ApduTags.transactionType);
                    list.add(ApduTags.amountAuthorised);
                    list.add(ApduTags.transactionCurrencyCode);
                    list.add(ApduTags.applicationInterchangeProfile);
                    list.add(ApduTags.terminalCountryCode);
                    list.add(ApduTags.amountOther);
                    list.add(ApduTags.terminalCapabilities);
                    list.add(ApduTags.cvmResult);
                    list.add(ApduTags.terminalType);
                    list.add(ApduTags.dfName);
                    list.add(ApduTags.transactionSequenceCounter);
                    list.add(ApduTags.ifdSerialNumber);
                    list.add(ApduTags.dpocSupportIndicator);
                    break;
                default:
                    break;
            }
            return list;
        }
        return cachedTags;
    }

    /**
     * PosController.locale must be non-null here, since its toString is called whenever
     * displayName is null.
     */
    public String getDisplayName() {
        if (displayName == null) {
            // This is a substring match on the locale string, so any locale whose text contains
            // Locale.CHINA's text takes the Chinese labels. The other branch only labels
            // FUNC_BALANCE and FUNC_SALE.
            if (!PosController.locale.toString().contains(Locale.CHINA.toString())) {
                // This switch has no default, so an unlabelled type leaves it and returns its enum
                // name, e.g. FUNC_REFUND under an English locale returns FUNC_REFUND.
                switch (transType) {
                    case FUNC_BALANCE:
                        return "Balance";
                    case FUNC_SALE:
                        return "Sale";
                }

            } else {
                // Chinese labels exist for four types; any other, such as FUNC_EMV_SCRIPE, also
                // falls through to the enum name.
                switch (transType) {
                    case FUNC_BALANCE:
                        return "余额查询";
                    case FUNC_SALE:
                        return "消费";
                    case FUNC_REFUND:
                        return "退货";
                    case FUNC_VOID_SALE:
                        return "消费撤销";
                }
            }
            return transType.name();
        }
        return displayName;
    }
}
