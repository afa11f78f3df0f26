/*
 * Adapts an ignore definition diff for display and reports the adapted diff's change description
 * as its change details.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.system.diff.resolution.IgnoreDefinitionDiff;

final class IgnoreDefinitionDiffBeanAdapter extends AbstractResolutionDefinitionDiffBeanAdapter<IgnoreDefinitionDiff>
{
    public IgnoreDefinitionDiffBeanAdapter()
    {
    }

    @Override
    public String getChangeDetails()
    {
        return getAdaptedObject().getChangeDescription();
    }
}
