/*
 * Puts a context menu entry to work: selecting it opens a target workbench view and hands that
 * view a list of elements plus options. The static showInView overloads let other code do the same
 * without a menu. On selection, widgetSelected may first ask an option provider for extra options,
 * and a null answer cancels the action. The core path then notifies the source view, creates the
 * target view, fills it, activates it and tells it showing has finished. The source view's
 * finishShowInView and the listener's interactionFinished each run in finally blocks, so they
 * happen even if a step throws.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuInteractionListener;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuSelectionAdapter;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.common.IShowInViewOptionProvider;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.events.SelectionEvent;

public final class ShowInViewSelectionAdapter implements IContextMenuSelectionAdapter
{
    /**
     * Starts as a copy of the constructor's options; on selection, any options from the option
     * provider are appended to this same list.
     */
    private final List<IStandardEnumeration> m_options = new ArrayList<>();
    private final IContextMenuInteractionListener m_listener;
    private final IWorkbenchView m_sourceView;
    private final IViewId m_targetViewId;
    /**
     * May be null, in which case the target view is created and activated by its view id alone.
     */
    private final String m_secondaryId;
    private final List<Element> m_elements;
    private final String m_text;
    private final String m_imageResourcename;
    private final boolean m_reuseViewInstance;
    /**
     * Stays null when the first constructor is used; widgetSelected then uses only the fixed
     * options.
     */
    private IShowInViewOptionProvider m_showInViewOptionProvider;

    /**
     * The options are copied into the adapter's own list, so later changes to the caller's list do
     * not reach it, and a null options list makes addAll throw. The elements list is kept as
     * given, while the secondary id and image name may be null.
     */
    public ShowInViewSelectionAdapter(IContextMenuInteractionListener listener, IWorkbenchView sourceView, IViewId targetViewId, String secondaryId,
            List<IStandardEnumeration> options, List<Element> elements, String text,
            String imageResourceName, boolean reuseViewInstance)
    {
        assert listener != null : "Parameter 'listener' of method 'ShowInViewSelectionAdapter' must not be null";
        assert sourceView != null : "Parameter 'sourceView' of method 'ShowInViewAction' must not be null";
        assert targetViewId != null : "Parameter 'targetViewId' of method 'ShowInViewAction' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'ShowInViewAction' must not be empty";
        assert text != null && text.length() > 0 : "Parameter 'text' of method 'ShowInViewSelectionAdapter' must not be empty";

        m_listener = listener;
        m_sourceView = sourceView;
        m_targetViewId = targetViewId;
        m_secondaryId = secondaryId;
        m_options.addAll(options);
        m_elements = elements;
        m_text = text;
        m_imageResourcename = imageResourceName;
        m_reuseViewInstance = reuseViewInstance;
    }

    /**
     * Delegates to the main constructor with parentOptions as the base options, then requires a
     * provider that supplies more options each time the entry is selected.
     */
    public ShowInViewSelectionAdapter(IContextMenuInteractionListener listener, IWorkbenchView sourceView, IViewId targetViewId, String secondaryId,
            List<Element> elements, String text, String imageResourceName,
            List<IStandardEnumeration> parentOptions, IShowInViewOptionProvider showInViewOptionProvider,
            boolean reuseViewInstance)
    {
        this(listener, sourceView, targetViewId, secondaryId, parentOptions, elements, text, imageResourceName, reuseViewInstance);
        assert showInViewOptionProvider != null : "Parameter 'optionProviderDialog' of method 'ShowInViewSelectionAdapter' must not be null";
        m_showInViewOptionProvider = showInViewOptionProvider;
    }

    public String getText()
    {
        return m_text;
    }

    public String getImageResourcename()
    {
        return m_imageResourcename;
    }

    /**
     * The source view may be null, as the overload taking only a context and part service shows.
     * In that case the default context from the workbench provider is used and no source view
     * callbacks are made.
     */
    private static void showInView(IEclipseContext eclipseContext, EPartService partService, IWorkbenchView sourceView, IViewId targetViewId,
            String secondaryId, List<IStandardEnumeration> options, List<Element> elements, boolean secondaryIdReused)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'showInView' must not be null";
        assert partService != null : "Parameter 'partService' of method 'showInView' must not be null";
        assert targetViewId != null : "Parameter 'targetViewId' of method 'showInView' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'showInView' must not be empty";
        assert options != null : "Parameter 'options' of method 'showInView' must not be null";

        try
        {
            if (sourceView != null)
            {
                // Paired with finishShowInView in the finally block, so the source view always
                // learns the operation ended, even when view creation or filling throws.
                sourceView.aboutToShowInView();
            }
            IWorkbenchView workbenchView;
            if (secondaryId != null)
            {
                workbenchView = RcpUtility.createView(eclipseContext, partService, targetViewId, secondaryId);
            }
            else
            {
                workbenchView = RcpUtility.createView(eclipseContext, partService, targetViewId);
            }
            // createView can yield null; then nothing is shown or activated and only the source
            // view's finish callback runs.
            if (workbenchView != null)
            {
                workbenchView.showInView(sourceView != null ? sourceView.getContext() : WorkbenchRegistry.getInstance().getProvider().getDefaultContext(),
                        elements, options, secondaryIdReused);

                // Activation comes after the view has received its content, and finishShowInView
                // on the target comes last. It gets the source view id, or null when there is no
                // source view.
                if (secondaryId != null)
                {
                    RcpUtility.activateView(eclipseContext, partService, targetViewId, secondaryId);
                }
                else
                {
                    RcpUtility.activateView(eclipseContext, partService, targetViewId);
                }
                workbenchView.finishShowInView(sourceView != null ? sourceView.getViewId() : null, elements, options);
            }
        }
        finally
        {
            if (sourceView != null)
            {
                sourceView.finishShowInView();
            }
        }
    }

    /**
     * Runs the show-in-view path for this menu entry and always reports the end of the interaction
     * to the listener.
     */
    @Override
    public void widgetSelected(SelectionEvent event)
    {
        try
        {
            if (m_showInViewOptionProvider != null)
            {
                List<IStandardEnumeration> optionsFromProvider = m_showInViewOptionProvider.getOptions();
                // A null option list means the provider cancelled. The return skips showing, but
                // the finally block still calls interactionFinished.
                if (optionsFromProvider == null)
                {
                    return;
                }

                m_options.addAll(optionsFromProvider);
            }

            showInView(m_sourceView.getEclipseContext(), m_sourceView.getPartService(), m_sourceView, m_targetViewId, m_secondaryId, m_options,
                    m_elements, m_reuseViewInstance);
        }
        finally
        {
            m_listener.interactionFinished();
        }
    }

    /**
     * Takes the Eclipse context and part service from the source view itself, which must not be
     * null here.
     */
    public static void showInView(IWorkbenchView sourceView, IViewId targetViewId, String secondaryId, List<IStandardEnumeration> options,
            List<Element> elements, boolean reuseViewInstance)
    {
        assert sourceView != null : "Parameter 'sourceView' of method 'showInView' must not be null";
        assert targetViewId != null : "Parameter 'targetViewId' of method 'showInView' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'showInView' must not be empty";
        assert options != null : "Parameter 'options' of method 'showInView' must not be null";

        showInView(sourceView.getEclipseContext(), sourceView.getPartService(), sourceView, targetViewId, secondaryId, options, elements,
                reuseViewInstance);
    }

    /**
     * Same as the overload above but with no options, passing an immutable empty list.
     */
    public static void showInView(IWorkbenchView sourceView, IViewId targetViewId, String secondaryId, List<Element> elements, boolean reuseViewInstance)
    {
        assert sourceView != null : "Parameter 'sourceView' of method 'showInView' must not be null";
        assert targetViewId != null : "Parameter 'targetViewId' of method 'showInView' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'showInView' must not be empty";

        showInView(sourceView.getEclipseContext(), sourceView.getPartService(), sourceView, targetViewId, secondaryId, Collections.emptyList(),
                elements, reuseViewInstance);
    }

    /**
     * Has no source view, so the core method uses the provider's default context and skips the
     * source callbacks.
     */
    public static void showInView(IEclipseContext eclipseContext, EPartService partService, IViewId targetViewId, String secondaryId,
            List<IStandardEnumeration> options, List<Element> elements, boolean reuseViewInstance)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'showInView' must not be null";
        assert partService != null : "Parameter 'partService' of method 'showInView' must not be null";
        assert targetViewId != null : "Parameter 'targetViewId' of method 'showInView' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'showInView' must not be empty";
        assert options != null : "Parameter 'options' of method 'showInView' must not be null";

        showInView(eclipseContext, partService, null, targetViewId, secondaryId, options, elements, reuseViewInstance);
    }

    /**
     * A separate path that shows a single view component instead of elements. It activates the
     * view before handing over the component and makes no source or finish callbacks.
     */
    public static void showInView(IEclipseContext eclipseContext, EPartService partService, IViewId viewId, String secondaryId,
            IStandardEnumeration viewComponent)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'showInView' must not be null";
        assert partService != null : "Parameter 'partService' of method 'showInView' must not be null";
        assert viewId != null : "Parameter 'targetViewId' of method 'showInView' must not be null";
        assert viewComponent != null : "Parameter 'viewComponent' of method 'showInView' must not be null";

        final IWorkbenchView workbenchView;
        if (secondaryId != null)
        {
            workbenchView = RcpUtility.createView(eclipseContext, partService, viewId, secondaryId);
        }
        else
        {
            workbenchView = RcpUtility.createView(eclipseContext, partService, viewId);
        }
        if (workbenchView != null)
        {
            if (secondaryId != null)
            {
                RcpUtility.activateView(eclipseContext, partService, viewId, secondaryId);
            }
            else
            {
                RcpUtility.activateView(eclipseContext, partService, viewId);
            }
            workbenchView.showViewComponent(viewComponent);
        }
    }

    /**
     * Debug form: text, image name in brackets or "no image", target view id and secondary id
     * joined by a slash, then a newline and the options list. A null secondary id is appended as
     * the text "null".
     */
    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(m_text);
        builder.append(" [");
        if (m_imageResourcename == null)
        {
            builder.append("no image");
        }
        else
        {
            builder.append(m_imageResourcename);
        }
        builder.append("] ");
        builder.append(m_targetViewId);
        builder.append("/");
        builder.append(m_secondaryId);
        builder.append('\n');
        builder.append(m_options);
        return builder.toString();
    }
}
