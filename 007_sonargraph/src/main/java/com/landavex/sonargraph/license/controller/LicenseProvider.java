/*
 * Verifies license data on this machine and tracks a held license ticket. validate rebuilds the
 * license text, checks its DSA signature against one of two built-in public keys and returns the
 * text on success. checkMacAddresses compares licensed MAC addresses with those the machine
 * reports, and validateActivationCodeFormat and getDaysLeft handle activation codes and
 * expiration. getLicenseContentFromActivationCode keeps its LicenseTicketRequester only for a
 * floating license, so releaseLicenseTicket and refetchLicense act only after such a call. A
 * static block picks a platform directory whose newest file time serves as a second clock when
 * checking whether the system date was set back.
 */
package com.landavex.sonargraph.license.controller;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.license.foundation.LicenseUtilities;
import com.landavex.sonargraph.license.model.LicenseMessageCause;
import com.landavex.sonargraph.license.model.LicenseServerHost;
import com.landavex.sonargraph.license.model.ProductDescriptor;

import de.schlichtherle.truezip.file.TFile;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LicenseProvider
{

    /**
     * Ends every key=value line of the text that validate builds and verifies, so it must match
     * the line ending used when the license was signed.
     */
    public static final String LINE_SEPARATOR = "\n";
    private static final String EQUALS = "=";

    /**
     * ISO-8859-1 maps each character below 256 to exactly one byte, so the signed bytes do not
     * depend on the platform's default charset.
     */
    private static final String ALGORITHM = "DSA";
    private static final String ENCODING = "ISO-8859-1";
    /**
     * Key that verify uses for licenses without a LicenseServerGenerated entry.
     */
    private static final String PUBLIC_KEY = "308201B83082012C06072A8648CE3804013082011F02818100FD7F53811D75122952DF4A9C2EECE4E7F611B7523CEF4400C31E3F80B65"
            + "12669455D402251FB593D8D58FABFC5F5BA30F6CB9B556CD7813B801D346FF26660B76B9950A5A49F9FE8047B1022C24FBBA9D7FEB7C61BF83B57E7C6A8A6150F04FB83F6D3C51EC30235"
            + "54135A169132F675F3AE2B61D72AEFF22203199DD14801C70215009760508F15230BCCB292B982A2EB840BF0581CF502818100F7E1A085D69B3DDECBBCAB5C36B857B97994AFBBFA3AEA82F"
            + "9574C0B3D0782675159578EBAD4594FE67107108180B449167123E84C281613B7CF09328CC8A6E13C167A8B547C8D28E0A3AE1E2BB3A675916EA37F0BFA213562F1FB627A01243BCCA4F1B"
            + "EA8519089A883DFE15AE59F06928B665E807B552564014C3BFECF492A0381850002818100A9C50F744F98DFFD639CB15E427AF645AF20565A8EBB6B4502A74873B076A6CC62B9AB796BB3B"
            + "F49732DB186DDCD0D4AB0C8535668F2C9C998B3BE39A447D18270D166FD25EDF4A55C6588F03D9E5BE57E9E612B4B9410C95D64AED25D585842BA260B3D223DF1572BB8542F9270ECADD"
            + "89C48FC096E7651CA0049F97F762746";
    /**
     * Converted once at class load, so verify does not parse the string again on each call.
     */
    private static final byte[] PUBLIC_KEY_BYTES = LicenseUtilities.convert(PUBLIC_KEY);
    /**
     * Key that verify uses when the license content has a LicenseServerGenerated entry, whatever
     * its value.
     */
    private static final String LICENSE_SERVER_PUBLIC_KEY = "308201B83082012C06072A8648CE3804013082011F02818100FD7F53811D75122952DF4A9C2EECE4E7F611B7523CEF44"
            + "00C31E3F80B6512669455D402251FB593D8D58FABFC5F5BA30F6CB9B556CD7813B801D346FF26660B76B9950A5A49F9FE8047B1022C24FBBA9D7FEB7C61BF83B57E7C6A8A6150F04F"
            + "B83F6D3C51EC3023554135A169132F675F3AE2B61D72AEFF22203199DD14801C70215009760508F15230BCCB292B982A2EB840BF0581CF502818100F7E1A085D69B3DDECBBCAB5C36B8"
            + "57B97994AFBBFA3AEA82F9574C0B3D0782675159578EBAD4594FE67107108180B449167123E84C281613B7CF09328CC8A6E13C167A8B547C8D28E0A3AE1E2BB3A675916EA37F0BFA21"
            + "3562F1FB627A01243BCCA4F1BEA8519089A883DFE15AE59F06928B665E807B552564014C3BFECF492A0381850002818100CBCBF2574FED4E3B5D371EAFEFDD94372A7D964FE4CCA8AB84"
            + "982B2B56A1E110DC5856654EB4C42107F4359C2EC53A7EDF61BCCE63777EB07D85E63E620D4471FC278EFB4942E5EB0FEC2EFDC0A64DAB14EB7FF2A63EEB7198D6D1E815E83DDF5642"
            + "0E5F25F6DBE9A27689F48232ADD27242120A1C6F621C734DC4ADB513E737";
    private static final byte[] LICENSE_SERVER_PUBLIC_KEY_BYTES = LicenseUtilities.convert(LICENSE_SERVER_PUBLIC_KEY);
    /**
     * Set only by the static block below; null on other operating systems, which makes
     * hasSystemDateBeenManipulatedTooMuch skip its check entirely.
     */
    private static String SYSTEM_DATE_CHECK_DIRECTORY;
    /**
     * 86,400,000 milliseconds, which still fits in an int.
     */
    private static final int MS_A_DAY = 24 * 60 * 60 * 1000;
    private static final String SIGNATURE_KEY = "Signature";

    static
    {
        switch (Platform.getOperatingSystem())
        {
        case WINDOWS_32:
        case WINDOWS_64:
        case WINDOWS_ARM_64:
            SYSTEM_DATE_CHECK_DIRECTORY = System.getenv("SystemRoot") + "/System32/config";
            break;
        case LINUX_32:
        case LINUX_64:
        case LINUX_ARM_64:
        case MAC_32:
        case MAC_64:
        case MAC_ARM_64:
            SYSTEM_DATE_CHECK_DIRECTORY = "/var/log";
            break;
        default:
            SYSTEM_DATE_CHECK_DIRECTORY = null;
        }
    }

    /**
     * Non-null only while a floating license ticket is held; set by
     * getLicenseContentFromActivationCode and cleared by releaseLicenseTicket.
     */
    private LicenseTicketRequester m_ticketRequester;

    /**
     * Uppercases first so lowercase hex digits survive the filter; for example "aa-bb:cc 11"
     * becomes "AABBCC11".
     */
    private String filterMacAddress(String address)
    {
        assert address != null : "Parameter 'address' of method 'filterMacAddress' must not be null";

        final StringBuilder result = new StringBuilder();

        address = address.toUpperCase();

        for (int i = 0; i < address.length(); i++)
        {
            final char c = address.charAt(i);

            //only copy characters 0-9 or A-F -> used to ignore spaces and dashes
            //do not use Character.IsLetterOrDigit as other unicode characters would also accepted
            if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F'))
            {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Both sides are normalized first, so "AA-BB" and "aa:bb" compare equal.
     */
    private boolean macAddressesAreEqual(String address1, String address2)
    {
        assert address1 != null : "Parameter 'a1' of method 'macAddressesAreEqual' must not be null";
        assert address2 != null : "Parameter 'a2' of method 'macAddressesAreEqual' must not be null";

        return filterMacAddress(address1).equals(filterMacAddress(address2));
    }

    /**
     * Returns null when any licensed address matches a detected one, otherwise a message cause.
     * Only the keys of the detected map are compared, and the labeled break stops at the first
     * match.
     */
    public OperationResult.IMessageCause checkMacAddresses(Set<String> macAddresses)
    {
        assert macAddresses != null && !macAddresses.isEmpty() : "Parameter 'macAddresses' of method 'checkMacAddresses' must not be empty";

        final Map<String, String> detectedAddresses = LicenseUtilities.getMacAdresses();
        if (detectedAddresses.size() == 0)
        {
            return LicenseMessageCause.NO_MAC_ADDRESSES_FOUND;
        }
        boolean foundMatch = false;

        OUTER: for (String macAddress : macAddresses)
        {
            for (Map.Entry<String, String> nextEntry : detectedAddresses.entrySet())
            {
                final String detectedMacAddress = nextEntry.getKey();
                if (macAddressesAreEqual(macAddress, detectedMacAddress))
                {
                    foundMatch = true;
                    break OUTER;
                }
            }
        }

        if (foundMatch)
        {
            return null;
        }

        return LicenseMessageCause.NO_MATCHING_MAC_ADDRESS;
    }

    /**
     * Builds a new requester on every call, replacing the field, and returns the requested
     * properties even when the requester is then dropped; problems are reported through result.
     */
    public Map<String, String> getLicenseContentFromActivationCode(List<String> hosts, LicenseServerHost licenseServer, ProxySettings proxySettings,
            ProductDescriptor productDescriptor, String activationCode, String ticketId, String ticketMagic,
            Consumer<String> lostLicenseEventConsumer, OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'getLicenseContentFromActivationCode' must not be null";

        m_ticketRequester = new LicenseTicketRequester(hosts, proxySettings, lostLicenseEventConsumer, licenseServer);
        final Map<String, String> properties = m_ticketRequester.request(productDescriptor, activationCode, ticketId, ticketMagic, result);
        //If no floating license, then set ticket requester to null
        if (!m_ticketRequester.isFloatingLicense())
        {
            m_ticketRequester = null;
        }
        return properties;
    }

    /**
     * The null check and reset make repeated calls no-ops, and afterwards refetchLicense returns
     * false.
     */
    public void releaseLicenseTicket()
    {
        if (m_ticketRequester != null)
        {
            m_ticketRequester.releaseTicket();
            m_ticketRequester = null;
        }
    }

    /**
     * Returns false when no floating license ticket is held.
     */
    public boolean refetchLicense()
    {
        if (m_ticketRequester != null)
        {
            return m_ticketRequester.refetchLicense();
        }
        return false;
    }

    /**
     * Picks the key by fromLicenseServer, feeds the ISO-8859-1 bytes of data to a DSA verifier and
     * checks signature. Security exceptions such as an unavailable algorithm or an invalid key
     * propagate to validate, which reports them as an invalid signature.
     */
    private boolean verify(String data, byte[] signature, boolean fromLicenseServer) throws GeneralSecurityException
    {
        assert data != null : "Parameter 'data' of method 'verify' must not be null";

        final Signature sig = Signature.getInstance(ALGORITHM);

        byte[] publicKey = PUBLIC_KEY_BYTES;
        if (fromLicenseServer)
        {
            publicKey = LICENSE_SERVER_PUBLIC_KEY_BYTES;
        }

        final PublicKey key = LicenseUtilities.getPublic(publicKey);
        sig.initVerify(key);
        try
        {
            sig.update(data.getBytes(ENCODING));
        }
        catch (UnsupportedEncodingException e)
        {
            // ISO-8859-1 is a charset every Java runtime must support, so this branch is not
            // expected to run.
            e.printStackTrace();
            return false;
        }
        return sig.verify(signature);
    }

    /**
     * Returns the verified license text, or null after adding an error to result. Lines are
     * written in the map's iteration order, which must match the order used when signing. For
     * example, {A=1, Signature=XY} verifies "A=1\n" and returns "A=1\n\nSignature=XY\n".
     */
    public String validate(OperationResult result, Map<String, String> licenseContent)
    {
        assert result != null : "Parameter 'result' of method 'parseAndValidate' must not be null";
        assert licenseContent != null : "Parameter 'licenseContent' of method 'parseAndValidate' must not be null";

        final StringBuilder licenseContentBuffer = new StringBuilder(1024);
        String signature = null;

        try
        {
            for (String currentKey : licenseContent.keySet())
            {
                final String value = licenseContent.get(currentKey);
                if (!currentKey.equals(SIGNATURE_KEY))
                {
                    licenseContentBuffer.append(currentKey).append(EQUALS).append(value).append(LINE_SEPARATOR);
                }
                else
                {
                    signature = value;
                }
            }

            //If signature is null or empty, the license is corrupted
            if (signature == null || signature.isEmpty())
            {
                result.addError(LicenseMessageCause.LICENSE_CORRUPTED_NO_SIGNATURE);
                return null;
            }

            // Any IllegalArgumentException or security exception thrown inside this try is caught
            // below and reported as an invalid signature.
            final boolean isValid = verify(licenseContentBuffer.toString(), LicenseUtilities.convert(signature),
                    licenseContent.get("LicenseServerGenerated") != null);
            if (!isValid)
            {
                result.addError(LicenseMessageCause.LICENSE_CORRUPTED_SIGNATURE_NOT_VALID);
                return null;
            }
        }
        catch (IllegalArgumentException | GeneralSecurityException e)
        {
            result.addError(LicenseMessageCause.LICENSE_CORRUPTED_SIGNATURE_NOT_VALID, e);
            return null;
        }
        // The buffer already ends with a newline, so the '\n' here puts a blank line before the
        // signature line.
        licenseContentBuffer.append('\n').append(SIGNATURE_KEY).append(EQUALS).append(signature).append(LINE_SEPARATOR);
        return licenseContentBuffer.toString();
    }

    /**
     * Reports through result rather than returning a value. The platform time is the later of the
     * current clock and the newest lastModified among the directory's direct children. An error is
     * added only when that time leads currentSystemDate by more whole days, after two hours of
     * slack, than getDaysLeft gives for expirationDate.
     */
    public void hasSystemDateBeenManipulatedTooMuch(OperationResult result, Date currentSystemDate, Date expirationDate)
    {
        if (SYSTEM_DATE_CHECK_DIRECTORY != null)
        {
            // Starting from the current clock means platformMillis is never earlier than it, even
            // when the directory yields no files.
            long platformMillis = System.currentTimeMillis();

            final TFile platformCheckDir = new TFile(SYSTEM_DATE_CHECK_DIRECTORY);
            final TFile[] filesToCheck = platformCheckDir.listFiles();
            // listFiles returns null when the directory cannot be listed; then only the current
            // clock is compared.
            if (filesToCheck != null)
            {
                for (TFile child : filesToCheck)
                {
                    final long lastModified = child.lastModified();
                    if (lastModified > platformMillis)
                    {
                        platformMillis = lastModified;
                    }
                }
            }

            final long systemMillis = currentSystemDate.getTime();
            final long differenceMillis = platformMillis - systemMillis;

            //Allow for a 2-hour time window
            final long differenceDaysWithTwoHourSlack = (differenceMillis - 2 * 60 * 60 * 1000) / MS_A_DAY;

            if (differenceDaysWithTwoHourSlack > 0)
            {
                // getDaysLeft measures from System.currentTimeMillis, not from currentSystemDate.
                final int daysLeft = getDaysLeft(expirationDate);
                if (differenceDaysWithTwoHourSlack > daysLeft)
                {
                    final String msg = "Current date is " + new Date(systemMillis).toString() + ", but platform date is "
                            + new Date(platformMillis).toString() + ". Please check your system time.";
                    result.addError(LicenseMessageCause.SYSTEM_DATE_MANIPULATED, msg);
                }
            }
        }
    }

    /**
     * Check if activation code has entered correct format
     *
     * @param validationCode
     * @return boolean
     */
    public boolean validateActivationCodeFormat(String validationCode)
    {
        assert validationCode != null : "Parameter 'validationCode' of method 'validateActivationCodeFormat' must not be null";

        // The code must be four groups of four digits or uppercase ASCII letters joined by
        // hyphens, so "AB12-CD34-EF56-GH78" matches and lowercase letters fail.
        final Pattern pattern = Pattern.compile("^([\\d[A-Z]]{4}-){3}[\\d[A-Z]]{4}$");
        final Matcher matcher = pattern.matcher(validationCode);
        return matcher.matches();
    }

    /**
     * Counts dateToCheck as the start of its last valid day. While time remains, the result is
     * whole days plus one, so 1 ms gives 1 and 25 hours gives 2. Once time has run out, the result
     * is truncated days minus one, so exactly at the end gives -1 and 30 hours later gives -2.
     */
    public int getDaysLeft(Date dateToCheck)
    {
        assert dateToCheck != null : "Parameter 'dateToCheck' of method 'checkDaysleft' must not be null";

        final long endOfDayMillis = dateToCheck.getTime() + MS_A_DAY - 1;
        final long currentTime = System.currentTimeMillis();
        final long time = endOfDayMillis - currentTime;
        if (time <= 0)
        {
            return (int) (time / MS_A_DAY) - 1;
        }
        else
        {
            return (int) (time / MS_A_DAY) + 1;
        }
    }

    public static String getConnectionTestURL(String url)
    {
        // Appends the path as is, so a url ending in "/" produces a double slash.
        return url + "/license_contracts/test_connection";
    }
}
