/*
 * Lets the user edit an ordered list of workspace profile patterns and shows a live preview of
 * their effect. Each pattern has a module matcher, a root path matcher and a replacement, and sits
 * in a table with add, edit, delete, up and down buttons. A tree below shows, for each module, how
 * its root directories are translated, with error and warning markers. Every change edits
 * m_patterns in place and then goes through applyModification, which redraws the table, asks the
 * provider for a new mapping, rebuilds the tree and sets page completion from the mapping result.
 * The listener methods use widgets that only exist once createContent has run.
 */
package com.landavex.sonargraph.ui.standalone.workspaceprofile;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.IWorkspaceProfilePattern;
import com.landavex.sonargraph.core.model.system.IWorkspaceProfileProvider;
import com.landavex.sonargraph.core.model.system.WorkspaceProfile;
import com.landavex.sonargraph.core.model.system.WorkspaceProfilePatternModification;
import com.landavex.sonargraph.core.model.system.WorkspaceProfileRootPathMapping;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.standalone.base.swt.StandardUiTreeNodeContentAndLabelProvider;
import com.landavex.sonargraph.ui.standalone.base.swt.UiTreeNode;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.CompositeImageDescriptor;
import com.landavex.sonargraph.ui.swt.base.DecoratingImageDescriptor;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * The page registers itself as the listener for all five buttons and for table selection changes,
 * so both event kinds come back to this one object.
 */
public final class WorkspaceProfilePatternsWizardPage extends StandardWizardPage implements SelectionListener, ISelectionChangedListener
{

    // @formatter:off
    static class WorkspaceProfilePatternBeanAdapter extends BeanPropertyReader.BeanAdapter<IWorkspaceProfilePattern>
    {
        /**
         * Holds the one pattern the property reader is currently reading; it is replaced through
         * setAdaptedObject before the getters are called.
         */
        private IWorkspaceProfilePattern m_pattern;
        @Override
        protected void setAdaptedObject(final IWorkspaceProfilePattern adaptedObject)
        {
            m_pattern = adaptedObject;
        }
        /**
         * These getter names must match the property names "moduleMatcher", "rootPathMatcher" and
         * "rootPathReplacement" given to addColumn in createContent.
         */
        public String getModuleMatcher(){return m_pattern.getModuleMatcher();}
        public String getRootPathMatcher(){return m_pattern.getRootPathMatcher();}
        public String getRootPathReplacement(){return m_pattern.getRootPathReplacement();}
    }
    // @formatter:on

    private final List<IWorkspaceProfilePattern> m_patterns = new ArrayList<>();
    /**
     * True when the constructor got no profile; the pattern list then starts empty.
     */
    private final boolean m_isCreation;

    private Button m_add;
    private Button m_delete;
    private Button m_up;
    private Button m_down;

    private PropertyTableViewer<IWorkspaceProfilePattern> m_patternTable;
    private Button m_edit;
    /**
     * Field initializers run before the constructor body, so the provider is already set when the
     * constructor loads the existing patterns.
     */
    private final IWorkspaceProfileProvider m_provider = WorkbenchRegistry.getInstance()
            .getProvider()
            .getSoftwareSystem()
            .getExtension(IWorkspaceProfileProvider.class);
    private TreeViewer m_translationViewer;

    public WorkspaceProfilePatternsWizardPage(final WorkspaceProfile toBeEdited)
    {
        super(CoreDialogId.CREATE_WORKSPACE_PROFILE_PATTERNS.getStandardName(),
                toBeEdited == null ? "Create Workspace Profile Patterns" : "Edit Workspace Profile Patterns");
        m_isCreation = toBeEdited == null;

        if (m_isCreation == false)
        {
            // Copies the profile's patterns into the page's own list, so later edits change this
            // list and not the provider's.
            m_patterns.addAll(m_provider.getPatterns(toBeEdited));
        }
    }

    protected IDialogId getDialogId()
    {
        return CoreDialogId.CREATE_WORKSPACE_PROFILE_PATTERNS;
    }

    protected void createContent(final Composite composite)
    {
        // Splits the page vertically: pattern table on top and translation tree below, at the
        // 40/60 weights set further down.
        final SashForm sashForm = new SashForm(composite, SWT.VERTICAL);
        final int numColumns = 2;
        final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, numColumns, 1);
        sashForm.setLayoutData(gridData);

        SwtUtility.applySashSeparatorStyle(sashForm);

