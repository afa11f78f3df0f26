/*
 * Shows the dependencies of one named element in three stacked tree tables (incoming, internal and
 * outgoing), backed by a balanced dependency representation that a command builds asynchronously.
 * showInView empties the trees and runs the creation command; its result callback hands the
 * representation to the three content providers, sets each tree's input and fills a lookup map
 * from endpoint pairs to dependencies. Expanding a node whose children are not loaded runs an
 * expand command, adds the new children to that map and records a navigation state; selecting and
 * collapsing record states as well. Navigation states keep the active tree, the selections and the
 * expansions as endpoint pairs, which applyNavigationState turns back into tree elements through
 * the map. A ready flag keeps search, selection queries and the modified-event handler away from
 * the trees while a command is pending.
 */
package com.landavex.sonargraph.ui.standalone.dependenciesview;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.system.CreateBalancedDependencyRepresentationCommand;
import com.landavex.sonargraph.core.command.system.ExpandBalancedDependencyCommand;
import com.landavex.sonargraph.core.command.system.RemoveRepresentationFromModelCommand;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IStateData;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureMode;
import com.landavex.sonargraph.core.model.event.AnalyzerResultStateChangedEvent;
import com.landavex.sonargraph.core.model.event.RepresentationModifiedEvent;
import com.landavex.sonargraph.core.model.event.RepresentationRemovedEvent;
import com.landavex.sonargraph.core.model.programming.DependencyType;
import com.landavex.sonargraph.core.model.representation.BalancedDependency;
import com.landavex.sonargraph.core.model.representation.BalancedDependencyRepresentation;
import com.landavex.sonargraph.core.model.representation.CreateRepresentationMode;
import com.landavex.sonargraph.core.model.representation.ElementGroupForDependencies;
import com.landavex.sonargraph.core.model.representation.IBalancedDependencyRepresentationProvider;
import com.landavex.sonargraph.core.model.representation.Representation;
import com.landavex.sonargraph.core.model.representation.RepresentationDependency;
import com.landavex.sonargraph.core.model.representation.RepresentationElementGroup;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.textsearch.ITextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.view.Search;
import com.landavex.sonargraph.ui.swt.base.workbench.RepresentationViewDeadStateInfoProvider;
import com.landavex.sonargraph.ui.swt.base.workbench.TreeBasedTextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchSlaveView;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as the selection and tree-expansion listener of all three viewers. addListeners registers
 * it and removeListeners unregisters it, and the view keeps the two paired around every
 * programmatic change of input, selection or expansion, so that only user actions record
 * navigation states or start expand commands.
 */
