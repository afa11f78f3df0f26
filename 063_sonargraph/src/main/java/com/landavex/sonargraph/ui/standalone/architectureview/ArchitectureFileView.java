/*
 * Shows one architecture file's source in a source widget and routes auto-completion,
 * find/replace, clipboard, zoom, block operations and undo/redo to that widget. createViewContent
 * builds the widget and attaches three event handlers. showInView then picks the file, loads its
 * content and builds its issue markers. destroyViewContent detaches the handlers and disposes the
 * widget. Markers are rebuilt when the architecture check finishes or the virtual model changes,
 * and they are cleared when the check is cancelled or has not been run. Whether the text can be
 * edited is decided once, when the content is created, from the availability of the modify-source
 * command.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.analysis.AnalyzerState;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.common.AutoCompletionProposal;
import com.landavex.sonargraph.core.model.common.IOriginator;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.event.AnalyzerResultStateChangedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableFileDeletedEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.MultipleModifiableFileModifiedEvent;
import com.landavex.sonargraph.core.model.history.IUndoRedoEntry;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.standalone.base.sourceview.AutoCompletionProposalViewer;
import com.landavex.sonargraph.ui.standalone.base.sourceview.EditableSourceViewWidget;
import com.landavex.sonargraph.ui.standalone.base.sourceview.IViewWithAutoCompletion;
import com.landavex.sonargraph.ui.standalone.base.sourceview.IViewWithSourceOperations;
import com.landavex.sonargraph.ui.standalone.base.sourceview.IViewWithUndoRedo;
import com.landavex.sonargraph.ui.standalone.base.sourceview.SourceViewWidgetBasedTextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.textsearch.ITextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.view.Gesture;
import com.landavex.sonargraph.ui.swt.base.view.IViewWithZoom;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.view.Search;
import com.landavex.sonargraph.ui.swt.base.workbench.ArchitectureFileViewShowInViewSupport;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchAuxiliaryView;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchSlaveView;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("boxing")
public final class ArchitectureFileView extends WorkbenchSlaveView implements IOriginator, IViewWithSourceOperations, IViewWithZoom,
        IViewWithAutoCompletion, IViewWithUndoRedo
{
    /**
     * Used only as a switch: the Ctrl+Space key listener in createViewContent is installed only
     * while trace logging is enabled.
     */
    private static Logger LOGGER = LoggerFactory.getLogger(ArchitectureFileView.class);

    /**
     * Holds the shown text, its markers and its undo history. It is null before createViewContent
     * and after destroyViewContent. Many methods below dereference it without a check, so they
     * assume the view content exists.
     */
    private ArchitectureFileSourceViewWidget m_sourceViewWidget;
    /**
     * The file currently shown. showInView sets it and destroyViewContent clears it. The event
     * handlers compare it by identity with the files named in an event.
     */
    private ArchitectureFile m_architectureFile;
    /**
     * Created once with the widget; find/replace is enabled in it exactly when the view is
     * editable.
     */
    private SourceViewWidgetBasedTextSearchHandler m_textSearchProvider;

    @Override
    public IViewId getViewId()
    {
        return ViewId.ARCHITECTURE_FILE_VIEW;
    }

    /**
     * The base class does not deliver installation events to this view.
     */
    @Override
    protected final EnumSet<WorkbenchView.EventCategory> getDisabledEventCategories()
    {
        return EnumSet.of(WorkbenchView.EventCategory.INSTALLATION);
    }

    @Override
    protected boolean supportsSleep()
    {
        return false;
    }

    /**
     * All four conditions are checked again on every request, so the command becoming unavailable
     * after the view was created still blocks completion even though the widget was built as
     * editable.
     */
    @Override
    public boolean isAutoCompletionPossible()
    {
        SoftwareSystem system = getSoftwareSystem();
        if (system != null && m_architectureFile != null && !m_sourceViewWidget.isDisposed()
                && SonargraphCommand.isAvailable(CoreCommandId.MODIFY_ARCHITECTURE_FILE_SOURCE, system))
        {
            return true;
        }
        return false;
    }

    @Override
    public void autoCompletionRequested()
    {
        if (isAutoCompletionPossible())
        {
            // Assumes the system provides an architecture extension whenever completion is
            // possible.
            final IArchitectureProvider provider = getSoftwareSystem().getExtension(IArchitectureProvider.class);
            final StyledText sourceWidget = m_sourceViewWidget.getSourceWidget();
            final int caretOffset = sourceWidget.getCaretOffset();
            // StyledText counts lines from zero, and the provider is given line + 1. For example,
            // a caret on the first line gives 0 here and 1 to the provider.
            final int line = sourceWidget.getLineAtOffset(caretOffset);

            final String text = sourceWidget.getText();

            // The provider gets the full current text, not the saved file content, so unsaved
            // edits are taken into account.
            final List<AutoCompletionProposal> proposals = provider.getAutoCompletionProposals(m_architectureFile, text, caretOffset, line + 1);
            if (!proposals.isEmpty())
            {
                final Display display = WorkbenchRegistry.getInstance().getDisplay();
                if (display != null && !display.isDisposed())
                {
                    // Mapping to a null control turns the caret's widget-relative location into
                    // display coordinates, so the proposal popup opens at the caret.
                    AutoCompletionProposal proposal = AutoCompletionProposalViewer.getProposal(getShell(),
                            display.map(sourceWidget, null, sourceWidget.getLocationAtOffset(caretOffset)), proposals);
                    // A null result leaves the text and the caret unchanged.
                    if (proposal != null)
                    {
                        sourceWidget.replaceTextRange(proposal.getReplacementOffset(), proposal.getReplacementLength(),
                                proposal.getProposal());
                        // Places the caret after the inserted text, adjusted by the proposal's
                        // increment. For example, offset 10 with the proposal "layer" and
                        // increment 0 gives caret 15, and increment -1 gives 14.
                        sourceWidget.setCaretOffset(proposal.getReplacementOffset() + proposal.getProposal().length()
                                + proposal.getOffsetIncrement());
                    }
                }
            }
        }
    }

    @Override
    protected void createViewContent(Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";
        final SashForm sashForm = new SashForm(viewContentArea, SWT.VERTICAL);
        SwtUtility.applySashSeparatorStyle(sashForm);

        // Computed once here. supportsSearch, supportsPaste, supportsCut and canExecuteOperation
        // later read the widget's stored read-only flag rather than checking the command again.
        final boolean isReadOnly = !SonargraphCommand.isAvailable(CoreCommandId.MODIFY_ARCHITECTURE_FILE_SOURCE, getSoftwareSystem());

        m_sourceViewWidget = new ArchitectureFileSourceViewWidget(sashForm, isReadOnly, this);
        if (!isReadOnly && ArchitectureFileView.LOGGER.isTraceEnabled())
        {
            m_sourceViewWidget.getMainControl().addKeyListener(new KeyAdapter()
            {
                @Override
                public void keyPressed(KeyEvent event)
                {
                    assert event != null : "Parameter 'event' of method 'keyPressed' must not be null";
                    // Matches the space key pressed while the Ctrl bit is set in the state mask.
                    if (event.keyCode == ' ' && (event.stateMask & SWT.CTRL) != 0)
                    {
                        autoCompletionRequested();
                    }
                }
            });
        }

        m_textSearchProvider = new SourceViewWidgetBasedTextSearchHandler(m_sourceViewWidget, !isReadOnly, getViewId().getPresentationName());

        // Each handler is registered with this view as its owner, which lets destroyViewContent
        // detach them by event class and owner.
        EventManager.getInstance().attach(new EventHandler<MultipleModifiableFileModifiedEvent>(MultipleModifiableFileModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(MultipleModifiableFileModifiedEvent event)
            {
                assert event != null : "'event' must not be null";
                // Reacts only when the batch contains this view's file. Every file in the batch is
                // then passed on, and handleModifiableFileModifiedEvent ignores the ones that are
                // not the shown file.
                if (ArchitectureFileView.this.canHandleEvent(event) && event.getModifiableFiles().contains(m_architectureFile))
                {
                    for (IModifiableFile next : event.getModifiableFiles())
                    {
                        handleModifiableFileModifiedEvent(next, event.getModificationTrigger(next), event.getAspects(next));
                    }
                }
            }
        });
        EventManager.getInstance().attach(new EventHandler<ModifiableFileDeletedEvent>(ModifiableFileDeletedEvent.class, this)
        {
            @Override
            public void handleEvent(ModifiableFileDeletedEvent event)
            {
                assert event != null : "'event' must not be null";
                // Deleting the shown file clears the text and closes the view.
                if (ArchitectureFileView.this.canHandleEvent(event) && event.getModifiableFiles().contains(m_architectureFile))
                {
                    clearAndCloseView();
                }
            }
        });
        EventManager.getInstance().attach(new EventHandler<AnalyzerResultStateChangedEvent>(AnalyzerResultStateChangedEvent.class, this)
        {
            @Override
            public void handleEvent(AnalyzerResultStateChangedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                // Only architecture-check results matter here. States other than the three handled
                // below leave the existing markers as they are.
                if (ArchitectureFileView.this.canHandleEvent(event) && event.getResult().getId() == CoreAnalyzerId.ARCHITECTURE_CHECK)
                {
                    AnalyzerState state = event.getState();
                    if (state == AnalyzerState.FINISHED)
                    {
                        updateMarkers();
                    }
                    else if (state == AnalyzerState.CANCELLED || state == AnalyzerState.HAS_NOT_BEEN_RUN)
                    {
                        m_sourceViewWidget.clearMarkers();
                    }
                }
            }
        });
    }

    @Override
    protected void softwareSystemModified(EnumSet<Modification> modification, boolean restoredFromHistory)
    {
        assert modification != null : "Parameter 'modification' of method 'softwareSystemModified' must not be null";

        // Any of these three changes can make issue locations stale, so markers are rebuilt before
        // the base class processes the modification.
        if (modification.contains(Modification.WORKSPACE_CLEARED) || modification.contains(Modification.VIRTUAL_MODEL_CHANGED)
                || modification.contains(Modification.VIRTUAL_MODEL_MODIFIED))
        {
            updateMarkers();
        }
        super.softwareSystemModified(modification, restoredFromHistory);
    }

    @Override
    protected void destroyViewContent()
    {
        // Handlers are detached first, so none can run against the nulled file or the disposed
        // widget that follow.
        EventManager.getInstance().detach(MultipleModifiableFileModifiedEvent.class, this);
        EventManager.getInstance().detach(ModifiableFileDeletedEvent.class, this);
        EventManager.getInstance().detach(AnalyzerResultStateChangedEvent.class, this);
        m_architectureFile = null;
        if (m_sourceViewWidget != null)
        {
            if (!m_sourceViewWidget.isDisposed())
            {
                // The widget is cleared before it is disposed; a widget that is already disposed
                // is only dropped.
                m_sourceViewWidget.clear();
                m_sourceViewWidget.dispose();
            }
            m_sourceViewWidget = null;
        }
        super.destroyViewContent();
    }

    @Override
    public IModifiableFile getModifiableFile()
    {
        return m_architectureFile;
    }

    private void handleModifiableFileModifiedEvent(IModifiableFile modifiableFile, IOriginator modificationTrigger,
            EnumSet<MultipleModifiableFileModifiedEvent.Aspect> aspects)
    {
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'handleModifiableFileModifiedEvent' must not be null";
        assert aspects != null : "Parameter 'aspects' of method 'handleModifiableFileModifiedEvent' must not be null";

        // Ignores events that arrive before showInView has set a file or after destroyViewContent
        // has cleared it.
        if (m_architectureFile == null)
        {
            return;
        }

        if (m_architectureFile == modifiableFile)
        {
            // A file that is no longer valid closes the view instead of being redisplayed.
            if (!m_architectureFile.isValid())
            {
                clearAndCloseView();
                return;
            }

            // Only changes triggered elsewhere reload the text from the file. The undo history is
            // then cleared because it described the old text. Edits made in this view are already
            // in the widget, so the text, caret and history are kept.
            if (modificationTrigger != this)
            {
                m_sourceViewWidget.showSource(m_architectureFile, -1, false, true, m_architectureFile.getContent());
                m_sourceViewWidget.clearUndoRedo();
            }
            // The part name is refreshed in both cases so it follows the file's current state.
            WorkbenchRegistry.getInstance().updatePartNameForModifiableFileState(getPart(), m_architectureFile.getShortName());
        }
    }

    /**
     * Rebuilds the markers by clearing them and then letting an issue visitor walk the file. If
     * the file is null or invalid, the markers are only cleared.
     */
    private void updateMarkers()
    {
        if (m_sourceViewWidget != null && !m_sourceViewWidget.isDisposed())
        {
            m_sourceViewWidget.clearMarkers();
        }
        if (m_architectureFile != null && m_architectureFile.isValid())
        {
            m_architectureFile.accept(new ArchitectureFileViewIssueVisitor(m_sourceViewWidget));
        }
    }

    public void showInView(IContext context, List<Element> elements, List<IStandardEnumeration> options, boolean secondaryIdReused)
    {
        assert elements != null : "Parameter 'elements' of method 'showInView' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'showInView' must not be empty";
        assert options != null : "Parameter 'options' of method 'showInView' must not be null";

        // Resolves the elements and options into the file and the line to show.
        final ArchitectureFileViewShowInViewSupport.FileTarget fileTarget = ArchitectureFileViewShowInViewSupport.getArchitectureFileTarget(elements,
                options);
        assert fileTarget != null : "Parameter 'fileTarget' of method 'showInView' must not be null";

        // The file must be set before updateMarkers runs below, because the visitor walks
        // m_architectureFile.
        m_architectureFile = fileTarget.getFilePath();
        assert m_architectureFile != null : "Parameter 'm_architectureFile' of method 'updateViewContent' must not be null";
        int lineNumber = fileTarget.getLineNumber();

        WorkbenchRegistry.getInstance().updatePartNameForModifiableFileState(getPart(), m_architectureFile.getShortName());
        // Redraw is switched off while the content and the target line are loaded, which avoids
        // intermediate repaints, and is switched back on afterwards.
        m_sourceViewWidget.setRedraw(false);
        m_sourceViewWidget.showSource(m_architectureFile, lineNumber, true, false, m_architectureFile.getContent());
        m_sourceViewWidget.setRedraw(true);

        updateMarkers();
        // Publishes the shown file as the current selection to other views.
        getSelectionProviderAdapter().handleSelectionChanged(m_architectureFile);
    }

    @Override
    public void finishShowInView(IViewId sourceViewId, List<Element> elements, List<IStandardEnumeration> options)
    {
        assert elements != null : "Parameter 'elements' of method 'finishShowInView' must not be null";
        // Only brings this view to the front; the content was already loaded by showInView.
        WorkbenchRegistry.getInstance().selectView(this);
    }

    @Override
    public List<Control> getControlsForInteraction()
    {
        assert m_sourceViewWidget != null : "'m_sourceViewWidget' of method 'getControlsForInteraction' must not be null";
        // The text control is the only control used for interaction.
        return Collections.singletonList(m_sourceViewWidget.getMainControl());
    }

    @Override
    protected EnumSet<Gesture> getDisabledGestures()
    {
        // Double click is excluded from the gestures this view handles.
        return EnumSet.of(Gesture.DOUBLE_CLICK);
    }

    /**
     * Shared by file deletion, invalid files and system hide. It clears the text if the widget is
     * still alive, restores the default part name and hides the view.
     */
    private void clearAndCloseView()
    {
        if (m_sourceViewWidget != null && !m_sourceViewWidget.isDisposed())
        {
            m_sourceViewWidget.clear();
        }
        resetPartName();
        hideView();
    }

    @Override
    protected void softwareSystemHide(WorkbenchView.HideMode mode)
    {
        // The base class handles the hide first, and then the shown file is dropped and the view
        // closed.
        super.softwareSystemHide(mode);
        clearAndCloseView();
    }

    @Override
    public List<Element> getSelectedElements()
    {
        // The selection is derived from the source file of the widget rather than from
        // m_architectureFile.
        return getSelectionProviderAdapter().getElementList(m_sourceViewWidget.getSourceFile());
    }

    @Override
    public String getPresentationName()
    {
        // Appends the file's identifying path in brackets while a file is shown, giving "<name>
        // [<path>]". Otherwise the base name is used unchanged.
        return super.getPresentationName() + (m_architectureFile != null ? " [" + m_architectureFile.getIdentifyingPath() + "]" : "");
    }

    @Override
    public Search supportsSearch()
    {
        // Read-only views offer find only; editable views also offer replace.
        if (m_sourceViewWidget.isReadOnly())
        {
            return Search.FIND_TEXT;
        }
        return Search.FIND_REPLACE_TEXT;
    }

    @Override
    protected ITextSearchHandler getTextSearchHandler()
    {
        return m_textSearchProvider;
    }

    @Override
    public boolean supportsCopy()
    {
        // copy asserts a non-empty selection, so it relies on callers checking this first.
        return !m_sourceViewWidget.getSelectedTextInfo().isEmpty();
    }

    @Override
    public String copy()
    {
        String selection = m_sourceViewWidget.getSelectedTextInfo().getSelectedText();
        assert selection != null && selection.length() > 0 : "'selection' of method 'getCopyToClipBoardData' must not be empty";
        return selection;
    }

    @Override
    public boolean supportsPaste()
    {
        // Pasting needs an editable view whose text widget has the focus.
        if (!m_sourceViewWidget.isReadOnly())
        {
            if (m_sourceViewWidget.isFocusControl())
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void paste()
    {
        // The in-paste flag is set only for the duration of the StyledText paste call.
        m_sourceViewWidget.setInPasteOperation(true);
        m_sourceViewWidget.getSourceWidget().paste();
        m_sourceViewWidget.setInPasteOperation(false);
    }

    @Override
    public boolean supportsCut()
    {
        // Cutting needs a selection, an editable view and keyboard focus.
        if (!m_sourceViewWidget.getSelectedTextInfo().isEmpty() && !m_sourceViewWidget.isReadOnly())
        {
            if (m_sourceViewWidget.isFocusControl())
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void cut()
    {
        m_sourceViewWidget.getSourceWidget().cut();
    }

    @Override
    protected void performRestoreNavigationState(NavigationState state, boolean viewCreated)
    {
        assert state != null : "Parameter 'state' of method 'restoreState' must not be null";
        // The navigation state is not used; restoring only gives the text widget the focus.
        m_sourceViewWidget.getSourceWidget().forceFocus();
    }

    @Override
    protected void performViewSelectionChanged(IWorkbenchView view, List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'selectionChanged' must not be null";
        // Reacts only to selections in the Markers view that is connected to this view, and jumps
        // to the line of the first selected element.
        if (view != null && view instanceof WorkbenchAuxiliaryView && !elements.isEmpty())
        {
            IViewId viewId = view.getViewId();
            if (viewId == ViewId.MARKERS_VIEW && ((WorkbenchAuxiliaryView) view).getConnectedView() == this)
            {
                assert m_sourceViewWidget != null : "'m_sourceViewWidget' of method 'selectionChanged' must not be null";
                Element first = elements.get(0);
                int lineNumber = first.getLineNumber();
                // -1 means the element has no line, so the view falls back to the first line.
                if (lineNumber == -1)
                {
                    lineNumber = 1;
                }
                m_sourceViewWidget.gotoLine(lineNumber, true);
            }
        }
    }

    @Override
    public void handleOperation(EditableSourceViewWidget.Operation blockOperation)
    {
        assert blockOperation != null : "Parameter 'blockOperation' of method 'handleBlockOperation' must not be null";
        // Block operations are passed straight to the widget. canExecuteOperation reports false
        // for read-only views.
        m_sourceViewWidget.handleOperation(blockOperation);
    }

    @Override
    public boolean canExecuteOperation()
    {
        return !m_sourceViewWidget.isReadOnly();
    }

    @Override
    public List<IStandardEnumeration> getAdditionalShowInViewOptions()
    {
        // Passes on the presentation mode of an open Architecture view. MIXED is used when no such
        // part exists or its object is not an ArchitectureView.
        final List<IStandardEnumeration> options = new ArrayList<>(1);
        final MPart part = RcpUtility.findPart(getEclipseContext(), ViewId.ARCHITECTURE_VIEW, null);
        PresentationMode mode = PresentationMode.MIXED;
        if (part != null)
        {
            Object object = part.getObject();
            if (object != null && object instanceof ArchitectureView)
            {
                mode = ((ArchitectureView) object).getPresentationMode();
            }
        }
        options.add(mode);
        return options;
    }

    @Override
    public void zoomIn(Point location)
    {
        // The zoom location is not used; the widget zooms the whole text.
        m_sourceViewWidget.zoomIn();

    }

    @Override
    public void zoomOut(Point location)
    {
        m_sourceViewWidget.zoomOut();
    }

    @Override
    public IUndoRedoEntry isUndoPossible()
    {
        // A null result means no undo entry, which is also the answer when the widget is missing
        // or disposed.
        if (m_sourceViewWidget != null && !m_sourceViewWidget.isDisposed())
        {
            return m_sourceViewWidget.isUndoPossible();
        }
        return null;
    }

    @Override
    public IUndoRedoEntry isRedoPossible()
    {
        // Same rule as for undo: null when there is no live widget.
        if (m_sourceViewWidget != null && !m_sourceViewWidget.isDisposed())
        {
            return m_sourceViewWidget.isRedoPossible();
        }
        return null;
    }

    @Override
    public void undo()
    {
        // Without a live widget, undo does nothing.
        if (m_sourceViewWidget != null && !m_sourceViewWidget.isDisposed())
        {
            m_sourceViewWidget.undo();
        }

    }

    @Override
    public void redo()
    {
        // Without a live widget, redo does nothing.
        if (m_sourceViewWidget != null && !m_sourceViewWidget.isDisposed())
        {
            m_sourceViewWidget.redo();
        }
    }
}