        final Composite patternsComposite = new Composite(sashForm, SWT.NONE);
        patternsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, numColumns, 1));
        patternsComposite.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(numColumns));

        final BeanPropertyReader.BeanAdapter<IWorkspaceProfilePattern> beanAdapter = new WorkspaceProfilePatternBeanAdapter();
        // Multi-row selection lets delete remove several patterns at once; edit, up and down only
        // act when exactly one row is selected.
        m_patternTable = new PropertyTableViewer<>(patternsComposite, beanAdapter, PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        m_patternTable.addColumn("Module Matcher", "moduleMatcher", "moduleMatcher", "", 30, PropertyTableViewer.ColumnType.TEXT);
        m_patternTable.addColumn("Root Path Matcher", "rootPathMatcher", "rootPathMatcher", "", 30, PropertyTableViewer.ColumnType.TEXT);
        m_patternTable.addColumn("Root Path Replacement", "rootPathReplacement", "rootPathReplacement", "", 40,
                PropertyTableViewer.ColumnType.TEXT);
        m_patternTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Table selection drives which buttons are enabled, through selectionChanged.
        m_patternTable.getTableViewer().addSelectionChangedListener(this);

        final Composite buttonRow = new Composite(patternsComposite, SWT.NONE);
        buttonRow.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
        buttonRow.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(1));
        // All buttons share this page as their listener, and widgetSelected tells them apart by
        // the event source.
        m_add = new Button(buttonRow, SWT.PUSH);
        m_add.setImage(UiResourceManager.getInstance().getImage("New"));
        m_add.addSelectionListener(this);
        m_edit = new Button(buttonRow, SWT.PUSH);
        m_edit.setImage(UiResourceManager.getInstance().getImage("Edit"));
        m_edit.addSelectionListener(this);
        m_delete = new Button(buttonRow, SWT.PUSH);
        m_delete.setImage(UiResourceManager.getInstance().getImage("Delete"));
        m_delete.addSelectionListener(this);
        m_up = new Button(buttonRow, SWT.PUSH);
        m_up.setImage(UiResourceManager.getInstance().getImage("ArrowUp"));
        m_up.addSelectionListener(this);
        m_down = new Button(buttonRow, SWT.PUSH);
        m_down.setImage(UiResourceManager.getInstance().getImage("ArrowDown"));
        m_down.addSelectionListener(this);

        m_translationViewer = new TreeViewer(sashForm, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
        m_translationViewer.getTree().setHeaderVisible(true);

        final StandardUiTreeNodeContentAndLabelProvider contentAndLabelProvider = new StandardUiTreeNodeContentAndLabelProvider();
        TreeViewerColumn rootPathColumn;
        TreeViewerColumn translationColumn;

        rootPathColumn = new TreeViewerColumn(m_translationViewer, SWT.NONE);
        rootPathColumn.getColumn().setWidth(400);
        rootPathColumn.getColumn().setText("Root Directory");
        rootPathColumn.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(final Object element)
            {
                // Tree input holds only UiTreeNode instances; with assertions off, any other
                // element falls back to the default label text.
                if (element instanceof UiTreeNode)
                {
                    return ((UiTreeNode) element).getName();
                }
                else
                {
                    assert false : "element type '" + element.getClass().getName() + "' is not supported";
                    return super.getText(element);
                }
            }

            @Override
            public Image getImage(final Object element)
            {
                assert element != null && element instanceof UiTreeNode : "Unexpected class in method 'getImage': " + element;
                return ((UiTreeNode) element).getImage();
            }
        });

        translationColumn = new TreeViewerColumn(m_translationViewer, SWT.NONE);
        translationColumn.getColumn().setWidth(300);
        translationColumn.getColumn().setText("Translation");
        translationColumn.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(final Object element)
            {
                // Module rows have no translation, so only path rows fill this column.
                if (element instanceof MappingPathNode == false)
                {
                    return null;
                }
                return ((MappingPathNode) element).getTranslation();
            }

            @Override
            public Image getImage(final Object element)
            {
                if (!(element instanceof MappingPathNode node))
                {
                    return null;
                }

                // The base image depends on the node's class, and markers are layered on top:
                // errors at the lower left and warnings at the upper right, both when both are
                // present.
                final CompositeImageDescriptor compositeImageDescriptor = new CompositeImageDescriptor(node.getClassForImage());
                if (node.getValidationResult().hasErrors())
                {
                    compositeImageDescriptor.addMarker(DecoratingImageDescriptor.Corner.LOWER_LEFT, "ErrorMarker");
                }
                if (node.getValidationResult().hasWarnings())
                {
                    compositeImageDescriptor.addMarker(DecoratingImageDescriptor.Corner.UPPER_RIGHT, "WarningMarker");
                }
                return UiResourceManager.getInstance().getImage(compositeImageDescriptor);
            }

            @Override
            public String getToolTipText(final Object element)
            {
                // Tooltip text lists all errors, then all warnings, each on its own line.
                if (!(element instanceof MappingPathNode node))
                    {
                        return super.getToolTipText(element);
                    }
                    final StringBuilder msg = new StringBuilder();
                    final ValidationResult validationResult = node.getValidationResult();
                    if (validationResult.hasErrors())
                    {
                        msg.append(StringUtility.concat(validationResult.getErrors(), StringUtility.LINE_SEPARATOR));
                    }
                    if (validationResult.hasWarnings())
                    {
                        // Adds a separator only when error lines came first, so a warnings-only
                        // tooltip does not start with a blank line.
                        if (msg.length() > 0)
                        {
                            msg.append(StringUtility.LINE_SEPARATOR);
                        }
                        msg.append(StringUtility.concat(validationResult.getWarnings(), StringUtility.LINE_SEPARATOR));
                    }
                    // Returning null means no tooltip appears for a node without problems.
                    if (msg.length() == 0)
                    {
                        return null;
                    }
                return msg.toString();
            }
        });

        m_translationViewer.setContentProvider(contentAndLabelProvider);

        sashForm.setWeights(new int[] { 40, 60 });
        SwtUtility.applySashSeparatorStyle(sashForm);

        // Data
        m_patternTable.showData(m_patterns);

        // Computes the first preview from the patterns loaded in the constructor.
        final WorkspaceProfileRootPathMapping rootDirectoryPathMapping = m_provider.getRootDirectoryPathMapping(m_patterns);
        m_translationViewer.setInput(createTreeViewerInput(rootDirectoryPathMapping));
        // Tooltips are needed for the validation messages on path rows.
        ColumnViewerToolTipSupport.enableFor(m_translationViewer, ToolTip.NO_RECREATE);
        m_translationViewer.expandAll();

        // Nothing is selected at first, so only add is usable; selectionChanged enables the rest
        // later.
        m_edit.setEnabled(false);
        m_delete.setEnabled(false);
        m_up.setEnabled(false);
        m_down.setEnabled(false);
    }

    /**
     * Builds a two-level tree: one ModuleNode per module in the mapping, with one MappingPathNode
     * child per root directory path carrying its translation and mapping result. A mapping with no
     * modules gives an empty list and so an empty tree.
     */
    private List<UiTreeNode> createTreeViewerInput(final WorkspaceProfileRootPathMapping mapping)
    {
        assert mapping != null : "Parameter 'mapping' of method 'createTreeViewerInput' must not be null";
        final List<UiTreeNode> nodes = new ArrayList<>();
        for (final Module nextModule : mapping.getModules())
        {
            final ModuleNode moduleNode = new ModuleNode(nextModule);
            nodes.add(moduleNode);
            for (final RootDirectoryPath nextPath : mapping.getRootDirectoryPaths(nextModule))
            {
                final MappingPathNode pathNode = new MappingPathNode(nextPath, mapping.getTranslation(nextPath), mapping
                        .getMappingResult(nextPath));
                moduleNode.addChild(pathNode);
            }
        }
        return nodes;
    }

    /**
     * Returns the page's live list, not a copy, so the caller sees the current order and content.
     */
    public List<IWorkspaceProfilePattern> getPatterns()
    {
        return m_patterns;
    }

    /**
     * Shared refresh after each change. The pattern argument is the row to reselect, or null to
     * clear the selection. Setting the table selection fires selectionChanged, so button states
     * follow the new position.
     */
    private void applyModification(final IWorkspaceProfilePattern pattern)
    {
        m_patternTable.showData(m_patterns);
        // Reselecting a moved pattern keeps it highlighted, so up or down can be clicked again
        // without selecting the row anew.
        m_patternTable.getTableViewer().setSelection(pattern == null ? new StructuredSelection() : new StructuredSelection(pattern));

        final WorkspaceProfileRootPathMapping mapping = m_provider.getRootDirectoryPathMapping(m_patterns);
        m_translationViewer.setInput(createTreeViewerInput(mapping));
        m_translationViewer.expandAll();
        // The page can only be finished while the current patterns give a successful mapping.
        setPageComplete(mapping.isSuccess());
    }

    @Override
    public void widgetSelected(final SelectionEvent event)
    {
        assert event != null : "Parameter 'event' of method 'widgetSelected' must not be null";
        // The selection is read before any dialog opens and is used by the edit, delete and move
        // branches.
        final List<IWorkspaceProfilePattern> selected = m_patternTable.getSelected();
        final Object source = event.getSource();
        if (source == m_add)
        {
            final WorkspaceProfilePatternDialog dialog = new WorkspaceProfilePatternDialog(getShell());
            if (dialog.open() == Dialog.OK)
            {
                // A new pattern is appended after all existing ones.
                m_patterns.add(new WorkspaceProfilePatternModification(dialog.getModuleMatcher(), dialog.getRootPathMatcher(), dialog
                        .getRootPathReplacement()));
                applyModification(null);
            }
        }
        else if (source == m_edit)
        {
            assert selected.size() == 1 : "Only one selected element expected";
            final IWorkspaceProfilePattern edit = selected.get(0);

            // The dialog is filled with a new object holding the selected pattern's values, so
            // cancelling leaves the original unchanged.
            final WorkspaceProfilePatternDialog dialog = new WorkspaceProfilePatternDialog(getShell(), new WorkspaceProfilePatternModification(
                    edit.getModuleMatcher(), edit.getRootPathMatcher(), edit.getRootPathReplacement()));
            if (dialog.open() == Dialog.OK)
            {
                final WorkspaceProfilePatternModification modified = new WorkspaceProfilePatternModification(dialog.getModuleMatcher(),
                        dialog.getRootPathMatcher(), dialog.getRootPathReplacement());
                // Replaces in place and keeps the order: for [A,B,C] with B at 1, inserting B'
                // gives [A,B',B,C], and removing index 2 gives [A,B',C]. indexOf relies on equals
                // and finds the first equal entry.
                final int pos = m_patterns.indexOf(edit);
                m_patterns.add(pos, modified);
                m_patterns.remove(pos + 1);
                applyModification(null);
            }
        }
        else if (source == m_delete)
        {
            // List.removeAll drops every entry equal to any selected one, so equal duplicates are
            // removed as well.
            m_patterns.removeAll(selected);
            applyModification(null);
        }
        else if (source == m_up)
        {
            assert selected.size() == 1 : "Only one selected element expected";
            final IWorkspaceProfilePattern move = selected.get(0);
            final int pos = m_patterns.indexOf(move);
            // Swaps with the entry above: for [A,B,C] with C at 2, set(1,C) returns B and set(2,B)
            // gives [A,C,B]. There is no bounds check here; the up button is only enabled when the
            // position is above 0.
            final IWorkspaceProfilePattern replaced = m_patterns.set(pos - 1, move);
            m_patterns.set(pos, replaced);
            applyModification(move);
        }
        else if (source == m_down)
        {
            assert selected.size() == 1 : "Only one selected element expected";
            final IWorkspaceProfilePattern move = selected.get(0);
            final int pos = m_patterns.indexOf(move);
            // Moving the last entry down does nothing, and in that case no refresh is done either.
            if (pos < m_patterns.size() - 1)
            {
                final IWorkspaceProfilePattern replaced = m_patterns.set(pos + 1, move);
                m_patterns.set(pos, replaced);
                applyModification(move);
            }
        }
        else
        {
            // The source should only ever be one of the five buttons.
            assert false : "Unhandled source: " + source;
        }
    }

    /**
     * Default selection, such as pressing Enter on a button, has no action.
     */
    public void widgetDefaultSelected(final SelectionEvent e)
    {
        // ignore
    }

    public void selectionChanged(final SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";
        // This listener is registered only on the pattern table's viewer.
        assert event.getSource() == m_patternTable.getTableViewer() : "Unexpected source: " + event.getSelectionProvider();
        final List<IWorkspaceProfilePattern> selected = m_patternTable.getSelected();
        // Button rules: no selection disables all four; one row enables edit and delete, and up or
        // down only when a neighbor exists in that direction; several rows allow only delete.
        if (selected.size() == 0)
        {
            m_edit.setEnabled(false);
            m_delete.setEnabled(false);
            m_up.setEnabled(false);
            m_down.setEnabled(false);
        }
        else if (selected.size() == 1)
        {
            m_edit.setEnabled(true);
            m_delete.setEnabled(true);
            final int pos = m_patterns.indexOf(selected.get(0));
            // For [A,B,C], selecting A gives up disabled and down enabled, and selecting C gives
            // the opposite.
            m_up.setEnabled(pos > 0);
            m_down.setEnabled(pos < m_patterns.size() - 1);
        }
        else
        {
            m_edit.setEnabled(false);
            m_delete.setEnabled(true);
            m_up.setEnabled(false);
            m_down.setEnabled(false);
        }
    }

}
