/*
 * Displays one source file in a workbench view for a single element chosen elsewhere, and keeps
 * that display in step with model, issue and context changes. createViewContent builds the widget
 * and text search handler and registers a context-modification handler. showInView passes the
 * element to updateViewContent, which stores the context and element, titles the view, finds a
 * line, shows the file and its issues; finishShowInView then runs the out-of-date check, selects
 * the view and publishes its selection. The stored context and element drive getContext,
 * getPresentationName and refreshes, and clearAndHideView resets them. destroyViewContent detaches
 * the handler and disposes the widget.
 */
package com.landavex.sonargraph.ui.standalone.sourceview;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.event.AnalyzerModificationEvent;
import com.landavex.sonargraph.core.model.event.ContextsModifiedEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.ui.standalone.base.sourceview.LanguageBasedSourceViewWidget;
import com.landavex.sonargraph.ui.standalone.base.sourceview.SourceViewWidget;
import com.landavex.sonargraph.ui.standalone.base.sourceview.SourceViewWidgetBasedTextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.textsearch.ITextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.view.Gesture;
import com.landavex.sonargraph.ui.swt.base.view.IViewWithZoom;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.Search;
import com.landavex.sonargraph.ui.swt.base.view.SelectionProviderAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.IContextWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.SourceViewShowInViewSupport;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchAuxiliaryView;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.ElementGroup;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.eclipse.jface.text.JFaceTextUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class SourceView extends SingleSourceView implements IViewWithZoom, IContextWorkbenchView
{
    /**
     * Created in createViewContent and nulled in destroyViewContent; several methods below
     * dereference it unchecked, so they rely on the content existing.
     */
    private StandardSourceViewWidget m_sourceViewWidget;
    private SourceViewWidgetBasedTextSearchHandler m_textSearchProvider;
    /**
     * Context and element last shown; null while nothing is shown, set by updateViewContent and
     * cleared by clearAndHideView and destroyViewContent.
     */
    private ContextAndElement<Element> m_contextAndElement;

    @Override
    public IViewId getViewId()
    {
        return ViewId.SOURCE_VIEW;
    }

    @Override
    public List<Control> getControlsForInteraction()
    {
        assert m_sourceViewWidget != null : "'m_sourceViewWidget' of method 'getControlsForInteraction' must not be null";
        return Collections.singletonList(m_sourceViewWidget.getMainControl());
    }

    @SuppressWarnings("synthetic-access")
    @Override
    public void createViewContent(final Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";

        m_sourceViewWidget = new StandardSourceViewWidget(viewContentArea, this);
        m_sourceViewWidget.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // The search handler wraps the widget just built and is what getTextSearchHandler hands
        // out, so it must be created after the widget.
        m_textSearchProvider = new SourceViewWidgetBasedTextSearchHandler(m_sourceViewWidget, false, getViewId().getPresentationName());

        // Registered with this view as owner, which lets destroyViewContent detach it by event
        // class and view.
        EventManager.getInstance().attach(new EventHandler<ContextsModifiedEvent>(ContextsModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(final ContextsModifiedEvent event)
            {
                if (SourceView.this.canHandleEvent(event))
                {
                    // If nothing is shown there is nothing to check; otherwise a context change
                    // that invalidates the stored element empties and hides the view.
                    if (m_contextAndElement != null && !m_contextAndElement.isValid())
                    {
                        clearAndHideView();
                    }
                }
            }
        });
    }

    @Override
    protected void destroyViewContent()
    {
        // Detaching first stops the handler, which reads the stored element and clears the widget,
        // from running once the widget is gone.
        EventManager.getInstance().detach(ContextsModifiedEvent.class, this);
        m_contextAndElement = null;
        // Guards the case where content was never created, since the widget only exists after
        // createViewContent.
        if (m_sourceViewWidget != null)
        {
            m_sourceViewWidget.clear();
            m_sourceViewWidget.dispose();
            m_sourceViewWidget = null;
        }

        super.destroyViewContent();
    }

    @Override
    public IContext getContext()
    {
        // The context of the shown element wins over the one the base class supplies.
        if (m_contextAndElement != null)
        {
            return m_contextAndElement.getContext();
        }
        return super.getContext();
    }

    @Override
    public String getPresentationName()
    {
        // Extends the title only when the stored element is valid and resolves to a file, e.g. a
        // file with short name Foo.java yields "Source View [Foo.java]"; otherwise the base name
        // is kept.
        if (m_contextAndElement != null && m_contextAndElement.isValid())
        {
            final Element element = m_contextAndElement.getElement();
            if (element != null)
            {
                final FilePath sourceFile = SourceViewShowInViewSupport.getSourceFile(Collections.singletonList(element));
                if (sourceFile != null)
                {
                    return "Source View [" + sourceFile.getShortName() + "]";
                }
            }
        }
        return super.getPresentationName();
    }

    @Override
    protected SourceViewWidget getSourceViewWidget()
    {
        return m_sourceViewWidget;
    }

    /**
     * Dereferences the widget without a check, so callers must run after createViewContent.
     */
    private void clearAndHideView()
    {
        m_contextAndElement = null;
        m_sourceViewWidget.clear();
        hideView();
    }

    @Override
    protected void softwareSystemModified(final EnumSet<Modification> modification, final boolean restoredFromHistory)
    {
        super.softwareSystemModified(modification, restoredFromHistory);
        // A cleared workspace takes precedence over every other flag in the same set.
        if (modification.contains(Modification.WORKSPACE_CLEARED))
        {
            clearAndHideView();
        }
        else if (modification.contains(Modification.WORKSPACE_MODIFIED) || modification.contains(Modification.VIRTUAL_MODEL_CHANGED)
                || modification.contains(Modification.VIRTUAL_MODEL_MODIFIED))
        {
            // The refresh rebuilds from the navigation state recorded for this view id and
            // secondary id; without one there is nothing to reshow.
            final NavigationState lastNavigationState = ViewNavigationManager.getInstance().getCurrentViewNavigationState(getViewId(),
                    getSecondaryId());
            if (lastNavigationState == null)
            {
                /* No element available */
                clearAndHideView();
                return;
            }

            // completeViewNavigationState stores the shown file in this group, so this normally
            // yields that one file, matching the single-element assertion in updateViewContent.
            final Collection<Element> elements = lastNavigationState.getElements(ElementGroup.ELEMENTS_FOR_VIEW, Element.class, getElementResolver());
            if (!elements.isEmpty() && m_contextAndElement != null)
            {
                // Keeps the previous context, forces a reload and does not republish the
                // selection; a missing stored element falls to the else branch instead.
                updateViewContent(m_contextAndElement.getContext(), new ArrayList<>(elements), false, true);
            }
            else
            {
                clearAndHideView();
            }
        }
    }

    @Override
    protected void analyzerModification(final EnumSet<AnalyzerModificationEvent.AnalyzerModification> modification, final IAnalyzerId analyzerId)
    {
        assert modification != null : "Parameter 'modification' of method 'analyzerModification' must not be null";
        // Only issue changes matter here, and only while a file is shown.
        if (modification.contains(AnalyzerModificationEvent.AnalyzerModification.ISSUE_MODIFIED))
        {
            final FilePath sourceFile = m_sourceViewWidget.getSourceFile();
            if (sourceFile != null)
            {
                processIssues(sourceFile);
            }
        }
        super.analyzerModification(modification, analyzerId);
    }

    @Override
    protected void softwareSystemHide(final WorkbenchView.HideMode mode)
    {
        super.softwareSystemHide(mode);
        clearAndHideView();
    }

    @Override
    public void showInView(final IContext context, final List<Element> elements, final List<IStandardEnumeration> options,
            final boolean secondaryIdReused)
    {
        assert context != null : "Parameter 'context' of method 'showInView' must not be null";
        assert elements != null : "Parameter 'elements' of method 'select' must not be null";
        // A fresh show publishes the selection but does not force a reload of the file.
        updateViewContent(context, elements, true, false);
    }

    @Override
    public void finishShowInView(final IViewId sourceViewId, final List<Element> elements, final List<IStandardEnumeration> options)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'finishShowInView' must not be empty";

        // Runs after showInView has loaded the file, so the widget already holds it when checked,
        // selected and read back for the selection.
        LanguageBasedSourceViewWidget.performOutOfDateCheck(getSoftwareSystem(), m_sourceViewWidget);
        WorkbenchRegistry.getInstance().selectView(this);
        getSelectionProviderAdapter().handleSelectionChanged(getSelectedElements());
    }

    /**
     * Replaces the stored element, sets tooltip and part name from the element's file, picks a
     * line, then shows the file and its issues; setSelection publishes the element and
     * forceRefresh is passed through to showSource.
     */
    private void updateViewContent(final IContext context, final List<Element> elements, final boolean setSelection, final boolean forceRefresh)
    {
        assert context != null : "Parameter 'context' of method 'updateViewContent' must not be null";
        assert elements != null && elements.size() == 1 : "Parameter 'elements' of method 'updateViewContent' is expected to have exactly one element";

        m_contextAndElement = new ContextAndElement<>(context, elements.get(0));

        final FilePath sourceFile = SourceViewShowInViewSupport.getSourceFile(elements);
        assert sourceFile != null : "'sourceFile' of method 'updateViewContent' must not be null";
        setTitleTooltip(sourceFile.getIdentifyingPath());
        setPartName(sourceFile.getShortName());

        Element element = m_contextAndElement.getElement();
        // -1 means no line is known. A parser dependency falls back to its source element, and a
        // programming element takes the first recursive outgoing dependency with a line, e.g.
        // dependency lines -1, 42, 57 give 42; if none has one, the line stays -1.
        int lineNumber = element.getLineNumber();
        if (lineNumber == -1)
        {
            if (element instanceof ParserDependency)
            {
                element = ((ParserDependency) element).getFrom();
            }

            if (element instanceof ProgrammingElement)
            {
                final List<ParserDependency> out = ((ProgrammingElement) element).getOutgoingDependenciesRecursively();
                for (ParserDependency nextOut : out)
                {
                    if (nextOut.getLineNumber() != -1)
                    {
                        lineNumber = nextOut.getLineNumber();
                        break;
                    }
                }
            }
        }

        // Redraw is off while the file and its issue markers are applied and switched back on
        // afterwards.
        m_sourceViewWidget.setRedraw(false);
        // The third argument is true only when a line was found.
        m_sourceViewWidget.showSource(sourceFile, lineNumber, lineNumber != -1, forceRefresh, null);
        processIssues(sourceFile);
        m_sourceViewWidget.setRedraw(true);
        if (setSelection)
        {
            // Publishes the element after the fallback, so a parser dependency is reported as its
            // source element.
            getSelectionProviderAdapter().handleSelectionChanged(element);
        }
    }

    @Override
    public List<Element> getSelectedElements()
    {
        if (m_sourceViewWidget != null && !m_sourceViewWidget.isDisposed())
        {
            final FilePath sourceFile = m_sourceViewWidget.getSourceFile();
            if (sourceFile != null)
            {
                final SelectionProviderAdapter selectionProviderAdapter = getSelectionProviderAdapter();
                if (selectionProviderAdapter != null)
                {
                    // The selection is derived from the file currently in the widget rather than
                    // from the stored element.
                    return selectionProviderAdapter.getElementList(sourceFile);
                }
            }
        }

        return Collections.emptyList();
    }

    @SuppressWarnings("synthetic-access")
    @Override
    public Search supportsSearch()
    {
        return Search.FIND_TEXT;
    }

    @SuppressWarnings({ "synthetic-access", "incomplete-switch" })
    @Override
    protected ITextSearchHandler getTextSearchHandler()
    {
        return m_textSearchProvider;
    }

    /**
     * Only the outgoing parser dependencies view and the markers view make this view jump to a
     * line.
     */
    private boolean isApplicableForView(final IViewId viewId)
    {
        if (viewId instanceof ViewId)
        {
            switch ((ViewId) viewId)
            {
            case OUTGOING_PARSER_DEPENDENCIES_VIEW:
            case MARKERS_VIEW:
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the caret line as a 1-based number, since StyledText counts lines from zero; a caret
     * on the first line gives 1, and a missing or disposed widget gives -1.
     */
    public int getCurrentLine()
    {
        final StyledText sourceWidget = m_sourceViewWidget.getSourceWidget();
        if (sourceWidget != null && !sourceWidget.isDisposed())
        {
            final int currentLine = sourceWidget.getLineAtOffset(sourceWidget.getCaretOffset());
            return currentLine + 1;
        }

        return -1;
    }

    public StrictPair<Integer, Integer> getVisibleLineRange()
    {
        final StyledText sourceWidget = m_sourceViewWidget.getSourceWidget();
        if (sourceWidget != null && !sourceWidget.isDisposed())
        {
            // Partial indices count lines that are only partly visible; both are zero-based, so 1
            // is added, giving e.g. (1, 40) for the first forty lines.
            final int topLine = JFaceTextUtil.getPartialTopIndex(sourceWidget) + 1;
            final int bottomLine = JFaceTextUtil.getPartialBottomIndex(sourceWidget) + 1;
            return new StrictPair<Integer, Integer>(Integer.valueOf(topLine), Integer.valueOf(bottomLine));
        }

        // (-1, -1) signals that no widget is available.
        return new StrictPair<Integer, Integer>(Integer.valueOf(-1), Integer.valueOf(-1));
    }

    public int getFirstVisibleLineNumber()
    {
        // Returns the widget's first visible line number minus one, or -1 once the widget is
        // disposed.
        return (m_sourceViewWidget.isDisposed()) ? -1 : m_sourceViewWidget.getFirstVisibleLineNumber() - 1;
    }

    public int getFirstSelectedLine()
    {
        return (m_sourceViewWidget.isDisposed()) ? -1 : m_sourceViewWidget.getSelectedTextInfo().getLineNumber();
    }

    @Override
    public void performViewSelectionChanged(final IWorkbenchView view, final List<Element> elements)
    {
        // Reacts only to a non-empty selection from an applicable auxiliary view connected to this
        // view, and only while a file is loaded.
        assert elements != null : "Parameter 'elements' of method 'selectionChanged' must not be null";

        /* handle marker appearance in associated views */
        if (view != null && view instanceof WorkbenchAuxiliaryView && !elements.isEmpty() && isApplicableForView(view.getViewId())
                && ((WorkbenchAuxiliaryView) view).getConnectedView() == this && m_sourceViewWidget.isSourceAvailable())
        {
            int lineNumber = elements.get(0).getLineNumber();
            if (lineNumber == -1)
            {
                lineNumber = 1;
            }

            m_sourceViewWidget.gotoLine(lineNumber, true);
        }
    }

    @Override
    protected EnumSet<Gesture> getDisabledGestures()
    {
        // Double click is switched off for this view.
        return EnumSet.of(Gesture.DOUBLE_CLICK);
    }

    @Override
    public void completeViewNavigationState(final NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'completeViewNavigationState' must not be null";
        // Records the shown file so that softwareSystemModified can reopen it from the navigation
        // state.
        if (m_sourceViewWidget != null && m_sourceViewWidget.isSourceAvailable())
        {
            state.addElementsInformation(ElementGroup.ELEMENTS_FOR_VIEW,
                    NavigationState.getDescriptors(Collections.singletonList(m_sourceViewWidget.getSourceFile()), getElementResolver()));
        }

    }

    @Override
    public void zoomIn(final Point location)
    {
        // The location is ignored; the widget zooms as a whole.
        m_sourceViewWidget.zoomIn();
    }

    @Override
    public void zoomOut(final Point location)
    {
        m_sourceViewWidget.zoomOut();
    }
}
