/*
 * Shared base for command handlers, with static helpers that subclasses call. performCheck warns
 * the user when the parser model or the analyzer execution level may give incomplete results, and
 * setVisibility toggles menu items. Three selection helpers narrow a list of Elements to a
 * requested class. The instance defaults contribute no context menu and report the handler as
 * available.
 */
package com.landavex.sonargraph.ui.swt.base.commandhandler;

import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.ui.swt.base.ISonargraphUIContribution;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public abstract class CommandHandler implements ISonargraphUIContribution
{
    /**
     * LEVEL tests only the analyzer execution level; PARSER_MODEL_AND_LEVEL first tests for a
     * loaded parser model.
     */
    public static enum Check
    {
        LEVEL,
        PARSER_MODEL_AND_LEVEL;
    }

    protected CommandHandler()
    {
    }

    /**
     * Returns false only when allowCancel is true, a problem was found and the user did not
     * confirm. Without allowCancel the message is shown as information and the result is true.
     */
    public static boolean performCheck(Check check, boolean allowCancel)
    {
        assert check != null : "Parameter 'check' of method 'performCheck' must not be null";
        
        String msg = null;
        if (Check.PARSER_MODEL_AND_LEVEL.equals(check))
        {
            final SoftwareSystem softwareSystem = WorkbenchRegistry.getInstance().getSoftwareSystem();
            if (softwareSystem == null || softwareSystem.getState() != SoftwareSystemState.MODEL_LOADED)
            {
                msg = "Currently no parser model is available.";
            }
        }

        // The level check runs only if no model problem was found, so at most one message is shown
        // and the missing-model message takes priority.
        if (msg == null)
        {
            final AnalyzerExecutionLevel analyzerExecutionLevel = WorkbenchRegistry.getInstance().getProvider().getAnalyzerExecutionLevel();
            if (analyzerExecutionLevel != AnalyzerExecutionLevel.FULL)
            {
                msg = "Currently the analyzer execution level is set to '" + analyzerExecutionLevel.getPresentationName()
                        + "'.\nOnly on level '" + AnalyzerExecutionLevel.FULL.getPresentationName()
                        + "' all possible metrics/issues are available.";
            }
        }

        if (msg != null)
        {
            if (allowCancel)
            {
                final UserInterfaceAdapter.Feedback feedback = UserInterfaceAdapter.getInstance().question(msg + "\nDo you want to continue?", false);
                if (feedback != UserInterfaceAdapter.Feedback.CONFIRMED)
                {
                    return false;
                }
            } else
            {
                UserInterfaceAdapter.getInstance().information(msg, null);
            }
        }
        return true;
    }

    /**
     * A null menu item is ignored, and setVisible is called only when the visibility actually
     * changes.
     */
    public static void setVisibility(MMenuItem menuItem, boolean visible)
    {
        if (menuItem != null)
        {
            if (visible)
            {
                if (!menuItem.isVisible())
                {
                    menuItem.setVisible(true);
                }
            } else if (menuItem.isVisible())
            {
                menuItem.setVisible(false);
            }
        }
    }

    /**
     * If mustBePresent is false, returns null if no specific selection exists
     * If mustBePresent is true, the return value is guaranteed to be not null
     */
    @SuppressWarnings("unchecked")
    public static final <T> T getSingleSelection(Class<T> clazz, List<? extends Element> elements, boolean mustBePresent)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getSingleSelection' must not be null";
        assert elements != null : "Parameter 'elements' of method 'getSingleSelection' must not be null";
        // With mustBePresent the list must hold exactly one element. Otherwise any size is
        // accepted, and any size other than one returns null.
        assert !mustBePresent || elements.size() == 1 : "Exactly one element expected";

        if (elements.size() == 1)
        {
            final Element singleElement = elements.get(0);
            if (mustBePresent)
            {
                // In this branch the caller guarantees the type: the assertion checks it, and the
                // cast to T below is unchecked.
                assert clazz.isAssignableFrom(singleElement.getClass()) : "Unexpected element selected: " + singleElement;
                return (T) singleElement;
            } else if (clazz.isAssignableFrom(singleElement.getClass()))
            {
                // Without mustBePresent, a single element of another class returns null rather
                // than failing.
                return clazz.cast(singleElement);
            }
        }
        return null;
    }

    public static final <T> List<T> getMultipleSelection(Class<T> clazz, List<? extends Element> elements)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getMultipleSelection' must not be null";

        // Unlike getMultipleSelectionIfAllAreAssignable, an empty list is ruled out by assertion
        // here. Elements that do not match are skipped, so for [A, B, A] with class A the result
        // holds the two A elements in order.
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getMultipleSelection' must not be empty";

        final List<T> selected = new ArrayList<>(elements.size());
        for (Element next : elements)
        {
            if (clazz.isAssignableFrom(next.getClass()))
            {
                selected.add(clazz.cast(next));
            }
        }
        return selected;
    }

    public static final <T> List<T> getMultipleSelectionIfAllAreAssignable(Class<T> clazz, List<? extends Element> elements)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getMultipleSelectionIfAllAreAssignable' must not be null";

        assert elements != null : "Parameter 'elements' of method 'getMultipleSelectionIfAllAreAssignable' must not be null";

        // All or nothing: the result is empty both for empty input and as soon as one element is
        // not assignable. For example, [A, A, B] with class A gives an empty list even though two
        // elements match.
        if (elements.isEmpty())
        {
            return Collections.<T>emptyList();
        }

        final List<T> selected = new ArrayList<>(elements.size());
        for (Element next : elements)
        {
            if (clazz.isAssignableFrom(next.getClass()))
            {
                selected.add(clazz.cast(next));
            } else
            {
                return Collections.<T>emptyList();
            }
        }
        return selected;
    }

    public IContextMenuContributor createContextMenuContributor()
    {
        return null;
    }

    public boolean isAvailable()
    {
        return true;
    }
}
