/*
 * Handles a double-click in a diff view by opening the preference page that configures the clicked
 * element. A diff or issue diff is first resolved to its current element. If that element is an
 * analyzer or plugin configuration file and a software system is given, the root preference nodes
 * are scanned for the page with the matching analyzer or plugin id, and that page is opened. The
 * boolean result tells the caller whether the click was handled.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.plugin.IPluginProvider;
import com.landavex.sonargraph.core.model.plugin.PluginConfigurationFile;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.issue.IIssueDiff;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.ConfigurationDialogHelper;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.IAnalyzerPreferencePage;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.PluginPreferencePage;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.PreferencePageRegistry;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceManager;

final class DiffViewDoubleClickSupport
{
    /**
     * Returns true only when a matching page was found and opened. It returns false for any other
     * element type, for a null softwareSystem (which, unlike the other parameters, is not
     * asserted), or when no page matches.
     */
    public static boolean handleDoubleClick(Element doubleClickedElement, SoftwareSystem softwareSystem, Installation installation)
    {
        assert doubleClickedElement != null : "Parameter 'doubleClickedElement' of method 'handleDoubleClick' must not be null";
        assert installation != null : "Parameter 'installation' of method 'handleDoubleClick' must not be null";

        final Element element;
        // The issue-diff case is tested first, so an element that is an IIssueDiff is resolved
        // through that interface's getCurrentElement.
        if (doubleClickedElement instanceof IIssueDiff)
        {
            /*
             * double-click performed on a diff known by a diff view.
             */
            element = ((IIssueDiff) doubleClickedElement).getCurrentElement();
        }
        else if (doubleClickedElement instanceof IDiffElement)
        {
            /*
             * double-click performed on a diff known by a diff view.
             */
            element = ((IDiffElement) doubleClickedElement).getCurrentElement();
        }
        else
        {
            /*
             * double-click performed on a non diff known by a diff view (for example on an issue given in the tree).
             */
            element = doubleClickedElement;
        }

        if (element instanceof AnalyzerConfigurationFile)
        {
            if (softwareSystem != null)
            {
                // The preference manager is built from the system's used languages and the
                // installation's plugins, so only pages for those are available to search.
                PreferenceManager preferenceManager = PreferencePageRegistry.getInstance().getSoftwareSystemPreferenceManager(
                        softwareSystem.getUsedLanguages(),
                        installation.getExtension(IPluginProvider.class).getPlugins());

                final IAnalyzerId analyzerId = ((AnalyzerConfigurationFile) element).getAnalyzerId();
                String pageId = null;
                // Only the root sub-nodes are scanned, in order, and the first analyzer page whose
                // id equals the file's analyzer id is taken.
                for (IPreferenceNode nextNode : preferenceManager.getRootSubNodes())
                {
                    final IPreferencePage nextPage = nextNode.getPage();
                    if (nextPage instanceof IAnalyzerPreferencePage)
                    {
                        IAnalyzerPreferencePage nextAnalyzerPreferencePage = (IAnalyzerPreferencePage) nextPage;
                        if (analyzerId.equals(nextAnalyzerPreferencePage.getAnalyzerId()))
                        {
                            pageId = nextAnalyzerPreferencePage.getId();
                            break;
                        }
                    }
                }
                // If no page matches, nothing opens and control falls through to return false.
                if (pageId != null)
                {
                    ConfigurationDialogHelper.openPreferencePage(preferenceManager, pageId);
                    return true;
                }
            }
        }
        else if (element instanceof PluginConfigurationFile)
        {
            if (softwareSystem != null)
            {
                PreferenceManager preferenceManager = PreferencePageRegistry.getInstance().getSoftwareSystemPreferenceManager(
                        softwareSystem.getUsedLanguages(),
                        installation.getExtension(IPluginProvider.class).getPlugins());

                // The plugin id is compared with equals against each plugin page's id; the first
                // match ends the scan.
                final String pluginId = ((PluginConfigurationFile) element).getPluginId();
                String pageId = null;
                for (IPreferenceNode nextNode : preferenceManager.getRootSubNodes())
                {
                    final IPreferencePage nextPage = nextNode.getPage();
                    if (nextPage instanceof PluginPreferencePage)
                    {
                        final PluginPreferencePage nextPluginPreferencePage = (PluginPreferencePage) nextPage;
                        final String nextPluginId = nextPluginPreferencePage.getPluginId();
                        if (pluginId.equals(nextPluginId))
                        {
                            pageId = nextPluginPreferencePage.getId();
                            break;
                        }
                    }
                }
                if (pageId != null)
                {
                    ConfigurationDialogHelper.openPreferencePage(preferenceManager, pageId);
                    return true;
                }
            }
        }
        // Reached when the element is not a configuration file, the software system is null, or
        // the search found no page.
        return false;
    }
}
