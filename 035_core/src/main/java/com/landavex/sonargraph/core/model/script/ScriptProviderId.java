/*
 * Identifies a script as a provider by its identifying path and always reports itself as dynamic.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.path.DynamicProviderId;

public final class ScriptProviderId extends DynamicProviderId
{
    public ScriptProviderId(String identifyingPath)
    {
        super(identifyingPath);
    }

    @Override
    public boolean isDynamic()
    {
        return true;
    }
}
