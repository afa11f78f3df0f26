/*
 * Asks a connected IDE to select the element that matches the single element selected in a view,
 * along with a source line where one is known. getElementInfo works out that element and line, and
 * both canExecute and execute call it. execute then checks the remote selection extension for a
 * listening IDE. If one is listening, it runs a SingleRemoteSelectionRequestCommand whose
 * interaction fills in the element and line computed earlier.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler.remoting;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.remoting.SingleRemoteSelectionRequestCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INamedElementAdapter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.IParserDependenciesProvidingEdge;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.remoting.IRemoteSelectionProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.ui.standalone.sourceview.SourceView;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import jakarta.inject.Named;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;

public final class SendSelectionRequestToIdeHandler extends CommandHandlerWithCorrespondingCommand
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.REQUEST_SELECTION_IN_IDE;
    }

    /**
     * Returns the original of the chosen element, paired with a line number, or null when nothing
     * can be sent. The line stays -1 when no line is known for the element.
     */
    private StrictPair<NamedElement, Integer> getElementInfo(WorkbenchViewSelection selection)
    {
        // The method needs exactly one selected element and a loaded software system. Anything
        // else, including a null selection, gives null.
        if (selection != null && selection.size() == 1 && WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem())
        {
            final Element element = selection.getElements().get(0).getElement();
            NamedElement namedElement = null;
            int lineNumber = -1;

            // Inside a source view only a SourceFile counts. Any other element selected there
            // leaves namedElement null, so the method returns null.
            if (selection.getWorkbenchView() instanceof SourceView)
            {
                if (element instanceof SourceFile)
                {
                    final SourceView sourceView = (SourceView) selection.getWorkbenchView();
                    final SourceFile sourceFile = (SourceFile) element;

                    namedElement = sourceFile;
                    // The caret line is clamped into the visible range. For example, with a
                    // visible range of 100 to 180, a caret at 250 becomes 180, a caret at 40
                    // becomes 100, and no caret (a negative value) becomes 100. The upper clamp is
                    // skipped when the range end is 0 or less.
                    lineNumber = sourceView.getCurrentLine();
                    final StrictPair<Integer, Integer> lineRange = sourceView.getVisibleLineRange();
                    if (lineNumber < 0)
                    {
                        lineNumber = lineRange.getFirst();
                    }
                    else if (lineNumber < lineRange.getFirst())
                    {
                        lineNumber = lineRange.getFirst();
                    }
                    else if (lineRange.getSecond() > 0 && lineNumber > lineRange.getSecond())
                    {
                        lineNumber = lineRange.getSecond();
                    }
                    // Whatever the clamping produced, a line of 0 or below becomes 1, so a source
                    // file always gets a positive line.
                    if (lineNumber <= 0)
                    {
                        lineNumber = 1;
                    }
                }
            }
            else if (element instanceof ParserDependency)
            {
                final ParserDependency parserDependency = (ParserDependency) element;
                namedElement = parserDependency.getUnderlyingFrom();
                lineNumber = parserDependency.getLineNumber();
            }
            else if (element instanceof IParserDependenciesProvidingEdge)
            {
                final IParserDependenciesProvidingEdge parserDependency = (IParserDependenciesProvidingEdge) element;
                namedElement = parserDependency.getFromEndPoint();
                // A line is taken only when the edge carries exactly one parser dependency. With
                // several there is no single line, and -1 is kept.
                if (parserDependency.getParserDependencies().size() == 1)
                {
                    lineNumber = parserDependency.getParserDependencies().iterator().next().getLineNumber();
                }
            }
            else if (element instanceof INamedElementAdapter)
            {
                final List<NamedElement> adaptedTo = ((INamedElementAdapter) element).getAdaptedTo();
                // Only the first adapted element is used, and only when it is non-null and valid.
                if (!adaptedTo.isEmpty() && adaptedTo.get(0) != null && adaptedTo.get(0).isValid())
                {
                    namedElement = adaptedTo.get(0);
                }
            }
            else if (element instanceof NamedElement)
            {
                namedElement = (NamedElement) element;
            }

            // The element, or one of its parents, must be a Module, and it must have a valid
            // original. The original, not the selected element itself, is what gets sent.
            if (namedElement != null
                    && namedElement.getParent(com.landavex.sonargraph.core.model.workspace.Module.class, ParentMode.SELF_OR_FIRST_PARENT) != null
                    && namedElement.getOriginal() != null && namedElement.getOriginal().isValid())
            {
                return new StrictPair<NamedElement, Integer>(namedElement.getOriginal(), Integer.valueOf(lineNumber));
            }
        }
        return null;
    }

    @CanExecute
    public boolean canExecute(@Named("org.eclipse.ui.selection") WorkbenchViewSelection selection)
    {
        // The same element info is computed again in execute. That result is not cached, because
        // the selection may change between the two calls.
        if (getElementInfo(selection) != null)
        {
            return true;
        }
        return false;
    }

    @Execute
    public void execute(@Named("org.eclipse.ui.selection") WorkbenchViewSelection selection)
    {
        final StrictPair<NamedElement, Integer> elementInfo = getElementInfo(selection);
        if (elementInfo != null)
        {
            // This handler has no null check on the extension. It assumes the installation always
            // provides a remote selection provider.
            final IRemoteSelectionProvider selectionProvider = WorkbenchRegistry.getInstance().getProvider()
                    .getInstallation().getExtension(IRemoteSelectionProvider.class);
            if (!selectionProvider.isRemoteListening())
            {
                // When no IDE is listening, the user gets a message and no command is run.
                UserInterfaceAdapter.getInstance().information("No IDE listening to remote selection requests!", null);
            }
            else
            {
                final SingleRemoteSelectionRequestCommand command = new SingleRemoteSelectionRequestCommand(
                        WorkbenchRegistry.getInstance().getProvider(),
                        new SingleRemoteSelectionRequestCommand.IInteraction()
                        {
                            @Override
                            public boolean collect(SingleRemoteSelectionRequestCommand.InteractionData data)
                            {
                                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                                // elementInfo is final and non-null in this branch, so the
                                // interaction can read it whenever the command asks for its data.
                                data.setElement(elementInfo.getFirst());
                                data.setLineNumber(elementInfo.getSecond().intValue());
                                // Returning true tells the command that the data was supplied and
                                // it may go on.
                                return true;
                            }

                            @Override
                            public void processResult(OperationResult result)
                            {
                                // The command's result, whether success or failure, goes to the
                                // shared UI adapter for reporting.
                                UserInterfaceAdapter.getInstance().process(result);
                            }
                        });

                UserInterfaceAdapter.getInstance().run(command);
            }
        }
    }
}
