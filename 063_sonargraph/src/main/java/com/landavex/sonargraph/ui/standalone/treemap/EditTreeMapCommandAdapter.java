/*
 * Offers editing of one selected tree map file. applicable returns a label only when the
 * single-selection helper yields a TreeMapFile and the system's tree map provider allows editing
 * it. apply opens a TreeMapWizard for that file in a wizard dialog on the main application window,
 * which stays modal until the user closes it.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.treemap.ITreeMapProvider;
import com.landavex.sonargraph.core.model.treemap.TreeMapFile;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public final class EditTreeMapCommandAdapter extends TreeMapCommandAdapter
{

    @Override
    public CompositeCommandAdapter.Type getType()
    {
        return CompositeCommandAdapter.Type.EDIT;
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.EDIT_TREE_MAP;
    }

    @Override
    public CompositeCommandAdapter.Applicable applicable(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        if (mayBeExecuted(provider, elements))
        {
            // A null result means the selection does not resolve to one tree map file, and no
            // label is produced.
            final TreeMapFile file = CommandHandler.getSingleSelection(TreeMapFile.class, elements, false);
            if (file != null)
            {
                final ITreeMapProvider treeMapProvider = provider.getSoftwareSystem().getExtension(ITreeMapProvider.class);
                if (treeMapProvider.isEditTreeMapPossible(file))
                {
                    // The label has the form "kind [path]", and the kind is passed on separately
                    // as the second argument.
                    return new CompositeCommandAdapter.Applicable(file.getPresentationKind() + " [" + file.getIdentifyingPath() + "]",
                            file.getPresentationKind());
                }
            }
        }

        // Null means the command is not offered for this selection.
        return null;
    }

    @Override
    public void apply(final ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert elements != null : "Parameter 'elements' of method 'apply' must not be null";
        assert provider.hasSoftwareSystem() : "No system available";

        // apply repeats the lookup made by applicable and expects it to succeed again.
        final TreeMapFile file = CommandHandler.getSingleSelection(TreeMapFile.class, elements, false);
        assert file != null : "Parameter 'file' of method 'apply' must not be null";

        final TreeMapWizard wizard = new TreeMapWizard(file);

        // The main window's shell becomes the dialog's parent, so the wizard opens over the
        // application window.
        final Shell mainShell = WorkbenchRegistry.getInstance().getMainApplicationWindowShell();

        final WizardDialog dialog = SonargraphWizardAdapter.createWizardDialog(mainShell, wizard);
        // With blocking on, open() returns only after the wizard closes, so apply finishes once
        // editing is done or cancelled.
        dialog.setBlockOnOpen(true);
        dialog.open();
    }
}
