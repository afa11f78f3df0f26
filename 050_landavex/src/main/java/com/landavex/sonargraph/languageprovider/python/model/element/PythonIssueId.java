/*
 * Defines the fixed set of issue identifiers that the Python language provider can raise, each
 * constant carrying an issue category, the severities it may be reported with, a pattern edit mode
 * and a flag marking it as a parser model issue. The interface getters return these constructor
 * values unchanged. Standard and presentation names are not stored but derived from the constant
 * name through StringUtility. fromStandardName performs the reverse lookup by converting a
 * standard name back to a constant name and resolving it with valueOf.
 */
package com.landavex.sonargraph.languageprovider.python.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonLanguage;

import java.util.Collections;
import java.util.List;

public enum PythonIssueId implements IIssueId
{
    //       | IssueId            | category | supported severity | pattern edit mode                | model element issue 
    //       |--------------------|----------|--------------------|----------------------------------|----------------------
    // CHECKSTYLE:OFF
    PYTHON_INTERPRETER_NOT_FOUND(IssueCategory.INSTALLATION_CONFIGURATION, Collections.singletonList(Severity.ERROR), PatternEditMode.UNEDITABLE, true),
    PYTHON_INTERPRETER_PATH_INVALID(IssueCategory.INSTALLATION_CONFIGURATION, Collections.singletonList(Severity.ERROR), PatternEditMode.UNEDITABLE, true),
    PYTHON_INTERPRETER_ERROR(IssueCategory.INSTALLATION_CONFIGURATION, Collections.singletonList(Severity.ERROR), PatternEditMode.UNEDITABLE, true),
    PYTHON_PARSER_ERROR(IssueCategory.WORKSPACE, Collections.singletonList(Severity.ERROR), PatternEditMode.ELEMENT, true),
    PYTHON_PARSER_WARNING(IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING), PatternEditMode.ELEMENT, true),
    ;
    // CHECKSTYLE:ON

    private final IssueCategory m_category;
    /**
     * Always a single-element list from Collections.singletonList, which cannot be modified, so
     * callers of getSupportedSeverities cannot change the severities of a constant.
     */
    private final List<Severity> m_supportedSeverities;
    private final PatternEditMode m_patternEditMode;
    private final boolean m_isParserModelIssue;

    /**
     * Fails through valueOf with an IllegalArgumentException when the converted name matches no
     * constant; the asserts only reject null or empty input when assertions are enabled.
     */
    public static PythonIssueId fromStandardName(final String standardName) throws IllegalArgumentException
    {
        assert standardName != null : "'standardName' must not be null";
        assert standardName.length() > 0 : "'standardName' must not be empty";
        final String name = StringUtility.convertStandardNameToConstantName(standardName);
        return valueOf(name);
    }

    private PythonIssueId(final IssueCategory category, final List<Severity> severities, final PatternEditMode patternEditMode,
            final boolean isParserModelIssue)
    {
        assert category != null : "Parameter 'category' of method 'JavaIssueId' must not be null";
        assert severities != null && !severities.isEmpty() : "Parameter 'severities' of method 'PythonIssueId' must not be empty";

        m_category = category;
        m_supportedSeverities = severities;
        m_patternEditMode = patternEditMode;
        m_isParserModelIssue = isParserModelIssue;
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
        // Any non-null mode counts, UNEDITABLE included, so every constant declared here reports
        // itself as resolvable.
        if (m_patternEditMode != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public PatternEditMode getPatternEditMode()
    {
        return m_patternEditMode;
    }

    @Override
    public String getProviderName()
    {
        // Every identifier reports the Python language's standard name as its provider, whatever
        // the constant.
        return PythonLanguage.INSTANCE.getStandardName();
    }
}
