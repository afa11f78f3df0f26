/*
 * Issue ids of the TypeScript language provider, each carrying a category, its allowed severities,
 * an optional pattern edit mode and a parser-model flag given at construction. Standard and
 * presentation names are derived from the constant name through StringUtility, and
 * fromStandardName maps a standard name back to a constant.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.system;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.TypescriptLanguage;

import java.util.List;

public enum TypescriptIssueId implements IIssueId
{
    /**
     * The enum declares no constants here; the semicolon is needed before fields and methods can
     * follow.
     */
    ;

    private final IssueCategory m_category;
    private final List<Severity> m_supportedSeverities;
    private final IIssueId.PatternEditMode m_patternEditMode;
    private final boolean m_isParserModelIssue;

    /**
     * Converts the standard name to constant form and resolves it with valueOf, which throws
     * IllegalArgumentException when no constant has that name. getStandardName applies the reverse
     * conversion to name().
     */
    public static TypescriptIssueId fromStandardName(String standardName) throws IllegalArgumentException
    {
        assert standardName != null : "'standardName' must not be null";
        assert standardName.length() > 0 : "'standardName' must not be empty";

        final String name = StringUtility.convertStandardNameToConstantName(standardName);
        return valueOf(name);
    }

    /**
     * The checks are asserts, so they only run with assertions enabled. patternEditMode is not
     * checked and may be null, which makes the id non-resolvable.
     */
    TypescriptIssueId(IssueCategory category,
            List<Severity> severities,
            IIssueId.PatternEditMode patternEditMode,
            boolean isParserModelIssue)
    {
        assert category != null : "Parameter 'category' of method 'JavaIssueId' must not be null";
        assert (severities != null && !severities.isEmpty()) : "Parameter 'severities' of method 'PythonIssueId' must not be empty";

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

    /**
     * An id counts as resolvable exactly when a pattern edit mode was supplied at construction.
     */
    @Override
    public boolean isResolvable()
    {
        if (m_patternEditMode != null)
        {
            return true;
        }

        return false;
    }

    @Override
    public IIssueId.PatternEditMode getPatternEditMode()
    {
        return m_patternEditMode;
    }

    /**
     * Every id reports the TypeScript language's standard name as its provider, whatever its
     * category.
     */
    @Override
    public String getProviderName()
    {
        return TypescriptLanguage.INSTANCE.getStandardName();
    }
}
