/*
 * Marks a resolution as an ignore definition. It adds nothing of its own: the name, presentation
 * name, type and shared Data go straight to ResolutionImpl, which does the work.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IIgnoreDefinition;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

public final class IgnoreDefinitionImpl extends ResolutionImpl implements IIgnoreDefinition
{
    public IgnoreDefinitionImpl(final String name, final String presentationName, final ResolutionType type, final Data data)
    {
        super(name, presentationName, type, data);
    }
}
