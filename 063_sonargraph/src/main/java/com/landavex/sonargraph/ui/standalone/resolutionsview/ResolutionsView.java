/*
 * An abstract view that lists resolutions of the subclass-chosen type in an upper table and, below
 * it, the issues attached to the one resolution selected above. A ConditionFilter holds a
 * type-ignore condition plus one mode condition picked from three radio menu items; show() reloads
 * the upper table from the current model through that filter and tints its background when rows
 * were dropped. Selection changes refill the lower table, feed the selection provider and push
 * navigation states that record the active table, the selection and the filter mode, which
 * performRestoreNavigationState later reapplies. Every programmatic refresh runs with the
 * selection listeners detached, so table updates never re-enter selectionChanged.
 */
package com.landavex.sonargraph.ui.standalone.resolutionsview;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IIssue;
import com.landavex.sonargraph.core.model.element.IStateData;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.AnalyzerModificationEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.programming.ConditionFilter;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.textsearch.ITextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.view.MatchingElementsBeanAdapter;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.view.Search;
import com.landavex.sonargraph.ui.swt.base.view.SelectionProviderAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewerBasedTextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchSlaveView;
import com.landavex.sonargraph.ui.swt.common.ElementGroup;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class ResolutionsView<T extends Resolution> extends WorkbenchSlaveView implements ISelectionChangedListener
{
    /**
     * Ids of the three radio items in the part's first menu; whichever is selected decides the
     * filter mode.
     */
    private static final String SHOW_ONLY_WITHOUT_MATCHING_ELEMENTS_TOOLITEM_ID = "com.landavex.sonargraph.standalone.handledmenuitem.showOnlyWithoutMatchingElements";
    private static final String SHOW_ONLY_WITH_MATCHING_ELEMENTS_TOOLITEM_ID = "com.landavex.sonargraph.standalone.handledmenuitem.showOnlyWithMatchingElements";
    private static final String SHOW_ALL_TOOLITEM_ID = "com.landavex.sonargraph.standalone.handledmenuitem.showAll";

    private static final String MATCHING_ELEMENTS_FIRST_COLUMN = "Matching Element Type";

    /**
     * Keys under which the active table and the filter mode are stored as constants in a
     * NavigationState.
     */
    private static enum ViewData implements IStateData
    {
        FILTER_MODE,
        TAB
    }

    /**
     * Mirrors the selected radio item; kept in navigation states so history can bring back an
     * earlier filter.
     */
    private static enum FilterMode implements IStandardEnumeration
    {
        SHOW_ALL,
        ONLY_WITH_MATCHING_ELEMENTS,
        ONLY_WITHOUT_MATCHING_ELEMENTS;

        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(this.name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(this.name());
        }
    }

    /**
     * Which of the two tables is active; selection, copy, text search and navigation state all
     * read it.
     */
    private static enum Component implements IStandardEnumeration
    {
        RESOLUTIONS,
        MATCHING_ELEMENTS;

        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(this.name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(this.name());
        }
    }

    /**
     * The ignore condition drops resolutions whose class is not the subclass's type; it is
     * registered once through addIgnore, apart from the single mode condition added through add.
     */
    private final Predicate<Resolution> m_ignoreCondition = r -> (!getRelevantClassForResolutions().isAssignableFrom(r.getClass()));
    private final Predicate<Resolution> m_allResolutionsCondition = r -> (getRelevantClassForResolutions().isAssignableFrom(r.getClass()));

    /**
     * Example: a resolution of the relevant type with 3 matching elements passes this condition
     * and fails the "without" one; with 0 matching elements it is the other way round.
     */
    private final Predicate<Resolution> m_withMatchingElementsConditions = r -> (getRelevantClassForResolutions().isAssignableFrom(r.getClass())
            && r.getMatchingElementsCount() > 0);

    private final Predicate<Resolution> m_withoutMatchingElementsCondition = r -> (getRelevantClassForResolutions().isAssignableFrom(r.getClass())
            && r.getMatchingElementsCount() == 0);

    /**
     * Installation events are switched off for this view.
     */
    @Override
    protected final EnumSet<EventCategory> getDisabledEventCategories()
    {
        return EnumSet.of(EventCategory.INSTALLATION);
    }

    /**
     * The null and disposed checks let this be called before createViewContent or after disposal;
     * export is offered only with a loaded system and at least one filtered row.
     */
    @Override
    public final boolean supportsExcelExport()
    {
        if (getSoftwareSystemProvider().hasSoftwareSystem() && m_resolutionsTable != null && !m_resolutionsTable.isDisposed())
        {
            return !m_resolutionsTable.getFilteredInputData().isEmpty();
        }
        return false;
    }

    /**
     * The unchecked cast leans on show() and finishShowInView, which only put rows in the table
     * that passed a class check against getRelevantClassForResolutions.
     */
    @SuppressWarnings("unchecked")
    protected final Collection<T> getResolutionsToExport()
    {
        return (Collection<T>) m_resolutionsTable.getFilteredInputData();
    }

    /**
     * Called once in createViewContent, after the shared Model column, so subclass columns follow
     * it.
     */
    protected abstract void addResolutionTableColumns(PropertyTableViewer<Resolution> table);

    /**
     * Used both to fetch resolutions from the model and in every filter predicate, so it must
     * return the same class every time.
     */
    protected abstract Class<T> getRelevantClassForResolutions();

    private PropertyTableViewer<Resolution> m_resolutionsTable;
    private PropertyTableViewer<IIssue> m_matchingElementsTable;
    /**
     * Starts on RESOLUTIONS; changed only by componentSelected and restoreElementSelection.
     */
    private Component m_selectedComponent = Component.RESOLUTIONS;
    private PropertyTableViewerBasedTextSearchHandler m_resolutionsTextSearchHandler;
    private PropertyTableViewerBasedTextSearchHandler m_matchingElementsTextSearchHandler;
    private MHandledMenuItem m_showAllItem;
    private MHandledMenuItem m_showOnlyWithMatchingElementsItem;
    private MHandledMenuItem m_showOnlyWithoutMatchingElementsItem;
    /**
     * Holds the ignore condition and, after each updateViewOptions, exactly one mode condition.
     */
    private ConditionFilter<Resolution> m_filter;

    /**
     * Null until updateViewOptions runs at the end of createViewContent; createNavigationState
     * asserts it is set.
     */
    private FilterMode m_filterMode;

    @Override
    @SuppressWarnings("unchecked")
    protected final void createViewContent(Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";

        SashForm sashForm = new SashForm(viewContentArea, SWT.VERTICAL);
        SwtUtility.applySashSeparatorStyle(sashForm);

        // The upper table sorts resolutions by "dateForSort"; the lower one shows the issues of
        // the selected resolution.
        m_resolutionsTable = new PropertyTableViewer<>(sashForm, new ResolutionBeanAdapter(), "dateForSort", true,
                PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        m_resolutionsTable.addColumn("Model", "virtualModel", "virtualModel", "virtualModelImage", 20, PropertyTableViewer.ColumnType.TEXT);
        addResolutionTableColumns(m_resolutionsTable);

        m_matchingElementsTable = new PropertyTableViewer<>(sashForm, new MatchingElementsBeanAdapter(), "element",
                true, PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        m_matchingElementsTable.addColumn(MATCHING_ELEMENTS_FIRST_COLUMN, "elementType",
                "elementType", "elementTypeImage", 300,
                PropertyTableViewer.ColumnType.TEXT);
        m_matchingElementsTable.addColumn("Element", "element", "element",
                "elementImage", 300, PropertyTableViewer.ColumnType.TEXT);
        m_matchingElementsTable.addColumn("Element To", "elementTo",
                "elementTo", "elementToImage", 300, PropertyTableViewer.ColumnType.TEXT);
        m_matchingElementsTable.addColumn("Description", "description",
                "description", null, 300, PropertyTableViewer.ColumnType.TEXT);

        m_resolutionsTextSearchHandler = new PropertyTableViewerBasedTextSearchHandler(m_resolutionsTable, getViewId().getPresentationName());
        m_matchingElementsTextSearchHandler = new PropertyTableViewerBasedTextSearchHandler(m_matchingElementsTable, getViewId().getPresentationName());

        // Gives the upper table three quarters of the height and the lower one a quarter.
        sashForm.setWeights(new int[] { 75, 25 });

        // Assumes the part has at least one menu; get(0) would throw otherwise.
        m_showAllItem = RcpUtility.findUniqueModelElement(getEclipseContext(), this.getPart().getMenus().get(0), SHOW_ALL_TOOLITEM_ID,
                MHandledMenuItem.class);
        assert m_showAllItem != null : "'m_showAllItem' of method 'createViewContent' must not be null";

        m_showOnlyWithMatchingElementsItem = RcpUtility.findUniqueModelElement(getEclipseContext(), this.getPart().getMenus().get(0),
                SHOW_ONLY_WITH_MATCHING_ELEMENTS_TOOLITEM_ID, MHandledMenuItem.class);
        assert m_showOnlyWithMatchingElementsItem != null : "'m_showOnlyWithMatchingElementsItem' of method 'createViewContent' must not be null";

        m_showOnlyWithoutMatchingElementsItem = RcpUtility.findUniqueModelElement(getEclipseContext(), this.getPart().getMenus().get(0),
                SHOW_ONLY_WITHOUT_MATCHING_ELEMENTS_TOOLITEM_ID, MHandledMenuItem.class);
        assert m_showOnlyWithoutMatchingElementsItem != null : "'m_showOnlyWithoutMatchingElementsItem' of method 'createViewContent' must not be null";

        // The filter must exist before updateViewOptions, which clears it and adds the mode
        // condition.
        m_filter = new ConditionFilter<>();
        m_filter.addIgnore(m_ignoreCondition);
        // Sets the first filter mode from the menu; if a system is already loaded this also fills
        // the tables and attaches the listeners, otherwise softwareSystemShow does that later.
        updateViewOptions();
    }

    @Override
    public final List<Control> getControlsForInteraction()
    {
        return Arrays.asList(m_resolutionsTable.getTable(), m_matchingElementsTable.getTable());
    }

    /**
     * The view listens to both viewers; every programmatic refresh is wrapped in removeListeners
     * and addListeners so setSelection and showData do not trigger selectionChanged and push
     * navigation states.
     */
    private void addListeners()
    {
        m_resolutionsTable.getTableViewer().addSelectionChangedListener(this);
        m_matchingElementsTable.getTableViewer().addSelectionChangedListener(this);
    }

    private void removeListeners()
    {
        m_resolutionsTable.getTableViewer().removeSelectionChangedListener(this);
        m_matchingElementsTable.getTableViewer().removeSelectionChangedListener(this);
    }

    @Override
    public final List<Control> getViewComponents()
    {
        return Arrays.asList(m_resolutionsTable.getTable(), m_matchingElementsTable.getTable());
    }

    /**
     * Records which table is active before its selection events arrive; selectionChanged asserts
     * the event source matches m_selectedComponent.
     */
    @Override
    protected void componentSelected(Control component)
    {
        assert component != null : "Parameter 'component' of method 'componentSelected' must not be null";
        if (component == m_resolutionsTable.getTable())
        {
            m_selectedComponent = Component.RESOLUTIONS;
            m_resolutionsTable.getTable().setFocus();
        }
        else if (component == m_matchingElementsTable.getTable())
        {
            m_selectedComponent = Component.MATCHING_ELEMENTS;
            m_matchingElementsTable.setFocus();
        }
        else
        {
            assert false : "Unhandled component: " + component;
        }
    }

    @Override
    public final Control getSelectedViewComponent()
    {
        switch (m_selectedComponent)
        {
        case RESOLUTIONS:
            return m_resolutionsTable.getTable();
        case MATCHING_ELEMENTS:
            return m_matchingElementsTable.getTable();
        default:
            assert false : "Unhandled component: " + m_selectedComponent;
            return null;
        }
    }

    /**
     * Selects the given resolutions in the upper table; if any of them is rejected by the current
     * filter, the filter is widened to every resolution of the relevant type so all of them are
     * present. Example: in ONLY_WITH_MATCHING_ELEMENTS mode, a resolution with 0 matching elements
     * fails accept, the filter gets the all-condition, the table is reloaded once without
     * restoring history and the loop stops. m_filterMode and the radio items are not changed here.
     */
    @Override
    public final void finishShowInView(IViewId sourceViewId, List<Element> elements, List<IStandardEnumeration> options)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'finishShowInView' must not be empty";

        removeListeners();

        for (Element element : elements)
        {
            assert element instanceof Resolution : "Unexpected class in method 'finishShowInView': " + element;
            final Resolution issue = (Resolution)element;

            if (!m_filter.accept(issue))
            {
                m_filter.clear(false);
                m_filter.add(m_allResolutionsCondition);
                show(false, false);
                break;
            }
        }

        // Selects and reveals; the lower table is synced explicitly because the listeners are
        // detached, and it is only filled when exactly one element is shown.
        final StructuredSelection selection = new StructuredSelection(elements);
        m_resolutionsTable.getTableViewer().setSelection(selection, true);
        syncMatchingElements(selection);

        addListeners();
        super.finishShowInView(sourceViewId, elements, options);
    }

    /**
     * Reads the selection of the active table; on the MATCHING_ELEMENTS tab these are the table's
     * issue rows, turned into elements by SelectionProviderAdapter.
     */
    public final List<Element> getSelectedElements()
    {
        IStructuredSelection selection = null;
        switch (m_selectedComponent)
        {
        case RESOLUTIONS:
            selection = m_resolutionsTable.getSelection();
            break;
        case MATCHING_ELEMENTS:
            selection = m_matchingElementsTable.getSelection();
            break;
        default:
            assert false : "Unhandled section: " + m_selectedComponent;
        }
        return SelectionProviderAdapter.getElementsFromSelection(selection);
    }

    /**
     * A dependency is linked through its underlying "from" element; any other element goes to the
     * inherited behavior.
     */
    @Override
    public final NamedElement getLinkNamedElement(Element element)
    {
        assert element != null : "Parameter 'element' of method 'getLinkNamedElement' must not be null";

        if (element instanceof Dependency)
        {
            return ((Dependency)element).getUnderlyingFrom();
        }

        return super.getLinkNamedElement(element);
    }

    /**
     * Reapplies the radio items and then records a VIEW_OPTIONS_CHANGED state, so navigating back
     * returns to the previous filter mode.
     */
    @Override
    public void viewOptionsChanged()
    {
        updateViewOptions();
        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                NavigationState.Type.VIEW_OPTIONS_CHANGED);
        createNavigationState(state);
        ViewNavigationManager.getInstance().addNavigationState(state);
    }

    /**
     * The first selected item wins in the order show all, with matches, without matches; the last
     * branch asserts that its item is the selected one.
     */
    private void updateViewOptions()
    {
        m_filter.clear(false);
        if (m_showAllItem.isSelected())
        {
            m_filterMode = FilterMode.SHOW_ALL;
            m_filter.add(m_allResolutionsCondition);
        }
        else if (m_showOnlyWithMatchingElementsItem.isSelected())
        {
            m_filterMode = FilterMode.ONLY_WITH_MATCHING_ELEMENTS;
            m_filter.add(m_withMatchingElementsConditions);
        }
        else
        {
            assert m_showOnlyWithoutMatchingElementsItem.isSelected() : "No handled item selected in radio button group";

            m_filterMode = FilterMode.ONLY_WITHOUT_MATCHING_ELEMENTS;
            m_filter.add(m_withoutMatchingElementsCondition);
        }

        // The reload restores the selection from the current navigation state, so the selection
        // survives a change of filter where possible.
        if (getSoftwareSystemProvider().hasSoftwareSystem())
        {
            removeListeners();
            show(true, false);
            addListeners();
        }
    }

    /**
     * Both tabs store the selected elements as descriptors resolved by getElementResolver; the
     * active tab and filter mode are stored as constants so restoring can reapply them.
     */
    private void createNavigationState(NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'createNavigationState' must not be null";

        final List<Element> selected = getSelectedElements();
        switch (m_selectedComponent)
        {
        case RESOLUTIONS:
            state.addElementsInformation(ElementGroup.SELECTION, NavigationState.getDescriptors(selected, getElementResolver()));
            break;
        case MATCHING_ELEMENTS:
            state.addElementsInformation(ElementGroup.SELECTION, NavigationState.getDescriptors(selected, getElementResolver()));
            break;
        default:
            assert false : "Unhandled section: " + m_selectedComponent;
        }

        state.addConstant(ViewData.TAB, m_selectedComponent);
        assert m_filterMode != null : "'m_filterMode' of method 'createNavigationState' must not be null";
        state.addConstant(ViewData.FILTER_MODE, m_filterMode);
    }

    /**
     * Selects exactly one radio item, so the next updateViewOptions derives this same mode back
     * from the menu.
     */
    private void updateFilterRadioButtonsInViewMenu(FilterMode filterMode)
    {
        assert filterMode != null : "Parameter 'filterMode' of method 'updateFilterRadioButtonsInViewMenu' must not be null";

        m_showAllItem.setSelected(filterMode == FilterMode.SHOW_ALL);
        m_showOnlyWithMatchingElementsItem.setSelected(filterMode == FilterMode.ONLY_WITH_MATCHING_ELEMENTS);
        m_showOnlyWithoutMatchingElementsItem.setSelected(filterMode == FilterMode.ONLY_WITHOUT_MATCHING_ELEMENTS);
    }

    /**
     * The stored tab decides which table gets the selection; only the RESOLUTIONS branch refills
     * the lower table, the MATCHING_ELEMENTS branch keeps its current rows. Because the listeners
     * are detached, the selection provider is only informed when notifySelectionChange is true.
     */
    private void restoreElementSelection(NavigationState state, boolean notifySelectionChange)
    {
        assert state != null : "Parameter 'state' of method 'restoreElementSelection' must not be null";

        m_selectedComponent = (Component)state.getConstant(ViewData.TAB);
        assert m_selectedComponent != null : "'m_selectedComponent' of method 'restoreElementSelection' must not be null";

        Collection<Element> lastSelected = state.getElements(ElementGroup.SELECTION, Element.class, getElementResolver());
        final StructuredSelection selection = new StructuredSelection(lastSelected.toArray());
        switch (m_selectedComponent)
        {
        case RESOLUTIONS:
            m_resolutionsTable.getTableViewer().setSelection(selection, true);
            syncMatchingElements(selection);
            break;
        case MATCHING_ELEMENTS:
            m_matchingElementsTable.getTableViewer().setSelection(selection, true);
            break;
        default:
            assert false : "Unhandled section: " + m_selectedComponent;
        }
        if (notifySelectionChange)
        {
            getSelectionProviderAdapter().handleSelectionChanged(selection);
        }
    }

    /**
     * Both tables stop redrawing while the filter and selection are reapplied, then redraw once at
     * the end.
     */
    @Override
    protected final void performRestoreNavigationState(NavigationState state, boolean viewCreated)
    {
        assert state != null : "Parameter 'state' of method 'restoreState' must not be null";

        removeListeners();

        m_resolutionsTable.getTable().setRedraw(false);
        m_matchingElementsTable.getTable().setRedraw(false);

        FilterMode filterModeFromNavigation = (FilterMode)state.getConstant(ViewData.FILTER_MODE);

        assert filterModeFromNavigation != null : "'filterModeFromNavigation' of method 'restoreNavigationState' must not be null";

        // Only a different stored mode triggers a reload: the menu is set first because
        // updateViewOptions reads the mode from the radio items.
        if (filterModeFromNavigation != m_filterMode)
        {
            updateFilterRadioButtonsInViewMenu(filterModeFromNavigation);
            updateViewOptions();
            // updateViewOptions reattaches the listeners when a system is loaded, so they are
            // detached again until the selection is restored.
            removeListeners();
        }
        // Restores without notifying the selection provider.
        restoreElementSelection(state, false);

        m_resolutionsTable.getTable().setRedraw(true);
        m_matchingElementsTable.getTable().setRedraw(true);

        addListeners();
    }

    @Override
    public final void completeViewNavigationState(NavigationState state)
    {
        createNavigationState(state);
    }

    /**
     * Only a single selected resolution shows its associated issues; an empty or multiple
     * selection, e.g. two rows, empties the lower table. The assertion expects a resolution, so
     * this is fed only selections from the upper table.
     */
    @SuppressWarnings("unchecked")
    private void syncMatchingElements(IStructuredSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'syncMatchingElements' must not be null";

        List<IIssue> associatedIssues = null;
        if (selection.size() == 1)
        {
            Object resolution = selection.getFirstElement();
            assert resolution instanceof Resolution : "Unexpected class: " + resolution;
            associatedIssues = ((Resolution)resolution).getAssociatedIssues();
        }
        else
        {
            associatedIssues = Collections.emptyList();
        }

        m_matchingElementsTable.setRedraw(false);
        m_matchingElementsTable.showData(associatedIssues);
        m_matchingElementsTable.setRedraw(true);
    }

    /**
     * Rebuilds the upper table from the current model through m_filter; restoreNavigationState
     * reapplies the current navigation state's selection afterwards, and notifySelectionChange is
     * passed on to restoreElementSelection.
     */
    private void show(boolean restoreNavigationState, boolean notifySelectionChange)
    {
        assert m_resolutionsTable != null : "'m_ignoredElementsTable' of method 'show' must not be null";

        m_resolutionsTable.setRedraw(false);
        m_matchingElementsTable.setRedraw(false);

        // The lower table is emptied first because the previous selection may not survive the
        // reload.
        m_matchingElementsTable.showData(null);
        // Reset before any accept call, so hasFiltered below reflects only this pass.
        m_filter.resetHasFiltered();

        final SoftwareSystem softwareSystem = getSoftwareSystem();
        if (softwareSystem != null)
        {
            final List<? extends Resolution> resolutions = softwareSystem.getCurrentModel().getResolutions(getRelevantClassForResolutions());

            // An empty list is shown directly with no filter calls; otherwise each resolution is
            // tested one by one.
            if (!resolutions.isEmpty())
            {
                List<Resolution> filteredResolutions = new ArrayList<>();
                for (Resolution resolution : resolutions)
                {
                    if (m_filter.accept(resolution))
                    {
                        filteredResolutions.add(resolution);
                    }
                }
                m_resolutionsTable.showData(filteredResolutions);
            }
            else
            {
                m_resolutionsTable.showData(resolutions);
            }

            if (restoreNavigationState)
            {
                final NavigationState state = ViewNavigationManager.getInstance().getCurrentViewNavigationState(getViewId(), getSecondaryId());
                if (state != null)
                {
                    restoreElementSelection(state, notifySelectionChange);
                }
            }
        }
        else
        {
            m_resolutionsTable.showData(null);
        }

        // A distinct background color tells the user that the filter dropped rows in this pass.
        if (m_filter.hasFiltered())
        {
            m_resolutionsTable.getTable().setBackground(UiResourceManager.getInstance().getViewHasFilteredElementsColor());
        }
        else
        {
            m_resolutionsTable.getTable().setBackground(UiResourceManager.getInstance().getBackgroundColor());
        }

        m_resolutionsTable.setRedraw(true);
        m_matchingElementsTable.setRedraw(true);
    }

    /**
     * Only ShowMode.AWAKE restores the selection from navigation history; the other modes show the
     * data with no selection restored.
     */
    @Override
    protected final void softwareSystemShow(ShowMode mode)
    {
        removeListeners();
        show(mode == ShowMode.AWAKE, false);
        addListeners();
        super.softwareSystemShow(mode);
    }

    /**
     * Only a cleared workspace or a changed or modified virtual model reloads the tables; all
     * modifications are still passed to the superclass.
     */
    @Override
    protected final void softwareSystemModified(EnumSet<Modification> modification, boolean restoredFromHistory)
    {
        assert modification != null : "Parameter 'modification' of method 'softwareSystemModified' must not be null";

        if (modification.contains(Modification.WORKSPACE_CLEARED)
                || modification.contains(Modification.VIRTUAL_MODEL_CHANGED)
                || modification.contains(Modification.VIRTUAL_MODEL_MODIFIED))
        {
            removeListeners();
            show(true, false);
            addListeners();
        }
        super.softwareSystemModified(modification, restoredFromHistory);
    }

    /**
     * An ISSUE_MODIFIED change reloads the tables and restores the selection from navigation
     * history.
     */
    @Override
    protected final void analyzerModification(EnumSet<AnalyzerModificationEvent.AnalyzerModification> modification, IAnalyzerId analyzerId)
    {
        assert modification != null : "Parameter 'modification' of method 'analyzerModification' must not be null";

        if (modification.contains(AnalyzerModificationEvent.AnalyzerModification.ISSUE_MODIFIED))
        {
            removeListeners();
            show(true, false);
            addListeners();
        }
        super.analyzerModification(modification, analyzerId);
    }

    /**
     * Empties both tables and resets the filtered flag after the superclass has handled the hide.
     */
    @Override
    protected final void softwareSystemHide(HideMode mode)
    {
        super.softwareSystemHide(mode);

        removeListeners();

        m_resolutionsTable.setRedraw(false);
        m_matchingElementsTable.setRedraw(false);

        m_matchingElementsTable.showData(null);
        m_resolutionsTable.showData(null);
        m_filter.resetHasFiltered();

        m_resolutionsTable.setRedraw(true);
        m_matchingElementsTable.setRedraw(true);

        addListeners();
    }

    /**
     * Listeners are detached while handling so refilling the lower table does not fire a nested
     * event. For the upper table the selection is forwarded as it is; for the lower table each
     * issue is replaced by its affected element, so selection consumers get elements rather than
     * issues. Afterwards the search data is reinitialised and a CONTENT_SELECTED state is pushed
     * to history.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void selectionChanged(SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";

        removeListeners();
        if (event.getSource() == m_resolutionsTable.getTableViewer())
        {
            assert m_selectedComponent == Component.RESOLUTIONS : "Wrong section: " + m_selectedComponent;

            final IStructuredSelection selection = (IStructuredSelection)event.getSelection();
            syncMatchingElements(selection);
            getSelectionProviderAdapter().handleSelectionChanged(selection);
        }
        else if (event.getSource() == m_matchingElementsTable.getTableViewer())
        {
            assert m_selectedComponent == Component.MATCHING_ELEMENTS : "Wrong section: " + m_selectedComponent;

            final List<Element> selectElements = new ArrayList<>();
            IStructuredSelection selection = (IStructuredSelection)event.getSelection();
            for (Object next : selection.toList())
            {
                assert next instanceof IIssue : "Unexpected class: " + next;
                @SuppressWarnings("rawtypes")
                IIssue nextIIssueAccessor = (IIssue)next;
                selectElements.add(nextIIssueAccessor.getAffectedElement());
            }
            getSelectionProviderAdapter().handleSelectionChanged(selectElements);
        }
        else
        {
            assert false : "Unexpected source: " + event.getSource();
        }

        initializeTextSearchData();

        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                NavigationState.Type.CONTENT_SELECTED);
        createNavigationState(state);
        ViewNavigationManager.getInstance().addNavigationState(state);

        addListeners();
    }

    /**
     * Clears only the table that matches the given control; any other control is ignored.
     */
    @Override
    public final void clearSelection(Control control)
    {
        assert control != null : "Parameter 'control' of method 'clearSelection' must not be null";

        if (control == m_resolutionsTable.getTable())
        {
            m_resolutionsTable.getTableViewer().setSelection(StructuredSelection.EMPTY);
        }
        else if (control == m_matchingElementsTable.getTable())
        {
            m_matchingElementsTable.getTableViewer().setSelection(StructuredSelection.EMPTY);
        }
    }

    /**
     * Copy is offered only when the active table has a selection.
     */
    @Override
    public final boolean supportsCopy()
    {
        return !getSelectedElements().isEmpty();
    }

    /**
     * Copies the clipboard text of the active table.
     */
    @Override
    public final String copy()
    {
        switch (m_selectedComponent)
        {
        case RESOLUTIONS:
            return m_resolutionsTable.getCopyToClipboardData();
        case MATCHING_ELEMENTS:
            return m_matchingElementsTable.getCopyToClipboardData();
        default:
            assert false : "Unhandled section: " + m_selectedComponent;
            return "";
        }
    }

    @Override
    public final Search supportsSearch()
    {
        return Search.FIND_TEXT;
    }

    /**
     * Text search follows the active table, so each table is searched with its own handler.
     */
    @SuppressWarnings("rawtypes")
    @Override
    protected final ITextSearchHandler getTextSearchHandler()
    {
        switch (m_selectedComponent)
        {
        case RESOLUTIONS:
            return m_resolutionsTextSearchHandler;
        case MATCHING_ELEMENTS:
            return m_matchingElementsTextSearchHandler;
        default:
            assert false : "Unhandled section: " + m_selectedComponent;
            return null;
        }
    }
}
