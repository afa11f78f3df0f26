/*
 * Fills a dynamic menu just before it opens, with one direct item per buffered output stream
 * labeled with that buffer's id. Each item's contribution URI names ConsoleMenuItem, whose execute
 * reads the label back as the id to show, so the label and the id must stay equal.
 */
package com.landavex.sonargraph.ui.standalone.consoleview;

import com.landavex.sonargraph.core.model.script.BufferedOutputStream;
import com.landavex.sonargraph.ui.standalone.base.workbench.StandaloneOutputStreamProvider;
import com.landavex.sonargraph.ui.swt.base.ISonargraphUIContribution;

import java.util.List;

import org.eclipse.e4.ui.di.AboutToShow;
import org.eclipse.e4.ui.model.application.ui.menu.MDirectMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuFactory;

public final class ConsolesSubMenu implements ISonargraphUIContribution
{
    @AboutToShow
    public void aboutToShow(final List<MMenuElement> items)
    {
        assert (items != null) : "Parameter 'items' of method 'aboutToShow' must not be null";

        // Items are built from the provider's list as it is when the menu opens, in provider
        // order; with no buffers nothing is added.
        for (final BufferedOutputStream nextAvailable : StandaloneOutputStreamProvider.getInstance().getBufferedOutputStreams())
        {
            final MDirectMenuItem nextItem = MMenuFactory.INSTANCE.createDirectMenuItem();
            nextItem.setLabel(nextAvailable.getId());
            nextItem.setContributorURI("platform:/plugin/com.landavex.sonargraph.standalone");
            // Built from the class literal, so renaming ConsoleMenuItem keeps this URI valid; the
            // bundle prefix must match the plugin that contains the class.
            nextItem.setContributionURI("bundleclass://com.landavex.sonargraph.standalone/" + ConsoleMenuItem.class.getName());
            nextItem.setIconURI("platform:/plugin/com.landavex.sonargraph.standalone/images/ConsoleView.gif");
            items.add(nextItem);
        }
    }
}
