/*
 * Reads a signed key=value license text, checks its DSA signature against a built-in public key
 * and validates its product, expiry and line-count properties. readAndVerifyLicense drives the
 * work: it parses lines, hands the collected text to verifyFromLandavex, and verify uses convert
 * and getPublic to decode the hex key and signature. Two hex-encoded public keys are decoded once
 * at class load; the one used here checks license files, while verifyFromLicenseServer uses the
 * other for server responses. The license file location is computed lazily from Platform's working
 * directory and then cached.
 */
package com.landavex.enterprise.foundation;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class LicenseUtilities
{
    public static final String EXPIRATION = "Expiration";
    public static final String LINES_OF_CODE = "LinesOfCode";

    /**
     * Filled on the first getLicenseFile call and reused afterwards.
     */
    private static File s_licenseFile = null;

    private static final char[] HEX = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    private final static KeyFactory KEY_FACTORY;
    private final static String ALGORITHM = "DSA";
    private final static String ENCODING = "ISO-8859-1"; // ISO-Latin-1

    /**
     * A missing DSA provider makes class loading fail, so no method here can run without a
     * KeyFactory.
     */
    static
    {
        KeyFactory keyFactory = null;
        try
        {
            keyFactory = KeyFactory.getInstance(ALGORITHM);
        }
        catch (Exception e)
        {
            throw new RuntimeException("Failed to initialize license server", e);
        }
        KEY_FACTORY = keyFactory;
    }

    private static final String PUBLIC_KEY_LIC = //
            "308201B83082012C06072A8648CE3804013082011F02818100FD7F53811D75122952DF4A9C2EECE4E7F611" + "B7523CEF4400C31E3F80B6512669455D402251FB593D8D58FABFC5F5BA30F6CB9B556C" + "D7813B801D346FF26660B76B9950A5A49F9FE8047B1022C24FBBA9D7FEB7C61BF83B57E"
                    + "7C6A8A6150F04FB83F6D3C51EC3023554135A169132F675F3AE2B61D72AEFF22203199DD" + "14801C70215009760508F15230BCCB292B982A2EB840BF0581CF502818100F7E1A085D6" + "9B3DDECBBCAB5C36B857B97994AFBBFA3AEA82F9574C0B3D078267515957"
                    + "8EBAD4594FE67107108180B449167123E84C281613B7CF09328CC8A6E13C167A8B547C8D28E0A3AE1E2BB3A67591" + "6EA37F0BFA213562F1FB627A01243BCCA4F1BEA8519089A883DFE15AE59F06928B665E80" + "7B552564014C3BFECF492A0381850002818100CBCBF2574FED4E3B5D37"
                    + "1EAFEFDD94372A7D964FE4CCA8AB84982B2B56A1E110DC5856654EB4C42107F4359C2EC53A7EDF61BC" + "CE63777EB07D85E63E620D4471FC278EFB4942E5EB0FEC2EFDC0A64DAB14EB7FF2A63EEB7198D" + "6D1E815E83DDF56420E5F25F6DBE9A27689F48232ADD27242120A1C6F621C734DC4ADB513E737";
    /**
     * Decoded at class load; a malformed hex string would fail class initialization.
     */
    private static final byte[] PUBLIC_KEY_LIC_BYTES = convert(PUBLIC_KEY_LIC);

    private static final String PUBLIC_KEY_H2M = //
            "308201B83082012C06072A8648CE3804013082011F02818100FD7F53811D7512295" + "2DF4A9C2EECE4E7F611B7523CEF4400C31E3F80B6512669455D402251FB593"
                    + "D8D58FABFC5F5BA30F6CB9B556CD7813B801D346FF26660B76B9950A5A49F9FE8047B"
                    + "1022C24FBBA9D7FEB7C61BF83B57E7C6A8A6150F04FB83F6D3C51EC3023554135A169" + "132F675F3AE2B61D72AEFF22203199DD14801C70215009760508F"
                    + "15230BCCB292B982A2EB840BF0581CF502818100F7E1A085D69B3DDECBB"
                    + "CAB5C36B857B97994AFBBFA3AEA82F9574C0B3D078267515957" + "8EBAD4594FE67107108180B449167123E84C281613B7CF09328CC8A6E13C16"
                    + "7A8B547C8D28E0A3AE1E2BB3A675916EA37F0BFA213562F1FB627A01243BCCA4F1BEA85" + "19089A883DFE15AE59F06928B665E807B552564014C3BFECF492A0"
                    + "381850002818100A9C50F744F98DFFD639CB15E427AF645AF20565A8EBB6B4502A74873B0" + "76A6CC62B9AB796BB3BF49732DB186DDCD0D4AB0C8535668F2"
                    + "C9C998B3BE39A447D18270D166FD25EDF4A55C6588F03D9E5BE57E9E612B4B9410C95D6" + "4AED25D585842BA260B3D223DF1572BB8542F9270ECADD89C48FC096"
                    + "E7651CA0049F97F762746";
    private static final byte[] PUBLIC_KEY_H2M_BYTES = convert(PUBLIC_KEY_H2M);

    private LicenseUtilities()
    {
    }

    public static File getLicenseFile()
    {
        if (s_licenseFile == null)
        {
            // The file is named after Platform.APP_NAME with a .license suffix inside the working
            // directory.
            s_licenseFile = new File(Platform.getWorkingDirectory(), Platform.APP_NAME + ".license");
        }
        return s_licenseFile;
    }

    /**
     * The bytes must be an X.509 SubjectPublicKeyInfo encoding of a DSA key; anything else throws
     * InvalidKeySpecException.
     */
    public static PublicKey getPublic(final byte[] encodedKey) throws InvalidKeySpecException
    {
        final X509EncodedKeySpec pubSpec = new X509EncodedKeySpec(encodedKey);
        return KEY_FACTORY.generatePublic(pubSpec);
    }

    /**
     * Decodes pairs of hex digits, either case, into bytes; an empty string gives an empty array,
     * while an odd length or a non-hex character throws IllegalArgumentException.
     */
    public static byte[] convert(final String hex)
    {
        assert hex != null : "Parameter 'hex' of method 'convert' must not be null";
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (int i = 0; i < hex.length(); i += 2)
        {
            final char c1 = hex.charAt(i);
            if (i + 1 >= hex.length())
            {
                throw new IllegalArgumentException();
            }
            final char c2 = hex.charAt(i + 1);
            // For "FF", the high nibble adds 240, which the byte narrows to -16; adding 15 gives
            // -1, and write keeps the low eight bits, so 0xFF is stored.
            byte b = 0;
            if (c1 >= '0' && c1 <= '9')
            {
                b += (c1 - '0') * 16;
            }
            else if (c1 >= 'a' && c1 <= 'f')
            {
                b += (c1 - 'a' + 10) * 16;
            }
            else if (c1 >= 'A' && c1 <= 'F')
            {
                b += (c1 - 'A' + 10) * 16;
            }
            else
            {
                throw new IllegalArgumentException();
            }
            if (c2 >= '0' && c2 <= '9')
            {
                b += (c2 - '0');
            }
            else if (c2 >= 'a' && c2 <= 'f')
            {
                b += (c2 - 'a' + 10);
            }
            else if (c2 >= 'A' && c2 <= 'F')
            {
                b += (c2 - 'A' + 10);
            }
            else
            {
                throw new IllegalArgumentException();
            }
            baos.write(b);
        }
        return baos.toByteArray();
    }

    public static boolean verifyFromLandavex(final String data, final String signature)
    {
        // Both public methods differ only in the key bytes they pass to verify.
        return verify(data, signature, PUBLIC_KEY_H2M_BYTES);
    }

    public static boolean verifyFromLicenseServer(final String data, final String signature)
    {
        return verify(data, signature, PUBLIC_KEY_LIC_BYTES);
    }

    /**
     * Any failure, including a null or malformed hex signature or a bad key, yields false rather
     * than an exception.
     */
    private static boolean verify(final String data, final String signature, final byte[] publicKey)
    {
        assert data != null : "Parameter 'data' of method 'verify' must not be null";

        boolean result = false;
        try
        {
            final Signature sig = Signature.getInstance(ALGORITHM);
            final PublicKey key = getPublic(publicKey);
            sig.initVerify(key);
            // The text is signed as ISO-8859-1 bytes, although readAndVerifyLicense decodes the
            // file as UTF-8.
            sig.update(data.getBytes(ENCODING));
            result = sig.verify(convert(signature));
        }
        catch (Exception e1)
        {
            result = false;
        }
        return result;
    }

    /**
     * Returns the properties in file order, with Expiration replaced by a Date and LinesOfCode by
     * an Integer; every other value stays a String.
     */
    @NotNull
    public static Map<String, Object> readAndVerifyLicense(final @NotNull byte[] licenseFileContent) throws LicenseException
    {
        String signature = null;
        final StringBuilder contentToValidate = new StringBuilder(512);

        final Map<String, Object> result = new LinkedHashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(licenseFileContent), "UTF-8")))
        {
            Map<String, String> currentKey = null;
            final List<Map<String, String>> extensions = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null)
            {
                // Once the signature line is seen, any further line, even a blank one, is
                // rejected.
                if (signature != null)
                {
                    throw new LicenseException("License error: signature is not the last line of the license file.");
                }
                if (line.startsWith("Signature="))
                {
                    signature = line.substring(10);
                    // At least one property line must precede the signature.
                    if (result.size() == 0)
                    {
                        throw new LicenseException("License error: license file without properties.");
                    }
                    // Checked with the landavex key over every non-empty line before it, each
                    // ending in '\n'. Blank lines are skipped, so they do not affect the
                    // signature.
                    if (!verifyFromLandavex(contentToValidate.toString(), signature))
                    {
                        throw new LicenseException("License error: signature validation failed.");
                    }
                }
                else if (line.length() > 0)
                {
                    contentToValidate.append(line).append('\n');
                    // The split happens at the first '=', so values may contain '='; a line
                    // starting with '=' or lacking one is rejected.
                    final int equalsPos = line.indexOf('=');
                    if (equalsPos > 0)
                    {
                        final String key = line.substring(0, equalsPos);
                        final String value = line.substring(equalsPos + 1);
                        // A repeated key overwrites the earlier value but keeps its original
                        // position in the map.
                        result.put(key, value);
                    }
                    else
                    {
                        throw new LicenseException("License error: bad property syntax.");
                    }
                }
            }
        }
        catch (final UnsupportedEncodingException e)
        {
            throw new LicenseException("License error: unexpected exception: " + e.getMessage());
        }
        catch (final IOException e)
        {
            throw new LicenseException("License error: unexpected exception: " + e.getMessage());
        }

        if (signature == null)
        {
            throw new LicenseException("License error: license file is not signed.");
        }

        // The Product property must equal the exact expected product name.
        if (!"Sonargraph-Enterprise".equals(result.get("Product")))
        {
            throw new LicenseException("License error: wrong product.");
        }

        final String expirationAsString = (String) result.get(EXPIRATION);
        if (expirationAsString == null)
        {
            throw new LicenseException("License error: missing property '" + EXPIRATION + "'.");
        }
        Date expiration;
        try
        {
            // A date-only value parses to midnight at the start of that day in the default time
            // zone, so the license is rejected from that moment on.
            expiration = new SimpleDateFormat("yyyy-MM-dd").parse(expirationAsString);
        }
        catch (final ParseException e)
        {
            throw new LicenseException("License error: malformed property value for '" + EXPIRATION + "'.");
        }
        final Date now = new Date();
        if (expiration.getTime() < now.getTime())
        {
            throw new LicenseException("License error: license has expired on " + expirationAsString + ".");
        }
        // Callers receive a Date here, not the original string.
        result.put(EXPIRATION, expiration);
        String locProp = (String) result.get(LINES_OF_CODE);
        if (locProp == null)
        {
            locProp = "0";
        }
        // A missing LinesOfCode becomes 0; a non-numeric value throws NumberFormatException
        // instead of LicenseException.
        final int loc = Integer.parseInt(locProp);
        result.put(LINES_OF_CODE, loc);

        return result;
    }
}
