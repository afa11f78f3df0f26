package com.landavex.sonargraph.api.model;

/**
 * Common base for named elements and dependencies. Each name getter comes in a plain form and a
 * with-signature form; the two differ only for routines and routine references.
 */
public interface IElementAccess
{
    /**
     * Returns the element's name.
     */
    String getName();

    /**
     * Returns the element's short name.
     */
    String getShortName();

    /**
    *
    * Returns the element's name.
    * It adds the calling convention for routines and routine references.
    */
    String getNameWithSignature();

    /**
     * Returns the element's short name.
     * It adds the calling convention for routines and routine references.
     */
    String getShortNameWithSignature();

    /**
     * Returns whether this element is outside the source corpus.
     */
    boolean isExternal();

    /**
     * Returns whether the element is excluded.
     */
    boolean isExcluded();

    /**
     * Returns whether the element ignores all violations.
     */
    boolean ignoreIssues();
}
