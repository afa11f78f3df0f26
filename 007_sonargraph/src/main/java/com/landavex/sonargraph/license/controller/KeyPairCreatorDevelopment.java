/*
 * Command-line entry point that gets a key pair from LicenseUtilities and turns the encoded bytes
 * of each key into text with LicenseUtilities.convert. It writes both keys, with a creation
 * timestamp, to dsakey.cfg under the working directory. If the write fails, a short exception
 * summary is printed to standard error instead of being thrown.
 */
package com.landavex.sonargraph.license.controller;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.license.foundation.LicenseUtilities;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.Date;

public final class KeyPairCreatorDevelopment
{
    private KeyPairCreatorDevelopment()
    {
    }

    public static void main(final String[] args)
    {
        final KeyPair keyPair = LicenseUtilities.getKeyPair();

        final byte[] publicEncoded = keyPair.getPublic().getEncoded();
        final byte[] privateEncoded = keyPair.getPrivate().getEncoded();

        // Builds one line per entry (the Created timestamp, then the public-key= and private-key=
        // lines) and ends with an extra blank line.
        final StringBuilder builder = new StringBuilder();
        builder.append("Created:");
        builder.append(new Date());
        builder.append("\n");

        builder.append("public-key=");
        builder.append(LicenseUtilities.convert(publicEncoded));
        builder.append("\n");

        builder.append("private-key=");
        builder.append(LicenseUtilities.convert(privateEncoded));
        builder.append("\n");
        builder.append("\n");

        try
        {
            FileUtility.writeFile("dsakey.cfg", StandardCharsets.UTF_8, builder.toString(), false);
        }
        catch (final IOException e)
        {
            System.err.println(ExceptionUtility.collectFirstAndLast(e));
        }
    }
}
