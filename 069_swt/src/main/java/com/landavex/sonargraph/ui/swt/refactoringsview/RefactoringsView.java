/*
 * Shows refactoring definitions in three vertically stacked tables: the definitions, the issues
 * matched by the chosen definition, and that definition's potentially done elements. The lower two
 * tables always reflect the first selected definition and are refilled through
 * syncMatchingElements whenever the top selection changes, is restored, or is set by an issue key.
 * Each code path that changes selections in code first detaches this view as selection listener
 * and reattaches it afterwards, so only real user selections reach selectionChanged.
 * selectionChanged records the focused table and all three selections as a navigation state, which
 * performRestoreNavigationState later reapplies. The shared field m_selectedViewComponent decides
 * which table supplies focus, selected elements and the text search handler.
 */
package com.landavex.sonargraph.ui.swt.refactoringsview;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.DependencyIssue;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.GeneratedNamedElementRefactoringIssue;
import com.landavex.sonargraph.core.model.element.IElementGroup;
import com.landavex.sonargraph.core.model.element.IIssue;
import com.landavex.sonargraph.core.model.element.IStateData;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.event.AnalyzerModificationEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.StatusInfo;
import com.landavex.sonargraph.core.model.system.export.IExportProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.export.ExportData;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.textsearch.ITextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.view.PotentiallyDoneElementsBeanAdapter;
import com.landavex.sonargraph.ui.swt.base.view.Search;
import com.landavex.sonargraph.ui.swt.base.view.SelectionProviderAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer.ColumnType;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer.SelectionType;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewerBasedTextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchSlaveView;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class RefactoringsView extends WorkbenchSlaveView implements ISelectionChangedListener
{
    /**
     * Public identifiers of the three tables; both names are derived from the constant name, so
     * renaming a constant changes the names shown and stored.
     */
    public enum ViewComponent implements IStandardEnumeration
    {
        REFACTORINGS,
        MATCHING_ELEMENTS,
        POTENTIALLY_DONE_ELEMENTS;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * Keys under which each table's selected elements are stored in and read back from a
     * NavigationState.
     */
    private enum Selection implements IElementGroup
    {
        REFACTORINGS,
        MATCHING_ELEMENTS,
        POTENTIALLY_DONE_ELEMENTS;
    }

    /**
     * Key of the navigation state constant that records which table was last selected.
     */
    private enum ViewData implements IStateData
    {
        SELECTED_VIEW_COMPONENT;
    }

    /**
     * Filter settings that refilter turns into viewer filters for the refactorings table only;
     * clearFilter resets them to their defaults.
     */
    private final RefactoringsViewFilterConfiguration m_configuration = new RefactoringsViewFilterConfiguration();
    /**
     * The three table viewers are created in createViewContent and are null before it runs, so the
     * methods that reach their tables need the content to exist.
     */
    private PropertyTableViewer<RefactoringDefinition> m_refactorings;
    private PropertyTableViewer<IIssue> m_matchingElements;
    private PropertyTableViewer<NamedElement> m_potentiallyDoneElements;
    private PropertyTableViewerBasedTextSearchHandler m_refactoringsTextSearchHandler;
    private PropertyTableViewerBasedTextSearchHandler m_matchingElementsTextSearchHandler;
    private PropertyTableViewerBasedTextSearchHandler m_potentiallyDoneElementsTextSearchHandler;
    /**
     * Names the table that last took the selection or focus. It is written by componentSelected,
     * selectionChanged, setSelectedIssue and state restore, and destroyViewContent sets it to
     * null.
     */
    private ViewComponent m_selectedViewComponent = ViewComponent.REFACTORINGS;

    @Override
    public IViewId getViewId()
    {
        return ViewId.REFACTORINGS_VIEW;
    }

    @Override
    protected final EnumSet<EventCategory> getDisabledEventCategories()
    {
        return EnumSet.of(EventCategory.INSTALLATION);
    }

    @Override
    public List<Control> getControlsForInteraction()
    {
        // Returns the three tables in top-to-bottom order; getViewComponents below returns the
        // same list.
        return Arrays.asList(m_refactorings.getTable(), m_matchingElements.getTable(), m_potentiallyDoneElements.getTable());
    }

    @Override
    public List<Control> getViewComponents()
    {
        return Arrays.asList(m_refactorings.getTable(), m_matchingElements.getTable(), m_potentiallyDoneElements.getTable());
    }

    @Override
    protected void createViewContent(Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";

        // A vertical sash stacks its children in creation order, so the viewers below must be
        // built in the same order as the weights set at the end.
        final SashForm sashForm = new SashForm(viewContentArea, SWT.VERTICAL);
        SwtUtility.applySashSeparatorStyle(sashForm);

        // Rows start out sorted by priorityForSort, which is also the property the Priority column
        // uses for sorting; the Created column likewise sorts by dateForSort.
        m_refactorings = new PropertyTableViewer<RefactoringDefinition>(sashForm, new RefactoringBeanAdapter(), "priorityForSort", true,
                SelectionType.MULTI_FULL_LINE);
        m_refactorings.addColumn("Model", "virtualModel", "virtualModel", "virtualModelImage", 15, ColumnType.TEXT);
        m_refactorings.addColumn("Refactoring Definition", "refactoringType", "refactoringType", "refactoringImage", 15, ColumnType.TEXT);
        m_refactorings.addColumn("Provider", "provider", "provider", null, 10, ColumnType.TEXT);
        m_refactorings.addEnumColumn("Status", "status", null, null, 10, StatusInfo.Status.class);
        m_refactorings.addColumn("Description", "description", null, null, 10, ColumnType.TEXT);
        m_refactorings.addColumn("Information", "information", null, null, 10, ColumnType.TEXT);
        m_refactorings.addEnumColumn("Priority", "priority", "priorityForSort", "priorityImage", 10, Priority.class);
        m_refactorings.addColumn("Assignee", "assignee", "assignee", null, 10, ColumnType.TEXT);
        m_refactorings.addColumn("Created", "date", "dateForSort", null, 10, ColumnType.DATE);

        // Rows are the IIssue objects associated with the chosen definition, initially sorted by
        // their element.
        m_matchingElements = new PropertyTableViewer<IIssue>(sashForm, new MatchingElementsBeanAdapter(), "element", true,
                SelectionType.MULTI_FULL_LINE);
        m_matchingElements.addColumn("Matching Element Type", "elementType", "elementType", "elementTypeImage", 15, ColumnType.TEXT);
        m_matchingElements.addColumn("Element", "element", "element", "elementImage", 20, ColumnType.TEXT);
        m_matchingElements.addColumn("Element To", "elementTo", "elementTo", "elementToImage", 20, ColumnType.TEXT);
        m_matchingElements.addColumn("Description", "description", "description", null, 45, ColumnType.TEXT);

        // Single-column table whose only column takes the whole width weight.
        m_potentiallyDoneElements = new PropertyTableViewer<NamedElement>(sashForm, new PotentiallyDoneElementsBeanAdapter(), "element",
                true, SelectionType.MULTI_FULL_LINE);
        m_potentiallyDoneElements.addColumn("Potentially Done Element", "element", "element", "elementImage", 100, ColumnType.TEXT);

        // There is one search handler per table, and getTextSearchHandler returns the one for
        // m_selectedViewComponent.
        m_refactoringsTextSearchHandler = new PropertyTableViewerBasedTextSearchHandler(m_refactorings, "Refactorings");
        m_matchingElementsTextSearchHandler = new PropertyTableViewerBasedTextSearchHandler(m_matchingElements, "Matching Elements");
        m_potentiallyDoneElementsTextSearchHandler = new PropertyTableViewerBasedTextSearchHandler(m_potentiallyDoneElements, "Potentially Done");

        // Weights follow child order: the refactorings table gets half of the height and each
        // lower table gets a quarter.
        sashForm.setWeights(new int[]
        { 50, 25, 25 });

        // Applies the current filter configuration before any data is shown, so rows loaded later
        // are filtered from the start.
        refilter();
    }

    @Override
    public final void viewOptionsChanged()
    {
        // Rebuilds the refactorings filters from m_configuration.
        refilter();
    }

    @Override
    protected void destroyViewContent()
    {
        // After this, getSelectedViewComponent and getSelectedElements would throw
        // NullPointerException when they switch on the null value, and getSelectedViewComponentId
        // would fail its assertion.
        m_selectedViewComponent = null;
    }

    @Override
    public boolean doubleClicked(Element element)
    {
        // The result is true only for a RefactoringDefinition or a
        // GeneratedNamedElementRefactoringIssue and false for any other element, for example a
        // Dependency.
        if (!(element instanceof RefactoringDefinition) && !(element instanceof GeneratedNamedElementRefactoringIssue))
        {
            return false;
        }
        return true;
    }

    @Override
    public void finishShowInView(IViewId sourceViewId, List<Element> elements, List<IStandardEnumeration> options)
    {
        // Every element must be a RefactoringDefinition, and the list must not be empty because
        // the first entry drives the lower tables.
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'finishShowInView' must not be empty";

        // Detaching first keeps setSelection from calling selectionChanged, which would resync the
        // tables and record its own navigation state; here exactly one state is recorded below.
        removeListeners();

        final List<RefactoringDefinition> refactoringDefinitions = new ArrayList<RefactoringDefinition>(elements.size());
        for (final Element next : elements)
        {
            assert next instanceof RefactoringDefinition : "Unexpected class in method 'finishShowInView': " + next;
            refactoringDefinitions.add((RefactoringDefinition) next);
        }

        m_refactorings.getTableViewer().setSelection(new StructuredSelection(refactoringDefinitions.toArray()));
        // Only the first definition in list order fills the lower tables; with three definitions
        // given, the issues of the first one are shown.
        syncMatchingElements(refactoringDefinitions.get(0));

        addListeners();

        // The state is recorded after the selection is applied, so it captures the new selection.
        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                NavigationState.Type.CONTENT_SELECTED);
        createNavigationState(state);
        ViewNavigationManager.getInstance().addNavigationState(state);

        super.finishShowInView(sourceViewId, elements, options);
    }

    @Override
    protected void componentSelected(Control component)
    {
        assert component != null : "Parameter 'component' of method 'componentSelected' must not be null";

        // Controls are matched by identity against each table; an unknown control only trips the
        // assertion and leaves the recorded component unchanged.
        if (component == m_refactorings.getTable())
        {
            m_selectedViewComponent = ViewComponent.REFACTORINGS;
        }
        else if (component == m_matchingElements.getTable())
        {
            m_selectedViewComponent = ViewComponent.MATCHING_ELEMENTS;
        }
        else if (component == m_potentiallyDoneElements.getTable())
        {
            m_selectedViewComponent = ViewComponent.POTENTIALLY_DONE_ELEMENTS;
        }
        else
        {
            assert false : "Unhandled component: " + component;
        }
    }

    @Override
    public final Control getSelectedViewComponent()
    {
        // Every constant has a case, so the default branch and the trailing null are reached only
        // through a failed assertion.
        switch (m_selectedViewComponent)
        {
            case REFACTORINGS:
                return m_refactorings.getTable();
            case MATCHING_ELEMENTS:
                return m_matchingElements.getTable();
            case POTENTIALLY_DONE_ELEMENTS:
                return m_potentiallyDoneElements.getTable();
            default:
                assert false : "Unhandled section: " + m_selectedViewComponent;
        }
        return null;
    }

    public ViewComponent getSelectedViewComponentId()
    {
        assert m_selectedViewComponent != null : "'m_selectedViewComponent' of method 'getSelectedViewComponentId' must not be null";
        return m_selectedViewComponent;
    }

    @Override
    public List<Element> getSelectedElements()
    {
        // Returns the selection of the last selected table only; selections in the other two
        // tables are ignored here.
        switch (m_selectedViewComponent)
        {
            case REFACTORINGS:
                return SelectionProviderAdapter.getElementsFromSelection(m_refactorings.getSelection());
            case MATCHING_ELEMENTS:
                return SelectionProviderAdapter.getElementsFromSelection(m_matchingElements.getSelection());
            case POTENTIALLY_DONE_ELEMENTS:
                return SelectionProviderAdapter.getElementsFromSelection(m_potentiallyDoneElements.getSelection());
            default:
                assert false : "Unhandled section: " + m_selectedViewComponent;
        }
        return null;
    }

    @Override
    public NamedElement getLinkNamedElement(Element element)
    {
        assert element != null : "Parameter 'element' of method 'getLinkNamedElement' must not be null";

        // The DependencyIssue check precedes the general issue check, so a dependency issue links
        // to the underlying source of its dependency. If that dependency is null, control falls
        // through to the base call with the issue itself.
        if (element instanceof DependencyIssue)
        {
            final Dependency dependency = ((DependencyIssue) element).getAffectedElement();
            if (dependency != null)
            {
                return dependency.getUnderlyingFrom();
            }
        }
        else if (element instanceof IIssue)
        {
            // Other issues link through their affected element, and the result is null when there
            // is none.
            final Element affectedElement = ((IIssue) element).getAffectedElement();
            if (affectedElement != null)
            {
                return super.getLinkNamedElement(affectedElement);
            }
            return null;
        }
        else if (element instanceof Dependency)
        {
            // A plain dependency links to its underlying source element.
            return ((Dependency) element).getUnderlyingFrom();
        }
        return super.getLinkNamedElement(element);
    }

    private void createNavigationState(NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'createNavigationState' must not be null";
        assert m_selectedViewComponent != null : "'m_selectedViewComponent' of method 'createNavigationState' must not be null";

        // Records the focused table together with descriptors for all three selections.
        state.addConstant(ViewData.SELECTED_VIEW_COMPONENT, m_selectedViewComponent);
        state.addElementsInformation(Selection.REFACTORINGS, NavigationState.getDescriptors(m_refactorings.getSelected(), getElementResolver()));
        // Matching rows are stored as their affected elements and not as the IIssue rows, because
        // restore rebuilds these rows from the definition and maps them back through
        // getAffectedElement.
        state.addElementsInformation(Selection.MATCHING_ELEMENTS, NavigationState.getDescriptors(
                m_matchingElements.getSelected().stream().map(s -> s.getAffectedElement()).collect(Collectors.toList()), getElementResolver()));
        state.addElementsInformation(Selection.POTENTIALLY_DONE_ELEMENTS,
                NavigationState.getDescriptors(m_potentiallyDoneElements.getSelected(), getElementResolver()));
    }

    @Override
    protected void performRestoreNavigationState(NavigationState state, boolean viewCreated)
    {
        assert state != null : "Parameter 'state' of method 'performRestoreNavigationState' must not be null";

        // The constant must have been written by createNavigationState, otherwise this cast fails.
        m_selectedViewComponent = (ViewComponent) state.getConstant(ViewData.SELECTED_VIEW_COMPONENT);
        assert m_selectedViewComponent != null : "'m_selectedViewComponent' of method 'performRestoreNavigationState' must not be null";

        final Collection<Element> selectedRefactorings = state.getElements(Selection.REFACTORINGS, Element.class, getElementResolver());
        assert selectedRefactorings != null : "'selectedRefactorings' of method 'performRestoreNavigationState' must not be null";

        // Copied into a HashSet because the loop below calls contains once per row of the rebuilt
        // matching table.
        final Set<Element> selectedMatchingElements = new HashSet<Element>(state.getElements(Selection.MATCHING_ELEMENTS, Element.class,
                getElementResolver()));
        assert selectedMatchingElements != null : "'selectedMatchingElements' of method 'performRestoreNavigationState' must not be null";

        final Collection<Element> selectedPotentiallyDoneElements = state.getElements(Selection.POTENTIALLY_DONE_ELEMENTS, Element.class,
                getElementResolver());
        assert selectedPotentiallyDoneElements != null : "'selectedPotentiallyDoneElements' of method 'performRestoreNavigationState' must not be null";

        // Selections set in code during restore must not call selectionChanged and record new
        // navigation states.
        removeListeners();

        // Redraw stays off across all the selection and refill steps and is turned back on for all
        // three tables at the end.
        m_refactorings.setRedraw(false);
        m_matchingElements.setRedraw(false);
        m_potentiallyDoneElements.setRedraw(false);

        final StructuredSelection refactoringsSelection = new StructuredSelection(selectedRefactorings.toArray());
        // The second argument reveals the selection, scrolling it into view.
        m_refactorings.getTableViewer().setSelection(refactoringsSelection, true);

        final Object first = refactoringsSelection.getFirstElement();
        // Refills the lower tables from the first restored definition; with no restored definition
        // both are cleared, so the lower selections below then match nothing.
        syncMatchingElements(first instanceof RefactoringDefinition ? (RefactoringDefinition) first : null);

        // Selects each rebuilt row whose affected element was stored. For example, with stored {A}
        // and rows affecting A, B and A, the two A rows are selected.
        final List<IIssue> selectedIssueAccessors = new ArrayList<>(selectedMatchingElements.size());
        for (final IIssue next : m_matchingElements.getInputData())
        {
            if (selectedMatchingElements.contains(next.getAffectedElement()))
            {
                selectedIssueAccessors.add(next);
            }
        }
        m_matchingElements.getTableViewer().setSelection(new StructuredSelection(selectedIssueAccessors.toArray()), true);
        m_potentiallyDoneElements.getTableViewer().setSelection(new StructuredSelection(selectedPotentiallyDoneElements.toArray()), true);

        // Gives focus to the recorded table; the cases cover every constant, so the final branch
        // is reached only if an unexpected value was stored.
        if (m_selectedViewComponent == ViewComponent.REFACTORINGS)
        {
            m_refactorings.setFocus();
        }
        else if (m_selectedViewComponent == ViewComponent.MATCHING_ELEMENTS)
        {
            m_matchingElements.setFocus();
        }
        else if (m_selectedViewComponent == ViewComponent.POTENTIALLY_DONE_ELEMENTS)
        {
            m_potentiallyDoneElements.setFocus();
        }
        else
        {
            assert false : "Unhandled view section: " + m_selectedViewComponent;
        }

        m_refactorings.setRedraw(true);
        m_matchingElements.setRedraw(true);
        m_potentiallyDoneElements.setRedraw(true);
        addListeners();
    }

    @Override
    public void completeViewNavigationState(NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'completeViewNavigationState' must not be null";
        // Adds this view's selection data to a state that was created elsewhere.
        createNavigationState(state);
    }

    private void addListeners()
    {
        // Registers this view with all three viewers; call sites pair this with removeListeners,
        // so each path leaves the view attached once.
        m_refactorings.getTableViewer().addSelectionChangedListener(this);
        m_matchingElements.getTableViewer().addSelectionChangedListener(this);
        m_potentiallyDoneElements.getTableViewer().addSelectionChangedListener(this);
    }

    private void removeListeners()
    {
        m_refactorings.getTableViewer().removeSelectionChangedListener(this);
        m_matchingElements.getTableViewer().removeSelectionChangedListener(this);
        m_potentiallyDoneElements.getTableViewer().removeSelectionChangedListener(this);
    }

    @Override
    protected void softwareSystemShow(ShowMode mode)
    {
        // Navigation state is restored only when the view is shown in AWAKE mode.
        removeListeners();
        show(getSoftwareSystem().getCurrentModel().getResolutions(RefactoringDefinition.class), mode == ShowMode.AWAKE);
        addListeners();

        super.softwareSystemShow(mode);
    }

    @Override
    protected void softwareSystemModified(EnumSet<Modification> modification, boolean restoredFromHistory)
    {
        assert modification != null : "Parameter 'modification' of method 'softwareSystemModified' must not be null";
        // Only these three modifications reload the definitions, and after such a reload the
        // navigation state is always restored.
        if (modification.contains(Modification.WORKSPACE_CLEARED) || modification.contains(Modification.VIRTUAL_MODEL_CHANGED)
                || modification.contains(Modification.VIRTUAL_MODEL_MODIFIED))
        {
            removeListeners();
            show(getSoftwareSystem().getCurrentModel().getResolutions(RefactoringDefinition.class), true);
            addListeners();
        }
        super.softwareSystemModified(modification, restoredFromHistory);
    }

    @Override
    protected void analyzerModification(EnumSet<AnalyzerModificationEvent.AnalyzerModification> modification, IAnalyzerId analyzerId)
    {
        assert modification != null : "Parameter 'modification' of method 'analyzerModification' must not be null";
        // An issue modification refreshes the rows in place and keeps the table inputs, so the
        // selections survive; other analyzer modifications go only to the base class.
        if (modification.contains(AnalyzerModificationEvent.AnalyzerModification.ISSUE_MODIFIED))
        {
            removeListeners();
            m_refactorings.setRedraw(false);
            m_matchingElements.setRedraw(false);
            m_potentiallyDoneElements.setRedraw(false);

            m_refactorings.refresh();
            m_matchingElements.refresh();
            m_potentiallyDoneElements.refresh();

            m_refactorings.setRedraw(true);
            m_matchingElements.setRedraw(true);
            m_potentiallyDoneElements.setRedraw(true);
            addListeners();
        }
        super.analyzerModification(modification, analyzerId);
    }

    @Override
    protected void softwareSystemHide(HideMode mode)
    {
        // The base class is notified first, and then all three tables are emptied by showing null.
        super.softwareSystemHide(mode);

        removeListeners();
        show(null, false);
        addListeners();
    }

    /**
     * Empties all three tables and loads the given definitions into the top table; the lower
     * tables stay empty until a definition is selected or a state is restored. A null list leaves
     * every table empty.
     */
    private void show(List<RefactoringDefinition> resolutions, boolean restoreNavigationState)
    {
        assert m_refactorings != null : "'m_refactoringsTable' of method 'show' must not be null";

        m_refactorings.setRedraw(false);
        m_matchingElements.setRedraw(false);
        m_potentiallyDoneElements.setRedraw(false);

        // The lower tables are cleared as well, so the issues of a definition that is no longer
        // shown never remain visible.
        m_refactorings.showData(null);
        m_matchingElements.showData(null);
        m_potentiallyDoneElements.showData(null);

        m_refactorings.showData(resolutions);

        if (restoreNavigationState)
        {
            // Restore is skipped when the navigation manager holds no current state for this view
            // and secondary id.
            final NavigationState state = ViewNavigationManager.getInstance().getCurrentViewNavigationState(getViewId(), getSecondaryId());

            if (state != null)
            {
                performRestoreNavigationState(state, false);
            }
        }

        m_refactorings.setRedraw(true);
        m_matchingElements.setRedraw(true);
        m_potentiallyDoneElements.setRedraw(true);

        // Reapplies the configured filters to the newly loaded rows.
        refilter();
    }

    @Override
    public void clearSelection(Control control)
    {
        assert control != null : "Parameter 'control' of method 'clearSelection' must not be null";

        // Only the matching table is cleared. The listeners stay attached, so clearing the top
        // table also empties the lower tables through selectionChanged.
        if (control == m_refactorings.getTable())
        {
            m_refactorings.getTableViewer().setSelection(StructuredSelection.EMPTY);
        }
        else if (control == m_matchingElements.getTable())
        {
            m_matchingElements.getTableViewer().setSelection(StructuredSelection.EMPTY);
        }
        else if (control == m_potentiallyDoneElements.getTable())
        {
            m_potentiallyDoneElements.getTableViewer().setSelection(StructuredSelection.EMPTY);
        }
    }

    public void clearFilter()
    {
        // Filters are rebuilt from the reset configuration and replace those currently applied.
        m_configuration.resetToDefault();
        refilter();
    }

    private void refilter()
    {
        // Adds a filter only for an active criterion: a text that isn't empty, or an enum set that
        // differs from the full set. If every Priority value is allowed, no priority filter is
        // added; with no active criteria the empty array removes all filters.
        final List<ViewerFilter> filters = new ArrayList<ViewerFilter>();

        if (!m_configuration.getAssignee().isEmpty())
        {
            filters.add(m_refactorings.createTextFilter("assignee", m_configuration.getAssignee()));
        }
        if (!m_configuration.getDescription().isEmpty())
        {
            filters.add(m_refactorings.createTextFilter("description", m_configuration.getDescription()));
        }
        if (!EnumSet.allOf(Priority.class).equals(m_configuration.getPriority()))
        {
            filters.add(m_refactorings.createEnumFilter("priority", m_configuration.getPriority()));
        }
        if (!EnumSet.allOf(StatusInfo.Status.class).equals(m_configuration.getStatus()))
        {
            filters.add(m_refactorings.createEnumFilter("status", m_configuration.getStatus()));
        }

        m_refactorings.setFilters(filters.toArray(new ViewerFilter[filters.size()]));
    }

    @Override
    public boolean supportsExcelExport()
    {
        // Export is offered only with a software system present, a live refactorings table, and at
        // least one row that passes the filters.
        if (getSoftwareSystemProvider().hasSoftwareSystem() && m_refactorings != null && !m_refactorings.isDisposed()
                && !m_refactorings.getFilteredInputData().isEmpty())
        {
            return true;
        }
        return false;
    }

    @Override
    public String getExcelExportContentName()
    {
        return "Refactoring Definitions";
    }

    @Override
    public List<ExportData> getExportData(IWorkerContext workerContext)
    {
        // Exports the filtered rows of the top table, so the export matches what remains visible
        // after filtering.
        return getSoftwareSystemProvider().getInstallation().getExtension(IExportProvider.class).getRefactoringDefinitions(
                m_refactorings.getFilteredInputData());
    }

    @Override
    public Search supportsSearch()
    {
        return Search.FIND_TEXT;
    }

    @Override
    public ITextSearchHandler getTextSearchHandler()
    {
        // The handler follows the last selected table; a null component reaches the assertion and
        // returns null.
        if (m_selectedViewComponent == ViewComponent.REFACTORINGS)
        {
            return m_refactoringsTextSearchHandler;
        }
        else if (m_selectedViewComponent == ViewComponent.MATCHING_ELEMENTS)
        {
            return m_matchingElementsTextSearchHandler;
        }
        else if (m_selectedViewComponent == ViewComponent.POTENTIALLY_DONE_ELEMENTS)
        {
            return m_potentiallyDoneElementsTextSearchHandler;
        }
        assert false : "Unexpected value for 'm_selectedViewComponent': " + m_selectedViewComponent;
        return null;
    }

    /**
     * Selects an issue that is related to a refactoring definition
     * @param issueKey the issue key that should be selected. Contains issue key and issue description
     */
    public void setSelectedIssue(String issueKey)
    {
        // A definition's issue matches when the key starts with the issue key and ends with its
        // description; key "K-1: cycle" matches an issue with key "K-1" and description "cycle".
        // The first match in table input order wins, and nothing changes if no issue matches.
        assert issueKey != null && issueKey.length() > 0 : "Parameter 'issueKey' of method 'setSelectedIssue' must not be empty";

        @SuppressWarnings("unchecked")
        final List<RefactoringDefinition> refactorings = (List<RefactoringDefinition>) m_refactorings.getTableViewer().getInput();
        for (final RefactoringDefinition nextRefactoringDefinition : refactorings)
        {
            for (final IIssue nextIssue : nextRefactoringDefinition.getAssociatedIssues())
            {
                // Every associated issue is cast to Issue, because the key and description come
                // from that class.
                final Issue issue = (Issue) nextIssue;
                if (issueKey.startsWith(issue.getKey()) && issueKey.endsWith(issue.getDescription()))
                {
                    // With listeners detached, the definition is selected and the lower tables are
                    // synced first, so the matched issue exists as a row before it is selected and
                    // focused.
                    removeListeners();
                    m_selectedViewComponent = ViewComponent.REFACTORINGS;
                    m_refactorings.select(Arrays.asList(nextRefactoringDefinition));
                    syncMatchingElements(nextRefactoringDefinition);
                    m_selectedViewComponent = ViewComponent.MATCHING_ELEMENTS;
                    m_matchingElements.select(Arrays.asList(nextIssue));
                    m_matchingElements.getTable().setFocus();
                    addListeners();
                    return;
                }
            }
        }
    }

    /**
     * Shows the given definition's issues and potentially done elements, or clears both tables
     * when the definition is null; their selections are not restored here.
     */
    private void syncMatchingElements(RefactoringDefinition refactoringDefinition)
    {
        m_matchingElements.setRedraw(false);
        m_potentiallyDoneElements.setRedraw(false);

        if (refactoringDefinition == null)
        {
            m_matchingElements.showData(null);
            m_potentiallyDoneElements.showData(null);
        }
        else
        {
            m_matchingElements.showData(refactoringDefinition.getAssociatedIssues());
            m_potentiallyDoneElements.showData(refactoringDefinition.getPotentiallyDoneElements());
        }

        m_matchingElements.setRedraw(true);
        m_potentiallyDoneElements.setRedraw(true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void selectionChanged(SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";

        // Detached so that the refills made by syncMatchingElements cannot call this method again.
        removeListeners();

        // The event source is matched by identity to decide which table is now the selected
        // component.
        if (event.getSource() == m_refactorings.getTableViewer())
        {
            m_selectedViewComponent = ViewComponent.REFACTORINGS;
            final IStructuredSelection selection = (IStructuredSelection) event.getSelection();

            final Object first = selection.getFirstElement();
            // Only the first selected definition drives the lower tables; an empty selection or a
            // non-definition clears both of them.
            syncMatchingElements(first instanceof RefactoringDefinition ? (RefactoringDefinition) first : null);
        }
        else if (event.getSource() == m_matchingElements.getTableViewer())
        {
            m_selectedViewComponent = ViewComponent.MATCHING_ELEMENTS;
            final List<Element> selectElements = new ArrayList<Element>();
            final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
            for (final Object next : selection.toList())
            {
                assert next instanceof IIssue : "Unexpected class: " + next;
                final IIssue nextIIssueAccessor = (IIssue) next;
                selectElements.add(nextIIssueAccessor.getAffectedElement());
            }
        }
        else if (event.getSource() == m_potentiallyDoneElements.getTableViewer())
        {
            m_selectedViewComponent = ViewComponent.POTENTIALLY_DONE_ELEMENTS;
            final List<Element> selectElements = new ArrayList<Element>();
            final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
            for (final Object next : selection.toList())
            {
                assert next instanceof NamedElement : "Unexpected class: " + next;
                selectElements.add((NamedElement) next);
            }
        }
        else
        {
            assert false : "Unexpected source: " + event.getSource();
        }
        // Runs after the component is updated, so it works with the table that was just selected.
        initializeTextSearchData();

        addListeners();

        // The navigation state is recorded after the selection is handled, and getSelectedElements
        // then reports the selection of the newly recorded table to the selection provider
        // adapter.
        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                NavigationState.Type.CONTENT_SELECTED);
        createNavigationState(state);
        ViewNavigationManager.getInstance().addNavigationState(state);
        getSelectionProviderAdapter().handleSelectionChanged(getSelectedElements());
    }
}
