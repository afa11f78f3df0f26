/*
 * Shows how a single C++ component is built, as a graph in a view without a status bar and without
 * autozoom. showInView takes the first element as the component and runs a command that builds its
 * representation through the user interface adapter. The view is marked not ready until the
 * command's result has been consumed and the widget refreshed. The component stored by showInView
 * is then read by the Excel export methods, which decide whether export is offered, supply its
 * rows and name its file.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.views.componentconstruction;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.export.ExportData;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CreateComponentConstructionRepresentationCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppComponent;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICPlusPlusExportProvider;
import com.landavex.sonargraph.ui.standalone.cplusplus.views.CppViewId;
import com.landavex.sonargraph.ui.swt.base.draw2d.AutozoomMode;
import com.landavex.sonargraph.ui.swt.base.view.ActivityEventBasedWorkerContext;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.graph.GraphView;
import com.landavex.sonargraph.ui.swt.graph.GraphWidget;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

public final class ComponentConstructionView extends GraphView
{
    /**
     * Component currently displayed; null until showInView first runs, which is why the export
     * methods check it.
     */
    private CppComponent m_component;

    @Override
    public IViewId getViewId()
    {
        return CppViewId.COMPONENT_CONSTRUCTION_VIEW;
    }

    @Override
    protected boolean createStatusBar()
    {
        return false;
    }

    @Override
    protected GraphWidget createGraphWidget(Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createGraphWidget' must not be null";
        // The widget gets this view's own layout and selection provider, with autozoom turned off.
        return new ComponentConstructionGraphWidget(viewContentArea, getSelectionProviderAdapter(), new ComponentConstructionViewLayout(), AutozoomMode.NONE);
    }

    @Override
    public void showInView(IContext context, List<Element> elements, List<IStandardEnumeration> options, boolean secondaryIdReused)
    {
        assert elements != null : "Parameter 'elements' of method 'showInView' must not be null";
        assert options == null || options.isEmpty() : "Parameter 'option' of method 'showInView' must  be null or empty";

        // Precondition: the list is non-empty and its first element is a CppComponent; any further
        // elements are ignored, an empty list throws and another element type fails the cast.
        m_component = (CppComponent) elements.get(0);
        final CreateComponentConstructionRepresentationCommand command = new CreateComponentConstructionRepresentationCommand(getSoftwareSystemProvider(),
                m_component);
        // The view is marked not ready before the command starts and stays that way if the command
        // is disabled or ends with an exception.
        setViewReady(false);

        // The command only runs when its enabled check succeeds; otherwise nothing is drawn.
        if (command.isEnabled().isSuccess())
        {
            final IWorkerContext workerContext = new ActivityEventBasedWorkerContext(getSoftwareSystemProvider());
            UserInterfaceAdapter.getInstance().run(command, workerContext, new CommandResultConsumer()
            {

                @Override
                public void consume(CommandException exception)
                {
                    super.consume(exception);
                    // The result is applied only when the command finished without an exception.
                    if (exception == null)
                    {
                        consumeRepresentationCommand(command, ComponentConstructionView.this);
                        // The result arrives after the command has run, so the UI updates are
                        // skipped when the graph widget is missing or already disposed by then.
                        if (getGraphWidget() != null && !getGraphWidget().isDisposed())
                        {
                            // The selection is cleared before refreshing so that no element from
                            // the previous graph stays selected.
                            setSelection(Collections.<NamedElement> emptyList());
                            refreshSelection();
                            refreshUIElements();
                            setViewReady(true);
                            performFinishShowInView(false);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected String getHighlightOriginalSelectionHandledItemId()
    {
        return null;
    }

    @Override
    protected String getShowOnlyViolationsHandledItemId()
    {
        return null;
    }

    @Override
    protected String getHideSelfArcsHandledItemId()
    {
        return null;
    }

    @Override
    public boolean supportsExcelExport()
    {
        // Export is offered only while a software system is loaded and the shown component is set
        // and still valid.
        if (getSoftwareSystemProvider().hasSoftwareSystem() && m_component != null && m_component.isValid())
        {
            return true;
        }
        return false;
    }

    @Override
    public List<ExportData> getExportData(IWorkerContext workerContext)
    {
        // Delegates to the C++ export provider extension of the current software system, passing
        // the component that is shown.
        return getSoftwareSystemProvider().getSoftwareSystem().getExtension(ICPlusPlusExportProvider.class)
                .getComponentConstructionDependencies(m_component);
    }

    @Override
    public String getExcelExportBaseFileName()
    {
        // Before any component has been shown the base class name is used; afterwards the
        // component's short name is used.
        return m_component == null ? super.getExcelExportBaseFileName() : m_component.getShortName();
    }

    @Override
    protected String getShowOnlyDependenciesOfSelectedNodesHandledItemId()
    {
        return "com.landavex.sonargraph.standalone.cplusplus.handledmenuitem.showOnlyDependenciesOfSelectedNodesComponentConstructionView";
    }
}
