/*
 * Element view of an analyzer that reports whether it was executed.
 */
package com.landavex.sonargraph.integration.access.model;

public interface IAnalyzer extends IElement
{
    public boolean isExecuted();
}
