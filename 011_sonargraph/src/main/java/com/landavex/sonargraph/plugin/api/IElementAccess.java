package com.landavex.sonargraph.plugin.api;

/**
 * Base interface for all element accesses. All methods in this access are only valid during the ISonargraphPlugin.analyze call.
 * After that, all methods throw an IllegalStateException.
 */
public interface IElementAccess
{
    /**
     * @return the full qualified name of the element.
     */
    String getName();

    /**
     * @return the short name of the element. For example, the short name of a 'java.lang.Object' is 'Object'. The short name can contain line break characters for a better presentation and some elements ignore this method.
     */
    String getShortName();

    /**
     * @return the full qualified name with signature of the element.
     */
    String getNameWithSignature();

    /**
     * @return the short name with signature of the element. The short name can contain line break characters for a better presentation.
     */
    String getShortNameWithSignature();

    /**
     * @return true if the element physically doesn't exist in the analyzed source code.
     */
    boolean isExternal();

    /**
     * @return true if the element is excluded from structure, metric and issue detection. The hierarchy and dependencies are present though.
     */
    boolean isExcluded();

    /**
     * @return true if the element ignores all plugin issues, false otherwise.
     */
    boolean ignoreIssues();
}
