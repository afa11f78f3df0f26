/*
 * Supplies the license code with DSA key handling, hex text encoding of bytes, and a collection of
 * the host's network hardware addresses. A static initializer builds one shared 1024-bit key pair
 * generator and one key factory, which the key methods reuse. The two convert methods turn encoded
 * key bytes into uppercase hex and back, and main prints a fresh pair in that form. getMacAdresses
 * picks a reader by operating system that fills a map from a dash-separated address to an
 * interface name, and falls back to a fixed entry when nothing was found.
 */
package com.landavex.sonargraph.license.foundation;

import com.landavex.sonargraph.foundation.utilities.Platform;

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
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LicenseUtilities
{
    /**
     * Milliseconds to wait for the external command to exit, counted only after all of its output
     * has been read.
     */
    private static final int TIMEOUT_FOR_MAC_ADDRESS_PROCESS = 5000;

    /**
     * Package-private; each address reader logs its failures here rather than throwing, so one
     * failure leaves the map partly filled.
     */
    static final Logger LOGGER = LoggerFactory.getLogger(LicenseUtilities.class);

    private LicenseUtilities()
    {
        //hide constructor
    }

    /**
     * Indexed with 4-bit values 0 to 15, so convert(byte[]) always emits uppercase digits.
     */
    private static final char[] HEX =
        { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    private static final KeyPairGenerator KEY_PAIR_GENERATOR;
    private static final KeyFactory KEY_FACTORY;

    /**
     * Any failure here aborts class initialization, so every later use of this class fails with
     * NoClassDefFoundError.
     */
    static
    {
        try
        {
            KEY_PAIR_GENERATOR = KeyPairGenerator.getInstance("DSA");
            final SecureRandom sr = new SecureRandom();
            // Randomness comes from a SecureRandom seeded with 8 bytes generated by another
            // instance.
            KEY_PAIR_GENERATOR.initialize(1024, new SecureRandom(sr.generateSeed(8)));
            KEY_FACTORY = KeyFactory.getInstance("DSA");
        }
        catch (final NoSuchAlgorithmException e)
        {
            // Only the message is kept; the original exception is not attached as the cause.
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Expects X.509 SubjectPublicKeyInfo bytes, the form PublicKey.getEncoded gives for DSA, and
     * throws InvalidKeySpecException for anything else.
     */
    public static PublicKey getPublic(final byte[] encodedKey) throws InvalidKeySpecException
    {
        return KEY_FACTORY.generatePublic(new X509EncodedKeySpec(encodedKey));
    }

    /**
     * Expects PKCS#8 bytes, the form PrivateKey.getEncoded gives, so output printed by main can be
     * read back after convert(String).
     */
    public static PrivateKey getPrivate(final byte[] encodedKey) throws InvalidKeySpecException
    {
        return KEY_FACTORY.generatePrivate(new PKCS8EncodedKeySpec(encodedKey));
    }

    /**
     * Each call returns a new pair from the single shared generator.
     */
    public static KeyPair getKeyPair()
    {
        return KEY_PAIR_GENERATOR.genKeyPair();
    }

    public static void main(final String[] args)
    {
        final KeyPair kp = getKeyPair();
        System.out.println("PUBLIC=" + convert(kp.getPublic()
                .getEncoded()));
        System.out.println("PRIVATE=" + convert(kp.getPrivate()
                .getEncoded()));
    }

    /**
     * Each byte becomes two characters, high nibble first, so 0x0A gives "0A", -1 gives "FF" and
     * an empty array gives an empty string.
     */
    public static String convert(final byte[] bytes)
    {
        assert bytes != null : "Parameter 'bytes' of method 'convert' must not be null";
        final StringBuffer sb = new StringBuffer(bytes.length * 2);

        for (final byte element : bytes)
        {
            // The mask is needed because >> sign-extends a negative byte: -1 >> 4 is still -1, and
            // & 0x0f turns it into 15.
            sb.append(HEX[(element >> 4) & 0x0f]);
            sb.append(HEX[element & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Reads two characters per byte and accepts either case; an empty string gives an empty array.
     */
    public static byte[] convert(final String hex)
    {
        assert hex != null : "Parameter 'hex' of method 'convert' must not be null";
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();

        for (int i = 0; i < hex.length(); i += 2)
        {
            final char c1 = hex.charAt(i);
            // An odd length leaves a lone last character, which is rejected.
            if (i + 1 >= hex.length())
            {
                throw new IllegalArgumentException();
            }
            final char c2 = hex.charAt(i + 1);
            // The compound additions narrow to byte: for "FF", 15 * 16 = 240 stores as -16, and
            // adding 15 gives -1, which is 0xFF.
            byte b = 0;
            if ((c1 >= '0') && (c1 <= '9'))
            {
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
                b += ((c2 - 'a') + 10);
            }
            else if ((c2 >= 'A') && (c2 <= 'F'))
            {
                b += ((c2 - 'A') + 10);
            }
            else
            {
                throw new IllegalArgumentException();
            }
            // write keeps only the low 8 bits, so a negative b is written as the intended unsigned
            // byte.
            baos.write(b);
        }
        return baos.toByteArray();
    }

    /**
     * The returned map is never empty; keys use dashes on every platform.
     */
    public static Map<String, String> getMacAdresses()
    {
        final Map<String, String> macAddresses = new HashMap<>();

        switch (Platform.getOperatingSystem())
        {
        case WINDOWS_32:
        case WINDOWS_64:
        case WINDOWS_ARM_64:
            getMacAddressesWindows(macAddresses);
            break;
        case LINUX_32:
        case LINUX_64:
        case LINUX_ARM_64:
            getMacAddressesLinux(macAddresses);
            break;
        case MAC_32:
        case MAC_64:
        case MAC_ARM_64:
            getMacAddressesMac(macAddresses);
            break;
        // Operating systems not listed here add nothing, so only the fallback entry is returned.
        default:
            break;
        }

        // When no reader found an address, the fixed fallback key is used with the name "default".
        if (macAddresses.isEmpty())
        {
            macAddresses.put("01-23-45-67-89-AB", "default");
        }
        return macAddresses;
    }

    /**
     * Takes the first two comma-separated fields of each non-empty line and strips one leading and
     * one trailing character from each. A line with no second field raises an exception that the
     * Throwable handler logs, ending the scan.
     */
    static void getMacAddressesWindows(final Map<String, String> macAddresses) // NOPMD
    {
        final ProcessBuilder pb = new ProcessBuilder("getmac", "/fo", "csv", "/nh");
        try
        {
            final Process p = pb.start();
            try (final InputStream input = p.getInputStream(); final BufferedReader reader = new BufferedReader(new InputStreamReader(input)))
            {

                for (String line; (line = reader.readLine()) != null;)
                {
                    if (!line.isEmpty())
                    {
                        final String[] items = line.split(",");
                        final String addr = items[0].substring(1, items[0].length() - 1).trim();
                        final String name = items[1].substring(1, items[1].length() - 1);
                        // 17 characters is six two-digit groups plus five separators; for
                        // duplicates, the first name seen is kept.
                        if (addr.length() == 17 && !macAddresses.containsKey(addr))
                        {
                            macAddresses.put(addr, name);
                        }
                    }
                }

                // The output is drained before waiting; the boolean result of waitFor is ignored,
                // so a timeout is not reported.
                p.waitFor(TIMEOUT_FOR_MAC_ADDRESS_PROCESS, TimeUnit.MILLISECONDS);
            }
        }
        catch (final InterruptedException e)
        {
            // Only waitFor throws this here, after the addresses have already been added.
            LOGGER.error("Cannot determine extra mac addresses. Please check if the current user '" + System.getProperty("user.name")
                    + "' has sufficient rights to execute command without specifying a password: getmac.exe /fo csv /nh", e);
        }
        catch (final Throwable e)
        {
            LOGGER.error("Cannot determine extra mac addresses", e);
        }
    }

    /**
     * Pairs each "Device:" line with the line right after it when that line starts with "Ethernet
     * Address:". Later duplicates overwrite earlier names, unlike the Windows reader.
     */
    static void getMacAddressesMac(final Map<String, String> macAddresses)
    {
        assert macAddresses != null : "Parameter 'macAddresses' of method 'getMacAddressesMac' must not be null";
        final ProcessBuilder pb = new ProcessBuilder("networksetup", "-listallhardwareports");
        try
        {
            final Process p = pb.start();
            try (final InputStream input = p.getInputStream(); final BufferedReader reader = new BufferedReader(new InputStreamReader(input)))
            {
                for (String line; (line = reader.readLine()) != null;)
                {
                    if (line.startsWith("Device:"))
                    {
                        // Offset 8 skips "Device:" (7 characters) plus one space.
                        final String name = line.substring(8);
                        line = reader.readLine();
                        if (line != null && line.startsWith("Ethernet Address:"))
                        {
                            // Offset 18 skips "Ethernet Address:" (17 characters) plus one space.
                            final String addr = line.substring(18).trim();
                            if (addr.length() == 17)
                            {
                                // Colons become dashes so keys match the Windows form.
                                macAddresses.put(addr.replace(':', '-'), name);
                            }
                        }
                    }
                }

                p.waitFor(TIMEOUT_FOR_MAC_ADDRESS_PROCESS, TimeUnit.MILLISECONDS);
            }
        }
        catch (final InterruptedException e)
        {
            LOGGER.error("Cannot determine extra mac addresses. Check if the current user '" + System.getProperty("user.name")
                    + "' has sufficient rights to execute the following command without specifying a password: networksetup -listallhardwareports", e);
        }
        catch (final Throwable e)
        {
            LOGGER.error("Cannot determine extra mac addresses", e);
        }
    }

    /**
     * Treats each entry under /sys/class/net as an interface and reads its address file.
     */
    static void getMacAddressesLinux(final Map<String, String> macAddresses)
    {
        assert macAddresses != null : "Parameter 'macAddresses' of method 'getMacAddressesLinux' must not be null";
        final TFile dir = new TFile("/sys/class/net");
        Arrays.stream(dir.listFiles())
                .forEach(f -> addAddressLinux(macAddresses, f));
    }

    /**
     * Errors are logged per interface, so one unreadable entry does not stop the others.
     */
    private static void addAddressLinux(final Map<String, String> macAddresses, final TFile file)
    {
        assert macAddresses != null : "Parameter 'macAddresses' of method 'addAddressLinux' must not be null";
        assert file != null : "Parameter 'file' of method 'addAddressLinux' must not be null";
        final String name = file.getName();
        final TFile addressFile = new TFile(file, "address");
        try (final BufferedReader reader = new BufferedReader(new FileReader(addressFile)))
        {
            final String nextLine = reader.readLine();

            if (nextLine != null)
            {
                final String address = nextLine.trim()
                        .replace(':', '-');
                // An all-zero address is skipped; any other value is stored as read, without a
                // length check.
                if (!address.equals("00-00-00-00-00-00"))
                {
                    macAddresses.put(address, name);
                }
            }
            else
            {
                LOGGER.error("Nothing read from interface " + name);
            }
        }
        catch (final IOException e)
        {
            LOGGER.error("Cannot determine mac address of interface " + name, e);
        }
    }
}
