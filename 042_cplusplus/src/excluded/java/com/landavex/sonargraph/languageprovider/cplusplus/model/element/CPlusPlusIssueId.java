/*
 * Catalogues every C/C++ issue kind with its display text, category, severity, pattern edit mode,
 * individual-resolution flag and persist flag. Three constructors fill these fields. The
 * five-argument one delegates to the six-argument one with persist false. The three-argument one
 * leaves the pattern edit mode null, and because isResolvable tests only that mode, it makes the
 * issue unresolvable. Issue classes such as EmptySourceIssue return one of these constants from
 * getId. fromStandardName maps a standard name back to a constant.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.element;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.IssueCategory;
import com.landavex.sonargraph.core.model.element.Severity;

public enum CPlusPlusIssueId implements IIssueId
{
    /**
     * Order is presentation name, category, severity, pattern edit mode,
     * requiresIndividualResolution, persist. For example, PARSING_ERROR is ELEMENT-editable, needs
     * no individual resolution, and is persisted.
     */
    PARSING_ERROR("Parsing error", IssueCategory.WORKSPACE, Severity.ERROR, PatternEditMode.ELEMENT, false, true),
    INTERNAL_ERROR("Internal error", IssueCategory.WORKSPACE, Severity.ERROR, PatternEditMode.ELEMENT, false, true),
    NON_HEADER_DECLARATION("External declaration should be placed in a header file", IssueCategory.WORKSPACE, Severity.WARNING,
            PatternEditMode.ELEMENT, true, true),
    VAR_DEFINED_IN_HEADER("Global variables should not be defined in header files", IssueCategory.WORKSPACE, Severity.WARNING,
            PatternEditMode.ELEMENT, true, true),
    SOURCE_HAS_MULTIPLE_HEADERS("Elements are declared in more than one header file", IssueCategory.WORKSPACE, Severity.WARNING,
            PatternEditMode.ELEMENT, true, true),
    COMPONENT_HAS_MORE_THAN_ONE_HEADER("Component has more than one header file", IssueCategory.WORKSPACE, Severity.WARNING,
            PatternEditMode.ELEMENT, true, true),
    SOURCE_WITHOUT_HEADER("Source has no associated header file", IssueCategory.WORKSPACE, Severity.WARNING,
            PatternEditMode.ELEMENT, true, true),
    EMPTY_SOURCE("Source file does not contain any definitions", IssueCategory.WORKSPACE, Severity.WARNING,
            PatternEditMode.ELEMENT, true, true),
    /**
     * Five arguments, so persist defaults to false even though the other workspace issues above
     * are persisted.
     */
    UNDEFINED("No definition found", IssueCategory.WORKSPACE, Severity.WARNING, PatternEditMode.ELEMENT, true),
    MULTIPLE_DEFINITIONS("Element defined more than once", IssueCategory.WORKSPACE, Severity.WARNING, PatternEditMode.ELEMENT, true),
    /**
     * Three arguments, so the pattern edit mode is null and isResolvable returns false. The same
     * holds for INST_COMPILER_DEFINITION_GROOVY_TEMPLATE_ERROR and SEARCH_PATH_INVALID_OR_MISSING.
     */
    SYSTEM_COMPILER_DEFINITION_GROOVY_TEMPLATE_ERROR("Groovy template cannot be resolved", IssueCategory.SYSTEM_CONFIGURATION,
            Severity.ERROR),
    INST_COMPILER_DEFINITION_GROOVY_TEMPLATE_ERROR("Groovy template cannot be resolved", IssueCategory.INSTALLATION_CONFIGURATION,
            Severity.ERROR),
    NO_SYSINCLUDES("Missing C++ system includes", IssueCategory.SYSTEM_CONFIGURATION, Severity.ERROR, PatternEditMode.UNEDITABLE,
            true),
    SYSINCLUDE_INVALID("System include invalid", IssueCategory.INSTALLATION_CONFIGURATION, Severity.ERROR, PatternEditMode.UNEDITABLE,
            true),
    SYSTEM_SYSINCLUDE_INVALID("System include invalid", IssueCategory.SYSTEM_CONFIGURATION, Severity.ERROR, PatternEditMode.UNEDITABLE,
            true),
    INST_INCLUDE_INVALID("Include option invalid", IssueCategory.INSTALLATION_CONFIGURATION, Severity.ERROR,
            PatternEditMode.UNEDITABLE, true),
    SYSTEM_INCLUDE_INVALID("Include option invalid", IssueCategory.SYSTEM_CONFIGURATION, Severity.ERROR, PatternEditMode.UNEDITABLE,
            true),
    SEARCH_PATH_INVALID_OR_MISSING("Search path invalid or missing", IssueCategory.INSTALLATION_CONFIGURATION, Severity.WARNING),
    MISSING_COMPILER_DEFINITION_REFERENCE("No compiler definition referenced", IssueCategory.SYSTEM_CONFIGURATION, Severity.ERROR,
            PatternEditMode.UNEDITABLE, true),
    ACTIVE_COMPILER_DEFINITION_MISSING("No active compiler definition specified", IssueCategory.INSTALLATION_CONFIGURATION,
            Severity.ERROR, PatternEditMode.UNEDITABLE, true),
    MAKE_FILE_ERROR("Error processing Makefile", IssueCategory.WORKSPACE, Severity.ERROR, PatternEditMode.UNEDITABLE, true),
    MAKE_FILE_WARNING("Warning processing Makefile", IssueCategory.WORKSPACE, Severity.WARNING, PatternEditMode.UNEDITABLE, true),
    MAKE_FILE_ADDITIONAL_OPTIONS_ERROR("Groovy template for additional Makefile options is invalid", IssueCategory.WORKSPACE,
            Severity.ERROR, PatternEditMode.UNEDITABLE, true),
    MAKE_FILE_ADDITIONAL_PROPERTIES_ERROR("Additional properties for analyzing the Makefile are invalid",
            IssueCategory.WORKSPACE, Severity.ERROR, PatternEditMode.UNEDITABLE, true),
    INST_INVALID_COMPILER_OPTIONS("Compiler options contain ignored lines", IssueCategory.INSTALLATION_CONFIGURATION, Severity.WARNING,
            PatternEditMode.UNEDITABLE, true),
    VISUAL_STUDIO_PROJECT_FILE_NOT_FOUND("Visual Studio Project file does not exist",
            IssueCategory.WORKSPACE, Severity.ERROR, PatternEditMode.UNEDITABLE, true),
    REFERENCED_VISUAL_STUDIO_PROJECT_NOT_FOUND("Referenced C++ module as defined in Visual Studio project file does not exist in workspace",
            IssueCategory.WORKSPACE, Severity.ERROR, PatternEditMode.UNEDITABLE, true),
    VISUAL_STUDIO_PROJECT_FILE_PROCESSING_ERROR("Failed to process C++ Visual Studio project file",
            IssueCategory.WORKSPACE, Severity.ERROR, PatternEditMode.UNEDITABLE, true),
    /**
     * The final false turns off individual resolution. As a five-argument constant it is also not
     * persisted, and it is the id ActiveDefinitionVSMismatch reports.
     */
    VISUAL_STUDIO_MODULE_COMPILER_DEFINITION_MISMATCH("Active definition is not generated based on Visual Studio installation",
            IssueCategory.WORKSPACE, Severity.ERROR, PatternEditMode.UNEDITABLE, false),
    MSBUILD_FAILURE("Failed to execute MSBuild", IssueCategory.WORKSPACE, Severity.ERROR,
            PatternEditMode.UNEDITABLE, false),
    VISUAL_STUDIO_GENERATE_COMPILER_DEFINITION_ERROR("Failed to generate compiler definitions",
            IssueCategory.INSTALLATION_CONFIGURATION, Severity.ERROR, PatternEditMode.UNEDITABLE, false),
    /**
     * The lone semicolon ends the constant list after the trailing comma, so constants can be
     * appended without editing the previous line.
     */
    ;

    /**
     * Converts the standard name to a constant name with StringUtility, then looks it up with
     * valueOf, which throws IllegalArgumentException when no constant has that name. The null and
     * empty checks are assertions and run only when assertions are enabled.
     */
    public static CPlusPlusIssueId fromStandardName(String standardName) throws IllegalArgumentException
    {
        assert standardName != null : "'standardName' must not be null";
        assert standardName.length() > 0 : "'standardName' must not be empty";
        String name = StringUtility.convertStandardNameToConstantName(standardName);
        return CPlusPlusIssueId.valueOf(name);
    }

    private final String m_presentationName;
    private final IssueCategory m_category;
    private final Severity m_severity;
    /**
     * Null exactly for constants built by the three-argument constructor, and isResolvable depends
     * on that.
     */
    private final PatternEditMode m_patternEditMode;
    private final boolean m_requiresIndividualResolution;
    /**
     * True only for the eight constants built with the six-argument constructor, all of which pass
     * true.
     */
    private final boolean m_persist;

    /**
     * Leaves the issue unresolvable with a null mode, and turns both flags off.
     */
    CPlusPlusIssueId(String presentationName, IssueCategory category, Severity severity)
    {
        assert presentationName != null && presentationName
                .length() > 0 : "Parameter 'presentationName' of method 'JavaIssueId' must not be empty";
        assert category != null : "Parameter 'category' of method 'JavaIssueId' must not be null";
        assert severity != null : "Parameter 'severity' of method 'JavaIssueId' must not be null";

        m_presentationName = presentationName;
        m_category = category;
        m_severity = severity;
        m_patternEditMode = null;
        m_requiresIndividualResolution = false;
        m_persist = false;
    }

    /**
     * Unlike the three-argument form, this asserts a non-null mode, so every issue built here is
     * resolvable.
     */
    CPlusPlusIssueId(String presentationName, IssueCategory category, Severity severity, PatternEditMode matchingMode,
            boolean requiresIndividualResolution, boolean persist)
    {
        assert presentationName != null && presentationName
                .length() > 0 : "Parameter 'presentationName' of method 'JavaIssueId' must not be empty";
        assert category != null : "Parameter 'category' of method 'JavaIssueId' must not be null";
        assert severity != null : "Parameter 'severity' of method 'JavaIssueId' must not be null";
        assert matchingMode != null : "Parameter 'matchingMode' of method 'CPlusPlusIssueId' must not be null";

        m_presentationName = presentationName;
        m_category = category;
        m_severity = severity;
        m_patternEditMode = matchingMode;
        m_requiresIndividualResolution = requiresIndividualResolution;
        m_persist = persist;
    }

    /**
     * Lets constants omit persist, which then becomes false.
     */
    CPlusPlusIssueId(String presentationName, IssueCategory category, Severity severity, PatternEditMode matchingMode,
            boolean requiresIndividualResolution)
    {
        this(presentationName, category, severity, matchingMode, requiresIndividualResolution, false);
    }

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
    public Severity getSeverity()
    {
        return m_severity;
    }

    /**
     * Returns true for every constant, with no per-constant field behind it.
     */
    @Override
    public boolean isFactsModelIssue()
    {
        return true;
    }

    @Override
    public boolean persist()
    {
        return m_persist;
    }

    /**
     * True exactly when a pattern edit mode was given. For example, NO_SYSINCLUDES (UNEDITABLE)
     * returns true, while SEARCH_PATH_INVALID_OR_MISSING returns false.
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
}
