/*
 * Lists the workspace issues the Java language provider can raise about root paths, class files,
 * and Java, Kotlin, Groovy, Scala and AspectJ sources. Each constant fixes, at construction, its
 * presentation text, category, allowed severities, pattern edit mode and whether each occurrence
 * needs its own resolution; IIssueId getters expose these. Standard names are converted from and
 * back to constant names through StringUtility, so renaming a constant changes the name that
 * fromStandardName accepts.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;

import java.util.Collections;
import java.util.List;

public enum JavaIssueId implements IIssueId
{
    /**
     * Every constant uses IssueCategory.WORKSPACE and a one-element severity list; most use
     * PatternEditMode.ELEMENT and require individual resolution.
     */
    RESOLVED_AMBIGUOUS_TARGET_TYPE("More than one target type found", IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING),
            PatternEditMode.ELEMENT, true),
    UNRESOLVED_AMBIGUOUS_TARGET_TYPE("More than one target type found - dependency not resolved", IssueCategory.WORKSPACE,
            Collections.singletonList(Severity.ERROR), PatternEditMode.ELEMENT, true),

    /**
     * The only constant whose pattern edit mode is UNEDITABLE.
     */
    ROOT_PATH_NEITHER_AN_ARCHIVE_NOR_DIRECTORY("The specified path is neither an archive nor a directory", IssueCategory.WORKSPACE,
            Collections.singletonList(Severity.WARNING), PatternEditMode.UNEDITABLE, true),
    CLASS_FILE_MISPLACED("Package of defined type does not match the relative directory path", IssueCategory.WORKSPACE,
            Collections.singletonList(Severity.WARNING), PatternEditMode.ELEMENT, true),
    CLASS_FILE_UNPARSEABLE("Unable to parse class file", IssueCategory.WORKSPACE, Collections.singletonList(Severity.ERROR),
            PatternEditMode.ELEMENT, true),

    CLASS_FILE_DUPLICATE("Duplicate class file", IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING), PatternEditMode.ELEMENT,
            true),
    CLASS_FILE_OUT_OF_DATE("Class file is out-of-date", IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING), PatternEditMode.ELEMENT,
            true),

    /**
     * These two parse failures and the two Kotlin ones below are the only constants that do not
     * require individual resolution.
     */
    JAVA_FILE_PARSE_ERROR("Java file parse error", IssueCategory.WORKSPACE, Collections.singletonList(Severity.ERROR), PatternEditMode.ELEMENT, false),
    JAVA_FILE_UNPARSEABLE("Unable to parse java file", IssueCategory.WORKSPACE, Collections.singletonList(Severity.ERROR), PatternEditMode.ELEMENT,
            false),

    KOTLIN_FILE_PARSER_ERROR("Kotlin file parse error", IssueCategory.WORKSPACE, Collections.singletonList(Severity.ERROR), PatternEditMode.ELEMENT,
            false),
    KOTLIN_FILE_UNPARSEABLE("Unable to parse kotlin file", IssueCategory.WORKSPACE, Collections.singletonList(Severity.ERROR), PatternEditMode.ELEMENT,
            false),

    JAVA_FILE_DUPLICATE("Duplicate java file", IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING), PatternEditMode.ELEMENT, true),
    JAVA_FILE_CLASS_FILE_MISSING("Class file missing", IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING), PatternEditMode.ELEMENT,
            true),
    JAVA_FILE_TYPE_MATCHING_INCONSISTENT("Type(s) defined in source file do not match the information obtained from class file(s)",
            IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING), PatternEditMode.ELEMENT, true),

    GROOVY_FILE_DUPLICATE("Duplicate Groovy file", IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING), PatternEditMode.ELEMENT, true),
    GROOVY_FILE_TYPE_MATCHING_INCONSISTENT("Type(s) defined in Groovy file do not match the source information obtained from class file(s)",
            IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING), PatternEditMode.ELEMENT, true),
    GROOVY_FILE_CORRESPONDING_CLASS_FILE_MISSING("Groovy file without corresponding class file", IssueCategory.WORKSPACE,
            Collections.singletonList(Severity.WARNING), PatternEditMode.ELEMENT, true),

    KOTLIN_FILE_DUPLICATE("Duplicate Kotlin file", IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING), PatternEditMode.ELEMENT, true),
    KOTLIN_FILE_CORRESPONDING_CLASS_FILE_MISSING("Kotlin file without corresponding class file", IssueCategory.WORKSPACE,
            Collections.singletonList(Severity.WARNING), PatternEditMode.ELEMENT, true),
    KOTLIN_FILE_TYPE_MATCHING_INCONSISTENT("Type(s) defined in Kotlin file do not match the source information obtained from class file(s)",
            IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING), PatternEditMode.ELEMENT, true),

    SCALA_FILE_DUPLICATE("Duplicate scala file", IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING), PatternEditMode.ELEMENT, true),
    SCALA_FILE_TYPE_MATCHING_INCONSISTENT("Type(s) defined in Scala file do not match the source information obtained from class file(s)",
            IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING), PatternEditMode.ELEMENT, true),
    SCALA_FILE_CORRESPONDING_CLASS_FILE_MISSING("Type(s) defined in Scala file were not found in class file(s)", IssueCategory.WORKSPACE,
            Collections.singletonList(Severity.WARNING), PatternEditMode.ELEMENT, true),

    ASPECTJ_FILE_DUPLICATE("AspectJ source file with same relative path has already be found", IssueCategory.WORKSPACE, Collections
            .singletonList(Severity.WARNING), PatternEditMode.ELEMENT, true),
    ASPECTJ_FILE_TYPE_MATCHING_INCONSISTENT("Type(s) defined in AspectJ file do not match the source information obtained from class file(s)",
            IssueCategory.WORKSPACE, Collections.singletonList(Severity.WARNING), PatternEditMode.ELEMENT, true),
    ASPECTJ_FILE_CORRESPONDING_CLASS_FILE_MISSING("AspectJ file without corresponding class file", IssueCategory.WORKSPACE, Collections
            .singletonList(Severity.WARNING), PatternEditMode.ELEMENT, true);

    private final String m_presentationName;
    private final IssueCategory m_category;
    /**
     * Always built with Collections.singletonList, which is immutable, so the list that
     * getSupportedSeverities returns rejects any modification.
     */
    private final List<Severity> m_supportedSeverities;
    private final PatternEditMode m_patternEditMode;
    private final boolean m_requiresIndividualResolution;

    /**
     * Converts the standard name to constant form and looks it up with valueOf. A name that
     * matches no constant makes valueOf throw the IllegalArgumentException declared here.
     */
    public static JavaIssueId fromStandardName(String standardName) throws IllegalArgumentException
    {
        assert standardName != null : "'standardName' must not be null";
        assert standardName.length() > 0 : "'standardName' must not be empty";

        final String name = StringUtility.convertStandardNameToConstantName(standardName);
        return valueOf(name);
    }

    /**
     * Asserts check every argument except the boolean flag; the value passed as matchingMode is
     * stored as the pattern edit mode.
     */
    private JavaIssueId(String presentationName, IssueCategory category, List<Severity> severities, PatternEditMode matchingMode,
            boolean requiresIndividualResolution)
    {
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'JavaIssueId' must not be empty";
        assert category != null : "Parameter 'category' of method 'JavaIssueId' must not be null";
        assert severities != null && !severities.isEmpty() : "Parameter 'severities' of method 'JavaIssueId' must not be empty";
        assert matchingMode != null : "Parameter 'matchingMode' of method 'JavaIssueId' must not be null";

        m_presentationName = presentationName;
        m_category = category;
        m_supportedSeverities = severities;
        m_patternEditMode = matchingMode;
        m_requiresIndividualResolution = requiresIndividualResolution;
    }

    /**
     * Derived from the constant's name on every call rather than stored, so it stays consistent
     * with fromStandardName.
     */
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(this.name());
    }

    public String getPresentationName()
    {
        return m_presentationName;
    }

    public IssueCategory getCategory()
    {
        return m_category;
    }

    public List<Severity> getSupportedSeverities()
    {
        return m_supportedSeverities;
    }

    /**
     * Returns true for every constant; it is not stored per constant.
     */
    public boolean isParserModelIssue()
    {
        return true;
    }

    /**
     * Returns true for every constant, like isParserModelIssue.
     */
    public boolean persist()
    {
        return true;
    }

    public PatternEditMode getPatternEditMode()
    {
        return m_patternEditMode;
    }

    public boolean requiresIndividualResolution()
    {
        return m_requiresIndividualResolution;
    }

    /**
     * Every constant reports the Java language's standard name, including the Kotlin, Groovy,
     * Scala and AspectJ issues.
     */
    public String getProviderName()
    {
        return JavaLanguage.INSTANCE.getStandardName();
    }

}
