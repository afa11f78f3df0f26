/*
 * Describes an analyzer as an enumeration-style constant with its feature, description, group,
 * execution level and affected groups.
 */
package com.landavex.sonargraph.core.model.common;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.core.foundation.common.base.Language;

import java.util.Set;

public interface IAnalyzerId extends IStandardEnumeration
{
    default Language getLanguage()
    {
        // Implementations that don't override this return null, so callers must handle a missing
        // language.
        return null;
    }

    SonargraphFeature getFeature();

    String getDescription();

    AnalyzerGroup getGroup();

    AnalyzerExecutionLevel getExecutionLevel();

    Set<AnalyzerGroup> getAffectedGroups();

    default String getImageResourceName()
    {
        return null;
    }
}
