/*
 * Collects the outgoing parser dependencies of one element within a context. The overridden
 * collect forwards extension, worker context, context and element to
 * IDependenciesExtension.collectOutgoingDependencies and returns the
 * ContextParserDependencyCollector it yields. Apart from that, this class only supplies its own
 * command id.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IDependenciesExtension;
import com.landavex.sonargraph.core.model.context.ContextParserDependencyCollector;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

public final class CollectOutgoingParserDependenciesCommand extends CollectParserDependenciesCommand
{
    /**
     * Passes provider, context and element unchanged to the superclass.
     */
    public CollectOutgoingParserDependenciesCommand(ISoftwareSystemProvider provider, IContext context, Element element)
    {
        super(provider, context, element);
    }

    @Override
    public ICommandId getId()
    {
        // Keeps this command apart from the incoming variant, which uses the same superclass.
        return CoreCommandId.COLLECT_OUTGOING_PARSER_DEPENDENCIES;
    }

    @Override
    protected ContextParserDependencyCollector collect(IDependenciesExtension extension, IWorkerContext workerContext, IContext context,
            Element element)
    {
        // These null checks take effect only when the JVM runs with assertions enabled.
        assert extension != null : "Parameter 'extension' of method 'collect' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'collect' must not be null";
        assert context != null : "Parameter 'context' of method 'collect' must not be null";
        assert element != null : "Parameter 'element' of method 'collect' must not be null";
        return extension.collectOutgoingDependencies(workerContext, context, element);
    }
}
