/*
 * Holds the app's shared constants: request codes, date formats, currency labels, a log tag, a
 * user-agent template and API paths. Many paths are String.format templates with positional (%1$s)
 * or sequential (%s, %d) placeholders, filled by the caller before use. The class has no instances
 * and no methods, so code reaches everything through static fields, and the non-final ones can be
 * reassigned at runtime by any caller.
 */
package com.altefen.tools;

public final class Common
{
    /**
     * Threshold in milliseconds, as the name's suffix states.
     */
    public static final int AUTO_SCROLL_THRESHOLD_IN_MILLI = 1700;
    /**
     * The image codes 6 and 7 differ from the permission codes 5, 8 and 291, so one result handler
     * can tell them apart.
     */
    public static final int CODE_IMAGE_CAPTURE = 6;
    public static final int CODE_IMAGE_CROP = 7;
    /**
     * Short and long labels for the same currency, for compact and full display.
     */
    public static final String CURRENCY_NGR = "N";
    public static final String CURRENCY_NGR_LONG = "NGR";
    /**
     * Display order is day/month/year, while SERVER_DATE_FORMAT is year-month-day, so a date shown
     * to the user must be reformatted before it is sent.
     */
    public static final String DEFAULT_DATE_DISPLAY_FORMAT = "dd/MM/yyyy";
    public static final String KEY_ROW_STATIONLIST = "STATIONLIST";
    public static final int PERM_ALL_PERMISSIONS_RESULT = 8;

