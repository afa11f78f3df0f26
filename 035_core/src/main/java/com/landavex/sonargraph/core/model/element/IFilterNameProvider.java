/*
 * Base filter-name contract that defines wildcard tokens; MATCH_RECURSIVELY is MATCH doubled,
 * giving "**".
 */
package com.landavex.sonargraph.core.model.element;

public interface IFilterNameProvider extends IElement
{

    final public static String MATCH = "*"; //$NON-NLS-1$

    public final static String MATCH_RECURSIVELY = MATCH + MATCH;
}
