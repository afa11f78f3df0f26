/*
 * Catalogue of C# issue kinds. Each constant fixes a presentation name, an issue category, its
 * allowed severities, how its resolution patterns may be edited, and whether each occurrence needs
 * its own resolution. The short constructor leaves the edit mode null and individual resolution
 * false, which makes isResolvable return false. fromStandardName turns a standard name back into a
 * constant name and looks it up with valueOf. Every constant reports itself as a persisted parser
 * model issue of the C# language provider.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;

import java.util.Collections;
import java.util.List;

public enum CSharpIssueId implements IIssueId
{
    // Source code issues
    CS_PARSER_ERROR("C# parser error", IssueCategory.WORKSPACE, Collections.singletonList(Severity.ERROR), PatternEditMode.ELEMENT, false),
    /**
     * This kind, the error above and EXTERN_ALIAS_ISSUE below are the only ones with ELEMENT edit
     * mode and no individual resolution. All the rest are UNEDITABLE with individual resolution,
     * except ACTIVE_PROFILE_NOT_DEFINED.
     */
    CS_PARSER_WARNING("C# parser warning", IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING), PatternEditMode.ELEMENT, false),

    EXTERN_ALIAS_ISSUE("Cannot resolve extern alias", IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING), PatternEditMode.ELEMENT,
            false),

    // Installation errors:
    INST_PROFILE_GROOVY_TEMPLATE_ERROR("C# profile Groovy error (Installation)", IssueCategory.INSTALLATION_CONFIGURATION,
            Collections.singletonList(Severity.ERROR), PatternEditMode.UNEDITABLE, true),

    // System errors:
    PROFILE_GROOVY_TEMPLATE_ERROR("C# profile Groovy error (System)", IssueCategory.SYSTEM_CONFIGURATION, Collections.singletonList(Severity.ERROR),
            PatternEditMode.UNEDITABLE, true),

    /**
     * Installation-configuration counterpart of PROFILE_DIRECTORY_NOT_EXISTS.
     * CSharpInstProfileDirectoryIssue reports this id, and CSharpProfileDirectoryIssue reports the
     * system one.
     */
    INST_PROFILE_DIRECTORY_NOT_EXISTS("Assembly directory of C# installation profile does not exist", IssueCategory.INSTALLATION_CONFIGURATION,
            Collections.singletonList(Severity.ERROR), PatternEditMode.UNEDITABLE, true),

    PROFILE_DIRECTORY_NOT_EXISTS("Assembly directory does not exist", IssueCategory.SYSTEM_CONFIGURATION, Collections.singletonList(Severity.ERROR),
            PatternEditMode.UNEDITABLE, true),

    INSTALLATION_PROFILE_MISSING("The specified C# installation profile does not exist", IssueCategory.SYSTEM_CONFIGURATION,
            Collections.singletonList(Severity.ERROR), PatternEditMode.UNEDITABLE, true),

    REFERENCED_PROFILE_INVALID("The referenced C# installation profile has errors", IssueCategory.SYSTEM_CONFIGURATION,
            Collections.singletonList(Severity.ERROR), PatternEditMode.UNEDITABLE, true),

    INVALID_BUILD_EXECUTABLE("Invalid executable for processing C# project files", IssueCategory.INSTALLATION_CONFIGURATION,
            Collections.singletonList(Severity.ERROR), PatternEditMode.UNEDITABLE, true),

    DUPLICATE_EXTERN_ALIAS("Duplicate extern alias", IssueCategory.SYSTEM_CONFIGURATION, Collections.singletonList(Severity.ERROR),
            PatternEditMode.UNEDITABLE, true),

    ASSEMBLY_NOT_FOUND("Referenced assembly not found", IssueCategory.SYSTEM_CONFIGURATION, Collections.singletonList(Severity.WARNING),
            PatternEditMode.UNEDITABLE, true),

    ASSEMBLY_PROCESSING_FAILED("Processing of assembly failed", IssueCategory.WORKSPACE, Collections.singletonList(Severity.ERROR),
            PatternEditMode.UNEDITABLE, true),

    CSHARP_PROJECT_NOT_ACCESSIBLE("Referenced C# project cannot be accessed", IssueCategory.WORKSPACE, Collections.singletonList(Severity.ERROR),
            PatternEditMode.UNEDITABLE, true),

    CSHARP_PROJECT_FILE_MISSING("No Visual Studio C# project file specified", IssueCategory.WORKSPACE, Collections.singletonList(Severity.ERROR),
            PatternEditMode.UNEDITABLE, true),

    PROJECT_FILE_PROCESSING_FAILED("Processing of .csproj file failed", IssueCategory.WORKSPACE, Collections.singletonList(Severity.ERROR),
            PatternEditMode.UNEDITABLE, true),

    /**
     * This is only a warning, unlike PROJECT_FILE_PROCESSING_FAILED, which is an error.
     */
    PROJECT_FILE_PROCESSING_WITH_FALLBACK_PARSER("Processing of .csproj file failed using MSBuild.", IssueCategory.WORKSPACE,
            Collections.singletonList(Severity.WARNING), PatternEditMode.UNEDITABLE, true),

    CSHARP_INSTALLATION_ISSUE("C# Installation Issue", IssueCategory.INSTALLATION_CONFIGURATION, Collections.singletonList(Severity.WARNING),
            PatternEditMode.UNEDITABLE, true),

    // Environment variable missing
    ENVIRONMENT_VARIABLE_MISSING("Environment variable missing", IssueCategory.INSTALLATION_CONFIGURATION,
            Collections.singletonList(Severity.WARNING), PatternEditMode.UNEDITABLE, true),

    /**
     * The only constant built with the three-argument constructor, so it has no pattern edit mode,
     * is not resolvable and does not require individual resolution.
     */
    ACTIVE_PROFILE_NOT_DEFINED("No active C# profile defined", IssueCategory.INSTALLATION_CONFIGURATION, Collections.singletonList(Severity.WARNING)),

    ACTIVE_PROFILE_NOT_FOUND("Specified active C# profile is missing", IssueCategory.INSTALLATION_CONFIGURATION,
            Collections.singletonList(Severity.ERROR), PatternEditMode.UNEDITABLE, true),

    PROFILE_CONFIGURATION_ERROR("C# profile configuration error", IssueCategory.SYSTEM_CONFIGURATION, Collections.singletonList(Severity.ERROR),
            PatternEditMode.UNEDITABLE, true),

    NO_INSTALLATION_PROFILE_REFERENCED_MATCHING_NETSTANDARD_VERSION(
            "No C# installation profile referenced by module or system that matches used NetStandard target framework version",
            IssueCategory.SYSTEM_CONFIGURATION, Collections.singletonList(Severity.WARNING), PatternEditMode.UNEDITABLE, true),

    NO_INSTALLATION_PROFILE_REFERENCED_MATCHING_NETFRAMEWORK_VERSION(
            "No C# installation profile referenced by module or system that matches used NetFramework target framework version",
            IssueCategory.SYSTEM_CONFIGURATION, Collections.singletonList(Severity.WARNING), PatternEditMode.UNEDITABLE, true),

    DUPLICATE_ASSEMBLY_NAME("The module's assembly name is not unique", IssueCategory.SYSTEM_CONFIGURATION, Collections.singletonList(Severity.ERROR),
            PatternEditMode.UNEDITABLE, true),

    PROFILE_UNSUPPORTED_DOTNET_VERSION(".NET Framework version not supported", IssueCategory.SYSTEM_CONFIGURATION, Collections.singletonList(Severity.ERROR),
            PatternEditMode.UNEDITABLE, true),

    IMPORT_CONFIGURATION_NOT_FOUND("Specified configuration is not present in Visual Studio project file", IssueCategory.SYSTEM_CONFIGURATION,
            Collections.singletonList(Severity.ERROR), PatternEditMode.UNEDITABLE, true);

    /**
     * Each field is set once per constant by a constructor and never changes after that.
     */
    private final String m_presentationName;
    private final IssueCategory m_category;
    /**
     * Every constant passes a one-element list from Collections.singletonList, which cannot be
     * modified, and getSupportedSeverities returns that list directly.
     */
    private final List<Severity> m_supportedSeverities;
    /**
     * Null only for constants built by the three-argument constructor; getPatternEditMode returns
     * it as is, and isResolvable tests it.
     */
    private final PatternEditMode m_patternEditMode;
    private final boolean m_requiresIndividualResolution;

    /**
     * Asserts that the name is non-null and non-empty, converts it to constant form with
     * StringUtility and resolves it with valueOf. valueOf throws IllegalArgumentException when no
     * constant has the converted name.
     */
    public static CSharpIssueId fromStandardName(final String standardName) throws IllegalArgumentException
    {
        assert standardName != null : "'standardName' must not be null";
        assert standardName.length() > 0 : "'standardName' must not be empty";

        final String name = StringUtility.convertStandardNameToConstantName(standardName);
        return valueOf(name);
    }

    /**
     * Used only by ACTIVE_PROFILE_NOT_DEFINED; it sets a null edit mode and false for individual
     * resolution.
     */
    CSharpIssueId(final String presentationName, final IssueCategory category, final List<Severity> severities)
    {
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CSharpIssueId' must not be empty";
        assert category != null : "Parameter 'category' of method 'CSharpIssueId' must not be null";
        assert severities != null && !severities.isEmpty() : "Parameter 'severities' of method 'CSharpIssueId' must not be empty";

        m_presentationName = presentationName;
        m_category = category;
        m_supportedSeverities = severities;
        m_patternEditMode = null;
        m_requiresIndividualResolution = false;
    }

    /**
     * Asserts a non-null edit mode, so every constant built this way is resolvable.
     */
    CSharpIssueId(final String presentationName, final IssueCategory category, final List<Severity> severities,
            final PatternEditMode matchingMode, final boolean requiresIndividualResolution)
    {
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CSharpIssueId' must not be empty";
        assert category != null : "Parameter 'category' of method 'CSharpIssueId' must not be null";
        assert severities != null && !severities.isEmpty() : "Parameter 'severities' of method 'CSharpIssueId' must not be empty";
        assert matchingMode != null : "Parameter 'matchingMode' of method 'CSharpIssueId' must not be null";

        m_presentationName = presentationName;
        m_category = category;
        m_supportedSeverities = severities;
        m_patternEditMode = matchingMode;
        m_requiresIndividualResolution = requiresIndividualResolution;
    }

    @Override
    public String getStandardName()
    {
        // Derived from the constant name, and fromStandardName relies on StringUtility converting
        // it back to the same constant name.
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
    public List<Severity> getSupportedSeverities()
    {
        return m_supportedSeverities;
    }

    /**
     * Returns true for every C# issue kind, whatever its category; persist does the same.
     */
    @Override
    public boolean isParserModelIssue()
    {
        return true;
    }

    @Override
    public boolean persist()
    {
        return true;
    }

    /**
     * Resolvable exactly when an edit mode was supplied. For example, ASSEMBLY_NOT_FOUND has
     * UNEDITABLE and returns true, while ACTIVE_PROFILE_NOT_DEFINED has none and returns false.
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
    public PatternEditMode getPatternEditMode()
    {
        return m_patternEditMode;
    }

    @Override
    public boolean requiresIndividualResolution()
    {
        return m_requiresIndividualResolution;
    }

    /**
     * Links every issue kind to the C# language through the language's standard name.
     */
    @Override
    public String getProviderName()
    {
        return CSharpLanguage.INSTANCE.getStandardName();
    }
}
