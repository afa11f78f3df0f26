/*
 * Defines an abstract plug-in for commands that act on a selection of model elements, grouped by a
 * Type of edit or delete. For a software system and the selected elements, applicable returns an
 * Applicable whose labels become the menu and context menu entries. apply runs the command on the
 * same kind of input. getCorrespondingCommandId links the adapter to a command id.
 * showInContextMenu lets a subclass hide itself for a given view and defaults to showing.
 */
package com.landavex.sonargraph.ui.swt.base.compositecommand;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;

import java.util.List;

public abstract class CompositeCommandAdapter
{
    /**
     * Holds the label text shown after the type name, with one label for the main menu and one for
     * the context menu; both are fixed at construction.
     */
    public static final class Applicable
    {
        private static final String THREE_POINTS = "..."; //$NON-NLS-1$

        private final String m_menuLabel;
        private final String m_contextMenuLabel;

        /**
         * Empty labels make the built menu labels consist of the type's presentation name alone,
         * plus the ellipsis when a dialog opens.
         */
        public Applicable()
        {
            m_menuLabel = ""; //$NON-NLS-1$
            m_contextMenuLabel = ""; //$NON-NLS-1$
        }

        /**
         * The single label is reused for both the menu and the context menu.
         */
        public Applicable(String menuLabel)
        {
            assert menuLabel != null && menuLabel.length() > 0 : "Parameter 'menuLabel' of method 'Applicable' must not be empty";

            m_menuLabel = menuLabel;
            m_contextMenuLabel = menuLabel;
        }

        public Applicable(String menuLabel, String contextMenuLabel)
        {
            assert menuLabel != null && menuLabel.length() > 0 : "Parameter 'menuLabel' of method 'Applicable' must not be empty";
            assert contextMenuLabel != null && contextMenuLabel.length() > 0 : "Parameter 'contextMenuLabel' of method 'Applicable' must not be empty";

            m_menuLabel = menuLabel;
            m_contextMenuLabel = contextMenuLabel;
        }

        /**
         * Builds the label as the type's presentation name, a space only when a label is set, the
         * label, and "..." when the command opens a dialog; for EDIT with label "Filter" and
         * opensDialog true this is EDIT's presentation name followed by " Filter...".
         */
        public String getMenuLabel(Type type, boolean opensDialog)
        {
            assert type != null : "Parameter 'type' of method 'getMenuLabel' must not be null";
            return type.getPresentationName() + (m_menuLabel.isEmpty() ? "" : " ") //$NON-NLS-1$ //$NON-NLS-2$
                    + m_menuLabel + (opensDialog ? THREE_POINTS : ""); //$NON-NLS-1$
        }

        /**
         * Same composition as getMenuLabel, but with the context menu label.
         */
        public String getContextMenuLabel(Type type, boolean opensDialog)
        {
            assert type != null : "Parameter 'type' of method 'getContextMenuLabel' must not be null";
            return type.getPresentationName() + (m_contextMenuLabel.isEmpty() ? "" : " ") //$NON-NLS-1$ //$NON-NLS-2$
                    + m_contextMenuLabel + (opensDialog ? THREE_POINTS : ""); //$NON-NLS-1$
        }

        /**
         * With the no-argument constructor this yields just "/".
         */
        @Override
        public String toString()
        {
            return m_menuLabel + "/" + m_contextMenuLabel; //$NON-NLS-1$
        }
    }

    /**
     * Each constant's names come from its constant name through StringUtility; the presentation
     * name prefixes menu labels and the constant is the key in CompositeCommandRegistry.
     */
    public enum Type implements IStandardEnumeration
    {
        EDIT, DELETE;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(this.name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(this.name());
        }
    }

    public abstract Type getType();

    public abstract ICommandId getCorrespondingCommandId();

    public abstract Applicable applicable(ISoftwareSystemProvider softwareSystem, List<Element> selectedElements);

    public abstract void apply(ISoftwareSystemProvider softwareSystem, List<Element> selectedElements);

    /**
     * By default every adapter appears in every view's context menu; the assertions only check the
     * arguments.
     */
    public boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> elements)
    {
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContectMenu' must not be null";
        assert elements != null : "Parameter 'elements' of method 'showInContectMenu' must not be null";
        return true;
    }
}
