/*
 * Abstract command that hands an element and a context to a subclass's collect step, along with
 * the dependencies extension of the current software system, and keeps the returned parser
 * dependency collector. The context and element are fixed at construction. isEnabled adds an
 * element validity check on top of the base checks. internalRun calls collect once per run and
 * stores what it returns, which getResult then hands out, so the result is null until a run has
 * finished.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.system.base.DynamicCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IDependenciesExtension;
import com.landavex.sonargraph.core.model.context.ContextParserDependencyCollector;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CollectParserDependenciesCommand extends DynamicCommand
{
    private final static Logger LOGGER = LoggerFactory.getLogger(CollectParserDependenciesCommand.class);

    private final IContext m_context;
    private final Element m_element;
    /**
     * Null until internalRun has run; each run overwrites it.
     */
    private ContextParserDependencyCollector m_result;

    public CollectParserDependenciesCommand(ISoftwareSystemProvider controller, IContext context, Element element)
    {
        super(controller);
        assert context != null : "Parameter 'context' of method 'CollectParserDependenciesCommand' must not be null";
        assert element != null : "Parameter 'element' of method 'CollectParserDependenciesCommand' must not be null";

        m_context = context;
        m_element = element;
    }

    @Override
    public final Result isEnabled()
    {
        final Result result = super.isEnabled();

        // The element check runs only when the base checks passed, so a failed base result comes
        // back without an extra element message.
        if (result.isSuccess()) //extended check necessary
        {
            if (!m_element.isValid())
            {
                result.addErrorMessage("Element is not valid");
            }
        }
        return result;
    }

    /**
     * Subclasses do the actual collection. The extension is looked up from the current software
     * system on every run, and whatever is returned, null included, becomes the value of
     * getResult.
     */
    protected abstract ContextParserDependencyCollector collect(IDependenciesExtension extension, IWorkerContext workerContext,
            IContext context, Element element);

    @Override
    protected final void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        LOGGER.debug("Execute '" + getClass().getSimpleName() + "'");
        m_result = collect(getSoftwareSystem().getExtension(IDependenciesExtension.class), workerContext, m_context, m_element);
        // Completion is logged whether or not the run was cancelled; cancellation only changes the
        // message, and collect's return value has already been stored at this point.
        LOGGER.debug("Execute '" + getClass().getSimpleName() + "' - done" + (workerContext.hasBeenCanceled() ? " [cancelled]" : ""));
    }

    public final ContextParserDependencyCollector getResult()
    {
        return m_result;
    }
}
