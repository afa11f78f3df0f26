/*
 * Shows the software system's Files element as a sorted tree and refreshes it when modifiable
 * files or directory paths are created, modified or deleted. configureTreeViewer installs the
 * content and label providers and a category-aware comparator. It also attaches six event
 * handlers, all of which lead to handleModifiableFileEvent, and destroyViewContent detaches the
 * same six event classes. softwareSystemShow and softwareSystemHide set and clear the tree input,
 * each time with the view's listeners removed. doubleClicked picks an action by element type: it
 * opens a matching preference page, brings up the software system view, or opens the workspace
 * profile wizard.
 */
package com.landavex.sonargraph.ui.standalone.filesview;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.architecture.ArchitectureSubDirectory;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.dashboard.Dashboard;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.ModifiableDirectoryPathCreatedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableDirectoryPathDeletedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableDirectoryPathModifiedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableFileCreatedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableFileDeletedEvent;
import com.landavex.sonargraph.core.model.event.MultipleModifiableFileModifiedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemProviderEvent;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFile;
import com.landavex.sonargraph.core.model.plugin.IPluginProvider;
import com.landavex.sonargraph.core.model.plugin.PluginConfigurationFile;
import com.landavex.sonargraph.core.model.script.ScriptDirectory;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ParserModel;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.WorkspaceProfile;
import com.landavex.sonargraph.core.model.system.settings.SoftwareSystemSettingsFile;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.ConfigurationDialogHelper;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.IAnalyzerPreferencePage;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.PluginPreferencePage;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.PreferencePageRegistry;
import com.landavex.sonargraph.ui.standalone.base.swt.NamedElementViewComparator;
import com.landavex.sonargraph.ui.standalone.workspaceprofile.WorkspaceProfileWizard;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchMasterView;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Master view whose tree content is the Files child of the current software system; the view
 * registers itself as the owner of its event handlers.
 */
public final class FilesView extends WorkbenchMasterView
{
    @Override
    public IViewId getViewId()
    {
        return ViewId.FILES_VIEW;
    }

    /**
     * Must run before any events arrive, since it both builds the viewer and subscribes the
     * handlers that refresh it.
     */
    protected void configureTreeViewer(TreeViewer viewer)
    {
        assert viewer != null : "Parameter 'treeViewer' of method 'configureTreeViewer' must not be null";

        viewer.setContentProvider(new FilesViewContentProvider());
        viewer.setLabelProvider(new DelegatingStyledCellLabelProvider(new FilesViewLabelProvider()));

        // The four types below share category -1, and the provider is handed to the comparator,
        // which can use those categories to group elements before it compares names.
        final CategoryProvider categoryProvider = new CategoryProvider();
        categoryProvider.setCategory(SoftwareSystemFile.class, -1);
        categoryProvider.setCategory(ScriptDirectory.class, -1);
        categoryProvider.setCategory(ArchitectureSubDirectory.class, -1);
        categoryProvider.setCategory(ParserModel.class, -1);
        viewer.setComparator(new NamedElementViewComparator(categoryProvider));

        // Every handler is attached with this view as owner; destroyViewContent detaches by event
        // class and this owner, so a new event type added here needs a matching detach there.
        EventManager.getInstance().attach(new EventHandler<ModifiableFileCreatedEvent>(ModifiableFileCreatedEvent.class, this)
        {
            @Override
            public void handleEvent(ModifiableFileCreatedEvent event)
            {
                assert event != null : "'event' must not be null";
                FilesView.this.handleModifiableFileEvent(event);
            }
        });
        EventManager.getInstance().attach(new EventHandler<MultipleModifiableFileModifiedEvent>(MultipleModifiableFileModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(MultipleModifiableFileModifiedEvent event)
            {
                assert event != null : "'event' must not be null";
                FilesView.this.handleModifiableFileEvent(event);
            }
        });
        EventManager.getInstance().attach(new EventHandler<ModifiableFileDeletedEvent>(ModifiableFileDeletedEvent.class, this)
        {
            @Override
            public void handleEvent(ModifiableFileDeletedEvent event)
            {
                assert event != null : "'event' must not be null";
                FilesView.this.handleModifiableFileEvent(event);
            }
        });

        // Directory path events take the same full-refresh route as file events; there is no finer
        // update for a single node.
        EventManager.getInstance().attach(new EventHandler<ModifiableDirectoryPathCreatedEvent>(ModifiableDirectoryPathCreatedEvent.class, this)
        {
            @Override
            public void handleEvent(ModifiableDirectoryPathCreatedEvent event)
            {
                assert event != null : "'event' must not be null";
                FilesView.this.handleModifiableFileEvent(event);
            }
        });

        EventManager.getInstance().attach(new EventHandler<ModifiableDirectoryPathModifiedEvent>(ModifiableDirectoryPathModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(ModifiableDirectoryPathModifiedEvent event)
            {
                assert event != null : "'event' must not be null";
                FilesView.this.handleModifiableFileEvent(event);
            }
        });

        EventManager.getInstance().attach(new EventHandler<ModifiableDirectoryPathDeletedEvent>(ModifiableDirectoryPathDeletedEvent.class, this)
        {
            @Override
            public void handleEvent(ModifiableDirectoryPathDeletedEvent event)
            {
                assert event != null : "'event' must not be null";
                FilesView.this.handleModifiableFileEvent(event);
            }
        });
    }

