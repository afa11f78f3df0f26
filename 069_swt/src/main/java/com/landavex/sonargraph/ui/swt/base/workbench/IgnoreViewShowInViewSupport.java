/*
 * Offers the resolution "Show in" entry for ignore definitions only.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.resolution.Resolution;

public final class IgnoreViewShowInViewSupport extends ResolutionViewShowInViewSupport
{
    IgnoreViewShowInViewSupport(String presentationName, String imageName)
    {
        super(presentationName, imageName);
    }

    @Override
    protected Class< ? extends Resolution> getRelevantClassForShowInView()
    {
        // The resolution superclass uses this class to decide which resolutions take part.
        return IgnoreDefinition.class;
    }
}
