/*
 * Shows the include dependencies of one C++ source file as a horizontal tree graph. showInView
 * stores the source file in m_sourceFileForRepresentation, and requestHome reuses it; both then
 * call createContent. createContent runs a representation command through the user interface
 * adapter, and once the command finishes without error it hands the result to the graph and resets
 * selection and navigation. Arcs leave nodes on the right and enter on the left through
 * IncludeDependencyViewGraphWidget. The view offers no menu items for highlighting the original
 * selection, hiding self arcs or showing only violations, and it offers no only-visible focus.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.views.includedependencies;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CreateIncludeDependenciesRepresentationCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFile;
import com.landavex.sonargraph.ui.standalone.cplusplus.views.CppViewId;
import com.landavex.sonargraph.ui.swt.base.draw2d.AutozoomMode;
import com.landavex.sonargraph.ui.swt.base.view.ActivityEventBasedWorkerContext;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;
import com.landavex.sonargraph.ui.swt.graph.GraphView;
import com.landavex.sonargraph.ui.swt.graph.GraphWidget;
import com.landavex.sonargraph.ui.swt.graph.HorizontalTreeLayout;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

public final class IncludeDependencyView extends GraphView
{
    /**
     * The provider has no state, so one instance is shared by every instance of this view and
     * returned from getDeadStateInfoProvider.
     */
    private static final IncludeDependenciesViewDeadStateInfoProvider DEAD_STATE_INFO_PROVIDER = new IncludeDependenciesViewDeadStateInfoProvider();
    private static final String SHOW_ONLY_DEPENDENCIES_OF_SELECTED_NODES_MENU_ID = "com.landavex.sonargraph.standalone.cplusplus.handledmenuitem.showOnlyDependenciesOfSelectedNodesIncludeDependenciesView";

    /**
     * Set by showInView and reused by requestHome. createContent asserts that it is not null, so
     * showInView must run before any content is built.
     */
    private CppSourceFile m_sourceFileForRepresentation;

    @Override
    protected boolean createStatusBar()
    {
        return false;
    }

    @Override
    protected GraphWidget createGraphWidget(Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createGraphWidget' must not be null";
        return new IncludeDependencyViewGraphWidget(viewContentArea, getSelectionProviderAdapter(), new HorizontalTreeLayout(), AutozoomMode.VERTICAL_FIT);
    }

    @Override
    public IViewId getViewId()
    {
        return CppViewId.INCLUDE_DEPENDENCY_VIEW;
    }

    private void createContent(final NavigationState initialState)
    {
        assert m_sourceFileForRepresentation != null : "'m_sourceFileForRepresentation' of method 'createContent' must not be null";

        final CreateIncludeDependenciesRepresentationCommand command = new CreateIncludeDependenciesRepresentationCommand(getSoftwareSystemProvider(),
                m_sourceFileForRepresentation);
        // The view is flagged as not ready before the representation is rebuilt.
        setViewReady(false);

        // The command runs only when its enabled check succeeds; otherwise this method returns
        // without touching the graph.
        if (command.isEnabled().isSuccess())
        {
            final IWorkerContext workerContext = new ActivityEventBasedWorkerContext(getSoftwareSystemProvider());
            // The steps that follow the command live in this result consumer, which receives a
            // null exception when the command succeeds.
            UserInterfaceAdapter.getInstance().run(command, workerContext, new CommandResultConsumer()
            {
                @Override
                public void consume(CommandException exception)
                {
                    super.consume(exception);
                    // When the command fails, only the base handling in super.consume runs and the
                    // representation is not applied.
                    if (exception == null)
                    {
                        consumeRepresentationCommand(command, IncludeDependencyView.this);
                        // The widget may have been disposed while the command ran, so the UI steps
                        // are skipped in that case.
                        if (getGraphWidget() != null && !getGraphWidget().isDisposed())
                        {
                            // initialState is null when this is reached from showInView.
                            // requestHome passes the state it captured before clearing navigation,
                            // so that state is added back here.
                            if (initialState != null)
                            {
                                ViewNavigationManager.getInstance().addNavigationState(initialState);
                            }
                            // Selection is cleared before the refresh so that no element of the
                            // old graph stays selected.
                            setSelection(Collections.emptyList());
                            refreshSelection();
                            refreshUIElements();
                            performFinishShowInView(false);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void requestHome()
    {
        // Nothing happens if no source file has been shown yet or if the stored one is no longer
        // valid.
        if (m_sourceFileForRepresentation != null && m_sourceFileForRepresentation.isValid())
        {
            // The initial state has to be read before clear removes the navigation states for this
            // view id and secondary id; createContent re-adds it after the graph is rebuilt.
            final NavigationState initialState = ViewNavigationManager.getInstance().getInitialViewNavigationState(getViewId(), getSecondaryId());
            ViewNavigationManager.getInstance().clear(getViewId(), getSecondaryId());
            createContent(initialState);
        }
    }

    @Override
    public void showInView(final IContext context, final List<Element> elements, final List<IStandardEnumeration> options, boolean secondaryIdReused)
    {
        assert elements != null : "Parameter 'elements' of method 'showInView' must not be null";
        assert options == null || options.isEmpty() : "Parameter 'option' of method 'showInView' must  be null or empty";
        // Exactly one element is accepted, and the next assertion requires it to be a
        // CppSourceFile.
        assert elements != null && elements.size() == 1 : "Parameter 'elements' of method 'showInView' must contain exactly 1 element";

        final Element element = elements.get(0);
        assert element != null && element instanceof CppSourceFile : "Unexpected class in method 'showInView': " + element;

        // With null as the argument, createContent adds no navigation state after building the
        // graph.
        m_sourceFileForRepresentation = (CppSourceFile) element;
        createContent(null);
    }

    @Override
    protected NavigationState.IDeadStateInfoProvider getDeadStateInfoProvider()
    {
        return DEAD_STATE_INFO_PROVIDER;
    }

    @Override
    public EndpointType getEndpointType()
    {
        return EndpointType.INCLUDE_DEPENDENCY;
    }

    @Override
    protected boolean fitToView()
    {
        return true;
    }

    @Override
    protected boolean allowYAxisDragging()
    {
        return true;
    }

    @Override
    protected String getHighlightOriginalSelectionHandledItemId()
    {
        return null;
    }

    @Override
    protected String getShowOnlyDependenciesOfSelectedNodesHandledItemId()
    {
        return SHOW_ONLY_DEPENDENCIES_OF_SELECTED_NODES_MENU_ID;
    }

    @Override
    protected String getHideSelfArcsHandledItemId()
    {
        return null; //it's a tree
    }

    @Override
    protected String getShowOnlyViolationsHandledItemId()
    {
        return null;
    }

    @Override
    protected String getOnlyVisibleHandledItemId()
    {
        // Reaching this with assertions enabled fails, since enableFocusWithOnlyVisible always
        // returns false for this view.
        assert false : "Only visible not supported";
        return null;
    }

    @Override
    public boolean enableFocusWithOnlyVisible()
    {
        return false;
    }

    @Override
    public boolean supportsDependencyTypeFocus()
    {
        return false;
    }
}
