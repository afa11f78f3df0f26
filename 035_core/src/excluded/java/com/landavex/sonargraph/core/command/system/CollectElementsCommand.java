/*
 * Base command that asks an interaction for one element and hands it to a subclass's collect
 * method, keeping the resulting list for callers. execute fills an ElementSelection through
 * collectElementSelection; if the interaction returns false, the result is an empty list and
 * collect is never called. The command runs with no activity mode and is never logged, and
 * getElements is meant to be read only after execute has run.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.NavigationStateProvider;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.Collections;
import java.util.List;

/**
 * Use to collect elements for specific actions.
 */
public abstract class CollectElementsCommand<T extends Element> extends SoftwareSystemTransactionalCommand
{
    public interface CollectInteraction extends NavigationStateProvider
    {
        /**
         * Fills the given selection and returns whether collection should go ahead; false leaves
         * the command's result empty.
         */
        boolean collectElementSelection(ElementSelection data);
    }

    private final CollectInteraction interaction;
    /**
     * Null until execute runs, then either the empty list or whatever collect returned.
     */
    private List<T> elements;

    public static final class ElementSelection implements CommandData
    {
        private Element element;

        public void setElement(final Element element)
        {
            assert element != null : "Parameter 'element' of method 'setElement' must not be null";
            this.element = element;
        }

        public Element getElement()
        {
            return element;
        }
    }

    public CollectElementsCommand(final CollectInteraction interaction, final ISoftwareSystemProvider provider)
    {
        super(interaction, provider);
        this.interaction = interaction;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.NONE;
    }

    @Override
    public final boolean isLoggable()
    {
        return false;
    }

    /**
     * Receives the element stored in the selection; if the interaction returned true without
     * calling setElement, this is null.
     */
    protected abstract <K extends Element> List<T> collect(final K element);

    @Override
    protected final void execute(final IWorkerContext workerContext)
    {
        final ElementSelection data = new ElementSelection();
        if (!interaction.collectElementSelection(data))
        {
            elements = Collections.emptyList();
            return;
        }

        elements = collect(data.getElement());
    }

    public final List<T> getElements()
    {
        // Returns a read-only view; because elements is null before execute, this must only be
        // called after the command has run.
        return Collections.unmodifiableList(elements);
    }

    @Override
    public final boolean equals(final Object obj)
    {
        // Two commands are equal only when they are the same instance.
        if (this == obj)
        {
            return true;
        }

        return false;
    }
}
