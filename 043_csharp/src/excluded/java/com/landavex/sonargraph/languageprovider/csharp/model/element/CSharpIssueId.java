/*
 * Lists every issue kind the C# provider can raise; each has a display name, category and
 * severity, and optionally a pattern edit mode and an individual-resolution flag. getStandardName
 * turns the constant name into text with StringUtility, and fromStandardName converts text back
 * and looks the constant up. Whether a kind is resolvable depends only on whether a pattern edit
 * mode was given, so the constructor a constant uses decides it. Every kind reports itself as a
 * facts-model issue and as persisted.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.IssueCategory;
import com.landavex.sonargraph.core.model.element.Severity;

public enum CSharpIssueId implements IIssueId
{
    /**
     * PARSER_ISSUE is the only constant with PatternEditMode.ELEMENT, and the only five-argument
     * constant whose requiresIndividualResolution is false.
     */
    PARSER_ISSUE("Parsing error", IssueCategory.WORKSPACE, Severity.ERROR, PatternEditMode.ELEMENT, false),

    /**
     * This constant and PROFILE_GROOVY_TEMPLATE_ERROR have the same presentation name and differ
     * only in category, so the display name alone does not tell them apart.
     */
    INST_PROFILE_GROOVY_TEMPLATE_ERROR("Profile Groovy error", IssueCategory.INSTALLATION_CONFIGURATION, Severity.ERROR,
            PatternEditMode.UNEDITABLE, true),
    PROFILE_GROOVY_TEMPLATE_ERROR("Profile Groovy error", IssueCategory.SYSTEM_CONFIGURATION, Severity.ERROR, PatternEditMode.UNEDITABLE, true),

    // Configuration: Installation profile
    INST_PROFILE_DIRECTORY_NOT_EXISTS("Assembly directory of installation profile does not exist", IssueCategory.INSTALLATION_CONFIGURATION,
            Severity.ERROR, PatternEditMode.UNEDITABLE, true),
    PROFILE_DIRECTORY_NOT_EXISTS("Assembly directory does not exist", IssueCategory.SYSTEM_CONFIGURATION, Severity.ERROR, PatternEditMode.UNEDITABLE,
            true),
    PROFILE_UNSUPPORTED_DOTNET_VERSION(".NET Framework version not supported", IssueCategory.SYSTEM_CONFIGURATION, Severity.ERROR,
            PatternEditMode.UNEDITABLE, true),
    INSTALLATION_PROFILE_MISSING("The specified installation profile does not exist", IssueCategory.SYSTEM_CONFIGURATION, Severity.ERROR,
            PatternEditMode.UNEDITABLE, true),
    REFERENCED_PROFILE_INVALID("The referenced installation profile has errors", IssueCategory.SYSTEM_CONFIGURATION, Severity.ERROR,
            PatternEditMode.UNEDITABLE, true),
    INVALID_BUILD_EXECUTABLE("Invalid executable for processing project files", IssueCategory.INSTALLATION_CONFIGURATION, Severity.ERROR,
            PatternEditMode.UNEDITABLE, true),

    // Configuration: System
    DUPLICATE_EXTERN_ALIAS("Duplicate extern alias", IssueCategory.SYSTEM_CONFIGURATION, Severity.ERROR, PatternEditMode.UNEDITABLE, true),

    ASSEMBLY_NOT_FOUND("Referenced assembly not found", IssueCategory.SYSTEM_CONFIGURATION, Severity.ERROR, PatternEditMode.UNEDITABLE, true),
    CSHARP_PROJECT_NOT_ACCESSIBLE("Referenced project cannot be accessed", IssueCategory.WORKSPACE, Severity.ERROR, PatternEditMode.UNEDITABLE, true),
    CSHARP_PROJECT_FILE_MISSING("No Visual Studio project file specified", IssueCategory.WORKSPACE, Severity.ERROR, PatternEditMode.UNEDITABLE, true),
    PROJECT_FILE_MISSING_ASSEMBLIES("No assembly reference found in Visual Studio project file", IssueCategory.WORKSPACE, Severity.ERROR,
            PatternEditMode.UNEDITABLE, true),
    PROJECT_FILE_UNSUPPORTED_PROJECT_TYPE("Visual Studio project type not supported", IssueCategory.WORKSPACE, Severity.ERROR,
            PatternEditMode.UNEDITABLE, true),
    SEARCH_PATH_NOT_CONFIGURED("Search path not configured", IssueCategory.INSTALLATION_CONFIGURATION, Severity.INFO, PatternEditMode.UNEDITABLE,
            true),
    ENVIRONMENT_VARIABLE_MISSING("Environment variable missing", IssueCategory.INSTALLATION_CONFIGURATION, Severity.WARNING,
            PatternEditMode.UNEDITABLE, true),
    /**
     * This is the only constant built with the three-argument constructor, so its pattern edit
     * mode is null: isResolvable returns false and requiresIndividualResolution returns false.
     */
    ACTIVE_PROFILE_NOT_DEFINED("No active profile defined", IssueCategory.INSTALLATION_CONFIGURATION, Severity.WARNING),
    ACTIVE_PROFILE_NOT_FOUND("Specified active profile is missing", IssueCategory.INSTALLATION_CONFIGURATION, Severity.ERROR,
            PatternEditMode.UNEDITABLE, true),
    IMPORT_CONFIGURATION_NOT_FOUND("Specified configuration is not present in Visual Studio project file", IssueCategory.SYSTEM_CONFIGURATION,
            Severity.ERROR, PatternEditMode.UNEDITABLE, true),
    PROFILE_CONFIGURATION_ERROR("Profile configuration error", IssueCategory.SYSTEM_CONFIGURATION, Severity.ERROR, PatternEditMode.UNEDITABLE, true);

    private final String m_presentationName;
    private final IssueCategory m_category;
    private final Severity m_severity;
    /**
     * This is null only for constants from the three-argument constructor, and it alone decides
     * isResolvable.
     */
    private final PatternEditMode m_patternEditMode;
    private final boolean m_requiresIndividualResolution;

    /**
     * Converts the text to a constant name with StringUtility and looks it up with valueOf, which
     * throws IllegalArgumentException if no constant matches; the null and empty checks run only
     * when assertions are enabled.
     */
    public static CSharpIssueId fromStandardName(String standardName) throws IllegalArgumentException
    {
        assert standardName != null : "'standardName' must not be null";
        assert standardName.length() > 0 : "'standardName' must not be empty";

        String name = StringUtility.convertStandardNameToConstantName(standardName);
        return valueOf(name);
    }

    /**
     * Leaves the pattern edit mode null and the resolution flag false, which makes the constant
     * unresolvable.
     */
    private CSharpIssueId(String presentationName, IssueCategory category, Severity severity)
    {
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CSharpIssueId' must not be empty";
        assert category != null : "Parameter 'category' of method 'CSharpIssueId' must not be null";
        assert severity != null : "Parameter 'severity' of method 'CSharpIssueId' must not be null";
        m_presentationName = presentationName;
        m_category = category;
        m_severity = severity;
        m_patternEditMode = null;
        m_requiresIndividualResolution = false;
    }

    /**
     * A non-null matchingMode is asserted, so each constant built here is resolvable; matchingMode
     * is stored as the pattern edit mode.
     */
    private CSharpIssueId(String presentationName, IssueCategory category, Severity severity, PatternEditMode matchingMode,
            boolean requiresIndividualResolution)
    {
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CSharpIssueId' must not be empty";
        assert category != null : "Parameter 'category' of method 'CSharpIssueId' must not be null";
        assert severity != null : "Parameter 'severity' of method 'CSharpIssueId' must not be null";
        assert matchingMode != null : "Parameter 'matchingMode' of method 'CSharpIssueId' must not be null";
        m_presentationName = presentationName;
        m_category = category;
        m_severity = severity;
        m_patternEditMode = matchingMode;
        m_requiresIndividualResolution = requiresIndividualResolution;
    }

    @Override
    public String getStandardName()
    {
        // The text comes from name(), so renaming a constant changes its standard name, and
        // fromStandardName no longer finds text stored under the old name.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public IssueCategory getCategory()
    {
        return m_category;
    }

    @Override
    public Severity getSeverity()
    {
        return m_severity;
    }

    @Override
    public boolean isFactsModelIssue()
    {
        // All constants return true here and in persist, whatever their category or severity.
        return true;
    }

    @Override
    public boolean persist()
    {
        return true;
    }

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
    public PatternEditMode getPatternEditMode()
    {
        return m_patternEditMode;
    }

    @Override
    public boolean requiresIndividualResolution()
    {
        // Returns false for PARSER_ISSUE and ACTIVE_PROFILE_NOT_DEFINED and true for every other
        // constant.
        return m_requiresIndividualResolution;
    }
}