    public static final int PERM_REQUEST_CAMERA = 5;
    /**
     * At 291 this code still fits in the lower 16 bits that Android allows for request codes.
     */
    public static final int PERM_REQUEST_READ_PHONE_STATE = 291;

    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd";
    public static final String TAG = "Billing";
    /**
     * The single %s takes one argument, so String.format(USER_AGENT, "2.1") yields "Android App
     * 2.1".
     */
    public static final String USER_AGENT = "Android App %s";
    /**
     * Public and non-final, so any class can switch this flag.
     */
    public static boolean allowDeviceIMEIValidation = false;
    public static long startTime = 480000;
    /**
     * Every URL field from here on is public and non-final, so a reassignment changes the value
     * for all readers.
     */
    public static String urlAccountName = "/api/v1/bank/";
    public static String urlAccountSearch = "/api/account/search?";
    public static String urlApproveAccount = "/api/account/deposit/approval/post";
    public static String urlApproveAccountSetAmount = "/api/account/deposit/approval/setamount";
    public static String urlBVNValidateSingle = "/api/bvn/validate/single?bvn=%1$s";
    public static String urlBankName_Logo = "/api/metadata/bankData";
    /**
     * %d needs an integral argument: String.format(urlBeneficiaryDeactivate, 12) gives
     * "/api/beneficiary/12/deactivate", but a String argument throws
     * IllegalFormatConversionException.
     */
    public static String urlBeneficiaryDeactivate = "/api/beneficiary/%d/deactivate";
    public static String urlBeneficiaryPostOrPut = "/api/beneficiary";
    public static String urlBranchList = "/api/branch/list";
    public static String urlChangePassword = "/api/user/changePassword";
    /**
     * Holds the same path as urlCreateAccountLightweight, so both names send requests to one
     * endpoint.
     */
    public static String urlCreateAccount = "/api/account/lightweight";
    public static String urlCreateAccountLightweight = "/api/account/lightweight";
    public static String urlCreateIBankUser = "/api/user/createInbankUserForCustomer";
    public static String urlCustomerBasicInfo = "/api/customer/%s/basicInfo";
    public static String urlCustomerMyBasicInfo = "/api/customer/myBasicInfo";
    public static String urlElecFundCredit = "/api/electronicFundsTransfer/credit";
    public static String urlElecFundDebit = "/api/electronicFundsTransfer/debit";
    public static String urlElectFundReversal = "/api/electronicFundsTransfer/reverse/";
    public static String urlEmail = "/api/email/send";
    public static String urlFundsTransfer = "/api/v1/transaction/fundstransfer";
    public static String urlGenerateNewPassword = "/api/resetpassword/generatenewpassword";
    public static String urlGenericTransaction = "/api/transaction/genericTransaction";
    public static String urlGetBeneficiary = "/api/beneficiary/%d";
    public static String urlGetBeneficiaryByCustomerId = "/api/beneficiary/%d/bycustomer";
    public static String urlGetBeneficiaryByFavority = "/api/beneficiary/%d/favority";
    /**
     * urlUpdateVersion holds the same path, so reading and updating the version share one address.
     */
    public static String urlGetCurrentStoredVersion = "/api/mobile/version";
    public static String urlGetNibssCustomer = "/api/customers/%d";
    public static String urlGetTransaction = "/api/transaction/%d";
    public static String urlInterSwichBillers = "/api/interswitch/billers?IsAirTime=%1$s";
    /**
     * Two positional placeholders: argument 1 becomes customerId and argument 2 becomes
     * paymentCode.
     */
    public static String urlInterSwichValidate = "/api/interswitch/ValidateCustomerId?customerId=%1$s&paymentCode=%2$s";
    public static String urlInterSwichiller = "/api/interswitch/Biller";
    public static String urlLightWeightCustomer = "/api/customer/lightweight/individual";
    public static String urlLightWeightOfferingList = "/api/offering/list/lightweight";
    public static String urlLogin = "/api/Login";
    public static String urlMagtipon = "http://magtipon.3lineng.com";
    public static String urlMagtiponFee = "/api/v1/services/fee?serviceCode=%1$s&amount=%2$s";
    public static String urlMagtiponTSQ = "/api/v1/transaction/";
    public static String urlMobileErrorLog = "/api/mobile/log/error";
    public static String urlMobileMessageLog = "/api/mobile/log/message";
    public static String urlNipBanks = "/api/nip/bankList";
    public static String urlNipFundTransfer = "/api/nip/FundTransfer";
    public static String urlNipSettings = "/api/settings";
    public static String urlNipValidate = "/api/nip/validate?accountNumber=%1$s&bankCode=%2$s";
    /**
     * %1$d takes the numeric customer id and %2$s the pin.
     */
    public static String urlPINValidate = "/api/customers/%1$d/validateTransactionPin?pin=%2$s";
    public static String urlPayment = "/api/v1/transaction/payment";
    public static String urlPaystack = "https://api.paystack.co/";
    /**
     * No leading slash, while urlPaystack ends with one, so plain concatenation gives exactly one
     * separator.
     */
    public static String urlPaystackBvnValidate = "bank/resolve_bvn/%1$s";
    public static String urlResetPassword = "/api/resetpassword";
    public static String urlSMS = "/api/sms/single";
    public static String urlServices = "/api/v1/services";
    public static String urlStaffLightweight = "/api/staff/lightweightlist";
    /**
     * Three positional placeholders: the account id followed by two further path segments, in
     * argument order.
     */
    public static String urlTransactionHistoryByAccountId = "/api/account/%1$s/transactionHistory/%2$s/%3$s";
    public static String urlTransactionHistoryByAccountNumber = "/api/transaction/%1$s/tranHistoryByNumber/%2$s/%3$s";
    public static String urlTransactionHistoryByUser = "/api/transaction/byUser/%1$s/history/%2$s/%3$s";
    public static String urlUpdateIdNumber = "/api/customer/%1$s/IdNumber/%2$s";
    /**
     * String.format inserts its four values as given and does not URL-encode them.
     */
    public static String urlUpdateSecurityAnswer = "/api/customers/%1$d/updatesecret?pin=%2$s&secret=%3$s&answer=%4$s";
    public static String urlUpdateTransactionPin = "/api/customers/%1$d/changeTransactionPin?oldPin=%2$s&newPin=%3$s";
    public static String urlUpdateVersion = "/api/mobile/version";
    public static String urlValidateAccountNumber = "/api/electronicFundsTransfer/validate/";
    
    /**
     * A private constructor on a final class means the class is never instantiated or subclassed.
     */
    private Common()
    {
    }
}
