/*
 * The base for show-view handlers of the architectural views; subclasses supply only the view id.
 * Availability depends on the architecture feature.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.ui.swt.base.commandhandler.ShowViewCommandHandler;

public abstract class ShowArchitecturalViewHandler extends ShowViewCommandHandler
{
    protected ShowArchitecturalViewHandler()
    {
    }

    /**
     * Final, so every architectural view handler is available only when the command registry
     * reports the ARCHITECTURE feature.
     */
    @Override
    public final boolean isAvailable()
    {
        return CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.ARCHITECTURE);
    }
}
