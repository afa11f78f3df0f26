/*
 * Static string helpers that turn an upper-case underscore constant name into a joined form or a
 * space-separated capitalized form, and that round-trip text through Base64 using UTF-8 bytes.
 */
package com.landavex.sonargraph.integration.access.foundation;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class Utility
{
    private Utility()
    {
        // all methods static
    }

    /**
     * Splits on underscores, keeps each part's first character as it is and lower-cases the rest,
     * then joins the parts with no separator, so QUALITY_GATE becomes QualityGate; empty parts
     * from doubled, leading or trailing underscores are skipped.
     */
    public static String convertConstantNameToStandardName(final String constantName)
    {
        assert constantName != null && constantName.length() > 0 : "Parameter 'constantName' of method 'convertConstantNameToStandardName' must not be empty";
        final StringBuilder builder = new StringBuilder(constantName.length());
        for (final String nextPart : constantName.split("_"))
        {
            if (!nextPart.isEmpty())
            {
                builder.append(nextPart.charAt(0)).append(nextPart.substring(1).toLowerCase());
            }
        }
        return builder.toString();
    }

    public static String convertConstantNameToPresentationName(final String constantName)
    {
        assert constantName != null && constantName.length() > 0 : "Parameter 'constantName' of method 'convertConstantNameToPresentationName' must not be empty";
        final StringBuilder builder = new StringBuilder(constantName.length());
        for (final String nextPart : constantName.split("_"))
        {
            if (!nextPart.isEmpty())
            {
                // A space goes in only between kept parts, so QUALITY_GATE gives Quality Gate, and
                // a leading underscore adds no leading space.
                if (builder.length() > 0)
                {
                    builder.append(' ');
                }
                builder.append(nextPart.charAt(0)).append(nextPart.substring(1).toLowerCase());
            }
        }
        return builder.toString();
    }

    public static String base64Encode(final String text)
    {
        assert text != null : "Parameter 'text' of method 'base64Encode' must not be null";
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Base64.Decoder.decode throws IllegalArgumentException when the input is not valid Base64.
     */
    public static String base64Decode(final String encoded)
    {
        assert encoded != null : "Parameter 'encoded' of method 'base64Decode' must not be null";
        return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
    }
}
