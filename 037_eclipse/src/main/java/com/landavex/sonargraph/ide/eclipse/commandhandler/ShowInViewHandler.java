/*
 * Reveals a single selected Sonargraph element in the Eclipse Java tooling by mapping it to its
 * Eclipse Java element. The context-menu contributor offers the entry only when that mapping
 * succeeds for a one-element selection. execute repeats the same mapping to choose how to reveal
 * the element, and canExecute requires an initialized plugin with a loaded software system.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.ide.eclipse.e3.E3EditorPart;
import com.landavex.sonargraph.ide.eclipse.model.ElementMapper;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;

import jakarta.inject.Named;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;

public class ShowInViewHandler extends CommandHandler
{
    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        return new IContextMenuContributor()
            {

                @Override
                public boolean showInContextMenu(final IWorkbenchView workbenchView, final List<Element> currentSelection)
                {
                    // Empty and multi-element selections never show the entry; with one element,
                    // the entry appears only if ElementMapper finds an Eclipse counterpart for it.
                    if (currentSelection.size() == 1)
                    {
                        final Element selection = currentSelection.get(0);
                        final IJavaElement eclipseJavaElement = ElementMapper.getEclipseElementFromSelection(selection);
                        if (eclipseJavaElement != null)
                        {
                            return true;
                        }
                    }
                    return false;
                }
            };
    }

    @Execute
    public void execute(final ISonargraphEclipsePlugin plugin,
            @Named("org.eclipse.ui.selection") final WorkbenchViewSelection activeSelection)
    {
        // A selection of zero or several elements does nothing, matching the contributor's
        // single-element rule.
        if (activeSelection.getElements().size() == 1)
        {
            final Element selection = activeSelection.getElements().get(0);
            final IJavaElement eclipseJavaElement = ElementMapper.getEclipseElementFromSelection(selection);
            // Package fragments take their own reveal path. Every other mapped element goes
            // through selectAndRevealLine together with the Sonargraph element, and a null mapping
            // is ignored.
            if (eclipseJavaElement instanceof IPackageFragment)
            {
                E3EditorPart.selectAndRevealPackage(eclipseJavaElement);
            }
            else if (eclipseJavaElement != null)
            {
                E3EditorPart.selectAndRevealLine(selection, eclipseJavaElement);
            }
        }
    }

    @CanExecute
    public boolean canExecute(@Optional final ISonargraphEclipsePlugin plugin)
    {
        // Returns true only for a present, initialized plugin whose provider holds a software
        // system; any missing piece yields false.
        if (plugin == null)
        {
            return false;
        }
        if (plugin.isInitialized())
        {
            if (plugin.getSoftwareSystemProvider().hasSoftwareSystem())
            {
                return true;
            }
        }
        return false;
    }
}
