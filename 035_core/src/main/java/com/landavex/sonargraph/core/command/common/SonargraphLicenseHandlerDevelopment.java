/*
 * Gives a development build a full license by generating the license text in memory, signing it
 * with the development signing tool and passing it to the inherited signed-content initialization.
 * The text grants no expiry and accepts any version, machine and login. It lists each language
 * with 0 and names every feature except the disabled ones.
 */
package com.landavex.sonargraph.core.command.common;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.license.controller.SigningToolDevelopment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public final class SonargraphLicenseHandlerDevelopment extends SonargraphLicenseHandler
{
    /**
     * Stored as given, not copied, and only read when initialize runs.
     */
    private final Set<SonargraphFeature> m_disabledFeatures;

    public SonargraphLicenseHandlerDevelopment(SonargraphProduct product, Set<Language> availableLanguages,
            Set<SonargraphFeature> disabledFeatures, ILicenseLostEventHandler handler)
    {
        this(product, availableLanguages, disabledFeatures, handler, null);
    }

    public SonargraphLicenseHandlerDevelopment(SonargraphProduct product, Set<Language> availableLanguages,
            Set<SonargraphFeature> disabledFeatures, ILicenseLostEventHandler handler, String productPropertiesContent)
    {
        super(product, availableLanguages, handler, productPropertiesContent);
        assert disabledFeatures != null : "Parameter 'disabledFeatures' of method 'SonargraphLicenseHandlerDevelopment' must not be null";

        m_disabledFeatures = disabledFeatures;
    }

    @Override
    public OperationResult initialize()
    {
        StringBuilder builder = new StringBuilder();
        // Entries are separated by newlines, with none after the last entry.
        builder.append("Product=Sonargraph,SonargraphBuild");
        builder.append("\n");
        builder.append("Expiration=never");
        builder.append("\n");
        builder.append("SupportExpiration=never");
        builder.append("\n");
        builder.append("TicketExpiration=never");
        builder.append("\n");
        builder.append("Version=any");
        builder.append("\n");
        builder.append("MacAddresses=any");
        builder.append("\n");
        builder.append("Language-CPlusPlus=0");
        builder.append("\n");
        builder.append("Language-CSharp=0");
        builder.append("\n");
        builder.append("Language-Java=0");
        builder.append("\n");
        builder.append("Language-Python=0");
        builder.append("\n");
        builder.append("Language-Typescript=0");
        builder.append("\n");
        builder.append("Language-Go=0");
        builder.append("\n");
        builder.append("Login=any");

        final List<SonargraphFeature> features = new ArrayList<>(Arrays.asList(SonargraphFeature.values()));
        // Leaves the enabled features in the declaration order of SonargraphFeature.values().
        features.removeAll(m_disabledFeatures);

        // When every feature is disabled, the SpecialLicenseFeatures line is omitted entirely.
        if (features.size() > 0)
        {
            builder.append("\n");
            builder.append("SpecialLicenseFeatures=");
            for (final SonargraphFeature next : features)
            {
                builder.append(next.getStandardName());
                builder.append(",");
            }
            // Drops the trailing comma: enabled features A and B give SpecialLicenseFeatures=A,B,
            // where A and B stand for their standard names.
            builder.deleteCharAt(builder.length() - 1);
        }

        final String signedContent = SigningToolDevelopment.sign(builder.toString());
        return initializeFromSignedContent(signedContent);
    }

    /**
     * Lets development code initialize from signed text it supplies itself instead of the
     * generated license.
     */
    public OperationResult initializeFromSignedContentDevelopment(String signedContent)
    {
        return initializeFromSignedContent(signedContent);
    }
}
