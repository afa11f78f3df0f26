/*
 * Builds an editor for a list of search-path directories: a tree viewer with Add, Edit, Delete,
 * Move Up and Move Down buttons beside it. Every button applies its change to the SearchPathDelta
 * passed to setInput and then hands that same delta to the callback's searchPathChanged. Add and
 * Edit run commands that block until they finish and report failures through UserInterfaceAdapter,
 * while Delete and the move buttons call the delta directly. createContent must run before
 * setInput, because setInput uses the tree it creates, and setInput must run before any button is
 * used, because the handlers read the delta.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.command.system.settings.ISearchPathProviderManager;
import com.landavex.sonargraph.core.command.system.settings.SearchPathAddPathCommand;
import com.landavex.sonargraph.core.command.system.settings.SearchPathEditPathCommand;
import com.landavex.sonargraph.core.model.system.settings.SearchPathDelta;
import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SearchPathControl
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SearchPathControl.class);
    /**
     * Holds the viewer returned by createTreeView, which is the same object stored in m_pathTree.
     */
    private TreeViewer m_treeview;
    /**
     * Passed to the add and edit commands; listeners read the field at click time, so a provider
     * set later through the setter applies to later clicks.
     */
    private ISearchPathProviderManager m_provider;
    private TreeViewer m_pathTree;
    /**
     * Working copy of the search path that every button edits; null until setInput succeeds.
     */
    private SearchPathDelta m_delta;
    private final ISearchPathControlCallback m_callback;

    /**
     * Of these methods, this class only invokes searchPathChanged.
     */
    public static interface ISearchPathControlCallback
    {
        /* To be called from SearchPathControl */
        public void searchPathChanged(SearchPathDelta deltaSearchPath);

        public boolean okToLeave();

        public boolean performCancel();
    }

    public SearchPathControl(ISearchPathProviderManager provider, ISearchPathControlCallback callback)
    {
        assert provider != null : "Parameter 'provider' of method 'SearchPathControl' must not be null";
        assert callback != null : "Parameter 'callback' of method 'SearchPathControl' must not be null";
        m_provider = provider;
        m_callback = callback;
    }

    public void setSearchPathProviderManager(ISearchPathProviderManager newProvider)
    {
        m_provider = newProvider;
    }

    /**
     * A width or height hint of zero or less keeps the layout's default size for the tree.
     */
    public void createContent(Composite container, int widthHint, int heightHint)
    {
        assert container != null : "Parameter 'container' of method 'SearchPathControl' must not be null";
        m_treeview = createTreeView(container, widthHint, heightHint);

        final ButtonControl buttonControl = new ButtonControl(container);

        // The four selection-dependent buttons follow the tree selection, while Add stays enabled.
        m_treeview.addSelectionChangedListener(new ISelectionChangedListener()
        {
            @Override
            public void selectionChanged(SelectionChangedEvent event)
            {
                final boolean enabled = isSingleDirectorySelected(m_treeview);
                buttonControl.setEnabled("Delete", enabled);
                buttonControl.setEnabled("Edit...", enabled);
                buttonControl.setEnabled("Move Up", enabled);
                buttonControl.setEnabled("Move Down", enabled);
            }
        });

        final SelectionListener addListener = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                final DirectoryDialog dirDialog = new DirectoryDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                        SWT.OPEN);
                final String fileName = dirDialog.open();
                if (fileName == null)
                {
                    // user has pressed cancel
                    return;
                }
                final TFile dir = new TFile(fileName);
                // An invalid choice is only logged, and the user sees no message.
                if (dir.isDirectory() && dir.exists())
                {
                    // Duplicates are checked against the keys of the delta's new map, so picking a
                    // directory already listed is logged and ignored, and the callback is not
                    // called.
                    if (m_delta.getNewMap().keySet().contains(dir))
                    {
                        LOGGER.info("Directory '" + dir.getNormalizedAbsolutePath() + "' already exists in search path");
                        return;
                    }
                    final SearchPathAddPathCommand command = new SearchPathAddPathCommand(WorkbenchRegistry.getInstance().getProvider(),
                            m_provider, m_delta, dir);
                    // Blocks until the command completes, so its result can be read right after.
                    UserInterfaceAdapter.getInstance().runWaitingForCompletion(command);

                    // On failure the result is shown to the user and the callback is skipped, so
                    // listeners only hear about changes that succeeded.
                    if (command.getResult().isFailure())
                    {
                        UserInterfaceAdapter.getInstance().process(command.getResult());
                        return;
                    }

                    m_callback.searchPathChanged(m_delta);
                }
                else
                {
                    LOGGER.warn("Selected directory is not a valid existing directory!");
                }
            }
        };

        final SelectionListener editListener = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Returns null after already telling the user why, when there is no selection,
                // more than one selection or a selection that is not a TFile.
                final TFile oldPath = getSelectedDir();
                if (oldPath == null)
                {
                    return;
                }
                final DirectoryDialog dirDialog = new DirectoryDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                        SWT.OPEN);
                // Opens the dialog at the directory being replaced.
                dirDialog.setFilterPath(oldPath.getNormalizedAbsolutePath());
                final String fileName = dirDialog.open();
                if (fileName == null)
                {
                    // user has pressed cancel
                    return;
                }
                final TFile newPath = new TFile(fileName);
                if (newPath.isDirectory() && newPath.exists())
                {
                    // Choosing the same directory again changes nothing, so no command runs.
                    if (newPath.equals(oldPath))
                    {
                        return;
                    }

                    final SearchPathEditPathCommand command = new SearchPathEditPathCommand(WorkbenchRegistry.getInstance().getProvider(),
                            m_provider, m_delta, oldPath, newPath);
                    UserInterfaceAdapter.getInstance().runWaitingForCompletion(command);

                    if (command.getResult().isFailure())
                    {
                        UserInterfaceAdapter.getInstance().process(command.getResult());
                        return;
                    }

                    m_callback.searchPathChanged(m_delta);
                }
                else
                {
                    LOGGER.warn("Selected directory is not a valid existing directory!");
                }
            }
        };

        final SelectionListener deleteListener = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                final TFile dir = getSelectedDir();
                if (dir == null)
                {
                    return;
                }
                // Unlike add and edit, the delta is changed directly, with no command and no
                // confirmation.
                m_delta.delete(dir);
                m_callback.searchPathChanged(m_delta);
            }
        };
        // Only Add starts enabled, and the others wait for the selection listener. The placeholder
        // separates the edit buttons from the move buttons.
        buttonControl.addButton("Add...", addListener, true);
        buttonControl.addButton("Edit...", editListener, false);
        buttonControl.addButton("Delete", deleteListener, false);
        buttonControl.addPlaceholder();
        buttonControl.addButton("Move Up", new MovePathSelectionAdapter(true), false);
        buttonControl.addButton("Move Down", new MovePathSelectionAdapter(false), false);
    }

    public boolean isEdited()
    {
        // Before setInput there is no delta, which counts as not edited.
        if (m_delta == null)
        {
            return false;
        }
        return m_delta.isModified();
    }

    public SearchPath getOriginalSearchPath()
    {
        // Requires setInput to have supplied a delta.
        return m_delta.getOriginal();
    }

    private TFile getSelectedDir()
    {
        if (m_treeview.getSelection().isEmpty())
        {
            UserInterfaceAdapter.getInstance().information("Please select a directory!", null);
            return null;
        }
        final IStructuredSelection selection = (IStructuredSelection) m_treeview.getSelection();
        if (selection.size() > 1)
        {
            UserInterfaceAdapter.getInstance().information("Multiple selects are not supported!", null);
            return null;
        }
        final Object selected = selection.getFirstElement();
        if (selected instanceof TFile)
        {
            LOGGER.debug("Selected entry " + selected + " for edit");
            return (TFile) selected;
        }
        UserInterfaceAdapter.getInstance().information("Please select a directory!", null);
        return null;
    }

    /**
     * True only for exactly one selected TFile whose isFile is false. A path that does not exist
     * also passes, because only isFile is checked.
     */
    public static boolean isSingleDirectorySelected(TreeViewer treeviewer)
    {
        if (treeviewer.getSelection().isEmpty())
        {
            return false;
        }
        final IStructuredSelection selection = (IStructuredSelection) treeviewer.getSelection();
        if (selection.size() > 1)
        {
            return false;
        }
        final Object selected = selection.getFirstElement();
        if (selected instanceof TFile)
        {
            final TFile dir = (TFile) selected;
            if (dir.isFile())
            {
                return false;
            }
            return true;
        }
        return false;
    }

    public void setInput(Map<TFile, List<TFile>> input, SearchPathDelta delta)
    {
        assert input != null : "Parameter 'input' of method 'setInput' must not be null";
        assert delta != null : "Parameter 'delta' of method 'setInput' must not be null";
        // If the tree is already disposed, nothing is stored, and the earlier delta stays in
        // place.
        if (m_pathTree.getControl().isDisposed())
        {
            return;
        }
        if (input.isEmpty())
        {
            // Empty input is allowed and only logged, so the tree simply shows nothing.
            LOGGER.debug("No input provided");
        }
        m_pathTree.setInput(input);
        m_delta = delta;
    }

    private TreeViewer createTreeView(Composite container, int widthHint, int heightHint)
    {
        // The tree allows multi-selection, but every action requires a single selected entry.
        m_pathTree = new TreeViewer(container, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);

        final SearchPathContentAndLabelProvider labelAndContentProvider = new SearchPathContentAndLabelProvider();
        m_pathTree.setContentProvider(labelAndContentProvider);
        m_pathTree.setLabelProvider(labelAndContentProvider);
        // Level 2 expands the top-level entries so their children show at once.
        m_pathTree.setAutoExpandLevel(2);

        final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);

        if (widthHint > 0)
        {
            gridData.widthHint = widthHint;
        }
        if (heightHint > 0)
        {
            gridData.heightHint = heightHint;
        }
        m_pathTree.getTree().setLayoutData(gridData);

        return m_pathTree;
    }

    /**
     * One adapter serves both move buttons; the flag picks the direction.
     */
    class MovePathSelectionAdapter extends SelectionAdapter
    {
        private final boolean m_IsMoveUp;

        public MovePathSelectionAdapter(boolean isMoveUp)
        {
            m_IsMoveUp = isMoveUp;
        }

        @Override
        public void widgetSelected(SelectionEvent e)
        {
            // getSelectedDir has already informed the user when this is null.
            final TFile dir = getSelectedDir();
            if (dir == null)
            {
                UserInterfaceAdapter.getInstance().information("Please select a directory.", null);
                return;
            }
            if (m_IsMoveUp)
            {
                m_delta.moveDirUp(dir);
            }
            else
            {
                m_delta.moveDirDown(dir);
            }
            m_callback.searchPathChanged(m_delta);
        }
    }
}
