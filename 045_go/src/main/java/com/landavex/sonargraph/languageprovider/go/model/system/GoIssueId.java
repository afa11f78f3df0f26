/*
 * Defines the enum of Go-specific issue identifiers, each with a category, its supported
 * severities, an optional pattern edit mode and a parser-model flag. Standard and presentation
 * names are derived from the constant name through StringUtility, and the provider name is the Go
 * language's standard name.
 */
package com.landavex.sonargraph.languageprovider.go.model.system;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.go.foundation.common.GoLanguage;

import java.util.List;

public enum GoIssueId implements IIssueId
{
    ;

    /**
     * Resolve a standard name to the corresponding enum value.
     *
     * @param standardName a non-empty standard name
     * @return GoIssueId or an exception if the standard name is unknown
     * @throws IllegalArgumentException if the standardName does not represent a known instance of this enum
     */
    public static GoIssueId fromStandardName(final String standardName)
            throws IllegalArgumentException
    {
        assert standardName != null : "'standardName' must not be null";
        assert standardName.length() > 0 : "'standardName' must not be empty";
        // Converts the standard name back to constant form for Enum.valueOf, which throws
        // IllegalArgumentException when no constant has that name; the assertions reject null or
        // empty input only when assertions are enabled.
        final String name = StringUtility.convertStandardNameToConstantName(standardName);
        return Enum.valueOf(GoIssueId.class, name);
    }

    private final IssueCategory m_category;
    private final List<Severity> m_supportedSeverities;
    private final PatternEditMode m_patternEditMode;
    private final boolean m_isParserModelIssue;

    private GoIssueId(final IssueCategory category, final List<Severity> severities, final PatternEditMode patternEditMode,
            final boolean isParserModelIssue)
    {
        assert category != null : "Parameter 'category' of method 'JavaIssueId' must not be null";
        // Every identifier must support at least one severity, while the pattern edit mode may be
        // null.
        assert severities != null && !severities.isEmpty() : "Parameter 'severities' of method 'PythonIssueId' must not be empty";
        this.m_category = category;
        this.m_supportedSeverities = severities;
        this.m_patternEditMode = patternEditMode;
        this.m_isParserModelIssue = isParserModelIssue;
    }

    @Override
    public String getStandardName()
    {
        // The standard name is derived from name(), so renaming a constant changes its standard
        // name and what fromStandardName accepts.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }

    @Override
    public IssueCategory getCategory()
    {
        return m_category;
    }

    @Override
    public List<Severity> getSupportedSeverities()
    {
        return m_supportedSeverities;
    }

    @Override
    public boolean isParserModelIssue()
    {
        return m_isParserModelIssue;
    }

    @Override

    public boolean isResolvable()
    {
        // An issue counts as resolvable exactly when a pattern edit mode was supplied.
        if (m_patternEditMode != null)
        {
            return true;
        }

        return false;
    }

    public PatternEditMode getPatternEditMode()
    {
        return m_patternEditMode;
    }

    @Override
    public String getProviderName()
    {
        return GoLanguage.INSTANCE.getStandardName();
    }
}
