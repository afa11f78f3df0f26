/*
 * Lists every issue type the C/C++ language provider can raise, each with a display name, a
 * category, its allowed severities and flags for resolution, persistence and preview. The four
 * private constructors chain down to the seven-argument one, and each shorter one fills in
 * defaults for the values it leaves out. The flag getters read these stored values directly,
 * except isResolvable, which depends only on whether a pattern edit mode was given. Standard names
 * are derived from the constant names through StringUtility, and fromStandardName performs the
 * lookup in the other direction.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;

import java.util.Collections;
import java.util.List;

public enum CPlusPlusIssueId implements IIssueId
{
    /**
     * The first group uses ELEMENT pattern editing. CPP_PARSER_ERROR and INTERNAL_ERROR pass all
     * seven arguments, so they persist, are preview-only and do not require individual resolution.
     * The entries from NON_HEADER_DECLARATION through EMPTY_SOURCE use the six-argument form, so
     * they persist but are not preview-only. MULTIPLE_DEFINITIONS uses the five-argument form, so
     * it does not persist.
     */
    CPP_PARSER_ERROR("C,Cpp Parser error", IssueCategory.WORKSPACE, Collections.singletonList(Severity.ERROR), IIssueId.PatternEditMode.ELEMENT, false, true, true), INTERNAL_ERROR(
            "Internal error", IssueCategory.WORKSPACE, Collections.singletonList(Severity.ERROR), IIssueId.PatternEditMode.ELEMENT, false, true, true), NON_HEADER_DECLARATION(
            "External declaration should be placed in a header file", IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING), IIssueId.PatternEditMode.ELEMENT, true, true), @Deprecated VAR_DEFINED_IN_HEADER(
            "Global variables should not be defined in header files", IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING), IIssueId.PatternEditMode.ELEMENT, true, true), @Deprecated SOURCE_HAS_MULTIPLE_HEADERS(
            "Elements are declared in more than one header file", IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING), IIssueId.PatternEditMode.ELEMENT, true, true), MISPLACED_DECLARATION(
            "Element should not be declared in this header file", IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING), IIssueId.PatternEditMode.ELEMENT, true, true), NO_DEFINITION_FOUND(
            "Element has no definition", IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING), PatternEditMode.ELEMENT, true, true), COMPONENT_HAS_MORE_THAN_ONE_HEADER(
            "Component has more than one header file", IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING), PatternEditMode.ELEMENT, true, true), SOURCE_WITHOUT_HEADER(
            "Source has no associated header file", IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING), PatternEditMode.ELEMENT, true, true), EMPTY_SOURCE(
            "Source file does not contain any definitions", IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING), PatternEditMode.ELEMENT, true, true), MULTIPLE_DEFINITIONS(
            "Element defined more than once", IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING), PatternEditMode.ELEMENT, true),

    /**
     * The configuration group uses different forms. The two Groovy template errors,
     * SEARCH_PATH_INVALID_OR_MISSING and ACTIVE_COMPILER_DEFINITION_MISSING use the three-argument
     * form, so they have no pattern edit mode and isResolvable returns false. The others pass
     * UNEDITABLE, so they count as resolvable even though their pattern cannot be edited, and none
     * of them persist.
     */
    SYSTEM_COMPILER_DEFINITION_GROOVY_TEMPLATE_ERROR("Groovy template cannot be resolved (System)", IssueCategory.SYSTEM_CONFIGURATION, Collections.singletonList(Severity.ERROR)), INST_COMPILER_DEFINITION_GROOVY_TEMPLATE_ERROR(
            "Groovy template cannot be resolved (Installation)", IssueCategory.INSTALLATION_CONFIGURATION, Collections.singletonList(Severity.ERROR)), NO_SYSINCLUDES(
            "Missing C,C++ system includes", IssueCategory.SYSTEM_CONFIGURATION, Collections.singletonList(Severity.ERROR), IIssueId.PatternEditMode.UNEDITABLE, true), SYSINCLUDE_INVALID(
            "System include invalid (Installation)", IssueCategory.INSTALLATION_CONFIGURATION, Collections.singletonList(Severity.ERROR), IIssueId.PatternEditMode.UNEDITABLE, true), SYSTEM_SYSINCLUDE_INVALID(
            "System include invalid (System)", IssueCategory.SYSTEM_CONFIGURATION, Collections.singletonList(Severity.ERROR), IIssueId.PatternEditMode.UNEDITABLE, true), INST_INCLUDE_INVALID(
            "Include option invalid (Installation)", IssueCategory.INSTALLATION_CONFIGURATION, Collections.singletonList(Severity.ERROR), IIssueId.PatternEditMode.UNEDITABLE, true), SYSTEM_INCLUDE_INVALID(
            "Include option invalid (System)", IssueCategory.SYSTEM_CONFIGURATION, Collections.singletonList(Severity.ERROR), IIssueId.PatternEditMode.UNEDITABLE, true), SEARCH_PATH_INVALID_OR_MISSING(
            "Search path invalid or missing", IssueCategory.INSTALLATION_CONFIGURATION, Collections.singletonList(Severity.WARNING)), MISSING_COMPILER_DEFINITION_REFERENCE(
            "No compiler definition referenced", IssueCategory.SYSTEM_CONFIGURATION, Collections.singletonList(Severity.ERROR), IIssueId.PatternEditMode.UNEDITABLE, true), ACTIVE_COMPILER_DEFINITION_MISSING(
            "No active compiler definition specified", IssueCategory.INSTALLATION_CONFIGURATION, Collections.singletonList(Severity.WARNING)), MAKE_FILE_ERROR(
            "Error processing Makefile", IssueCategory.WORKSPACE, Collections.singletonList(Severity.ERROR), IIssueId.PatternEditMode.UNEDITABLE, true), MAKE_FILE_WARNING(
            "Warning processing Makefile", IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING), IIssueId.PatternEditMode.UNEDITABLE, true), MAKE_FILE_ADDITIONAL_OPTIONS_ERROR(
            "Groovy template for additional Makefile options is invalid", IssueCategory.WORKSPACE, Collections.singletonList(Severity.ERROR), IIssueId.PatternEditMode.UNEDITABLE, true), MAKE_FILE_ADDITIONAL_PROPERTIES_ERROR(
            "Additional properties for analyzing the Makefile are invalid", IssueCategory.WORKSPACE, Collections.singletonList(Severity.ERROR), IIssueId.PatternEditMode.UNEDITABLE, true), INST_INVALID_COMPILER_OPTIONS(
            "Compiler options contain ignored lines", IssueCategory.INSTALLATION_CONFIGURATION, Collections.singletonList(Severity.WARNING), IIssueId.PatternEditMode.UNEDITABLE, true), VISUAL_STUDIO_PROJECT_FILE_NOT_FOUND(
            "Visual Studio Project file does not exist", IssueCategory.WORKSPACE, Collections.singletonList(Severity.ERROR), IIssueId.PatternEditMode.UNEDITABLE, true), VISUAL_STUDIO_PROJECT_FILE_PROCESSING_ERROR(
            "Failed to process C,C++ Visual Studio project file", IssueCategory.WORKSPACE, Collections.singletonList(Severity.ERROR), IIssueId.PatternEditMode.UNEDITABLE, true), VISUAL_STUDIO_MODULE_COMPILER_DEFINITION_MISMATCH(
            "Active definition is not generated based on Visual Studio installation", IssueCategory.WORKSPACE, Collections.singletonList(Severity.ERROR), IIssueId.PatternEditMode.UNEDITABLE,
            false), MSBUILD_FAILURE("Failed to execute MSBuild", IssueCategory.WORKSPACE, Collections.singletonList(Severity.ERROR), IIssueId.PatternEditMode.UNEDITABLE, false), VISUAL_STUDIO_GENERATE_COMPILER_DEFINITION_ERROR(
            "Failed to generate compiler definitions", IssueCategory.INSTALLATION_CONFIGURATION, Collections.singletonList(Severity.ERROR), IIssueId.PatternEditMode.UNEDITABLE, false);

    /**
     * Every constant supplies a non-empty presentation name.
     */
    private final String m_presentationName;
    private final IssueCategory m_category;
    /**
     * Each constant passes an immutable one-element list from Collections.singletonList, so
     * callers cannot add severities through the getter.
     */
    private final List<Severity> m_supportedSeverities;
    /**
     * This is null for constants built with the three-argument constructor, and isResolvable
     * relies on that.
     */
    private final IIssueId.PatternEditMode m_patternEditMode;
    private final boolean m_requiresIndividualResolution;
    private final boolean m_persist;
    private final boolean m_previewOnly;

    /**
     * Converts the standard name to constant form and resolves it with valueOf, which throws
     * IllegalArgumentException when no constant has that name. The empty and null checks are
     * assertions only, so they are skipped when assertions are disabled.
     */
    public static CPlusPlusIssueId fromStandardName(String standardName) throws IllegalArgumentException
    {
        assert standardName != null : "'standardName' must not be null";
        assert standardName.length() > 0 : "'standardName' must not be empty";
        final String name = StringUtility.convertStandardNameToConstantName(standardName);
        return valueOf(name);
    }

    /**
     * Used for issues that cannot be resolved: the pattern edit mode is null, and all three flags
     * are false.
     */
    private CPlusPlusIssueId(String presentationName, IssueCategory category, List<Severity> severities)
    {
        this(presentationName, category, severities, null, false, false, false);
    }

    /**
     * Defaults previewOnly to false.
     */
    private CPlusPlusIssueId(String presentationName, IssueCategory category, List<Severity> severities, IIssueId.PatternEditMode matchingMode, boolean requiresIndividualResolution, boolean persist)
    {
        this(presentationName, category, severities, matchingMode, requiresIndividualResolution, persist, false);
    }

    /**
     * Defaults persist to false by delegating to the six-argument form, which then defaults
     * previewOnly to false.
     */
    private CPlusPlusIssueId(String presentationName, IssueCategory category, List<Severity> severity, IIssueId.PatternEditMode matchingMode, boolean requiresIndividualResolution)
    {
        this(presentationName, category, severity, matchingMode, requiresIndividualResolution, false);
    }

    /**
     * All other constructors end here, so the assertions on the name, the category and the
     * non-empty severity list apply to every constant.
     */
    private CPlusPlusIssueId(String presentationName, IssueCategory category, List<Severity> severities, IIssueId.PatternEditMode matchingMode, boolean requiresIndividualResolution, boolean persist,
            boolean previewOnly)
    {
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'JavaIssueId' must not be empty";
        assert category != null : "Parameter 'category' of method 'JavaIssueId' must not be null";
        assert severities != null && !severities.isEmpty() : "Parameter 'severities' of method 'CPlusPlusIssueId' must not be empty";

        m_presentationName = presentationName;
        m_category = category;
        m_supportedSeverities = severities;
        m_patternEditMode = matchingMode;
        m_requiresIndividualResolution = requiresIndividualResolution;
        m_persist = persist;
        m_previewOnly = previewOnly;
    }

    /**
     * Derived from the constant name on each call rather than stored.
     */
    @Override
    public String getStandardName()
    {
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
     * Returns true for every constant, whatever its category, including the configuration issues.
     */
    @Override
    public boolean isParserModelIssue()
    {
        return true;
    }

    @Override
    public boolean previewOnly()
    {
        return m_previewOnly;
    }

    @Override
    public boolean persist()
    {
        return m_persist;
    }

    /**
     * Resolvability depends only on a pattern edit mode being present. For example,
     * MAKE_FILE_ERROR with UNEDITABLE is resolvable, but SEARCH_PATH_INVALID_OR_MISSING, built
     * with the three-argument constructor, is not.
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

    @Override
    public boolean requiresIndividualResolution()
    {
        return m_requiresIndividualResolution;
    }

    /**
     * Returns the same C/C++ language standard name for every constant.
     */
    @Override
    public String getProviderName()
    {
        return CPlusPlusLanguage.INSTANCE.getStandardName();
    }
}
