/*
 * Rebuilds the analyzer execution level submenu each time it is about to show. It adds one check
 * item per AnalyzerExecutionLevel value and checks the current level. Each item carries its level
 * and sends a selection to AnalyzerExecutionLevelMenuItem through the bundleclass contribution
 * URI. When a loaded software system has an analyzer provider, the item tooltips come from its
 * level descriptions. In that case a separator and a push item that opens
 * AnalyzerExecutionLevelDescriptionMenuItem are also appended.
 */
package com.landavex.sonargraph.ui.swt.analyzersview;

import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.system.IAnalyzerProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.ui.swt.base.ISonargraphUIContribution;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

import org.eclipse.e4.ui.di.AboutToShow;
import org.eclipse.e4.ui.model.application.ui.menu.ItemType;
import org.eclipse.e4.ui.model.application.ui.menu.MDirectMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuFactory;

public final class AnalyzerExecutionLevelSubMenu implements ISonargraphUIContribution
{
    private static final String ANALYZER_EXECUTION_LEVEL_ICON_URI = "platform:/plugin/com.landavex.sonargraph.ui.swt/images/AnalyzerExecutionLevel.gif";

    @AboutToShow
    public void aboutToShow(List<MMenuElement> items)
    {
        assert items != null : "Parameter 'items' of method 'aboutToShow' must not be null";
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();

        // This is null when no software system is loaded or when the system lacks the extension.
        // That decides both the tooltips and the trailing description entry.
        final IAnalyzerProvider analyzerProvider = provider.hasSoftwareSystem() ? provider.getSoftwareSystem()
                .getExtension(IAnalyzerProvider.class) : null;

        // Check items get no icon on Windows, while the description item below sets its icon on
        // every platform.
        final String iconUri = Platform.isWindows() ? null : ANALYZER_EXECUTION_LEVEL_ICON_URI;

        // The current level comes from the system provider itself, so a check mark is set even
        // when no software system is loaded.
        final AnalyzerExecutionLevel currentLevel = provider.getAnalyzerExecutionLevel();
        for (final AnalyzerExecutionLevel next : AnalyzerExecutionLevel.values())
        {
            final MDirectMenuItem nextItem = MMenuFactory.INSTANCE.createDirectMenuItem();
            nextItem.setType(ItemType.CHECK);
            nextItem.setLabel(next.getPresentationName());
            if (analyzerProvider != null)
            {
                nextItem.setTooltip(analyzerProvider.getAnalyzerExecutionLevelDescription(next));
            }
            nextItem.setSelected(currentLevel.equals(next));
            // The level is stored in the item's transient data, keyed by the enum's fully
            // qualified class name, for the handler class named in the contribution URI.
            nextItem.getTransientData().put(AnalyzerExecutionLevel.class.getName(), next);
            nextItem.setIconURI(iconUri);
            nextItem.setContributorURI("platform:/plugin/com.landavex.sonargraph.ui.swt");
            nextItem.setContributionURI("bundleclass://com.landavex.sonargraph.ui.swt/"
                    + AnalyzerExecutionLevelMenuItem.class.getName());
            items.add(nextItem);
        }

        // The separator and the Description item are added only together with tooltips, so without
        // a provider the submenu holds just the check items.
        if (analyzerProvider != null)
        {
            items.add(MMenuFactory.INSTANCE.createMenuSeparator());
            final MDirectMenuItem descriptionItem = MMenuFactory.INSTANCE.createDirectMenuItem();
            descriptionItem.setType(ItemType.PUSH);
            descriptionItem.setLabel("Description...");
            descriptionItem.setIconURI(ANALYZER_EXECUTION_LEVEL_ICON_URI);
            descriptionItem.setContributorURI("platform:/plugin/com.landavex.sonargraph.ui.swt");
            descriptionItem.setContributionURI("bundleclass://com.landavex.sonargraph.ui.swt/"
                    + AnalyzerExecutionLevelDescriptionMenuItem.class.getName());
            items.add(descriptionItem);
        }
    }
}
