/*
 * Product features as a standard enumeration, each converting between its constant name and its
 * standard or presentation name through StringUtility.
 */
package com.landavex.sonargraph.core.model.common;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum SonargraphFeature implements IStandardEnumeration
{
    PLATFORM,
    SYSTEMS,
    ARCHITECTURE,
    VIRTUAL_MODELS,
    SCRIPTS,
    SCRIPTS_AUTOMATED,
    SNAPSHOTS,
    REPORTING,
    CYCLE_BREAK_UP,
    DUPLICATE_CODE,
    COHESION_AND_COUPLING_METRICS,
    REFACTORINGS,
    PLUGINS;

    public static SonargraphFeature fromStandardName(final String standardName) throws IllegalArgumentException
    {
        assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'fromStandardName' must not be empty";
        // An unknown name makes valueOf throw IllegalArgumentException; null or empty input is
        // caught only when assertions are enabled.
        return SonargraphFeature.valueOf(StringUtility.convertStandardNameToConstantName(standardName));
    }

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}
