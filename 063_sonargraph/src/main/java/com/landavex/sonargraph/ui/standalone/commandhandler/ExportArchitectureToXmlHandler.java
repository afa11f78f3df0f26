/*
 * Offers an export-to-XML action for a single checked architecture file selected in a workbench
 * view, showing it in the context menu and enabling it only in that case. On execute the handler
 * stores the selected file in a field, builds the core export command with an inner interaction
 * object, and runs it through the user interface adapter. The interaction's collect copies the
 * stored file into the command data, clears the field and asks for a target path in a save dialog.
 * Its other two callbacks pass overwrite questions and the export result to the adapter. execute
 * must set the field before collect reads it.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecture.ExportArchitectureToXmlFileCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.commandhandler.SelectionBasedCommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import jakarta.inject.Named;

import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

public final class ExportArchitectureToXmlHandler extends SelectionBasedCommandHandler
{
    /**
     * Set by execute, then read and cleared by collect, so it holds the selected file only between
     * those two calls.
     */
    private ArchitectureFile m_architectureFile;

    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> currentSelection)
            {
                // Only a single selected element can be exported, so an empty or multi-element
                // selection hides the menu entry.
                if (currentSelection.size() != 1)
                {
                    return false;
                }

                final Element selected = currentSelection.get(0);

                if (selected instanceof ArchitectureFile)
                {
                    final ArchitectureFile architectureFile = (ArchitectureFile) selected;
                    // Unchecked architecture files are not offered, which matches the rule in
                    // internalCanExecute.
                    return architectureFile.isChecked();
                }
                return false;
            }
        };
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.EXPORT_ARCHITECTURE_FILE_TO_XML;
    }

    /**
     * Returns the only selected element when it is an architecture file. It returns null for a
     * null selection, for zero or several elements, or for any other element type, and both
     * internalCanExecute and execute treat null as nothing to export.
     */
    private ArchitectureFile extractSelection(WorkbenchViewSelection selection)
    {
        if (selection == null)
        {
            return null;
        }

        final List<Element> selectedElements = selection.getElements();
        if (selectedElements.size() != 1)
        {
            return null;
        }

        final Element selectedElement = selectedElements.get(0);
        if (selectedElement instanceof ArchitectureFile)
        {
            return (ArchitectureFile) selectedElement;
        }
        return null;
    }

    @Override
    protected boolean internalCanExecute(IEclipseContext eclipseContext, MMenuItem menuItem, WorkbenchViewSelection selection)
    {
        final ArchitectureFile architectureFile = extractSelection(selection);

        if (architectureFile != null && architectureFile.isChecked())
        {
            return true;
        }

        return false;
    }

    private final class ExportArchitectureInteraction implements ExportArchitectureToXmlFileCommand.IExportArchitectureToXmlFileInteraction
    {
        @Override
        public boolean collect(ExportArchitectureToXmlFileCommand.ExportArchitectureToXmlFileData data)
        {
            // Relies on execute having stored the selection before the command was run.
            assert m_architectureFile != null;

            assert data != null : "Parameter 'data' of method 'collect' must not be null";
            data.setArchitectureFile(m_architectureFile);

            // The proposed name is read before the field is cleared on the next line, because the
            // dialog runs later inside the runnable and cannot read the field then.
            final String proposedName = FileUtility.removeExtension(m_architectureFile.getShortName());
            // Clearing the field means a later collect without a new execute fails the assertion
            // instead of reusing an old file.
            m_architectureFile = null;

            // The dialog runs inside a runnable whose result becomes the return value of collect:
            // true only when a path was chosen.
            final RunnableWithResult<Boolean> runnable = new RunnableWithResult<Boolean>()
            {
                @Override
                public void run()
                {
                    final FileDialog saveDialog = new FileDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                            SWT.SAVE);
                    saveDialog.setFilterNames(new String[] { "XML (*.xml)" });
                    saveDialog.setFilterExtensions(new String[] { "*.xml" });
                    saveDialog.setFileName(proposedName);
                    // The dialog opens in the folder last stored under the "ExportArchitecture"
                    // key, and that key is updated only after a path is accepted.
                    saveDialog.setFilterPath(WorkbenchRegistry.getInstance().getProvider().getLocation("ExportArchitecture"));
                    String filePathName = saveDialog.open();

                    // A null path means the dialog was cancelled, and a blank path is treated the
                    // same way, so both give false.
                    if (filePathName != null && filePathName.trim().length() != 0)
                    {
                        // Adds the extension when it is missing: "report" becomes "report.xml" and
                        // "report.xml" stays as it is. The check is case-sensitive, so
                        // "report.XML" becomes "report.XML.xml".
                        if (!filePathName.endsWith(".xml"))
                        {
                            filePathName = filePathName.concat(".xml");
                        }

                        data.setFilePath(filePathName);
                        setResult(true);

                        WorkbenchRegistry.getInstance().getProvider().setLocation("ExportArchitecture", saveDialog.getFilterPath());
                    }
                    else
                    {
                        setResult(false);
                    }
                }
            };
            return UserInterfaceAdapter.getInstance().displayUiElementWithResult(runnable);
        }

        @Override
        public boolean confirmOverwrite(String fileName)
        {
            // Only an explicit confirmation allows the overwrite, and any other feedback returns
            // false.
            if (UserInterfaceAdapter.getInstance().question("Do you want to overwrite '" + fileName + "'!", false) == UserInterfaceAdapter.Feedback.CONFIRMED)
            {
                return true;
            }

            return false;
        }

        @Override
        public void processExportArchitectureResult(final OperationResult result)
        {
            UserInterfaceAdapter.getInstance().process(result);
        }
    }

    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_SELECTION) WorkbenchViewSelection selection)
    {
        // The file is kept in the field for the interaction's collect. If the selection is not a
        // single architecture file, the method returns without running a command.
        m_architectureFile = extractSelection(selection);
        if (m_architectureFile == null)
        {
            return;
        }

        final ExportArchitectureToXmlFileCommand cmd = new ExportArchitectureToXmlFileCommand(WorkbenchRegistry.getInstance()
                .getProvider(), new ExportArchitectureInteraction());
        UserInterfaceAdapter.getInstance().run(cmd);
    }
}
