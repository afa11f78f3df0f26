/*
 * Checks signed license content and the machine it runs on. parseAndValidate splits "key=value"
 * lines and separates out the Signature line. It rebuilds the remaining lines in a canonical form
 * and verifies the hex signature against them with a DSA public key built from an embedded
 * constant. checkMacAddresses compares licensed MAC addresses with the ones detected locally, and
 * checkSystemDate compares the system clock with file times in a platform directory.
 * calculateDaysLeft turns an expiry date into a day count, and requestLicenseTicket delegates to
 * LicenseTicketRequester. Failures are added to a caller-supplied OperationResult, except that
 * checkMacAddresses returns its cause directly.
 */
package com.landavex.license.controller;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.Platform;
import com.landavex.foundation.utilities.ProxySettings;
import com.landavex.license.model.LicenseMessageCause;
import com.landavex.license.util.DSA;

import de.schlichtherle.truezip.file.TFile;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LicenseVerifier {

    /**
     * Used both to split the license text and to end each rebuilt line of signed content.
     */
    public final static String NEWLINE = "\n";

    private final static String KEY_VALUE_SEPARATOR = "=";

    private final static String SIGNATURE_ALGORITHM = "DSA";

    /**
     * The rebuilt text is turned into bytes with this charset before verification, one byte per
     * character.
     */
    private final static String CHARSET_NAME = "ISO-8859-1";

    private final static String PUBLIC_KEY_HEX = "308201B8308"
                        + "2012C06072A8648CE3804013082011F0281810"
                        + "0FD7F53811D75122952DF4A9C2EECE4E7F611B"
                        + "7523CEF4400C31E3F80B6512669455D402251F"
                        + "B593D8D58FABFC5F5BA30F6CB9B556CD7813B8"
                        + "01D346FF26660B76B9950A5A49F9FE8047B102"
                        + "2C24FBBA9D7FEB7C61BF83B57E7C6A8A6150F0"
                        + "4FB83F6D3C51EC3023554135A169132F675F3A"
                        + "E2B61D72AEFF22203199DD14801C70215009760"
                        + "508F15230BCCB292B982A2EB840BF0581CF5028"
                        + "18100F7E1A085D69B3DDECBBCAB5C36B857B979"
                        + "94AFBBFA3AEA82F9574C0B3D078267515957"
                        + "8EBAD4594FE67107108180B449167123E84C281"
                        + "613B7CF09328CC8A6E13C167A8B547C8D28E0A3"
                        + "AE1E2BB3A675916EA37F0BFA213562F1FB627A0"
                        + "1243BCCA4F1BEA8519089A883DFE15AE59F06928"
                        + "B665E807B552564014C3BFECF492A0381850002"
                        + "818100A9C50F744F98DFFD639CB15E427AF645A"
                        + "F20565A8EBB6B4502A74873B076A6CC62B9AB79"
                        + "6BB3BF49732DB186DDCD0D4AB0C8535668F2C9C99"
                        + "8B3BE39A447D18270D166FD25EDF4A55C6588F0"
                        + "3D9E5BE57E9E612B4B9410C95D64AED25D58584"
                        + "2BA260B3D223DF1572BB8542F9270ECADD89C48"
                        + "FC096E7651CA0049F97F762746";

    /**
     * Decoded once when the class loads and reused by every verification; a new PublicKey is still
     * created on each call.
     */
    private final static byte[] PUBLIC_KEY_BYTES = DSA.hexToBytes(LicenseVerifier.PUBLIC_KEY_HEX);

    /**
     * Set only in the static initializer. It stays null on operating systems other than the listed
     * Linux, Mac and Windows variants, which turns checkSystemDate into a no-op.
     */
    private static String checkDirectory;

    /**
     * 86,400,000 milliseconds.
     */
    private static final int MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

    static {
        switch (Platform.getOperatingSystem()) {
        case LINUX_64:
        case LINUX_32:
        case MAC_32:
        case MAC_64:
            checkDirectory = "/var/log";
            break;
        case WINDOWS_64:
        case WINDOWS_32:
            checkDirectory = System.getenv("SystemRoot") + "/System32/config";
            break;
        default:
            checkDirectory = null;
        }
    }

    private static final String SIGNATURE_PROPERTY = "Signature";

    /**
     * Returns null when any licensed address matches any detected address; otherwise it returns a
     * cause. Each detected address has its spaces removed and is compared, ignoring case, in three
     * forms: as is, with '-' turned to ':', and with ':' turned to '-'. For example, a licensed
     * "02:e0:34:65:23:43" matches a detected "02-E0-34-65-23-43" in the second form. Licensed
     * addresses are compared as given.
     */
    public OperationResult.IMessageCause checkMacAddresses(final Set<String> macAddresses) {
        assert macAddresses != null && !macAddresses.isEmpty() : "Parameter 'macAddresses' of method 'checkMacAddresses' must not be empty";

        boolean foundMatch = false;

        Map<String, String> detectedAddresses = DSA.getPhysicalAddresses();
        if (detectedAddresses.size() == 0) {
            return LicenseMessageCause.NO_MAC_ADDRESSES_FOUND;
        }
        for (String macAddress : macAddresses) {
            for (Map.Entry<String, String> nextEntry : detectedAddresses.entrySet()) {
                String detectedMacAddress = nextEntry.getKey();
                // remove all blanks
                String macAddressWithoutSpaces = detectedMacAddress.replace(" ", "");
                // 02E034652343
                if (macAddress.equalsIgnoreCase(macAddressWithoutSpaces)) {
                    foundMatch = true;
                    // This break leaves only the inner loop; the outer loop continues, but
                    // foundMatch stays true.
                    break;
                }
                // 02-E0-34-65-23-43 -> 02:E0:34:65:23:43
                String macAddressWithMinusConvertedToColon = macAddressWithoutSpaces.replace('-', ':');
                if (macAddress.equalsIgnoreCase(macAddressWithMinusConvertedToColon)) {
                    foundMatch = true;
                    break;
                }
                // 02:E0:34:65:23:43 -> 02-E0-34-65-23-43
                String macAddressWithColoConvertedToMinus = macAddressWithoutSpaces.replace(':', '-');
                if (macAddress.equalsIgnoreCase(macAddressWithColoConvertedToMinus)) {
                    foundMatch = true;
                    break;
                }
            }
        }
        if (foundMatch) {
            return null;
        }
        return LicenseMessageCause.NO_MATCHING_MAC_ADDRESS;
    }
    
    /**
     * Builds a new requester on every call and requests a lease duration of 1.
     */
    public String requestLicenseTicket(
            final IWorkerContext workerContext, 
            final List<String> hosts, 
            final String testConnection,
            final ProxySettings proxySettings, 
            final String licenseTicketPath, final ProductDescriptor productDescriptor, 
            final String activationCode,
            final OperationResult result) {
        LicenseTicketRequester requester = new LicenseTicketRequester(hosts, testConnection, proxySettings, licenseTicketPath);
        return requester.request(workerContext, productDescriptor, activationCode, 1, result);
    }

    /**
     * Creates a new Signature and key on each call. It returns false for a mismatch or an encoding
     * failure. Exceptions from malformed signature bytes propagate to parseAndValidate.
     */
    private boolean verifySignature(final String data, final byte[] signature) throws GeneralSecurityException {
        assert data != null : "Parameter 'data' of method 'verify' must not be null";

        Signature sig = Signature.getInstance(LicenseVerifier.SIGNATURE_ALGORITHM);
        PublicKey key = DSA.createPublicKey(LicenseVerifier.PUBLIC_KEY_BYTES);
        sig.initVerify(key);
        try {
            sig.update(data.getBytes(LicenseVerifier.CHARSET_NAME));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }

        boolean isVerified = sig.verify(signature);
        return isVerified;
    }

    /**
     * Returns the properties in file order without the Signature entry, or null after adding
     * exactly one error.
     */
    public Map<String, String> parseAndValidate(final OperationResult result, final String licenseContent) {
        assert result != null : "Parameter 'result' of method 'parseAndValidate' must not be null";
        assert licenseContent != null : "Parameter 'licenseContent' of method 'parseAndValidate' must not be null";

        Map<String, String> propertiesWithoutSignature = new LinkedHashMap<String, String>();
        try {
            String signature = null;
            StringBuilder licenseContentWithoutSignature = new StringBuilder();
            // Splits on "\n" only. Empty lines are skipped and are not part of the signed text.
            for (String currentProperty : licenseContent.toString().split(LicenseVerifier.NEWLINE)) {
                if (currentProperty.isEmpty()) {
                    continue;
                }
                // Values cannot contain '='. "a=b=c" gives three parts and is rejected, while
                // "key=" gives one part, because split drops trailing empty strings, and so yields
                // an empty value.
                String[] keyValuePair = currentProperty.split(LicenseVerifier.KEY_VALUE_SEPARATOR);

                String key = keyValuePair[0];
                String value = null;
                if (keyValuePair.length > 2) {
                    result.addError(LicenseMessageCause.LICENSE_CORRUPTED_STRUCTURE_INCONSISTENT, "'" + key + "'");
                    return null;
                }
                if (keyValuePair.length == 2) {
                    value = keyValuePair[1];
                } else {
                    value = "";
                }
                // Only the value is trimmed, not the key, and the signed text is rebuilt from
                // them. For example, "Name = Foo" is signed as "Name =Foo\n" and is not signed as
                // the raw line.
                value = value.trim();
                // Remove the line with the signature (We may not sign the signature!)
                if (!key.equals(LicenseVerifier.SIGNATURE_PROPERTY)) {
                    // A duplicate key overwrites the earlier value in the map, but both lines stay
                    // in the signed text; if there are several Signature lines, the last one is
                    // used.
                    propertiesWithoutSignature.put(key, value);
                    licenseContentWithoutSignature.append(key).append(KEY_VALUE_SEPARATOR).append(value).append(NEWLINE);
                } else {
                    signature = value;
                }
            }
            if (signature == null || signature.isEmpty()) {
                result.addError(LicenseMessageCause.LICENSE_CORRUPTED_NO_SIGNATURE);
                return null;
            }

            boolean isValid = false;
            // A decoding or verification exception of either caught type is reported as an invalid
            // signature with the exception attached.
            byte[] signatureBytes = DSA.hexToBytes(signature);
            isValid = this.verifySignature(licenseContentWithoutSignature.toString(), signatureBytes);
            if (!isValid) {
                result.addError(LicenseMessageCause.LICENSE_CORRUPTED_SIGNATURE_NOT_VALID);
                return null;
            }
            
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            result.addError(LicenseMessageCause.LICENSE_CORRUPTED_SIGNATURE_NOT_VALID, e);
            return null;
        }
        return propertiesWithoutSignature;
    }

    /**
     * This method grabs the file time of the most recently modified file in a platform directory and uses this time as a
     * reference to check the current system date. An error is added to the result if the system date lags behind this
     * reference (allowing two hours of slack) by more days than are left until the expiration of the license.
     * 
     * @param result
     *        receives the error if a manipulation of the system date has been detected.
     * @param currentSystemDate
     *        The system date as reported.
     * @param expirationDate
     *        The expiry date of the license.
     */
    public void checkSystemDate(
            final OperationResult result,
            final Date currentSystemDate,
            final Date expirationDate) {
        if (checkDirectory != null) {
            // The reference starts at the current clock, so it is never earlier than now. If the
            // directory cannot be listed, the reference stays at the current time.
            long platformMillis = System.currentTimeMillis();
            TFile platformCheckDir = new TFile(checkDirectory);
            TFile[] filesToCheck = platformCheckDir.listFiles();
            if (filesToCheck != null) {
                for (TFile child : filesToCheck) {
                    long lastModified = child.lastModified();
                    if (lastModified > platformMillis) {
                        platformMillis = lastModified;
                    }
                }
            }

            long systemMillis = currentSystemDate.getTime();

            // Example: if the newest file is 10 days 3 hours ahead of the reported date,
            // subtracting 2 hours leaves 10 days 1 hour, which integer division turns into 10.
            // With 7 days left, 10 > 7 and the error is added. Gaps under 26 hours, or a system
            // date ahead of the reference, give 0 or less and are ignored.
            long differenceMillis = (platformMillis - systemMillis);
            long differenceDaysWithTwoHourSlack = (differenceMillis - (2 * 60 * 60 * 1000)) / (LicenseVerifier.MILLIS_PER_DAY);

            if (differenceDaysWithTwoHourSlack > 0) {
                int daysLeft = calculateDaysLeft(expirationDate);
                if (differenceDaysWithTwoHourSlack > daysLeft) {
                    String msg = "Current date is "
                               + new Date(systemMillis).toString()
                               + ", but platform date is "
                               + new Date(platformMillis).toString()
                               + ". Please check your system time.";
                    result.addError(LicenseMessageCause.SYSTEM_DATE_MANIPULATED, msg);
                }
            }
        }
    }

    /**
     * The class [\d[A-Z]] is the union of digits and ASCII upper-case letters.
     * "AB12-CD34-EF56-GH78" matches; lower-case letters or a missing dash fail. The pattern is
     * compiled on every call.
     */
    public boolean validateActivationCodeFormat(final String validationCode) {
        assert validationCode != null : "Parameter 'validationCode' of method 'validateActivationCodeFormat' must not be null";

        // 4 groups of 4 digits or upper-case letters separated by dashes.
        final String validationPattern = "^([\\d[A-Z]]{4}-){3}[\\d[A-Z]]{4}$";
        Pattern p = Pattern.compile(validationPattern);
        Matcher m = p.matcher(validationCode);
        return m.matches();
    }

    /**
     * return the number of days left until expiration of license. Note that negative numbers are returned if the expiration
     * date has been reached.
     */
    public int calculateDaysLeft(final Date dateToCheck) {
        assert dateToCheck != null : "Parameter 'dateToCheck' of method 'checkDaysleft' must not be null";
        // Add one day in milliseconds minus one millisecond to the milliseconds of the expiration date,
        // so that the expiration day itself still counts as a day left.
        long endMillis = dateToCheck.getTime() + LicenseVerifier.MILLIS_PER_DAY - 1;
        long currentTime = System.currentTimeMillis();
        long time = endMillis - currentTime;

        // Correction for negative numbers.
        if (time <= 0) {
            return ((int) (time / LicenseVerifier.MILLIS_PER_DAY)) - 1;
        }
        return ((int) (time / LicenseVerifier.MILLIS_PER_DAY)) + 1;
    }
}
