/*
 * Turns a remote selection into a selection in the Eclipse tree viewer and, where a source is
 * given, an open editor at the given line. runInWorkspaceInternal runs
 * DetermineNamedElementsToSelectCommand synchronously. Its callback reports a failure or an empty
 * mapping to the user, and otherwise passes the list to selectElements. selectElements maps only
 * the first entry to a Java element and hands a lambda to displayUiElementAsync. That lambda
 * selects the element in m_viewer and, for a compilation-unit source, reveals the line through
 * openEditor. The static selectDefault works on its own and notifies the active workbench views.
 */
package com.landavex.sonargraph.ide.eclipse.jobs;

import com.landavex.sonargraph.core.command.system.remoting.DetermineNamedElementsToSelectCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.remoting.SelectionData;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ide.eclipse.foundation.common.EclipseWorkerContext;
import com.landavex.sonargraph.ide.eclipse.model.ElementMapper;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ide.eclipse.model.JobType;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

public class EclipseRevealRemoteSelectionJob extends AbstractSonargraphEclipseJob
{
    /**
     * Message cause for every error that openEditor records. Both names are derived from the
     * constant name by StringUtility, so renaming the constant changes the text the user sees.
     */
    private enum RevealSelectionMessageCause implements OperationResult.IMessageCause
    {
        FAILED_TO_OPEN_RESOURCE_IN_EDITOR;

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
     * Binds the job to the plugin's software system provider as a background job titled "Reveal
     * Remote Selection". The viewer must not be null, but that is only checked when assertions are
     * enabled.
     */
    public EclipseRevealRemoteSelectionJob(ISonargraphEclipsePlugin plugin, TreeViewer treeViewer)
    {
        super(plugin.getSoftwareSystemProvider(), "Reveal Remote Selection", JobType.BACKGROUND, 10);
        assert treeViewer != null : "Parameter 'viewer' of method 'RevealRemoteSelectionJob' must not be null";
        m_viewer = treeViewer;
    }

    @Override
    protected Precondition getPrecondition()
    {
        // Declares that the job needs an opened software system, because the command resolves the
        // selection against the provider's system.
        return Precondition.OPENED_SOFTWARE_SYSTEM;
    }

    @Override
    protected IStatus runInWorkspaceInternal(IProgressMonitor monitor) throws Exception
    {
        final DetermineNamedElementsToSelectCommand command = new DetermineNamedElementsToSelectCommand(getProvider(),
                new DetermineNamedElementsToSelectCommand.IInteraction()
                {
                    // The outcome pairs the SelectionData entries to select (first) with the
                    // strings of elements that could not be mapped (second).
                    @Override
                    public void handleSelection(
                            OperationResultWithOutcome<StrictPair<List<SelectionData>, List<String>>> namedElementsToSelect)
                    {
                        // On failure the whole result goes to UserInterfaceAdapter, and neither
                        // list is read.
                        if (namedElementsToSelect.isFailure())
                        {
                            UserInterfaceAdapter.getInstance().process(namedElementsToSelect);
                        }
                        else
                        {
                            final List<SelectionData> toSelect = namedElementsToSelect.getOutcome().getFirst();
                            // When nothing could be mapped, the warning lists the unmapped strings
                            // joined by a comma and a newline, so ["a","b"] becomes "a,\nb". The
                            // return skips selectElements, which needs a non-empty list.
                            if (toSelect.isEmpty())
                            {
                                final List<String> failedElements = namedElementsToSelect.getOutcome().getSecond();
                                UserInterfaceAdapter.getInstance().warning("Failed to Convert Elements",
                                        "Elements from remote selection could not be mapped to Eclipse workspace.\n"
                                                + failedElements.stream().collect(Collectors.joining(",\n")));
                                return;
                            }
                            selectElements(toSelect);
                        }
                    }
                });

        command.runSynchronously(new EclipseWorkerContext(monitor));

        // The job reports OK whatever the callback saw, because failures and warnings reach the
        // user through UserInterfaceAdapter instead of the job status.
        return Status.OK_STATUS;
    }