    /**
     * Shared handler for all six subscriptions. Only events accepted by the inherited
     * canHandleEvent cause a refresh, and that refresh rebuilds the whole tree rather than one
     * node.
     */
    private void handleModifiableFileEvent(SoftwareSystemProviderEvent event)
    {
        assert event != null : "Parameter 'event' of method 'handleModifiableFileEvent' must not be null";
        if (canHandleEvent(event))
        {
            // The view's listeners stay removed until addListeners runs after the refresh, so
            // anything they react to is not triggered by this refresh.
            removeListeners();
            // With redraw turned off, SWT repaints the tree once after the refresh instead of
            // repeatedly while items change.
            getTreeViewer().getTree().setRedraw(false);
            getTreeViewer().refresh();
            getTreeViewer().getTree().setRedraw(true);
            addListeners();
        }
    }

    /**
     * Detaches all six event classes before the base class tears the view down, so no handler can
     * refresh a disposed tree.
     */
    @Override
    protected void destroyViewContent()
    {
        EventManager.getInstance().detach(ModifiableFileCreatedEvent.class, this);
        EventManager.getInstance().detach(MultipleModifiableFileModifiedEvent.class, this);
        EventManager.getInstance().detach(ModifiableFileDeletedEvent.class, this);
        EventManager.getInstance().detach(ModifiableDirectoryPathCreatedEvent.class, this);
        EventManager.getInstance().detach(ModifiableDirectoryPathModifiedEvent.class, this);
        EventManager.getInstance().detach(ModifiableDirectoryPathDeletedEvent.class, this);

        super.destroyViewContent();
    }

    /**
     * Sets the tree input to the system's Files child, the same element getInput returns, before
     * the base class handles the show.
     */
    @Override
    public void softwareSystemShow(WorkbenchView.ShowMode mode)
    {
        removeListeners();
        getTreeViewer().getControl().setRedraw(false);
        getTreeViewer().setInput(getSoftwareSystem().getUniqueChild(Files.class));
        getTreeViewer().getControl().setRedraw(true);
        addListeners();

        super.softwareSystemShow(mode);
    }

