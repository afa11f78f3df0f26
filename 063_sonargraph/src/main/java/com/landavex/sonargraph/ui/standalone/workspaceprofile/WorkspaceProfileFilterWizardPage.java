/*
 * Lets the user choose whether a workspace profile overrides the workspace production-code filter
 * and, if it does, edit the profile's own ordered list of include and exclude wildcard patterns.
 * The left table shows the workspace's patterns, read once in the constructor, and the right table
 * shows the patterns held by the FilterModification. That modification is the state every handler
 * shares. Buttons, dragging from the left table to the right one, and nested pattern wizards all
 * change it and then call processModification, which redraws the right table, sets page completion
 * and refreshes which widgets are enabled. createContent must run before any handler, because it
 * creates the widgets and the validator they use.
 */
package com.landavex.sonargraph.ui.standalone.workspaceprofile;

import com.landavex.sonargraph.core.command.system.CreateWorkspaceProfileCommand;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.filter.PatternType;
import com.landavex.sonargraph.core.model.filter.ProductionCodeFilter;
import com.landavex.sonargraph.core.model.filter.WildcardPattern;
import com.landavex.sonargraph.core.model.filter.WildcardPatternExclude;
import com.landavex.sonargraph.core.model.filter.WildcardPatternInclude;
import com.landavex.sonargraph.core.model.system.FilterModification;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.standalone.base.swt.DragSourceAdapter;
import com.landavex.sonargraph.ui.standalone.base.swt.DropTargetAdapter;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.DropLocation;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public final class WorkspaceProfileFilterWizardPage extends StandardWizardPage implements SelectionListener,
        DropTargetAdapter.IDropTargetActionHandler<NamedElement>, ISelectionChangedListener
{
    /**
     * Exposes a pattern's name and image as the "pattern" and "image" properties named in the
     * addColumn calls. One instance serves both tables, and its getters read whichever pattern was
     * last passed to setAdaptedObject, so they depend on that call coming first.
     */
    public class WildcardBeanAdapter extends BeanPropertyReader.BeanAdapter<WildcardPattern>
    {
        private WildcardPattern m_pattern;

        public WildcardBeanAdapter()
        {
        }

        @Override
        protected void setAdaptedObject(WildcardPattern adaptedObject)
        {
            m_pattern = adaptedObject;
        }

        /**
         * Not called directly in this class; its name matches the "pattern" property that both
         * table columns use for text.
         */
        @SuppressWarnings("unused")
        public String getPattern()
        {
            return m_pattern.getName();
        }

        /**
         * Supplies the "image" column property by resolving the pattern's resource name through
         * the shared UiResourceManager.
         */
        @SuppressWarnings("unused")
        public Image getImage()
        {
            return UiResourceManager.getInstance().getImage(m_pattern.getImageResourceName());
        }
    }

    /**
     * Pending filter changes for the profile; every button, drop and nested wizard writes through
     * it, and getFilterModification hands it out.
     */
    private final FilterModification m_filterModification;
    /**
     * Taken once at construction, so later changes to the workspace filter do not show on this
     * page; it feeds the left table and the drag source.
     */
    private final List<WildcardPattern> m_existingWorkspaceFilters;

    private PropertyTableViewer<WildcardPattern> m_workspaceFilterTable;
    private PropertyTableViewer<WildcardPattern> m_profileFilterTable;

    private Button m_overrideWorkspaceFilter;
    private Button m_addInclude;
    private Button m_addExclude;
    private Button m_edit;
    private Button m_delete;
    private Button m_up;
    private Button m_down;

    /**
     * Built in createContent and returned by every nested pattern wizard's getPatternValidator, so
     * add and edit both check against the same filter.
     */
    private ITextValidator m_patternValidator;

    /**
     * Looks up the workspace filter through the registry's current software system, so a provider
     * with a loaded system must exist when the page is built.
     */
    WorkspaceProfileFilterWizardPage(String title, FilterModification filterModification)
    {
        super(CoreDialogId.CREATE_WORKSPACE_PROFILE_FILTER.getStandardName(), title);
        assert filterModification != null : "Parameter 'filterModification' of method 'WorkspaceProfileFilterWizardPage' must not be null";

        m_filterModification = filterModification;
        final ProductionCodeFilter workspaceFilter = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                .getUniqueExistingChild(Workspace.class).getProductionCodeFilter();
        m_existingWorkspaceFilters = workspaceFilter.getChildren(WildcardPattern.class);
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.CREATE_WORKSPACE_PROFILE_FILTER;
    }

    @Override
    protected void createContent(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'createContent' must not be null";

        // Spans both grid columns so the checkbox sits above the sash holding the two tables.
        m_overrideWorkspaceFilter = new Button(composite, SWT.CHECK);
        m_overrideWorkspaceFilter.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
        m_overrideWorkspaceFilter.setText("Override workspace filter");
        m_overrideWorkspaceFilter.addSelectionListener(this);

        final SashForm sashForm = new SashForm(composite, SWT.HORIZONTAL);
        sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

        final Composite left = new Composite(sashForm, SWT.NONE);
        left.setLayout(SwtUtility.createMultipleRootWidgetGridLayoutWithoutMargin(2));
        left.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // A single adapter is enough for both tables because each column reads the same two
        // properties.
        final BeanPropertyReader.BeanAdapter<WildcardPattern> beanAdapter = new WildcardBeanAdapter();

        m_workspaceFilterTable = new PropertyTableViewer<>(left, beanAdapter, PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        m_workspaceFilterTable.addColumn("Workspace Filter", "pattern", "pattern", "image", 100, PropertyTableViewer.ColumnType.TEXT);
        m_workspaceFilterTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final Composite right = new Composite(sashForm, SWT.NONE);
        right.setLayout(SwtUtility.createMultipleRootWidgetGridLayoutWithoutMargin(2));

        m_profileFilterTable = new PropertyTableViewer<>(right, beanAdapter, PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        m_profileFilterTable.addColumn("Profile Filter", "pattern", "pattern", "image", 100, PropertyTableViewer.ColumnType.TEXT);

        m_profileFilterTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        m_profileFilterTable.getTableViewer().addSelectionChangedListener(this);

        // Placed inside the right composite, whose two-column layout puts the buttons beside the
        // profile table rather than beneath it.
        final Composite buttonRow = new Composite(right, SWT.NONE);
        buttonRow.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
        buttonRow.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(1));

        m_addInclude = new Button(buttonRow, SWT.PUSH);
        m_addInclude.setImage(UiResourceManager.getInstance().getImage("NewWorkspaceIncludePattern"));
        m_addInclude.addSelectionListener(this);

        m_addExclude = new Button(buttonRow, SWT.PUSH);
        m_addExclude.setImage(UiResourceManager.getInstance().getImage("NewWorkspaceExcludePattern"));
        m_addExclude.addSelectionListener(this);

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

        // Needs the modification's filter, so this waits until the constructor has stored
        // m_filterModification.
        m_patternValidator = CreateWorkspaceProfileCommand.getWorkspaceFilterValidator(WorkbenchRegistry.getInstance().getProvider(),
                m_filterModification.getFilter());

        // Only WildcardPattern elements are accepted; a drop on the profile table is handed to
        // perform on this page.
        final DropTargetAdapter<NamedElement> targetAdapter = new DropTargetAdapter<>(m_profileFilterTable.getTableViewer(), this,
                Collections.singletonList(WildcardPattern.class), true);
        // The drag source is only constructed and linked to the single target above; its reference
        // is not used afterwards.
        @SuppressWarnings("unused")
        final DragSourceAdapter<NamedElement> sourceAdapter = new DragSourceAdapter<>(m_workspaceFilterTable.getTableViewer(), DND.DROP_MOVE,
                Collections.singletonList(targetAdapter), Collections.singletonList(WildcardPattern.class));

        // Data is shown before enablement is computed, because enableFilterWidgets reads the
        // profile table's selection and the modification's pattern order.
        m_workspaceFilterTable.showData(m_existingWorkspaceFilters);
        m_profileFilterTable.showData(m_filterModification.getPatterns());

        m_overrideWorkspaceFilter.setSelection(m_filterModification.overrideWorkspaceFilter());
        // Enablement follows the stored override flag, so with override off both tables and all
        // buttons start disabled.
        enableFilterWidgets(m_filterModification.overrideWorkspaceFilter());
    }

    /**
     * Common refresh after any change: redraw the profile patterns, mark the page complete only
     * when the modification reports a change, then recompute button states for the new list and
     * selection.
     */
    private void processModification()
    {
        m_profileFilterTable.showData(m_filterModification.getPatterns());
        setPageComplete(m_filterModification.isModified());
        enableFilterWidgets(m_filterModification.overrideWorkspaceFilter());
    }

    /**
     * Casts the dropped elements, lets addPatterns decide which to take, and reports success when
     * at least one was added. Dropping 3 patterns of which 1 is omitted gives 1 != 3, so true; if
     * all 3 are omitted the sizes match and the result is false.
     */
    @Override
    public boolean perform(NamedElement target, DropLocation location, List<NamedElement> dropped, StructuredViewer viewer)
    {
        assert dropped != null && !dropped.isEmpty() : "Parameter 'dropped' of method 'perform' must not be empty";
        assert viewer == m_profileFilterTable.getTableViewer() : "Invalid target viewer: " + viewer;

        final List<WildcardPattern> patterns = new ArrayList<>(dropped.size());

        for (NamedElement nextDropped : dropped)
        {
            assert nextDropped != null && nextDropped instanceof WildcardPattern : "Unexpected class in method 'perform': " + nextDropped;

            patterns.add((WildcardPattern) nextDropped);
        }

        // The returned list holds the patterns that were not added; the page refreshes whether or
        // not any were accepted.
        final List<WildcardPattern> omitted = m_filterModification.addPatterns(patterns);
        processModification();

        if (omitted.size() != patterns.size())
        {
            return true;
        }
        return false;
    }

    /**
     * Enables the tables and add buttons with the override flag, edit and delete when something is
     * selected, and up and down only for a single selection that can move. For example, with 3
     * patterns and only index 0 selected, up is off (0 > 0 fails) and down is on (0 < 2).
     */
    private void enableFilterWidgets(boolean overrideWorkspaceFilter)
    {
        m_workspaceFilterTable.setEnabled(overrideWorkspaceFilter);
        m_profileFilterTable.setEnabled(overrideWorkspaceFilter);
        m_addInclude.setEnabled(overrideWorkspaceFilter);
        m_addExclude.setEnabled(overrideWorkspaceFilter);

        final boolean enableSelectionBasedInteractions;
        final int selected;

        // With override off, the selection is not consulted at all, so edit, delete, up and down
        // all stay disabled.
        if (overrideWorkspaceFilter == false)
        {
            enableSelectionBasedInteractions = false;
            selected = 0;
        }
        else
        {
            selected = m_profileFilterTable.getSelected().size();
            enableSelectionBasedInteractions = selected > 0;
        }

        m_edit.setEnabled(enableSelectionBasedInteractions);
        m_delete.setEnabled(enableSelectionBasedInteractions);

        if (selected == 1)
        {
            final List<WildcardPattern> patterns = m_filterModification.getPatterns();
            // Position is found with indexOf on the modification's list, so it relies on the
            // selected table element matching an entry there.
            final int pos = patterns.indexOf(m_profileFilterTable.getSelected().get(0));

            m_up.setEnabled(pos > 0);
            m_down.setEnabled(pos < patterns.size() - 1);
        }
        else
        {
            m_up.setEnabled(false);
            m_down.setEnabled(false);
        }
    }

    public FilterModification getFilterModification()
    {
        return m_filterModification;
    }

    /**
     * Dispatches on the widget that fired. Apart from the checkbox branch, which returns after its
     * own refresh, and the unsupported-edit branch, which returns early, every path ends in
     * processModification at the bottom.
     */
    @Override
    public void widgetSelected(SelectionEvent event)
    {
        assert event != null : "Parameter 'event' of method 'widgetSelected' must not be null";

        final Object source = event.getSource();

        if (source == m_overrideWorkspaceFilter)
        {
            final boolean overrideFilter = m_overrideWorkspaceFilter.getSelection();
            enableFilterWidgets(overrideFilter);
            // Widgets are enabled before the flag is stored, and the flag is stored before the
            // refresh, so processModification sees the new setting.
            m_filterModification.setOverrideWorkspaceFilter(overrideFilter);

            // Unchecking only warns the user; the patterns are left in the modification here and
            // the message says they are cleared on finishing.
            if (overrideFilter == false && m_filterModification.getPatterns().size() > 0)
            {
                UserInterfaceAdapter
                        .getInstance()
                        .information("Deletion of Filter Patterns",
                                "The existing profile filter patterns will be cleared when finishing the changes.");
            }
            processModification();
            return;
        }

        if (source == m_addInclude)
        {
            // Anonymous wizard that reuses this page's validator; performFinish adds a new include
            // pattern with a null first argument and refreshes. The dialog is modal, so the
            // refresh at the end of this method runs again after it closes.
            final WorkspaceProfilePatternWizard newIncludePatternWizard = new WorkspaceProfilePatternWizard(PatternType.INCLUDE,
                    m_filterModification.getFilter())
            {
                @Override
                protected ITextValidator getPatternValidator()
                {
                    return m_patternValidator;
                }

                @Override
                public boolean performFinish()
                {
                    m_filterModification.addPattern(new WildcardPatternInclude(null, getPattern()));
                    processModification();
                    return true;
                }
            };

            SonargraphWizardAdapter.createWizardDialog(getShell(), newIncludePatternWizard).open();
        }
        else if (source == m_addExclude)
        {
            final WorkspaceProfilePatternWizard newExcludePatternWizard = new WorkspaceProfilePatternWizard(PatternType.EXCLUDE,
                    m_filterModification.getFilter())
            {
                @Override
                protected ITextValidator getPatternValidator()
                {
                    return m_patternValidator;
                }

                @Override
                public boolean performFinish()
                {
                    m_filterModification.addPattern(new WildcardPatternExclude(null, getPattern()));
                    processModification();
                    return true;
                }
            };

            SonargraphWizardAdapter.createWizardDialog(getShell(), newExcludePatternWizard).open();
        }
        else if (source == m_up)
        {
            // Up is enabled only when exactly one pattern is selected at pos > 0, so pos - 1 is a
            // valid index. The two set calls swap neighbours: in [A, B, C] with B at 1, set(0, B)
            // returns A and set(1, A) gives [B, A, C].
            final WildcardPattern selected = m_profileFilterTable.getSelected().get(0);
            final List<WildcardPattern> patterns = m_filterModification.getPatterns();
            int pos = patterns.indexOf(selected);

            final WildcardPattern replaced = patterns.set(pos - 1, selected);
            patterns.set(pos, replaced);
            // The reordered list is written back with setPatterns so the modification records the
            // change.
            m_filterModification.setPatterns(patterns);
        }
        else if (source == m_down)
        {
            // The mirror of up: down is enabled only when pos < size - 1, so pos + 1 exists. In
            // [A, B, C] with B selected the result is [A, C, B].
            final WildcardPattern selected = m_profileFilterTable.getSelected().get(0);
            final List<WildcardPattern> patterns = m_filterModification.getPatterns();
            int pos = patterns.indexOf(selected);

            final WildcardPattern replaced = patterns.set(pos + 1, selected);
            patterns.set(pos, replaced);
            m_filterModification.setPatterns(patterns);
        }
        else if (source == m_delete)
        {
            // Removes every selected pattern at once; removeAll matches by equals, and an empty
            // list is written back if all patterns were selected.
            final List<WildcardPattern> selected = m_profileFilterTable.getSelected();
            final List<WildcardPattern> currentPatterns = m_filterModification.getPatterns();
            currentPatterns.removeAll(selected);

            m_filterModification.setPatterns(currentPatterns);
        }
        else if (source == m_edit)
        {
            // Edit is enabled for one or more selected patterns, but only the first one is edited.
            final WildcardPattern selected = m_profileFilterTable.getSelected().get(0);
            final WorkspaceProfilePatternWizard editWizard;

            // The replacement keeps the same include or exclude kind as the original, so editing
            // changes only the text and never the pattern type.
            if (selected instanceof WildcardPatternInclude)
            {
                editWizard = new WorkspaceProfilePatternWizard(selected)
                {
                    @Override
                    protected ITextValidator getPatternValidator()
                    {
                        return m_patternValidator;
                    }

                    @Override
                    public boolean performFinish()
                    {
                        updatePattern(selected, new WildcardPatternInclude(null, getPattern()));
                        return true;
                    }
                };
            }
            else if (selected instanceof WildcardPatternExclude)
            {
                editWizard = new WorkspaceProfilePatternWizard(selected)
                {
                    @Override
                    protected ITextValidator getPatternValidator()
                    {
                        return m_patternValidator;
                    }

                    @Override
                    public boolean performFinish()
                    {
                        updatePattern(selected, new WildcardPatternExclude(null, getPattern()));
                        return true;
                    }
                };
            }
            else
            {
                // Any other subtype leaves without opening a dialog and skips the refresh at the
                // end.
                assert false : "Unsupported class: " + selected.getClass().getName();
                return;
            }

            SonargraphWizardAdapter.createWizardDialog(getShell(), editWizard).open();
        }
        else
        {
            assert false : "Unhandled source: " + source;
        }
        processModification();
    }

    /**
     * Default selection, such as pressing Enter on a button, is deliberately ignored.
     */
    @Override
    public void widgetDefaultSelected(SelectionEvent event)
    {
    }

    /**
     * Only the profile table registers this listener; it recomputes button states from the
     * checkbox's current state whenever that table's selection changes.
     */
    @Override
    public void selectionChanged(SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";
        assert event.getSource() == m_profileFilterTable.getTableViewer() : "Unexpected source: " + event.getSource();

        enableFilterWidgets(m_overrideWorkspaceFilter.getSelection());
    }

    /**
     * Replaces the edited pattern at its old index so the list keeps its order. It needs the
     * original still to be in the list, which holds while the modal edit dialog is open.
     */
    private void updatePattern(WildcardPattern selected, WildcardPattern pattern)
    {
        assert selected != null : "Parameter 'selected' of method 'updatePattern' must not be null";
        assert pattern != null : "Parameter 'pattern' of method 'updatePattern' must not be null";

        final List<WildcardPattern> patterns = m_filterModification.getPatterns();
        final int pos = patterns.indexOf(selected);
        patterns.set(pos, pattern);

        m_filterModification.setPatterns(patterns);
        processModification();
    }
}
