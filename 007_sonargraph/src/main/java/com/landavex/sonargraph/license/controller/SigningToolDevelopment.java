package com.landavex.sonargraph.license.controller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Development signing of license text. No signing key ships with the product, so the text is
 * returned without a signature and fails the signature check of the license validation.
 */
public final class SigningToolDevelopment
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SigningToolDevelopment.class);

    private SigningToolDevelopment()
    {
    }

    public static String sign(final String content)
    {
        assert content != null : "Parameter 'content' of method 'sign' must not be null";
        LOGGER.warn("No development signing key available, license content stays unsigned");
        return content;
    }
}