public final class DependenciesView extends WorkbenchSlaveView implements ISelectionChangedListener, ITreeViewerListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(DependenciesView.class);
    /**
     * One shared instance, attached by completeNavigationState to every navigation state this view
     * fills.
     */
    private static final RepresentationViewDeadStateInfoProvider DEAD_STATE_INFO_PROVIDER = new RepresentationViewDeadStateInfoProvider();

    /**
     * Values stored under ViewData.TAB in a navigation state to name the tree that was active;
     * applyNavigationState compares the stored text against these same constants with equals to
     * choose which tree gets focus.
     */
    private static final String INCOMING_DEPENDENCIES = "Incoming dependencies";
    private static final String INTERNAL_DEPENDENCIES = "Internal dependencies";
    private static final String OUTGOING_DEPENDENCIES = "Outgoing dependencies";
    /**
     * Base header text of column 0 of each tree; setInputAndNumberOfElements appends the element
     * count to it when there is input and puts back the bare text when the input is null.
     */
    private static final String INCOMING_FIRST_COLUMN_NAME = "Incoming - To";
    private static final String INTERNAL_FIRST_COLUMN_NAME = "Internal - From";
    private static final String OUTGOING_FIRST_COLUMN_NAME = "Outgoing - From";

    /**
     * One sorter per tree. createColumn reads the comparator back from the viewer and casts it to
     * DependenciesViewSorter, so each viewer must get its sorter before any of its columns is
     * created.
     */
    private final DependenciesViewSorter m_incomingViewSorter = new DependenciesViewSorter();
    private final DependenciesViewSorter m_internalViewSorter = new DependenciesViewSorter();
    private final DependenciesViewSorter m_outgoingViewSorter = new DependenciesViewSorter();

    /**
     * Lookup from a (from endpoint, to endpoint) pair to the dependency object shown in the trees.
     * Navigation states keep dependencies only as endpoint pairs, and getDependencyFromEndpoints
     * turns them back into tree elements through this map, dropping pairs that have no entry.
     * saveDependenciesForNavigation merges in every dependency of a representation, treeExpanded
     * adds newly loaded children without replacing existing entries, and clear empties it.
     */
    private final Map<Pair<NamedElement, NamedElement>, BalancedDependency> m_endpointsToSymmetricDependency = new HashMap<>();

    private TreeViewer m_incomingDependenciesViewer;
    private TreeViewer m_internalDependenciesViewer;
    private TreeViewer m_outgoingDependenciesViewer;

    private final DependenciesContentProvider m_incomingContentProvider = new DependenciesContentProvider();
    private final DependenciesContentProvider m_internalContentProvider = new DependenciesContentProvider();
    private final DependenciesContentProvider m_outgoingContentProvider = new DependenciesContentProvider();

    /**
     * The representation shown now; null until the creation callback succeeds and again after
     * clear. Both event handlers match incoming events to it by name, and completeNavigationState
     * stores it in full states.
     */
    private BalancedDependencyRepresentation m_balancedDependencyRepresentation;
    /**
     * The single-element list passed to showInView, stored in full navigation states as the
     * original input.
     */
    private List<Element> m_elementsForView;
    /**
     * Which tree is active. It decides what getSelectedViewComponent, getTextSearchHandler and
     * getSelectedElements return and which TAB value completeNavigationState writes;
     * componentSelected and selectionChanged update it, and destroyViewContent sets it to null.
     */
    private SelectedComponent m_selectedComponent = SelectedComponent.INCOMING;

    private TreeBasedTextSearchHandler m_incomingTextSearchHandler;
    private TreeBasedTextSearchHandler m_internalTextSearchHandler;
    private TreeBasedTextSearchHandler m_outgoingTextSearchHandler;
    /**
     * False while a creation or expand command is pending and after the software system is hidden;
     * set true once the trees hold a representation. It gates search support, getSelectedElements,
     * the full part of completeViewNavigationState and the modified-event handler.
     */
    private boolean m_isViewReady = false;

    @Override
    public boolean isReady()
    {
        return m_isViewReady;
    }

    @Override
    protected boolean supportsSleep()
    {
        return false;
    }

    @Override
    public IViewId getViewId()
    {
        return ViewId.DEPENDENCIES_VIEW;
    }

    @Override
    protected EnumSet<EventCategory> getDisabledEventCategories()
    {
        return EnumSet.of(EventCategory.INSTALLATION);
    }

    @Override
    public StructureMode getStructureMode()
    {
        return StructureMode.NON_RECURSIVE;
    }

    /**
     * Adds one column to one of the three trees. The label provider is picked by comparing the
     * passed viewer by identity with the three fields, so the field must be assigned before this
     * is called, or the final assert branch is reached. A null title leaves the header empty, as
     * for the 20-pixel icon column. A header click is wired to sort by this column.
     */
    private TreeViewerColumn createColumn(final TreeViewer treeViewer, final String title, final int width, final DependencyColumnId columnId, final int style)
    {
        assert treeViewer != null : "Parameter 'treeViewer' of method 'createColumn' must not be null";
        assert columnId != null : "Parameter 'columnId' of method 'createColumn' must not be null";

        final TreeViewerColumn viewerColumn = new TreeViewerColumn(treeViewer, style);
        final TreeColumn column = viewerColumn.getColumn();
        column.setWidth(width);

        if (title != null)
        {
            column.setText(title);
        }

        if (treeViewer == m_incomingDependenciesViewer)
        {
            viewerColumn.setLabelProvider(new IncomingDependenciesColumnLabelProvider(columnId));
        }
        else if (treeViewer == m_internalDependenciesViewer)
        {
            viewerColumn.setLabelProvider(new InternalDependenciesColumnLabelProvider(columnId));
        }
        else if (treeViewer == m_outgoingDependenciesViewer)
        {
            viewerColumn.setLabelProvider(new OutgoingDependenciesColumnLabelProvider(columnId));
        }
        else
        {
            assert false : "Unexpected viewer for 'parent' " + treeViewer;
        }

        final Tree tree = treeViewer.getTree();
        final ViewerComparator comparator = treeViewer.getComparator();

        // The comparator is read once here so the click listener below captures this tree's own
        // sorter instance rather than looking it up on each click.
        assert comparator instanceof DependenciesViewSorter : "Unexpected class " + comparator.getClass().getCanonicalName();
        final DependenciesViewSorter sorter = (DependenciesViewSorter) comparator;

        column.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // The sorter receives the column id on every click, and the direction is then read
                // back from it and mirrored on the tree header together with the sort column, so
                // whether a repeated click flips the order is decided inside the sorter; refresh
                // then re-sorts the rows.
                sorter.setColumn(columnId);
                final int dir = sorter.getDirection();
                tree.setSortDirection(dir);
                tree.setSortColumn(column);
                treeViewer.refresh();
            }
        });

        return viewerColumn;
    }

    @Override
    protected void createViewContent(Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";

        // The trees are stacked top to bottom in a vertical sash in the order incoming, internal,
        // outgoing. For each tree the first createColumn call makes column 0, the one whose header
        // setInputAndNumberOfElements later rewrites.
        final SashForm sashForm = new SashForm(viewContentArea, SWT.VERTICAL);
        SwtUtility.applySashSeparatorStyle(sashForm);

        // Incoming table: TO endpoint first, then icon, dependency type, FROM endpoint, FROM
        // scope, and a right-aligned dependency count.
        m_incomingDependenciesViewer = new TreeViewer(sashForm, SWT.FULL_SELECTION);
        m_incomingDependenciesViewer.setContentProvider(m_incomingContentProvider);
        m_incomingDependenciesViewer.setComparator(m_incomingViewSorter);
        createColumn(m_incomingDependenciesViewer, INCOMING_FIRST_COLUMN_NAME, 250, DependencyColumnId.TO, SWT.NONE);
        createColumn(m_incomingDependenciesViewer, null, 20, DependencyColumnId.ICON, SWT.NONE);
        createColumn(m_incomingDependenciesViewer, "Dependency Type", 150, DependencyColumnId.DEPENDENCY_TYPE, SWT.NONE);
        createColumn(m_incomingDependenciesViewer, "From", 250, DependencyColumnId.FROM, SWT.NONE);
        createColumn(m_incomingDependenciesViewer, "From scope", 150, DependencyColumnId.FROM_SCOPE, SWT.NONE);
        createColumn(m_incomingDependenciesViewer, "Number of dependencies", 150, DependencyColumnId.NUMBER_OF_DEPENDENCIES, SWT.RIGHT);
        m_incomingDependenciesViewer.getTree().setHeaderVisible(true);

        m_internalDependenciesViewer = new TreeViewer(sashForm, SWT.FULL_SELECTION);
        m_internalDependenciesViewer.setContentProvider(m_internalContentProvider);
        m_internalDependenciesViewer.setComparator(m_internalViewSorter);
        // Internal table: FROM endpoint first and no scope column, so it has five columns instead
        // of six.
        createColumn(m_internalDependenciesViewer, INTERNAL_FIRST_COLUMN_NAME, 250, DependencyColumnId.FROM, SWT.NONE);
        createColumn(m_internalDependenciesViewer, null, 20, DependencyColumnId.ICON, SWT.NONE);
        createColumn(m_internalDependenciesViewer, "Dependency Type", 150, DependencyColumnId.DEPENDENCY_TYPE, SWT.NONE);
        createColumn(m_internalDependenciesViewer, "To", 250, DependencyColumnId.TO, SWT.NONE);
        createColumn(m_internalDependenciesViewer, "Number of dependencies", 150, DependencyColumnId.NUMBER_OF_DEPENDENCIES, SWT.RIGHT);
        m_internalDependenciesViewer.getTree().setHeaderVisible(true);

        m_outgoingDependenciesViewer = new TreeViewer(sashForm, SWT.FULL_SELECTION);
        m_outgoingDependenciesViewer.setContentProvider(m_outgoingContentProvider);
        m_outgoingDependenciesViewer.setComparator(m_outgoingViewSorter);
        // Outgoing table mirrors the incoming one with FROM first and a TO scope column.
        createColumn(m_outgoingDependenciesViewer, OUTGOING_FIRST_COLUMN_NAME, 250, DependencyColumnId.FROM, SWT.NONE);
        createColumn(m_outgoingDependenciesViewer, null, 20, DependencyColumnId.ICON, SWT.NONE);
        createColumn(m_outgoingDependenciesViewer, "Dependency Type", 150, DependencyColumnId.DEPENDENCY_TYPE, SWT.NONE);
        createColumn(m_outgoingDependenciesViewer, "To", 250, DependencyColumnId.TO, SWT.NONE);
        createColumn(m_outgoingDependenciesViewer, "To scope", 150, DependencyColumnId.TO_SCOPE, SWT.NONE);
        createColumn(m_outgoingDependenciesViewer, "Number of dependencies", 150, DependencyColumnId.NUMBER_OF_DEPENDENCIES, SWT.RIGHT);
        m_outgoingDependenciesViewer.getTree().setHeaderVisible(true);

        // One text search handler per tree; getTextSearchHandler returns the one of the active
        // tree, and showInView asks each for new find info after emptying the trees.
        m_incomingTextSearchHandler = new TreeBasedTextSearchHandler(m_incomingDependenciesViewer, getViewId().getPresentationName());
        m_internalTextSearchHandler = new TreeBasedTextSearchHandler(m_internalDependenciesViewer, getViewId().getPresentationName());
        m_outgoingTextSearchHandler = new TreeBasedTextSearchHandler(m_outgoingDependenciesViewer, getViewId().getPresentationName());

        // Reacts when the shown representation, matched by name, is modified. A recreated model
        // replaces the representation object in the view and in all three content providers and
        // resets the inputs from it; any other change only refreshes the existing trees. In both
        // branches listeners are detached while the trees change and the current navigation state
        // is reapplied in UPDATE mode, so selection comes from the state and expansion from the
        // representation.
        EventManager.getInstance().attach(new EventHandler<RepresentationModifiedEvent>(RepresentationModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(RepresentationModifiedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                // Ignored while m_isViewReady is false, so events arriving while a creation or
                // expand command is pending do not touch trees that are being filled.
                if (canHandleEvent(event) && m_isViewReady)
                {
                    final Representation representation = event.getRepresentation();
                    if (m_balancedDependencyRepresentation != null && m_balancedDependencyRepresentation.getName().equals(representation.getName()))
                    {
                        assert representation instanceof BalancedDependencyRepresentation : "Unexpected class in method 'handleEvent': " + representation;
                        final NavigationState navigationState = ViewNavigationManager.getInstance().getCurrentViewNavigationState(getViewId(), getSecondaryId());
                        if (navigationState == null)
                        {
                            // A missing state is only logged; the update goes on without restoring
                            // selection or expansion.
                            LOGGER.warn("No 'current' navigation state found for: " + getViewId());
                        }

                        // A recreated model brings a new representation object, so every holder of
                        // the old reference (the field and the three content providers) is
                        // switched to it before inputs are set from it.
                        if (event.modelRecreated())
                        {
                            removeListeners();
                            setRedraw(false);

                            m_balancedDependencyRepresentation = (BalancedDependencyRepresentation) representation;
                            m_incomingContentProvider.setRepresentation(m_balancedDependencyRepresentation);
                            m_internalContentProvider.setRepresentation(m_balancedDependencyRepresentation);
                            m_outgoingContentProvider.setRepresentation(m_balancedDependencyRepresentation);

                            setInputAndNumberOfElements(m_incomingDependenciesViewer, m_balancedDependencyRepresentation.getIncomingDependencies(), INCOMING_FIRST_COLUMN_NAME);
                            setInputAndNumberOfElements(m_internalDependenciesViewer, m_balancedDependencyRepresentation.getInternalDependencies(),
                                    INTERNAL_FIRST_COLUMN_NAME);
                            setInputAndNumberOfElements(m_outgoingDependenciesViewer, m_balancedDependencyRepresentation.getOutgoingDependencies(), OUTGOING_FIRST_COLUMN_NAME);

                            // The endpoints of the new representation are merged into the lookup
                            // map before the state is reapplied, because applyNavigationState
                            // resolves stored pairs only through this map.
                            saveDependenciesForNavigation(m_balancedDependencyRepresentation);
                            if (navigationState != null)
                            {
                                applyNavigationState((BalancedDependencyRepresentation) representation, navigationState, CreateRepresentationMode.UPDATE);
                            }

                            setRedraw(true);
                            addListeners();

                            m_isViewReady = true;
                        }
                        else
                        {
                            // For a modification that keeps the model, refreshing the existing
                            // inputs is enough; the representation reference stays the same.
                            setRedraw(false);
                            removeListeners();
                            m_incomingDependenciesViewer.refresh();
                            m_internalDependenciesViewer.refresh();
                            m_outgoingDependenciesViewer.refresh();

                            if (navigationState != null)
                            {
                                applyNavigationState((BalancedDependencyRepresentation) representation, navigationState, CreateRepresentationMode.UPDATE);
                            }

                            addListeners();
                            setRedraw(true);
                        }
                    }
                }
            }
        });

        // Hides the view when its representation, matched by name, is removed. Unlike the modified
        // handler this one does not check the ready flag, so it acts even while a command is
        // pending.
        EventManager.getInstance().attach(new EventHandler<RepresentationRemovedEvent>(RepresentationRemovedEvent.class, this)
        {
            @Override
            public void handleEvent(RepresentationRemovedEvent event)
            {
                if (canHandleEvent(event))
                {
                    Representation removedRepresentation = event.getRepresentation();
                    if (m_balancedDependencyRepresentation != null
                            && m_balancedDependencyRepresentation.getName().equals(removedRepresentation.getName()))
                    {
                        hideView();
                    }
                }
            }
        });
    }

    /**
     * Makes the tree whose control is given the active one and focuses it; the control is compared
     * by identity with each viewer's control, and any other control reaches the assert.
     */
    @Override
    protected void componentSelected(Control component)
    {
        assert component != null : "Parameter 'component' of method 'componentSelected' must not be null";

        if (m_incomingDependenciesViewer.getControl() == component)
        {
            m_selectedComponent = SelectedComponent.INCOMING;
            m_incomingDependenciesViewer.getTree().setFocus();
        }
        else if (m_internalDependenciesViewer.getControl() == component)
        {
            m_selectedComponent = SelectedComponent.INTERNAL;
            m_internalDependenciesViewer.getTree().setFocus();
        }
        else if (m_outgoingDependenciesViewer.getControl() == component)
        {
            m_selectedComponent = SelectedComponent.OUTGOING;
            m_outgoingDependenciesViewer.getTree().setFocus();
        }
        else
        {
            assert false : "Unhandled compoment: " + component;
        }
    }

    @Override
    public Control getSelectedViewComponent()
    {
        switch (m_selectedComponent)
        {
        case INCOMING:
            return m_incomingDependenciesViewer.getTree();
        case INTERNAL:
            return m_internalDependenciesViewer.getTree();
        case OUTGOING:
            return m_outgoingDependenciesViewer.getTree();
        default:
            assert false : "Unexpected value for 'm_selectedComponent': " + m_selectedComponent;
        }

        return null;
    }

    /**
     * Empties the selection of the tree whose Tree widget is passed; a control belonging to none
     * of the three trees is ignored.
     */
    @Override
    public void clearSelection(Control control)
    {
        assert control != null : "Parameter 'control' of method 'clearSelection' must not be null";

        if (control == m_incomingDependenciesViewer.getTree())
        {
            m_incomingDependenciesViewer.setSelection(StructuredSelection.EMPTY);
        }
        else if (control == m_internalDependenciesViewer.getTree())
        {
            m_internalDependenciesViewer.setSelection(StructuredSelection.EMPTY);
        }
        else if (control == m_outgoingDependenciesViewer.getTree())
        {
            m_outgoingDependenciesViewer.setSelection(StructuredSelection.EMPTY);
        }
    }

    @Override
    public List<Control> getControlsForInteraction()
    {
        // Returns the three tree controls in stacking order (incoming, internal, outgoing);
        // getViewComponents returns this same list.
        return Arrays.asList(m_incomingDependenciesViewer.getControl(), m_internalDependenciesViewer.getControl(), m_outgoingDependenciesViewer.getControl());
    }

    @Override
    public List<Control> getViewComponents()
    {
        return getControlsForInteraction();
    }

    @Override
    public Search supportsSearch()
    {
        // Text search is offered only while the trees hold a loaded representation.
        return isReady() ? Search.FIND_TEXT : Search.NONE;
    }

    @Override
    protected ITextSearchHandler getTextSearchHandler()
    {
        switch (m_selectedComponent)
        {
        case INCOMING:
            return m_incomingTextSearchHandler;
        case INTERNAL:
            return m_internalTextSearchHandler;
        case OUTGOING:
            return m_outgoingTextSearchHandler;
        default:
            assert false : "Unexpected value for 'm_selectedComponent': " + m_selectedComponent;
        }

        return null;
    }

    /**
     * Turns painting of all three trees off or on together; callers pair false with true around
     * each batch of input, refresh, selection and expansion changes so the trees repaint once at
     * the end.
     */
    private void setRedraw(boolean redraw)
    {
        m_incomingDependenciesViewer.getControl().setRedraw(redraw);
        m_internalDependenciesViewer.getControl().setRedraw(redraw);
        m_outgoingDependenciesViewer.getControl().setRedraw(redraw);
    }

    /**
     * Detaches this view as selection and tree listener from all three viewers, so setInput,
     * setSelection and setExpandedElements done by the view itself do not reach selectionChanged
     * or treeExpanded, and therefore neither record navigation states nor start expand commands.
     */
    private void removeListeners()
    {
        m_incomingDependenciesViewer.removeSelectionChangedListener(this);
        m_internalDependenciesViewer.removeSelectionChangedListener(this);
        m_outgoingDependenciesViewer.removeSelectionChangedListener(this);

        m_incomingDependenciesViewer.removeTreeListener(this);
        m_internalDependenciesViewer.removeTreeListener(this);
        m_outgoingDependenciesViewer.removeTreeListener(this);
    }

    /**
     * Reattaches the view as tree listener and selection listener of all three viewers; called
     * after each batch of programmatic changes that removeListeners preceded.
     */
    private void addListeners()
    {
        m_incomingDependenciesViewer.addTreeListener(this);
        m_internalDependenciesViewer.addTreeListener(this);
        m_outgoingDependenciesViewer.addTreeListener(this);

        m_incomingDependenciesViewer.addSelectionChangedListener(this);
        m_internalDependenciesViewer.addSelectionChangedListener(this);
        m_outgoingDependenciesViewer.addSelectionChangedListener(this);
    }

    /**
     * Sets the viewer input and rewrites the header of column 0. With 1234 dependencies in the
     * incoming tree the header becomes "Incoming - To [" + NumberUtility.format(1234) + "
     * elements]"; with null input the bare base name is restored. An empty collection still shows
     * a count of 0.
     */
    private void setInputAndNumberOfElements(TreeViewer viewer, Collection<?> input, String originalColumnName)
    {
        assert viewer != null : "Parameter 'viewer' of method 'setInputAndNumberOfElements' must not be null";

        viewer.setInput(input);
        final TreeColumn column = viewer.getTree().getColumn(0);
        assert column != null : "Parameter 'column' of method 'setInputAndNumberOfElements' must not be null";
        if (input == null)
        {
            column.setText(originalColumnName);
        }
        else
        {
            column.setText(originalColumnName + " [" + NumberUtility.format(input.size()) + " elements]");
        }
    }

    /**
     * Empties the three trees and the lookup map, forgets the representation and resets the column
     * headers. The representation is not removed from the model here; showInView and
     * destroyViewContent remove it separately.
     */
    private void clear()
    {
        m_incomingDependenciesViewer.setInput(null);
        m_internalDependenciesViewer.setInput(null);
        m_outgoingDependenciesViewer.setInput(null);
        m_endpointsToSymmetricDependency.clear();
        m_balancedDependencyRepresentation = null;
        setInputAndNumberOfElements(m_incomingDependenciesViewer, null, INCOMING_FIRST_COLUMN_NAME);
        setInputAndNumberOfElements(m_internalDependenciesViewer, null, INTERNAL_FIRST_COLUMN_NAME);
        setInputAndNumberOfElements(m_outgoingDependenciesViewer, null, OUTGOING_FIRST_COLUMN_NAME);
    }

    /**
     * Used when the software system is hidden: detaches the tree listeners and then hides the
     * view, without clearing the trees.
     */
    private void clearAndCloseView()
    {
        removeListeners();
        hideView();
    }

    /**
     * Asks the software system's balanced dependency representation extension for the endpoint
     * pairs of every dependency in the representation and merges them into the lookup map; a pair
     * that is already present is overwritten with the new dependency.
     */
    private void saveDependenciesForNavigation(final BalancedDependencyRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'saveDependenciesForNavigation' must not be null";

        m_endpointsToSymmetricDependency
                .putAll(getSoftwareSystem().getExtension(IBalancedDependencyRepresentationProvider.class)
                        .getEndpointsForAllDependencies(representation));
    }

    /**
     * Key under which the name of the active tree is stored in a navigation state.
     */
    private enum ViewData implements IStateData
    {
        TAB;
    }

    /**
     * Reapplies a navigation state to the three trees. Selections always come from the state;
     * expansions come from the state in NAVIGATION mode and from the representation's own expanded
     * dependencies otherwise, as in UPDATE after a model change. Endpoint pairs are turned into
     * tree elements through the lookup map, so pairs without an entry are skipped. Both callers
     * detach listeners and turn off painting around this call.
     */
    private void applyNavigationState(BalancedDependencyRepresentation representation, NavigationState state, CreateRepresentationMode mode)
    {
        assert representation != null : "Parameter 'representation' of method 'applyNavigationState' must not be null";
        assert state != null : "Parameter 'state' of method 'applyNavigationState' must not be null";
        assert mode != null : "Parameter 'mode' of method 'applyNavigationState' must not be null";

        final String viewSection = state.getString(ViewData.TAB);

        final Collection<Pair<NamedElement, NamedElement>> incomingSelectedEndpoints = state.getDependenciesEndpoints(ElementGroupForDependencies.INCOMING_SELECTION,
                getElementResolver());

        final Collection<Pair<NamedElement, NamedElement>> internalSelectedEndpoints = state.getDependenciesEndpoints(ElementGroupForDependencies.INTERNAL_SELECTION,
                getElementResolver());

        final Collection<Pair<NamedElement, NamedElement>> outgoingSelectedEndpoints = state.getDependenciesEndpoints(ElementGroupForDependencies.OUTGOING_SELECTION,
                getElementResolver());

        // In NAVIGATION mode the expansion recorded in the state is used; in other modes the
        // representation is asked for its expanded dependencies of each type as endpoint pairs.
        final Collection<Pair<NamedElement, NamedElement>> incomingExpandedEndpoints = mode == CreateRepresentationMode.NAVIGATION ? state.getDependenciesEndpoints(
                ElementGroupForDependencies.INCOMING_EXPANSION, getElementResolver()) : representation.getExpandedDependenciesAsEndpoints(DependencyType.INCOMING);

        final Collection<Pair<NamedElement, NamedElement>> internalExpandedEndpoints = mode == CreateRepresentationMode.NAVIGATION ? state.getDependenciesEndpoints(
                ElementGroupForDependencies.INTERNAL_EXPANSION, getElementResolver()) : representation.getExpandedDependenciesAsEndpoints(DependencyType.INTERNAL);

        final Collection<Pair<NamedElement, NamedElement>> outgoingExpandedEndpoints = mode == CreateRepresentationMode.NAVIGATION ? state.getDependenciesEndpoints(
                ElementGroupForDependencies.OUTGOING_EXPANSION, getElementResolver()) : representation.getExpandedDependenciesAsEndpoints(DependencyType.OUTGOING);

        final Collection<BalancedDependency> incomingDependenciesSelection = getDependencyFromEndpoints(incomingSelectedEndpoints);
        final Collection<BalancedDependency> internalDependenciesSelection = getDependencyFromEndpoints(internalSelectedEndpoints);
        final Collection<BalancedDependency> outgoingDependenciesSelection = getDependencyFromEndpoints(outgoingSelectedEndpoints);
        final StructuredSelection incomingSelection = new StructuredSelection(incomingDependenciesSelection.toArray());
        final StructuredSelection internalSelection = new StructuredSelection(internalDependenciesSelection.toArray());
        final StructuredSelection outgoingSelection = new StructuredSelection(outgoingDependenciesSelection.toArray());

        final Collection<BalancedDependency> incomingDependenciesExpansion = getDependencyFromEndpoints(incomingExpandedEndpoints);
        final Collection<BalancedDependency> internalDependenciesExpansion = getDependencyFromEndpoints(internalExpandedEndpoints);
        final Collection<BalancedDependency> outgoingDependenciesExpansion = getDependencyFromEndpoints(outgoingExpandedEndpoints);

        final Object[] incomingCurrentlyExpanded = m_incomingDependenciesViewer.getExpandedElements();
        final Object[] internalCurrentlyExpanded = m_internalDependenciesViewer.getExpandedElements();
        final Object[] outgoingCurrentlyExpanded = m_outgoingDependenciesViewer.getExpandedElements();

        // A tree is collapsed only when its target expansion differs from what it shows now.
        // Arrays.equals compares element by element in order, so the same elements listed in a
        // different order also count as different and lead to a collapse.
        if (!Arrays.equals(incomingDependenciesExpansion.toArray(), incomingCurrentlyExpanded))
        {
            m_incomingDependenciesViewer.collapseAll();
        }
        if (!Arrays.equals(internalDependenciesExpansion.toArray(), internalCurrentlyExpanded))
        {
            m_internalDependenciesViewer.collapseAll();
        }
        if (!Arrays.equals(outgoingDependenciesExpansion.toArray(), outgoingCurrentlyExpanded))
        {
            m_outgoingDependenciesViewer.collapseAll();
        }

        // An empty collection gives an empty StructuredSelection, which clears any previous
        // selection of that tree.
        m_incomingDependenciesViewer.setSelection(incomingSelection);
        m_internalDependenciesViewer.setSelection(internalSelection);
        m_outgoingDependenciesViewer.setSelection(outgoingSelection);

        // Focuses the tree named by the stored TAB value; a value matching none of the three
        // constants leaves focus where it is.
        if (viewSection.equals(INCOMING_DEPENDENCIES))
        {
            m_incomingDependenciesViewer.getControl().setFocus();
        }
        else if (viewSection.equals(INTERNAL_DEPENDENCIES))
        {
            m_internalDependenciesViewer.getControl().setFocus();
        }
        else if (viewSection.equals(OUTGOING_DEPENDENCIES))
        {
            m_outgoingDependenciesViewer.getControl().setFocus();
        }

        // Expansion is applied last, after collapsing, selecting and focusing.
        m_incomingDependenciesViewer.setExpandedElements(incomingDependenciesExpansion.toArray());
        m_internalDependenciesViewer.setExpandedElements(internalDependenciesExpansion.toArray());
        m_outgoingDependenciesViewer.setExpandedElements(outgoingDependenciesExpansion.toArray());
    }

    /**
     * Starts showing the dependencies of exactly one named element. Navigation history for this
     * view instance is cleared, and on a reused instance the previous representation is removed
     * first. The trees are emptied right away; a creation command then runs through
     * UserInterfaceAdapter and the trees are filled in its result callback. If the command is not
     * enabled, the view stays empty and not ready.
     */
    @Override
    public void showInView(IContext context, List<Element> elements, List<IStandardEnumeration> options, boolean secondaryIdReused)
    {
        assert elements != null && elements.size() == 1 : "Parameter 'elements' of method 'showInView' must contain exactly 1 element";

        // History is cleared because clear below empties the lookup map, so endpoint pairs in
        // older states could no longer be turned back into tree elements.
        ViewNavigationManager.getInstance().clear(getViewId(), getSecondaryId());

        // On reuse a representation must already be present; it is removed from the model before
        // one is built for the new element.
        if (secondaryIdReused)
        {
            assert m_balancedDependencyRepresentation != null : "Parameter 'm_balancedDependencyRepresentation' of method 'showInView' must not be null";
            m_balancedDependencyRepresentation.remove();
        }

        assert elements.get(0) instanceof NamedElement : "Unexpected class in method 'showInView': " + elements.get(0);
        final NamedElement element = (NamedElement) elements.get(0);
        // Painting is off while the three inputs, the map and the headers are reset.
        setRedraw(false);
        clear();
        setRedraw(true);
        m_incomingTextSearchHandler.requestNewFindInfo();
        m_internalTextSearchHandler.requestNewFindInfo();
        m_outgoingTextSearchHandler.requestNewFindInfo();

        m_elementsForView = elements;
        setPartName(element.getPresentationName(true));

        final CreateBalancedDependencyRepresentationCommand cmd = new CreateBalancedDependencyRepresentationCommand(
                getSoftwareSystemProvider(), element);
        // Marked not ready before the command runs, so search, selection queries and the
        // modified-event handler leave the view alone until the callback completes.
        m_isViewReady = false;

        if (cmd.isEnabled().isSuccess())
        {
            UserInterfaceAdapter.getInstance().run(cmd, new CommandResultConsumer()
            {
                // Runs when the creation command finishes. If it failed, the element is no longer
                // valid, or any tree is missing or disposed, a representation that was created is
                // removed from the model with the fire flag set to false and the view is hidden;
                // otherwise the representation is installed in the trees.
                @Override
                public void consume(CommandException exception)
                {
                    super.consume(exception);
                    final BalancedDependencyRepresentation representation = cmd.getRepresentation();
                    if (exception != null || !element.isValid() || m_incomingDependenciesViewer == null || m_internalDependenciesViewer == null
                            || m_outgoingDependenciesViewer == null || m_incomingDependenciesViewer.getTree().isDisposed() || m_internalDependenciesViewer.getTree().isDisposed()
                            || m_outgoingDependenciesViewer.getTree().isDisposed())
                    {
                        if (representation != null)
                        {
                            removeRepresentationFromModel(representation, false);
                        }
                        hideView();
                    }
                    else
                    {
                        assert representation != null : "'representation' of method 'consume' must not be null";

                        // Listeners are off and painting suspended while the representation is
                        // installed, so filling the trees records no navigation state.
                        removeListeners();
                        setRedraw(false);

                        m_balancedDependencyRepresentation = representation;
                        m_incomingContentProvider.setRepresentation(m_balancedDependencyRepresentation);
                        m_internalContentProvider.setRepresentation(m_balancedDependencyRepresentation);
                        m_outgoingContentProvider.setRepresentation(m_balancedDependencyRepresentation);

                        setInputAndNumberOfElements(m_incomingDependenciesViewer, m_balancedDependencyRepresentation.getIncomingDependencies(), INCOMING_FIRST_COLUMN_NAME);
                        setInputAndNumberOfElements(m_internalDependenciesViewer, m_balancedDependencyRepresentation.getInternalDependencies(), INTERNAL_FIRST_COLUMN_NAME);
                        setInputAndNumberOfElements(m_outgoingDependenciesViewer, m_balancedDependencyRepresentation.getOutgoingDependencies(), OUTGOING_FIRST_COLUMN_NAME);

                        // The lookup map is filled before anything can apply a navigation state to
                        // this representation, since applyNavigationState resolves pairs only
                        // through it.
                        saveDependenciesForNavigation(m_balancedDependencyRepresentation);

                        setRedraw(true);
                        addListeners();

                        // Ready is set only after the listeners are back; then the view is brought
                        // to the front.
                        m_isViewReady = true;

                        WorkbenchRegistry.getInstance().selectView(DependenciesView.this);

                        // For a reused instance, records a first state of type
                        // CONTENT_VIEW_INSTANCE_REUSED with full detail, so navigation history
                        // starts from the newly shown content.
                        if (secondaryIdReused)
                        {
                            final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                                    NavigationState.Type.CONTENT_VIEW_INSTANCE_REUSED);
                            completeNavigationState(state, true);
                            ViewNavigationManager.getInstance().addNavigationState(state);
                        }
                    }
                }
            });
        }
    }

    /**
     * When the software system is hidden, the view detaches its tree listeners, hides itself and
     * becomes not ready.
     */
    @Override
    protected void softwareSystemHide(HideMode mode)
    {
        super.softwareSystemHide(mode);
        clearAndCloseView();
        m_isViewReady = false;
    }

    /**
     * Returns the selected dependencies of the active tree, in selection order; an empty list when
     * the view is not ready or nothing is selected there. Each selected object is asserted to be a
     * BalancedDependency.
     */
    @Override
    public List<Element> getSelectedElements()
    {
        if (!isReady())
        {
            return Collections.emptyList();
        }

        IStructuredSelection selection = null;
        switch (m_selectedComponent)
        {
        case INCOMING:
            selection = (IStructuredSelection) m_incomingDependenciesViewer.getSelection();
            break;
        case INTERNAL:
            selection = (IStructuredSelection) m_internalDependenciesViewer.getSelection();
            break;
        case OUTGOING:
            selection = (IStructuredSelection) m_outgoingDependenciesViewer.getSelection();
            break;
        default:
            assert false : "Unhandled component: " + m_selectedComponent;
        }

        // The default branch leaves selection null, which also ends in the empty list.
        if (selection != null && !selection.isEmpty())
        {
            final List<?> selectionAsList = selection.toList();

            final List<Element> selected = new ArrayList<>(selectionAsList.size());
            for (Object next : selection.toList())
            {
                assert next instanceof BalancedDependency : "Unexpected class: " + next;
                selected.add((BalancedDependency) next);
            }

            return selected;
        }

        return Collections.emptyList();
    }

    /**
     * Selected dependencies of the given tree regardless of which tree is active;
     * completeNavigationState calls it for all three trees to store every selection.
     */
    private Collection<RepresentationDependency> getSelectionForViewer(TreeViewer viewer)
    {
        assert viewer != null : "Parameter 'viewer' of method 'getSelectionForViewer' must not be null";

        final IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
        final List<RepresentationDependency> selected = new ArrayList<>(selection.size());

        for (Object next : selection.toList())
        {
            assert next != null && next instanceof BalancedDependency : "Unexpected class in method 'getSelectionForViewer': " + next;
            selected.add((BalancedDependency) next);
        }
        return selected;
    }

    /**
     * Dependencies the given viewer reports as expanded, in the order getExpandedElements returns
     * them; used for the expansion groups of a full navigation state.
     */
    private Collection<RepresentationDependency> getExpansionForViewer(TreeViewer viewer)
    {
        assert viewer != null : "Parameter 'viewer' of method 'getExpansionForViewer' must not be null";

        final Object[] expandedObjects = viewer.getExpandedElements();
        final List<RepresentationDependency> expanded = new ArrayList<>(expandedObjects.length);
        for (Object next : expandedObjects)
        {
            assert next != null && next instanceof BalancedDependency : "Unexpected class in method 'getExpansionForViewer': " + next;
            expanded.add((BalancedDependency) next);
        }
        return expanded;
    }

    /**
     * Reached only while listeners are attached, so it reflects user selection. Makes the source
     * tree the active one, refreshes the search data for it, records a CONTENT_SELECTED state with
     * full detail and passes the active tree's selection to the selection provider adapter.
     */
    @Override
    public void selectionChanged(SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";

        final Object source = event.getSource();

        if (source == m_incomingDependenciesViewer)
        {
            m_selectedComponent = SelectedComponent.INCOMING;
        }
        else if (source == m_internalDependenciesViewer)
        {
            m_selectedComponent = SelectedComponent.INTERNAL;
        }
        else if (source == m_outgoingDependenciesViewer)
        {
            m_selectedComponent = SelectedComponent.OUTGOING;
        }
        else
        {
            assert false : "Unexpected viewer selected";
        }
        initializeTextSearchData();

        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(), NavigationState.Type.CONTENT_SELECTED);
        completeNavigationState(state, true);
        ViewNavigationManager.getInstance().addNavigationState(state);
        getSelectionProviderAdapter().handleSelectionChanged(getSelectedElements());
    }

    /**
     * Records a CONTENT_COLLAPSED state with full detail; collapsing needs no change to the
     * representation.
     */
    @Override
    public void treeCollapsed(TreeExpansionEvent event)
    {
        assert event != null : "Parameter 'event' of method 'treeCollapsed' must not be null";

        final Object object = event.getElement();
        assert object != null && object instanceof BalancedDependency : "Unexpected class in method 'treeCollapsed': " + object;

        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(), NavigationState.Type.CONTENT_COLLAPSED);
        completeNavigationState(state, true);
        ViewNavigationManager.getInstance().addNavigationState(state);
    }

    /**
     * Expanding a dependency whose children are not loaded yet (hasChildren false) runs an expand
     * command and completes the expansion in its callback. A node whose children are already
     * loaded only records a CONTENT_EXPANDED state. If the command is not enabled, nothing is
     * loaded or recorded.
     */
    @Override
    public void treeExpanded(TreeExpansionEvent event)
    {
        assert event != null : "Parameter 'event' of method 'treeExpanded' must not be null";

        final Object object = event.getElement();
        assert object != null && object instanceof BalancedDependency : "Unexpected class in method 'treeCollapsed': " + object;
        final BalancedDependency dependency = (BalancedDependency) object;
        if (dependency.hasChildren() == false)
        {
            final ExpandBalancedDependencyCommand cmd = new ExpandBalancedDependencyCommand(WorkbenchRegistry.getInstance().getProvider(),
                    m_balancedDependencyRepresentation, dependency);
            // The source viewer and its expanded elements are captured now, before the command
            // runs, because the callback restores exactly this set plus the expanded node after
            // refreshing.
            final TreeViewer expandedViewer = (TreeViewer) event.getSource();
            final Object[] expanded = expandedViewer.getExpandedElements();
            if (cmd.isEnabled().isSuccess())
            {
                // Not ready until the callback, which sets the flag back to true on both of its
                // paths.
                m_isViewReady = false;
                UserInterfaceAdapter.getInstance().run(cmd, new CommandResultConsumer()
                {
                    @Override
                    public void consume(final CommandException exception)
                    {
                        super.consume(exception);
                        // If the command failed, the dependency is no longer valid or a tree was
                        // disposed meanwhile, only the ready flag is restored.
                        if (exception != null || !dependency.isValid() || m_incomingDependenciesViewer == null
                                || m_internalDependenciesViewer == null || m_outgoingDependenciesViewer == null || m_incomingDependenciesViewer.getTree().isDisposed()
                                || m_internalDependenciesViewer.getTree().isDisposed() || m_outgoingDependenciesViewer.getTree().isDisposed())
                        {
                            m_isViewReady = true;
                            return;
                        }

                        // Makes the new children resolvable from navigation states: each child's
                        // endpoint pair is added to the lookup map unless that pair already has an
                        // entry, in which case the existing dependency is kept. Each child is cast
                        // to BalancedDependency.
                        for (Element child : dependency.getChildren())
                        {
                            final BalancedDependency asBalancedDependency = (BalancedDependency) child;
                            final Pair<NamedElement, NamedElement> endpoint = new Pair<>(asBalancedDependency.getFromEndPoint(), asBalancedDependency.getToEndPoint());
                            if (m_endpointsToSymmetricDependency.containsKey(endpoint) == false)
                            {
                                m_endpointsToSymmetricDependency.put(endpoint, asBalancedDependency);
                            }
                        }

                        // Restores the expansion captured before the command plus the expanded
                        // node itself, then refreshes so the loaded children appear, with painting
                        // off for this tree only.
                        final List<Object> completeExpanded = new ArrayList<>(Arrays.asList(expanded));
                        completeExpanded.add(dependency);
                        expandedViewer.getTree().setRedraw(false);
                        expandedViewer.setExpandedElements(completeExpanded.toArray(new Object[completeExpanded.size()]));
                        expandedViewer.refresh();
                        expandedViewer.getTree().setRedraw(true);

                        // Recorded after the tree shows the new children, so the stored expansion
                        // includes the node.
                        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                                NavigationState.Type.CONTENT_EXPANDED);
                        completeNavigationState(state, true);
                        ViewNavigationManager.getInstance().addNavigationState(state);
                        m_isViewReady = true;
                    }
                });
            }
        }
        else
        {
            final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(), NavigationState.Type.CONTENT_EXPANDED);
            completeNavigationState(state, true);
            ViewNavigationManager.getInstance().addNavigationState(state);
        }
    }

    /**
     * Restores a state from navigation history unless it is part of an undo or redo operation,
     * which returns without change. NAVIGATION mode makes both selection and expansion come from
     * the stored state; listeners are off meanwhile so restoring records no new state.
     */
    @Override
    protected void performRestoreNavigationState(NavigationState state, boolean viewCreated)
    {
        assert state != null : "Parameter 'state' of method 'restoreNavigationState' must not be null";

        if (state.isInvolvedInUndoRedoOperation())
        {
            /** Not supported **/
            return;
        }

        removeListeners();
        setRedraw(false);

        applyNavigationState(m_balancedDependencyRepresentation, state, CreateRepresentationMode.NAVIGATION);

        setRedraw(true);
        addListeners();
    }

    /**
     * Turns endpoint pairs into dependencies through the lookup map, keeping input order and
     * dropping pairs that have no entry; an empty input gives an empty list.
     */
    private Collection<BalancedDependency> getDependencyFromEndpoints(Collection<Pair<NamedElement, NamedElement>> endPoints)
    {
        assert endPoints != null : "Parameter 'endPoints' of method 'getDependencyFromEndpoints' must not be null";

        final Collection<BalancedDependency> dependencies = new ArrayList<>(endPoints.size());
        for (Pair<NamedElement, NamedElement> endpoint : endPoints)
        {
            final BalancedDependency dependency = m_endpointsToSymmetricDependency.get(endpoint);
            if (dependency != null)
            {
                dependencies.add(dependency);
            }
        }
        return dependencies;
    }

    /**
     * Fills a navigation state. It stores the active tree's name; with full set it also stores the
     * representation, the original input elements, and the selection and expansion of all three
     * trees as dependency descriptors. The dead-state info provider is attached whether or not
     * full is set.
     */
    private void completeNavigationState(NavigationState state, boolean full)
    {
        assert state != null : "Parameter 'state' of method 'completeNavigationState' must not be null";
        switch (m_selectedComponent)
        {
        case INCOMING:
            state.addString(ViewData.TAB, INCOMING_DEPENDENCIES);
            break;
        case INTERNAL:
            state.addString(ViewData.TAB, INTERNAL_DEPENDENCIES);
            break;
        case OUTGOING:
            state.addString(ViewData.TAB, OUTGOING_DEPENDENCIES);
            break;
        default:
            assert false : "Unhandled component: " + m_selectedComponent;
        }

        if (full)
        {
            state.addElementsInformation(RepresentationElementGroup.REPRESENTATION,
                    NavigationState.getDescriptors(Arrays.asList(m_balancedDependencyRepresentation), getElementResolver()));
            state.addElementsInformation(RepresentationElementGroup.ORIGINAL_INPUT, NavigationState.getDescriptors(m_elementsForView, getElementResolver()));
            state.addDependenciesInformation(ElementGroupForDependencies.INCOMING_SELECTION,
                    RepresentationDependency.getDescriptors(getSelectionForViewer(m_incomingDependenciesViewer), getElementResolver()));
            state.addDependenciesInformation(ElementGroupForDependencies.INTERNAL_SELECTION,
                    RepresentationDependency.getDescriptors(getSelectionForViewer(m_internalDependenciesViewer), getElementResolver()));
            state.addDependenciesInformation(ElementGroupForDependencies.OUTGOING_SELECTION,
                    RepresentationDependency.getDescriptors(getSelectionForViewer(m_outgoingDependenciesViewer), getElementResolver()));
            state.addDependenciesInformation(ElementGroupForDependencies.INCOMING_EXPANSION,
                    RepresentationDependency.getDescriptors(getExpansionForViewer(m_incomingDependenciesViewer), getElementResolver()));
            state.addDependenciesInformation(ElementGroupForDependencies.INTERNAL_EXPANSION,
                    RepresentationDependency.getDescriptors(getExpansionForViewer(m_internalDependenciesViewer), getElementResolver()));
            state.addDependenciesInformation(ElementGroupForDependencies.OUTGOING_EXPANSION,
                    RepresentationDependency.getDescriptors(getExpansionForViewer(m_outgoingDependenciesViewer), getElementResolver()));
        }

        state.setDeadStateInfoProvider(DEAD_STATE_INFO_PROVIDER);
    }

    @Override
    public void completeViewNavigationState(NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'createNavigationStateForFocusGained' must not be null";

        // Full detail is added only when the view is ready, since before that the representation
        // field can still be null.
        completeNavigationState(state, isReady());
    }

    /**
     * For a BalancedDependency the to endpoint is returned for incoming dependencies and the from
     * endpoint otherwise. Other elements give null.
     */
    @Override
    public NamedElement getLinkNamedElement(Element element)
    {
        assert element != null : "Parameter 'element' of method 'getLinkNamedElement' must not be null";
        if (element instanceof BalancedDependency)
        {
            final BalancedDependency balancedDependency = (BalancedDependency) element;
            switch (balancedDependency.getDependencyType())
            {
            case INCOMING:
                return balancedDependency.getToEndPoint();
            case INTERNAL:
            case OUTGOING:
                return balancedDependency.getFromEndPoint();
            default:
                assert false : "Unexpected dependency type " + balancedDependency.getDependencyType();
            }
        }
        return null;
    }

    /**
     * Removes the representation through a command only if it is still valid; the flag is handed
     * to the command as whether a removal event is fired.
     */
    protected final void removeRepresentationFromModel(BalancedDependencyRepresentation representation, boolean fireRepresentationRemovedEvent)
    {
        assert representation != null : "Parameter 'representation' of method 'removeRepresentationFromModel' must not be null";

        if (representation.isValid())
        {
            final RemoveRepresentationFromModelCommand cmd = new RemoveRepresentationFromModelCommand(getSoftwareSystemProvider(), representation,
                    fireRepresentationRemovedEvent, false);
            UserInterfaceAdapter.getInstance().run(cmd);
        }
    }

    /**
     * Tears down in this order: detach the event handlers so this view does not react to its own
     * removal event, mark no tree as active, remove a valid representation with the removal event
     * fired, detach the tree listeners, empty the trees and the lookup map, then let the
     * superclass finish.
     */
    @Override
    protected void destroyViewContent()
    {
        EventManager.getInstance().detach(AnalyzerResultStateChangedEvent.class, this);
        EventManager.getInstance().detach(RepresentationModifiedEvent.class, this);
        EventManager.getInstance().detach(RepresentationRemovedEvent.class, this);
        m_selectedComponent = null;

        if (m_balancedDependencyRepresentation != null && m_balancedDependencyRepresentation.isValid())
        {
            removeRepresentationFromModel(m_balancedDependencyRepresentation, true);
        }

        removeListeners();
        clear();
        super.destroyViewContent();
    }

    /**
     * Names the active tree; the constants follow the top-to-bottom order of the trees.
     */
    private enum SelectedComponent
    {
        INCOMING,
        INTERNAL,
        OUTGOING;
    }
}
