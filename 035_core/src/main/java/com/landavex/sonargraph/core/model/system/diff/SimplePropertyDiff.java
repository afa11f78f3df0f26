/*
 * Diff of a named property whose baseline and current values are both strings. It keeps a standard
 * name, which serves as the short name, and a separate presentation name. The shorter constructor
 * derives the presentation name from the standard name. The inherited getChangeDescription builds
 * the description from the two string values, since this class always enables it.
 */
package com.landavex.sonargraph.core.model.system.diff;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public final class SimplePropertyDiff extends SimpleDiff<String, String>
{
    private final String m_standardName;
    private final String m_presentationName;

    public SimplePropertyDiff(final NamedElement parent, final String standardName, final String presentationName, final String baselineValue,
            final String currentValue, final Change changed)
    {
        super(parent, baselineValue, currentValue, changed);
        // Both names must be non-empty, checked only with assertions on; a value may still be null
        // on one side, as SimpleDiff allows.
        assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'SimplePropertyDelta' must not be empty";
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'SimplePropertyDelta' must not be empty";

        m_standardName = standardName;
        m_presentationName = presentationName;
    }

    public SimplePropertyDiff(final NamedElement parent, final String name, final String baselineValue, final String currentValue, final Change changed)
    {
        // The presentation name is the humanized form of the given name, which is also used
        // unchanged as the standard name.
        this(parent, name, StringUtility.convertMixedCaseToHumanizedString(name), baselineValue, currentValue, changed);
    }

    @Override
    public String getShortName()
    {
        return m_standardName;
    }

    @Override
    public String getPresentationName(final boolean shortName)
    {
        // The flag is ignored, so the short and long presentation names are the same string.
        return m_presentationName;
    }

    @Override
    public boolean providesChangeDescription()
    {
        return true;
    }

    @Override
    public String getImageResourceName()
    {
        return "Property";
    }
}
