package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

/**
 * Identifies who raises an issue. Plugin issues build their key from its standard name.
 */
public interface IIssueProviderId extends IStandardEnumeration
{
    /**
     * @return true if a provider is dynamic.
     */
    public boolean isDynamic();
}
