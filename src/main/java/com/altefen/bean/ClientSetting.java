/*
 * Holds per-client configuration for the app: service endpoints, support contacts, third-party
 * keys, sign-up rules and a set of on/off switches for features such as transfers, airtime and
 * bill payment. Most members are plain accessors. The exceptions are the three offering lists,
 * which are stored as raw comma-separated strings and parsed into integer ids each time their
 * getter is called. The dashboard activity compares getSignUpOfferring with each account's
 * offering id to pick the wallet account it shows.
 */
package com.altefen.bean;

import com.altefen.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class ClientSetting
{
    /**
     * Magtipon username and two keys, held as plain strings and exposed through ordinary getters.
     */
    private String magtiponUsername;
    private String magtiponPrimaryKey;
    private String magtiponSecondaryKey;
    private String _3LineGLAccountNumber;
    private String apiURL;
    private String customerCareLine;
    private String customerCareEmail;
    private String nibssClientApiURL;
    /**
     * Logo scale factors for each axis; as primitive floats they are 0 until set.
     */
    private float logoScaleX, logoScaleY;
    /**
     * Feature switches. Each defaults to false, so a switch that is never set leaves its enable,
     * show or allow feature off and its disable flag not in force.
     */
    private boolean enableStanbicController, useNIBSSClient, disableOutBoundTransfer, disableAgentWithdrawal, showInvestmentButton, showBeneficiary, enableCreateLoan, allowTemporarypassword, allowSigningUpOnCientMode, useSlider, disableAgentOutBoundTransfer, enableReceiptPrinting, allowCustomerSubAccount, validateBVN,
    requiredBVNToSignUp,allowPINonSignup, showOriginatingOfficerOnSignUp, disableAirtime, disablePaybill, onlyDeposits;
    /**
     * The three offering fields hold comma-separated id lists; their getters return List<Integer>,
     * while their setters take the raw String.
     */
    private String subAccountOfferrings, investmentOfferrings, defaultLoanOfferings, paystackPublicKey, loanAlertEmails, nyenweziServiceUrl;
    /**
     * Defaults to 0 until set; the dashboard treats the account with this offering id as the
     * wallet.
     */
    private int signUpOfferring;
    private String signUpUserID, signUpUserPwd;
    /**
     * Bonus amount kept as a double, next to the GL account string it is debited from.
     */
    private double signUpBonus;
    private String signUpBonusDebitGL;
    private boolean isOnPlayStore;

    public String getMagtiponUsername() {
        return magtiponUsername;
    }

    public void setMagtiponUsername(String magtiponUsername) {
        this.magtiponUsername = magtiponUsername;
    }

    public String getMagtiponPrimaryKey() {
        return magtiponPrimaryKey;
    }

    public void setMagtiponPrimaryKey(String magtiponPrimaryKey) {
        this.magtiponPrimaryKey = magtiponPrimaryKey;
    }

    public String getMagtiponSecondaryKey() {
        return magtiponSecondaryKey;
    }

    public void setMagtiponSecondaryKey(String magtiponSecondaryKey) {
        this.magtiponSecondaryKey = magtiponSecondaryKey;
    }

    public String get_3LineGLAccountNumber() {
        return _3LineGLAccountNumber;
    }

    public void set_3LineGLAccountNumber(String _3LineGLAccountNumber) {
        this._3LineGLAccountNumber = _3LineGLAccountNumber;
    }

    public boolean getDisableAgentOutBoundTransfer() {
        return disableAgentOutBoundTransfer;
    }

    public void setDisableAgentOutBoundTransfer(boolean disableAgentOutBoundTransfer) {
        this.disableAgentOutBoundTransfer = disableAgentOutBoundTransfer;
    }

    public boolean getDisableAgentWithdrawal() {
        return disableAgentWithdrawal;
    }

    public void setDisableAgentWithdrawal(boolean disableAgentWithdrawal) {
        this.disableAgentWithdrawal = disableAgentWithdrawal;
    }

    public String getApiURL() {
        return apiURL;
    }

    public void setApiURL(String apiURL) {
        this.apiURL = apiURL;
    }

    public String getCustomerCareLine() {
        return customerCareLine;
    }

    public void setCustomerCareLine(String customerCareLine) {
        this.customerCareLine = customerCareLine;
    }

    public float getLogoScaleX() {
        return logoScaleX;
    }

    public void setLogoScaleX(float logoScaleX) {
        this.logoScaleX = logoScaleX;
    }

    public float getLogoScaleY() {
        return logoScaleY;
    }

    public void setLogoScaleY(float logoScaleY) {
        this.logoScaleY = logoScaleY;
    }

    public boolean getUseNIBSSClient() {
        return useNIBSSClient;
    }

    public void setUseNIBSSClient(boolean useNIBSSClient) {
        this.useNIBSSClient = useNIBSSClient;
    }

    public boolean getDisableOutBoundTransfer() {
        return disableOutBoundTransfer;
    }

    public void setDisableOutBoundTransfer(boolean disableOutBoundTransfer) {
        this.disableOutBoundTransfer = disableOutBoundTransfer;
    }

    public boolean getDisableAirtime() {
        return disableAirtime;
    }

    public void setDisableAirtime(boolean disableAirtime) {
        this.disableAirtime = disableAirtime;
    }

    public boolean getDisablePaybill() {
        return disablePaybill;
    }

    public void setDisablePaybill(boolean disablePaybill) {
        this.disablePaybill = disablePaybill;
    }

    public String getNibssClientApiURL() {
        return nibssClientApiURL;
    }

    public void setNibssClientApiURL(String nibssClientApiURL) {
        this.nibssClientApiURL = nibssClientApiURL;
    }

    public void setIsOnPlayStore(boolean isOnPlayStore) {
        this.isOnPlayStore = isOnPlayStore;
    }

    public boolean getIsOnPlayStore() {
        return isOnPlayStore;
    }

    public void setEnableCreateLoan(boolean enableCreateLoan) {
        this.enableCreateLoan = enableCreateLoan;
    }

    public boolean getEnableCreateLoan() {
        return enableCreateLoan;
    }

    public void setEnableReceiptPrinting(boolean enableReceiptPrinting) {
        this.enableReceiptPrinting = enableReceiptPrinting;
    }

    public boolean getEnableReceiptPrinting() {
        return enableReceiptPrinting;
    }

    public void setAllowCustomerSubAccount(boolean allowCustomerSubAccount) {
        this.allowCustomerSubAccount = allowCustomerSubAccount;
    }

    public boolean getAllowCustomerSubAccount() {
        return allowCustomerSubAccount;
    }

    public boolean getRequiredBVNToSignUp() {
        return requiredBVNToSignUp;
    }

    public void setRequiredBVNToSignUp(boolean requiredBVNToSignUp) {
        this.requiredBVNToSignUp = requiredBVNToSignUp;
    }

    public int getSignUpOfferring() {
        return signUpOfferring;
    }

    public void setSignUpOfferring(int signUpOfferring) {
        this.signUpOfferring = signUpOfferring;
    }

    /**
     * The accessors for signUpUserID and signUpUserPwd use a lowercase "s" after get and set, so a
     * call to getSignUpUserID does not match them.
     */
    public String getsignUpUserID() {
        return signUpUserID;
    }

    public void setsignUpUserID(String signUpUserID) {
        this.signUpUserID = signUpUserID;
    }

    public String getsignUpUserPwd() {
        return signUpUserPwd;
    }

    public void setsignUpUserPwd(String signUpUserPwd) {
        this.signUpUserPwd = signUpUserPwd;
    }

    public boolean getAllowPINonSignup() {
        return allowPINonSignup;
    }

    public void setAllowPINonSignup(boolean allowPINonSignup) {
        this.allowPINonSignup = allowPINonSignup;
    }

    public boolean isUseSlider() {
        return useSlider;
    }

    public void setUseSlider(boolean useSlider) {
        this.useSlider = useSlider;
    }

    public boolean isShowOriginatingOfficerOnSignUp() {
        return showOriginatingOfficerOnSignUp;
    }

    public void setShowOriginatingOfficerOnSignUp(boolean showOriginatingOfficerOnSignUp) {
        this.showOriginatingOfficerOnSignUp = showOriginatingOfficerOnSignUp;
    }

    public boolean isAllowTemporarypassword() {
        return allowTemporarypassword;
    }

    public void setAllowTemporarypassword(boolean allowTemporarypassword) {
        this.allowTemporarypassword = allowTemporarypassword;
    }

    public String getNyenweziServiceUrl() {
        return nyenweziServiceUrl;
    }

    public void setNyenweziServiceUrl(String nyenweziServiceUrl) {
        this.nyenweziServiceUrl = nyenweziServiceUrl;
    }

    public boolean isAllowSigningUpOnCientMode() {
        return allowSigningUpOnCientMode;
    }

    public void setAllowSigningUpOnCientMode(boolean allowSigningUpOnCientMode) {
        this.allowSigningUpOnCientMode = allowSigningUpOnCientMode;
    }

    /**
     * Parses the stored list on each call: it splits on commas, trims each part, skips blank parts
     * and parses the rest. For example, "3, 7,,12" gives [3, 7, 12]. A new list is built each
     * time, so changing the returned list leaves the stored string untouched.
     */
    public List<Integer> getSubAccountOfferrings() {
        List<Integer> ids = new ArrayList<>();
        // Parsing is skipped when Utils.isNullOrEmpty reports the setting as null or empty, and
        // the empty list is returned.
        if(!Utils.isNullOrEmpty(this.subAccountOfferrings)) {
            String[] idArray = subAccountOfferrings.split(",");
            for (String id : idArray) {
                id = id.trim();
                // Each part is trimmed before this check, so a part made only of spaces is
                // dropped. A non-numeric part such as "a" makes Integer.parseInt throw
                // NumberFormatException, which is not caught in this getter.
                if (!Utils.isNullOrEmpty(id))
                    ids.add(Integer.parseInt(id));
            }
        }
        return  ids;
    }

    /**
     * Stores the text as given; a malformed id only surfaces when the getter parses it.
     */
    public void setSubAccountOfferrings(String subAccountOfferrings) {
        this.subAccountOfferrings = subAccountOfferrings;
    }

    public String getSignUpBonusDebitGL() {
        return signUpBonusDebitGL;
    }

    public void setSignUpBonusDebitGL(String signUpBonusDebitGL) {
        this.signUpBonusDebitGL = signUpBonusDebitGL;
    }

    public double getSignUpBonus() {
        return signUpBonus;
    }

    public void setSignUpBonus(double signUpBonus) {
        this.signUpBonus = signUpBonus;
    }

    public String getCustomerCareEmail() {
        return customerCareEmail;
    }

    public void setCustomerCareEmail(String customerCareEmail) {
        this.customerCareEmail = customerCareEmail;
    }

    public boolean isShowInvestmentButton() {
        return showInvestmentButton;
    }

    public void setShowInvestmentButton(boolean showInvestmentButton) {
        this.showInvestmentButton = showInvestmentButton;
    }

    /**
     * Same split, trim and parse steps as getSubAccountOfferrings, applied to the investment list;
     * " 4 ,9" yields [4, 9].
     */
    public List<Integer> getInvestmentOfferrings() {
        List<Integer> ids = new ArrayList<>();
        if(!Utils.isNullOrEmpty(this.investmentOfferrings)) {
            String[] idArray = investmentOfferrings.split(",");
            for (String id : idArray) {
                id = id.trim();
                if (!Utils.isNullOrEmpty(id))
                    ids.add(Integer.parseInt(id));
            }
        }
        return  ids;
    }

    public void setInvestmentOfferrings(String investmentOfferrings) {
        this.investmentOfferrings = investmentOfferrings;
    }

    /**
     * Same parsing again for the default loan offerings; duplicates are kept, so "5,5" yields [5,
     * 5].
     */
    public List<Integer> getDefaultLoanOfferings() {
        List<Integer> ids = new ArrayList<>();
        if(!Utils.isNullOrEmpty(this.defaultLoanOfferings)) {
            String[] idArray = defaultLoanOfferings.split(",");
            for (String id : idArray) {
                id = id.trim();
                if (!Utils.isNullOrEmpty(id))
                    ids.add(Integer.parseInt(id));
            }
        }
        return  ids;
    }

    public void setDefaultLoanOfferings(String defaultLoanOfferings) {
        this.defaultLoanOfferings = defaultLoanOfferings;
    }

    public String getPaystackPublicKey() {
        return paystackPublicKey;
    }

    public void setPaystackPublicKey(String paystackPublicKey) {
        this.paystackPublicKey = paystackPublicKey;
    }

    public boolean isValidateBVN() {
        return validateBVN;
    }

    public void setValidateBVN(boolean validateBVN) {
        this.validateBVN = validateBVN;
    }

    /**
     * Returned as the raw string; unlike the offering lists it is not split here.
     */
    public String getLoanAlertEmails() {
        return loanAlertEmails;
    }

    public void setLoanAlertEmails(String loanAlertEmails) {
        this.loanAlertEmails = loanAlertEmails;
    }

    public boolean isOnlyDeposits() {
        return onlyDeposits;
    }

    public void setOnlyDeposits(boolean onlyDeposits) {
        this.onlyDeposits = onlyDeposits;
    }

    public void setEnableStanbicController(boolean enableStanbicController) {
        this.enableStanbicController = enableStanbicController;
    }

    public boolean getEnableStanbicController() {
        return enableStanbicController;
    }

    public boolean isShowBeneficiary() {
        return showBeneficiary;
    }

    public void setShowBeneficiary(boolean showBeneficiary) {
        this.showBeneficiary = showBeneficiary;
    }

}