    /**
     * Uses only toSelect.get(0), so any further entries are ignored. The element is mapped on the
     * calling thread, and only the viewer and editor work runs inside the lambda.
     */
    private void selectElements(List<SelectionData> toSelect)
    {
        final SelectionData select = toSelect.get(0);
        final IJavaElement eclipseElement = ElementMapper.getEclipseElement(select.getElementToSelect());
        UserInterfaceAdapter.getInstance().displayUiElementAsync(() -> {
            m_viewer.setSelection(new StructuredSelection(eclipseElement));

            if (select.getSource() != null)
            {
                final IJavaElement source = ElementMapper.getEclipseElement(select.getSource());
                // Only a source that maps to an ICompilationUnit opens an editor; any other source
                // leaves just the tree selection.
                if (source != null && source instanceof ICompilationUnit)
                {
                    final OperationResult openResult = openEditor((ICompilationUnit) source, select.getLine() - 1);
                    if (openResult.isFailure())
                    {
                        UserInterfaceAdapter.getInstance().process(openResult);
                    }
                }
            }
        });
    }

    /**
     * Opens the compilation unit with JavaUI and selects the given 0-based line. The result fails
     * with FAILED_TO_OPEN_RESOURCE_IN_EDITOR when no editor opens, the editor is not an
     * ITextEditor, or any exception is thrown. A null document or an out-of-range line leaves the
     * editor open with nothing selected and still counts as success.
     */
    private OperationResult openEditor(ICompilationUnit source, int line)
    {
        final OperationResult result = new OperationResult("Open source '" + source.getElementName() + "' in editor");
        try
        {
            final IEditorPart editorPart = JavaUI.openInEditor(source);
            if (editorPart == null)
            {
                result.addError(RevealSelectionMessageCause.FAILED_TO_OPEN_RESOURCE_IN_EDITOR,
                        "Failed to open editor for source " + source.getPath());
                return result;
            }

            if (!(editorPart instanceof ITextEditor))
            {
                result.addError(RevealSelectionMessageCause.FAILED_TO_OPEN_RESOURCE_IN_EDITOR,
                        "Editor for source " + source.getPath() + " is not a text editor");
                return result;
            }

            final ITextEditor editor = (ITextEditor) editorPart;

            final IDocumentProvider docProvider = editor.getDocumentProvider();
            final IDocument document = docProvider.getDocument(editor.getEditorInput());
            if (document != null)
            {
                IRegion lineInfo = null;
                try
                {
                    lineInfo = document.getLineInformation(line); // line count internaly starts with 0, and not with 1 like in GUI
                }
                catch (final BadLocationException e)
                {
                    //IGNORE, lineInfo will be null
                }

                if (lineInfo != null)
                {
                    // Selects the whole line region that IDocument reports, from the line's start
                    // offset over its length.
                    editor.selectAndReveal(lineInfo.getOffset(), lineInfo.getLength());
                }
            }

        }
        catch (final Exception ex)
        {
            // Catches any exception from opening or querying the editor, such as a JavaUI failure,
            // and records it with the cause instead of letting it escape the UI runnable.
            final String error = "Failed to open resource in editor " + source.getPath();
            result.addError(RevealSelectionMessageCause.FAILED_TO_OPEN_RESOURCE_IN_EDITOR, error, ex);
        }
        return result;
    }

    /**
     * Static and independent of any job instance. It builds a one-element list whose only entry is
     * null (Arrays.asList over new Element[1]) and passes it, with a null first argument, to
     * viewSelectionChanged of each active workbench view. Inactive views are left untouched.
     */
    public static void selectDefault(IEclipseContext eclipseContext)
    {
        final List<Element> noSelection = Arrays.asList(new Element[1]);
        for (final IWorkbenchView next : RcpUtility.getWorkbenchViews(eclipseContext))
        {
            if (next.isActive())
            {
                next.viewSelectionChanged(null, noSelection);
            }
        }
    }

    @Override
    public boolean belongsTo(Object family)
    {
        // Matches any instance of this job class, any family the superclass accepts, and the
        // FAMILY string. The string is compared by reference, so callers must pass this constant
        // or the identical interned literal.
        if (family instanceof EclipseRevealRemoteSelectionJob || super.belongsTo(family)
                || family == FAMILY)
        {
            return true;
        }
        return false;
    }

    private static final String FAMILY = "com.landavex.sonargraph.ide.eclipse.jobs.selectionChanged";
    /**
     * Viewer that receives the mapped element; it is only touched inside the runnable handed to
     * displayUiElementAsync.
     */
    private final TreeViewer m_viewer;
}
