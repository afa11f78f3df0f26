/*
 * Key and identity helpers used for licensing. One DSA key generator and one key factory are set
 * up once when the class loads and then shared by all callers to decode encoded keys or make new
 * key pairs. Hex conversion turns byte arrays to and from text. getMacAddresses picks the
 * collector for the current platform. That collector fills a map from dash-separated hardware
 * address to interface name, using a system command on Windows and macOS and the sysfs tree on
 * Linux.
 */
package com.landavex.license.security;

import com.landavex.foundation.utilities.Platform;

import de.schlichtherle.truezip.file.TFile;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LicenseKeyUtils
{
    static final Logger LOG = LoggerFactory.getLogger(LicenseKeyUtils.class);

    private LicenseKeyUtils()
    {

    }

    private final static char[] HEX_DIGITS = new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    private static final KeyPairGenerator keyPairGenerator;
    private static final KeyFactory keyFactory;

    /**
     * Any failure to get the DSA algorithms is rethrown unchecked, so the class fails to
     * initialize and no method here can be used. Keys are generated at 1024 bits using a fresh
     * SecureRandom.
     */
    static
    {
        try
        {
            keyPairGenerator = KeyPairGenerator.getInstance("DSA");
            SecureRandom sr = new SecureRandom();
            keyPairGenerator.initialize(1024, sr);
            keyFactory = KeyFactory.getInstance("DSA");
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Expects the DER X.509 SubjectPublicKeyInfo encoding, as returned by PublicKey.getEncoded for
     * DSA keys; malformed input raises InvalidKeySpecException.
     */
    public static PublicKey decodePublicKey(byte[] encodedKey) throws InvalidKeySpecException
    {
        return keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
    }

    /**
     * Expects the PKCS#8 encoding of a DSA private key.
     */
    public static PrivateKey decodePrivateKey(byte[] encodedKey) throws InvalidKeySpecException
    {
        return keyFactory.generatePrivate(new PKCS8EncodedKeySpec(encodedKey));
    }

    /**
     * Each call produces a new, independent 1024-bit DSA key pair from the shared generator.
     */
    public static KeyPair generateKeyPair()
    {
        return keyPairGenerator.genKeyPair();
    }

    /**
     * Output is uppercase with two characters per byte. The 0x0f mask undoes sign extension of the
     * shift, so byte -1 (0xFF) gives index 15 twice, producing "FF".
     */
    public static String toHex(byte[] bytes)
    {
        assert bytes != null : "Parameter 'bytes' of method 'convert' must not be null";

        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (byte element : bytes)
        {
            sb.append(HEX_DIGITS[(element >> 4) & 0x0f]);
            sb.append(HEX_DIGITS[element & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Accepts either case; an empty string gives an empty array. An odd length or any non-hex
     * character throws IllegalArgumentException.
     */
    public static byte[] fromHex(String hex)
    {
        assert hex != null : "Parameter 'hex' of method 'convert' must not be null";

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (int i = 0; i < hex.length(); i += 2)
        {
            char c1 = hex.charAt(i);
            // Checked before reading the second digit, so "ABC" fails on its trailing single
            // character instead of going out of bounds.
            if (i + 1 >= hex.length()) { throw new IllegalArgumentException(); }
            char c2 = hex.charAt(i + 1);
            byte b = 0;
            if ((c1 >= '0') && (c1 <= '9'))
            {
                // The high digit is weighted by 16. For "FF", the compound assignment narrows 240
                // to byte -16, then adding 15 gives -1.
                b += (c1 - '0') * 16;
            }
            else if ((c1 >= 'a') && (c1 <= 'f'))
            {
                b += ((c1 - 'a') + 10) * 16;
            }
            else if ((c1 >= 'A') && (c1 <= 'F'))
            {
                b += ((c1 - 'A') + 10) * 16;
            }
            else
            {
                throw new IllegalArgumentException();
            }
            if ((c2 >= '0') && (c2 <= '9'))
            {
                b += (c2 - '0');
            }
            else if ((c2 >= 'a') && (c2 <= 'f'))
            {
                b += (c2 - 'a') + 10;
            }
            else if ((c2 >= 'A') && (c2 <= 'F'))
            {
                b += (c2 - 'A') + 10;
            }
            else
            {
                throw new IllegalArgumentException();
            }
            // Only the low eight bits are written, so -1 is stored as 0xFF and the round trip with
            // toHex holds.
            baos.write(b);
        }
        return baos.toByteArray();
    }

    /**
     * Keys are addresses and values are interface names. On any platform other than the six
     * listed, the map is returned empty.
     */
    public static Map<String, String> getMacAddresses()
    {
        Map<String, String> macAddresses = new HashMap<>();
        switch (Platform.getOperatingSystem())
        {
            case MAC_32:
            case MAC_64:
                collectMacOsMacAddresses(macAddresses);
                break;
            case WINDOWS_32:
            case WINDOWS_64:
                collectWindowsMacAddresses(macAddresses);
                break;
            case LINUX_32:
            case LINUX_64:
                collectLinuxMacAddresses(macAddresses);
                break;
            default:
                break;
        }

        return macAddresses;
    }

    static void collectWindowsMacAddresses(Map<String, String> macAddresses)
    {
        // Asks for CSV output with no header row, so every line is a data row whose first two
        // quoted fields are the address and the connection name.
        ProcessBuilder pb = new ProcessBuilder("getmac", "/fo", "csv", "/nh");
        try
        {
            Process p = pb.start();
            try (InputStream input = p.getInputStream())
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                for (String line; (line = reader.readLine()) != null;)
                {
                    String[] items = line.split(",");
                    // Cutting the first and last character strips the surrounding quotes from each
                    // field.
                    String addr = items[0].substring(1, items[0].length() - 1);
                    String name = items[1].substring(1, items[1].length() - 1);
                    // Length 17 means six two-character groups plus five separators. Rows whose
                    // first field is not an address of that shape are skipped.
                    if (addr.length() == 17)
                    {
                        // When an address repeats, the first name seen is kept, unlike the macOS
                        // and Linux collectors, which overwrite.
                        if (!macAddresses.containsKey(addr))
                        {
                            macAddresses.put(addr, name);
                        }
                    }
                }
                p.waitFor();
            }
        }
        catch (Throwable ex)
        {
            LOG.error("Cannot determine extra mac addresses", ex);
        }
    }

    static void collectMacOsMacAddresses(Map<String, String> macAddresses)
    {
        ProcessBuilder pb = new ProcessBuilder("networksetup", "-listallhardwareports");
        try
        {
            Process p = pb.start();
            try (InputStream input = p.getInputStream())
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                for (String line; (line = reader.readLine()) != null;)
                {
                    if (line.startsWith("Device:"))
                    {
                        // The name follows "Device: " and the address follows "Ethernet Address:
                        // ". This relies on the address line coming right after the device line.
                        String name = line.substring(8);
                        line = reader.readLine();
                        if (line.startsWith("Ethernet Address:"))
                        {
                            String addr = line.substring(18);
                            if (addr.length() == 17)
                            {
                                // Colons become dashes so keys share one format across platforms.
                                // Any read or parse failure is caught below and only logged,
                                // leaving the map with whatever was collected so far.
                                macAddresses.put(addr.replace(':', '-'), name);
                            }
                        }
                    }
                }
                p.waitFor();
            }
        }
        catch (Throwable ex)
        {
            LOG.error("Cannot determine extra mac addresses", ex);
        }
    }

    static void collectLinuxMacAddresses(Map<String, String> macAddresses)
    {
        TFile dir = new TFile("/sys/class/net");
        // Each entry under /sys/class/net is one network interface. Each is read on its own, so
        // one unreadable interface does not stop the rest.
        Arrays.stream(dir.listFiles()).forEach(file -> collectInterfaceMacAddress(macAddresses, file));
    }

    private static void collectInterfaceMacAddress(Map<String, String> macAddresses, TFile file)
    {
        String name = file.getName();
        TFile addressFile = new TFile(file, "address");
        try (BufferedReader reader = new BufferedReader(new FileReader(addressFile)))
        {
            // Only the first line is used, normalised from colon to dash form.
            String address = reader.readLine().trim().replace(':', '-');
            // Interfaces whose address reads as all zeros are left out.
            if (!address.equals("00-00-00-00-00-00"))
            {
                macAddresses.put(address, name);
            }
        }
        catch (IOException ioException)
        {
            LOG.error("Cannot determine mac address of interface " + name, ioException);
        }
    }
}
