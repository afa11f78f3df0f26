/*
 * Removes script configuration elements through the GroovyScriptProvider extension of the current
 * software system. runInContext lets the interaction fill a RemoveScriptConfigData with elements.
 * It passes that list together with the worker context to restoreScriptElements and shows the
 * returned OperationResult. If collectData returns false, the extension is never looked up or
 * called.
 */
package com.landavex.sonargraph.core.command.system.script;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.GroovyScriptProvider;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.ArrayList;
import java.util.List;

public final class RemoveScriptConfigCommand
        extends SoftwareSystemBasedCommand<RemoveScriptConfigCommand.RemoveScriptConfigInteraction>
{
    public static final class RemoveScriptConfigData implements CommandData
    {
        /**
         * Accumulates elements across addElements calls and keeps duplicates. getElements returns
         * this same list rather than a copy.
         */
        private final List<Element> elements = new ArrayList<>();

        public void addElements(final List<Element> elements)
        {
            // With assertions enabled, each call must pass a non-null, non-empty list. With
            // assertions off, a null list fails in addAll with a NullPointerException, and an
            // empty one adds nothing.
            assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'add' must not be empty";
            this.elements.addAll(elements);
        }

        List<Element> getElements()
        {
            return this.elements;
        }
    }

    public interface RemoveScriptConfigInteraction extends CommandInteraction
    {
        boolean collectData(RemoveScriptConfigData data);

        void showResult(OperationResult result);
    }

    public RemoveScriptConfigCommand(final ISoftwareSystemProvider provider, final RemoveScriptConfigInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.REMOVE_SCRIPT_CONFIG_FROM_SCRIPTRUNNER;
    }

    @Override
    protected void runInContext(final IWorkerContext workerContext)
    {
        final RemoveScriptConfigData data = new RemoveScriptConfigData();
        if (getInteraction().collectData(data) == true)
        {
            final OperationResult result = getProvider().getSoftwareSystem().getExtension(GroovyScriptProvider.class)
                    .restoreScriptElements(workerContext, data.getElements());
            getInteraction().showResult(result);
        }
    }
}
