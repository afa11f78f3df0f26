package com.landavex.sonargraph.core.model.common;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

import java.util.List;

/**
 * Contract for issue kinds. Implementations override the defaults below when they need different
 * behavior.
 */
public interface IIssueId extends IStandardEnumeration
{
    public enum PatternEditMode
    {
        ELEMENT,
        DEPENDENCY,
        ELEMENT_AND_DEPENDENCY,
        UNEDITABLE;
    }

    IssueCategory getCategory();

    List<Severity> getSupportedSeverities();

    PatternEditMode getPatternEditMode();

    default String getInformation()
    {
        return "";
    }

    default boolean isResolvable()
    {
        return true;
    }

    default boolean isDynamic()
    {
        return false;
    }

    boolean isParserModelIssue();

    String getProviderName();

    /**
     * Provider name and standard name, separated by a colon; quality gates and reports name issue
     * types this way.
     */
    default String getQualifiedName()
    {
        return getProviderName() + ":" + getStandardName();
    }

    /** Default implementation.
     *  Indicates if an issue is a preview issue only and must not be saved if the issue is present.
     */
    default boolean previewOnly()
    {
        return false;
    }

    default boolean persist()
    {
        // By default only parser model issues are persisted.
        return isParserModelIssue();
    }

    default boolean requiresIndividualResolution()
    {
        return false;
    }

    /** Default implementation, can be overridden, if more information is needed.
     *
     * @return debug info specific for this issue
     */
    default String getDebugInfo()
    {
        // Appends the hash code in hex so that two instances with the same standard name can be
        // told apart.
        return getStandardName() + " [" + Integer.toHexString(hashCode()) + "]";
    }
}
