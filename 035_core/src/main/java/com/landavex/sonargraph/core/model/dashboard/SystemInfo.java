/*
 * Dashboard box element whose fixed Kind selects which fact about the system it shows; the kind is
 * set once at construction, and the displayed label is the element name. Kind maps its constants
 * to and from standard and presentation names through StringUtility conversions.
 */
package com.landavex.sonargraph.core.model.dashboard;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

/**
 * Box element that shows one piece of information about the system, selected by its kind.
 */
public final class SystemInfo extends BoxElement
{
    public enum Kind implements IStandardEnumeration
    {
        NAME,
        LANGUAGES,
        STATE,
        BASELINE,
        ANALYZER_ACTIVITY;

        public static Kind fromStandardName(final String standardName)
        {
            assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'fromStandardName' must not be empty";
            // Kind.valueOf throws IllegalArgumentException when the converted name matches no
            // constant.
            return Kind.valueOf(StringUtility.convertStandardNameToConstantName(standardName));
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

    private final Kind m_kind;

    public SystemInfo(final NamedElement parent, final String name, final Kind kind)
    {
        super(parent, name);
        // The null check runs after the BoxElement constructor; with assertions disabled, a null
        // kind is stored as is.
        assert kind != null : "Parameter 'kind' of method 'SystemInfo' must not be null";
        m_kind = kind;
    }

    public Kind getKind()
    {
        return m_kind;
    }

    @Override
    public String getLabel()
    {
        return getName();
    }
}