    /**
     * Returns true only when the double click led to an action. Branches are tested in order and
     * the first matching type wins. Analyzer and plugin files return false when no preference page
     * matches, and those branches and the settings branch fall through to false when there is no
     * software system.
     */
    public boolean doubleClicked(Element element)
    {
        assert element != null : "Parameter 'element' of method 'doubleClicked' must not be null";
        if (element instanceof AnalyzerConfigurationFile)
        {
            final SoftwareSystem system = getSoftwareSystem();
            if (system != null)
            {
                // The preference tree is built from the system's used languages and the installed
                // plugins, so which pages can be found depends on both.
                final PreferenceManager preferenceManager = PreferencePageRegistry.getInstance().getSoftwareSystemPreferenceManager(
                        system.getUsedLanguages(), getInstallation().getExtension(IPluginProvider.class).getPlugins());

                final IAnalyzerId analyzerId = ((AnalyzerConfigurationFile) element).getAnalyzerId();
                String pageId = null;
                // Only direct children of the root are searched, and the loop stops at the first
                // page whose analyzer id equals the file's. If two root pages report the same
                // analyzer id, the earlier one is opened.
                for (IPreferenceNode nextNode : preferenceManager.getRootSubNodes())
                {
                    final IPreferencePage nextPage = nextNode.getPage();
                    if (nextPage instanceof IAnalyzerPreferencePage)
                    {
                        final IAnalyzerPreferencePage nextAnalyzerPreferencePage = (IAnalyzerPreferencePage) nextPage;
                        if (analyzerId.equals(nextAnalyzerPreferencePage.getAnalyzerId()))
                        {
                            pageId = nextAnalyzerPreferencePage.getId();
                            break;
                        }
                    }
                }
                // When no page matched, no dialog opens and the method reports the double click as
                // unhandled.
                if (pageId != null)
                {
                    ConfigurationDialogHelper.openPreferencePage(preferenceManager, pageId);
                    return true;
                }
                return false;
            }
        }
        else if (element instanceof PluginConfigurationFile)
        {
            final SoftwareSystem system = getSoftwareSystem();
            if (system != null)
            {
                final PreferenceManager preferenceManager = PreferencePageRegistry.getInstance().getSoftwareSystemPreferenceManager(
                        system.getUsedLanguages(), getInstallation().getExtension(IPluginProvider.class).getPlugins());

                // Same lookup as the analyzer branch, but keyed on the plugin id string and
                // limited to PluginPreferencePage instances.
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
                return false;
            }
        }
        else if (element instanceof SoftwareSystemSettingsFile)
        {
            final SoftwareSystem system = getSoftwareSystem();
            if (system != null)
            {
                final PreferenceManager preferenceManager = PreferencePageRegistry.getInstance().getSoftwareSystemPreferenceManager(
                        system.getUsedLanguages(), getInstallation().getExtension(IPluginProvider.class).getPlugins());
                // The page id is built from the settings file's own language. For example, a
                // standard name "Java" gives
                // "com.landavex.sonargraph.standalone.java.systemSettings". The page is opened
                // without first checking that it exists, and true is always returned.
                final String pageId = "com.landavex.sonargraph.standalone."
                        + ((SoftwareSystemSettingsFile) element).getLanguage().getStandardName().toLowerCase() + ".systemSettings";
                ConfigurationDialogHelper.openPreferencePage(preferenceManager, pageId);
                return true;
            }
        }
        else if (element instanceof SoftwareSystemFile || element instanceof Dashboard)
        {
            // Looks up the software system view's part by its view id in the Eclipse context.
            final MPart part = RcpUtility.findUniqueModelElement(getEclipseContext(), null, ViewId.SOFTWARE_SYSTEM_VIEW.getId(), MPart.class);
            assert part != null : "Parameter 'part' of method 'execute' must not be null";

            // A hidden part is made visible first so that showPart below can activate it.
            if (!part.isVisible())
            {
                part.setVisible(true);
            }

            getPartService().showPart(ViewId.SOFTWARE_SYSTEM_VIEW.getId(), EPartService.PartState.ACTIVATE);
            // The method returns true only when the part yields a workbench view that can be
            // selected; otherwise control reaches the final return false.
            final IWorkbenchView view = RcpUtility.getWorkbenchView(part, IWorkbenchView.class);
            if (view != null)
            {
                WorkbenchRegistry.getInstance().selectView(view);
                return true;
            }
        }
        else if (element instanceof WorkspaceProfile)
        {
            // The wizard opens only when the pattern-based workspace profile command is licensed;
            // without the license the double click is unhandled.
            if (CommandRegistry.getInstance().isCommandLicensed(CoreCommandId.MODIFY_WORKSPACE_PROFILE_PATTERN_BASED))
            {
                final WorkspaceProfileWizard wizard = new WorkspaceProfileWizard((WorkspaceProfile) element);
                // The wizard dialog is parented on the main application window shell, not on this
                // view's shell.
                SonargraphWizardAdapter.createWizardDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), wizard).open();
                return true;
            }
        }
        // Reached for any other element type and for every branch above that did not return.
        return false;
    }

    /**
     * Gives the base view the same Files child that softwareSystemShow sets as input.
     */
    protected NamedElement getInput(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getInput' must not be null";
        return softwareSystem.getUniqueChild(Files.class);
    }

    /**
     * Answers false to the base view's query about restoring navigation state when the software
     * system is modified.
     */
    protected boolean restoreNavigationStateOnSoftwareSystemModified()
    {
        return false;
    }

    /**
     * Clears the input with a null value while listeners are removed, then lets the base class
     * finish the hide.
     */
    @Override
    public void softwareSystemHide(WorkbenchView.HideMode mode)
    {
        removeListeners();
        getTreeViewer().setInput(null);
        addListeners();
        super.softwareSystemHide(mode);
    }
}
