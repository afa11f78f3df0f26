/*
 * Auxiliary workbench view that shows the help text for the currently selected view and its
 * selected elements. createViewContent builds a read-only, wrapping text area, fills it with the
 * default help, and calls initialize. initialize registers the help context id of the connected
 * view, or else of the globally selected view. On each selection, handleSelection forms the list
 * of that view followed by its elements, skips the list if it equals the previous one, and
 * resolves a HelpContext for each entry. It writes those contexts to the text area, or the default
 * context when none resolve.
 */
package com.landavex.sonargraph.ui.standalone.help;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.standalone.documentation.ui.help.HelpContext;
import com.landavex.sonargraph.standalone.documentation.ui.help.HelpRegistry;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchAuxiliaryView;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

public final class DynamicHelpView extends WorkbenchAuxiliaryView
{
    /**
     * The last view-plus-elements list that was shown. It is null before the first selection and
     * lets repeated selections skip rendering.
     */
    private List<Object> m_currentObjects;
    private StyledText m_content;

    @Override
    public IViewId getViewId()
    {
        return ViewId.DYNAMIC_HELP_VIEW;
    }

    @Override
    protected boolean supportsSleep()
    {
        return false;
    }

    @Override
    protected void createViewContent(Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";

        // Created before initialize runs. handleSelection writes only while this widget exists and
        // is not disposed.
        m_content = new StyledText(viewContentArea, SWT.WRAP | SWT.READ_ONLY);
        m_content.setBackground(UiResourceManager.getInstance().getBackgroundColor());
        HelpRegistry.getInstance().setContextHelpText(Arrays.asList(new HelpContext[] { HelpRegistry.getInstance().getDefaultHelpContext() }),
                m_content);

        initialize();
    }

    @Override
    protected boolean canConnect(WorkbenchView view, boolean force)
    {
        assert view != null : "Parameter 'view' of method 'canConnect' must not be null";

        final IViewId viewId = view.getViewId();
        // Refusing to connect to another view with this id keeps the help view from showing help
        // about itself.
        if (viewId.equals(ViewId.DYNAMIC_HELP_VIEW))
        {
            return false;
        }
        return true;
    }

    @Override
    protected void performViewSelected(IWorkbenchView workbenchView)
    {
        if (workbenchView == null || workbenchView == this)
        {
            //The help view itself is never handled as selected view
            return;
        }

        // Registering the view under its help context id lets getContext on that view resolve in
        // handleSelection.
        HelpRegistry.getInstance().register(workbenchView, workbenchView.getHelpContextId());
        super.performViewSelected(workbenchView);
    }

    @Override
    protected void initialize()
    {
        // The connected view is preferred; the globally selected view is only a fallback when
        // nothing is connected.
        IWorkbenchView view = getConnectedView();
        if (view == null)
        {
            view = WorkbenchRegistry.getInstance().getCurrentlySelectedView();
        }
        if (view != null)
        {
            HelpRegistry.getInstance().register(view, view.getHelpContextId());
        }

        super.initialize();
    }

    @Override
    protected void handleSelection(WorkbenchView connectedView, List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'handleSelection' must not be null";
        if (m_content != null && !m_content.isDisposed()) // content may not have been created yet or may already be disposed
        {
            final List<Object> objects = new ArrayList<>();
            objects.add(connectedView);
            objects.addAll(elements);

            // List equality compares entries in order, so selecting the same view and the same two
            // elements again returns here. This early return also skips the call to super.
            if (objects.equals(m_currentObjects))
            {
                return;
            }

            m_currentObjects = objects;
            final HelpRegistry helpRegistry = HelpRegistry.getInstance();

            // Entries with no registered context are dropped. For example, a view plus three
            // elements where only the view is registered yields one context.
            final List<HelpContext> contexts = new ArrayList<>(objects.size());
            for (Object object : objects)
            {
                final HelpContext context = helpRegistry.getContext(object);
                if (context != null)
                {
                    contexts.add(context);
                }
            }

            helpRegistry.setContextHelpText(contexts.isEmpty() ? Arrays.asList(new HelpContext[] { helpRegistry.getDefaultHelpContext() })
                    : contexts, m_content);
        }

        // Also reached when the text area is missing or disposed, so the superclass still handles
        // the selection.
        super.handleSelection(connectedView, elements);
    }

    @Override
    public List<Element> getSelectedElements()
    {
        // The help view reports no selected elements of its own.
        return Collections.emptyList();
    }
}
