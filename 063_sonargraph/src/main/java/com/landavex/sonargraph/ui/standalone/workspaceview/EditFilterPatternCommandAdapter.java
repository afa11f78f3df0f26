/*
 * Provides the shared flow for editing one selected wildcard pattern, leaving only the filter
 * lookup and the wizard to subclasses. applicable accepts a selection of exactly one pattern whose
 * owning filter the subclass can resolve, and labels the command from both presentation kinds.
 * apply then asks the subclass for a wizard for that pattern and opens it in a dialog on the main
 * application window.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.WildcardPattern;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

public abstract class EditFilterPatternCommandAdapter extends CompositeCommandAdapter
{
    @Override
    public final Type getType()
    {
        return Type.EDIT;
    }

    /**
     * Returns the filter that owns the pattern, or null when this subclass does not handle it;
     * null is how applicable learns to reject the selection.
     */
    protected abstract Filter getFilter(final WildcardPattern pattern);

    @Override
    public final Applicable applicable(final ISoftwareSystemProvider provider, final List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        // Multi-selections, empty lists and non-pattern elements all fall through to the null
        // result below.
        if (elements.size() == 1 && elements.get(0) instanceof WildcardPattern)
        {
            final WildcardPattern pattern = (WildcardPattern) elements.get(0);
            final Filter filter = getFilter(pattern);
            if (filter != null)
            {
                // The label joins the filter's and the pattern's presentation kinds with a single
                // space, filter first.
                return new Applicable(filter.getPresentationKind() + " " + pattern.getPresentationKind());
            }
        }
        // Null tells the caller that this command does not apply to the current selection.
        return null;
    }

    /**
     * Called once per apply with the selected pattern; apply hands the returned wizard to a dialog
     * and opens it right away.
     */
    protected abstract SonargraphWizard createWizard(final WildcardPattern pattern);

    @Override
    public final void apply(final ISoftwareSystemProvider provider, final List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert elements != null : "Parameter 'elements' of method 'apply' must not be null";

        // apply expects applicable to have already confirmed a single WildcardPattern selection,
        // and the assertion below guards that precondition.
        final WildcardPattern pattern = CommandHandler.getSingleSelection(WildcardPattern.class, elements, true);

        assert pattern != null : "'pattern' of method 'apply' must not be null";

        final SonargraphWizard wizard = createWizard(pattern);
        // The dialog's parent is the main application window's shell, obtained from the workbench
        // registry singleton.
        SonargraphWizardAdapter.createWizardDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), wizard).open();
    }
}
