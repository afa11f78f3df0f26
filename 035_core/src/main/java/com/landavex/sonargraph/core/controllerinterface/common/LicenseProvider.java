package com.landavex.sonargraph.core.controllerinterface.common;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;

import java.util.EnumSet;
import java.util.List;

/**
 * To be implemented by license readers (classes responsible to read-in the different
 * permission files Sonargraph creates).
 */
public interface LicenseProvider
{
    static final int MODE_NONE = 0;
    /**
     * Equals -1, the value getLanguageLevel is documented to return for a language that is not
     * supported, so callers can compare against this constant.
     */
    static final int NOT_FOUND = -1;

    Version getVersion();

    /**
     * All the features supported by this particular version of Sonargraph(Pro).
     */
    EnumSet<SonargraphFeature> getSupportedFeatures();

    /**
         * All the features enabled by the current permission.
         */
    EnumSet<SonargraphFeature> getEnabledFeatures();

    /**
     * Check whether feature is supported/available in this particular version of Sonargraph.
     */
    boolean isFeatureSupported(SonargraphFeature feature);

    /**
     * This method allows to check languages even if programming features are disabled in Sonargraph-Architect.
     * If e.g. Java is supported depends on the Sonargraph edition and version. 
     */
    boolean isLanguageSupported(Language language);

    /**
     * Return -1 if the language is not supported
     */
    int getLanguageLevel(Language language);

    void addMessage(OperationResult.IMessageCause cause, String message);

    void clearMessages();

    List<String> getLicenseMessages();

    /**
     * Providers that do not override this report an empty description rather than null.
     */
    default String getDescription()
    {
        return "";
    }
}
