/*
 * Applies new attribute values to a plugin. internalRun lets the interaction fill a
 * ConfigurePluginData with the plugin and its attribute map. Only if collect returns true are both
 * handed, with the worker context, to the software system's IPluginConfigurationExtension. The
 * OperationResult from configurePlugin then goes back to the interaction's processResult, so the
 * interaction only sees results for runs it went ahead with. The holder's getters and constructor
 * are package-private, so only code in this package creates it or reads it back.
 */
package com.landavex.sonargraph.core.command.system.plugin;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IPluginConfigurationExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.plugin.SonargraphPlugin;
import com.landavex.sonargraph.plugin.SonargraphPluginAttribute;

import java.util.Map;

public final class ConfigurePluginCommand extends SoftwareSystemBasedCommand<ConfigurePluginCommand.IConfigurePluginInteraction>
{
    public static interface IConfigurePluginInteraction extends ICommandInteraction
    {
        /**
         * Returning false cancels the run: neither configurePlugin nor processResult is called.
         */
        boolean collect(ConfigurePluginData data);

        /**
         * Receives the OperationResult that configurePlugin returned for the values chosen in
         * collect.
         */
        void processResult(OperationResult opResult);
    }

    public static final class ConfigurePluginData implements ICommandInteractionData
    {
        /**
         * Set together with m_values by setData; both stay null until then, and the asserting
         * getters reject that state.
         */
        private SonargraphPlugin m_plugin;
        private Map<SonargraphPluginAttribute, Object> m_values;

        /**
         * Package-private, so only this package creates the holder; the interaction can only fill
         * it through setData.
         */
        ConfigurePluginData()
        {
        }

        /**
         * Sets the plugin and its values in one call; neither has a setter of its own.
         */
        public void setData(final SonargraphPlugin plugin, final Map<SonargraphPluginAttribute, Object> values)
        {
            assert plugin != null : "Parameter 'plugin' of method 'setPlugin' must not be null";
            assert values != null : "Parameter 'values' of method 'setData' must not be null";
            m_plugin = plugin;
            m_values = values;
        }

        SonargraphPlugin getPlugin()
        {
            assert m_plugin != null : "'m_plugin' of method 'getPlugin' must not be null";
            return m_plugin;
        }

        Map<SonargraphPluginAttribute, Object> getValues()
        {
            assert m_values != null : "'m_values' of method 'getValues' must not be null";
            return m_values;
        }
    }

    public ConfigurePluginCommand(ISoftwareSystemProvider controller, IConfigurePluginInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CONFIGURE_PLUGIN;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        final ConfigurePluginData data = new ConfigurePluginData();

        // Both getters assert non-null, so a collect that returns true must have called setData.
        if (getInteraction().collect(data))
        {
            final OperationResult opResult = getSoftwareSystem().getExtension(IPluginConfigurationExtension.class).configurePlugin(workerContext,
                    data.getPlugin(), data.getValues());
            getInteraction().processResult(opResult);
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        // The result is true only when super.equals accepts obj and obj is this very instance;
        // every other case returns false.
        if (!super.equals(obj)) //NOPMD
        {
            return false;
        }
        else if (this == obj) //NOPMD
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
