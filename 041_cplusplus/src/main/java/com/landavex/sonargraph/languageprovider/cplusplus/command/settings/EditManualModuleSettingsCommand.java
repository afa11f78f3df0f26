/*
 * Applies edited manual module settings of a C++ software system, and offers a static factory that
 * builds the delta map such an edit starts from. createSettingsDeltaMap asks the system's settings
 * provider for all manual module configurations and wraps each one in a SettingsDelta that reports
 * changes to the given listener. Once edited, that map is passed to the command, which hands it to
 * the same provider and forwards the provider's result to the interaction.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.settings;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SimpleSoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SettingsDelta;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICPlusPlusSoftwareSystemSettingsProvider;

import java.util.HashMap;
import java.util.Map;

public final class EditManualModuleSettingsCommand
    extends SimpleSoftwareSystemBasedCommand
{
    /**
     * Keyed by the same strings as the provider's manual module configurations when the map comes
     * from createSettingsDeltaMap.
     */
    private final Map<String, SettingsDelta> m_settingsDeltaMap;

    public EditManualModuleSettingsCommand(ISoftwareSystemProvider softwareSystemProvider, ISimpleCommandInteraction commandInteraction,
            Map<String, SettingsDelta> settingsDeltaMap)
    {
        super(softwareSystemProvider, commandInteraction);
        assert settingsDeltaMap != null : "Parameter 'deltaMap' of method 'ModuleSettingsSaveCommand' must not be null";

        m_settingsDeltaMap = settingsDeltaMap;
    }

    @Override
    public ICommandId getId()
    {
        return CPlusPlusCommandId.EDIT_MODULE_SETTINGS;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        // getExtension is assumed to return a provider here; unlike the factory below, this method
        // has no assertion against null.
        final ICPlusPlusSoftwareSystemSettingsProvider provider = getSoftwareSystem().getExtension(
                ICPlusPlusSoftwareSystemSettingsProvider.class);
        final OperationResult result = provider.applyManualModuleSettings(workerContext, m_settingsDeltaMap);
        // The result is passed on whether or not applying the settings succeeded, so the
        // interaction must handle failures itself.
        getInteraction().process(result);
    }

    /**
     * The listener is shared by all deltas in the map. For example, two configurations give two
     * SettingsDelta objects that report changes to the same listener.
     */
    public static OperationResultWithOutcome<Map<String, SettingsDelta>> createSettingsDeltaMap(
            ISoftwareSystemProvider softwareSystemProvider, SettingsDelta.IChangeListener listener)
    {
        assert softwareSystemProvider != null : "Parameter 'provider' of method 'createModuleSettingsDeltaMap' must not be null";

        final OperationResultWithOutcome<Map<String, SettingsDelta>> settingsDeltaResult = new OperationResultWithOutcome<>(
                "Query all C++ manual module settings");
        final ICPlusPlusSoftwareSystemSettingsProvider settingsProvider = softwareSystemProvider.getSoftwareSystem().getExtension(
                ICPlusPlusSoftwareSystemSettingsProvider.class);
        assert (settingsProvider != null) : "'settingsProvider' must not be null and of type '"
                + ICPlusPlusSoftwareSystemSettingsProvider.class.getName() + "'";
        final Map<String, SettingsDelta> deltaMap = new HashMap<>();
        final OperationResultWithOutcome<Map<String, NamedElement>> settingsMapResult = settingsProvider.getAllManualModuleConfigurations();
        // On failure, only the provider's messages are copied over. The outcome is never set, so
        // callers must check isFailure before using it.
        if (settingsMapResult.isFailure())
        {
            settingsDeltaResult.addMessagesFrom(settingsMapResult);
            return settingsDeltaResult;
        }

        assert settingsMapResult.getOutcome() != null : "Map of ModuleSettings must not be null";
        // An empty configuration map yields an empty delta map, which still counts as a successful
        // outcome.
        for (Map.Entry<String, NamedElement> next : settingsMapResult.getOutcome().entrySet())
        {
            deltaMap.put(next.getKey(), new SettingsDelta(next.getValue(), listener));
        }
        settingsDeltaResult.setOutcome(deltaMap);
        return settingsDeltaResult;
    }
}
