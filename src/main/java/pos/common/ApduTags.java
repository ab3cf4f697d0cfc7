package pos.common;

/**
 * EMV BER-TLV tag bytes. A first byte with its low five bits all set, as 0x9F, 0x5F or 0xDF, means
 * a second tag byte follows; 0x82 or 0x95 stand alone. The arrays are public and mutable, so
 * writing into one changes that tag for every user.
 */
public class ApduTags {

	public static byte[] applicationCryptogram = new byte[] { (byte) 0x9F, 0x26 };	// Application Cryptogram
	public static byte[] applicationInterchangeProfile = new byte[] { (byte) 0x82 };		// Application Interchange Profile
	public static byte[] applicationTransactionCounter = new byte[] { (byte) 0x9F, 0x36 };	// Application Transaction Counter
	public static byte[] applicationUsageControl = new byte[] { (byte) 0x9F, 0x07 };	// Application Usage Control
	public static byte[] cryptogramInformationData = new byte[] { (byte) 0x9F, 0x27 };	// Cryptogram Information Data
	public static byte[] dfName = new byte[] { (byte) 0x84 };		// DF Name
	public static byte[] issuerApplicationData = new byte[] { (byte) 0x9F, 0x10 };	// Issuer Application Data
	public static byte[] amountAuthorised = new byte[] { (byte) 0x9F, 0x02 };	// Amount, Authorised
	public static byte[] amountOther = new byte[] { (byte) 0x9F, 0x03 };	// Amount, Other Numeric
	public static byte[] terminalAid = new byte[] { (byte) 0x9F, 0x06 };	// Application Identifier(AID),Terminal
	public static byte[] terminalAppVersionNumber = new byte[] { (byte) 0x9F, 0x09 };	// Application Version Number, Terminal
	public static byte[] cvmResult = new byte[] { (byte) 0x9F, 0x34 };  	// CVM Result
	public static byte[] ifdSerialNumber = new byte[] { (byte) 0x9F, 0x1E };	// Interface Device Serial Number
	public static byte[] terminalCapabilities = new byte[] { (byte) 0x9F, 0x33 };	// Terminal Capabilities
	public static byte[] terminalCountryCode = new byte[] { (byte) 0x9F, 0x1A };	// Terminal Country Code
	public static byte[] terminalType = new byte[] { (byte) 0x9F, 0x35 };	// Terminal Type
	public static byte[] terminalVerificationResults = new byte[] { (byte) 0x95 };		// Terminal Verification Results
	public static byte[] transactionCurrencyCode = new byte[] { 0x5F, 0x2A };		// Transaction Currency Code
	public static byte[] transactionDate = new byte[] { (byte) 0x9A };		// Transaction Date
	public static byte[] transactionSequenceCounter = new byte[] { (byte) 0x9F, 0x41 };  	// Transaction Sequence Counter
	public static byte[] transactionType = new byte[] { (byte) 0x9C };  		// Transaction Type
	public static byte[] unpredictableNumber = new byte[] { (byte) 0x9F, 0x37 };	// Unpredictable Number

	/**
	 * First byte 0xDF has both class bits set, marking a private-class tag rather than an
	 * application-class 0x9F one.
	 */
	public static byte[] issuerScriptResult = new byte[] { (byte) 0xDF, 0x31 };	// Issuer Script Result
	public static byte[] dpocSupportIndicator = new byte[] { (byte) 0x9F, 0x63 };	// dPOC Support indicator


}
