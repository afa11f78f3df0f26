/*
 * Saves edited manual C++ module settings and prepares the edit state for them.
 * createModuleSettingsDeltaMap reads every manual module configuration from the software system's
 * C++ settings extension and wraps each in a ModuleSettingsDelta bound to a change listener. The
 * caller edits those deltas and passes the map to the command. Its internalRun applies them
 * through the same extension and hands the result to the UI adapter.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.settings;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.command.system.InteractiveCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleSettingsDelta;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICppSystemSettingsExtension;

import java.util.HashMap;
import java.util.Map;

/**
 * Applies the changes of the manual C++ module settings.
 */
public final class ModuleSettingsSaveCommand extends InteractiveCommand
{
    /**
     * Stored as given, not copied, so edits made to the deltas before the run are the ones
     * applied.
     */
    private final Map<String, ModuleSettingsDelta> deltaMap;

    public ModuleSettingsSaveCommand(IUserInterfaceAdapter uiAdapter, ISoftwareSystemProvider systemProvider,
            Map<String, ModuleSettingsDelta> deltaMap)
    {
        super(uiAdapter, systemProvider);
        assert deltaMap != null : "Parameter 'deltaMap' of method 'ModuleSettingsSaveCommand' must not be null";

        this.deltaMap = deltaMap;
    }

    @Override
    public ICommandId getCommandId()
    {
        return CPlusPlusCommandId.EDIT_MODULE_SETTINGS;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final ICppSystemSettingsExtension settingsProvider = getSoftwareSystemProvider().getSoftwareSystem().getExtension(ICppSystemSettingsExtension.class);

        final OperationResult result = settingsProvider.applyManualModuleSettings(workerContext, deltaMap);

        // Every outcome, success or failure, goes to the UI adapter; the command itself keeps no
        // result.
        getUserInterfaceAdapter().process(result);
    }

    public static OperationResultWithOutcome<Map<String, ModuleSettingsDelta>> createModuleSettingsDeltaMap(ISoftwareSystemProvider systemProvider,
            ModuleSettingsDelta.IChangeListener listener)
    {
        assert systemProvider != null : "Parameter 'provider' of method 'createModuleSettingsDeltaMap' must not be null";

        final OperationResultWithOutcome<Map<String, ModuleSettingsDelta>> settingsDeltaResult = new OperationResultWithOutcome<>("Query all C++ manual module settings");

        final ICppSystemSettingsExtension settingsProvider = systemProvider.getSoftwareSystem().getExtension(ICppSystemSettingsExtension.class);
        assert settingsProvider != null : "'settingsProvider' must not be null and of type '" + ICppSystemSettingsExtension.class.getName() + "'";

        final Map<String, ModuleSettingsDelta> deltaMap = new HashMap<>();

        final OperationResultWithOutcome<Map<String, ModuleSettings>> settingsMapResult = settingsProvider.getAllManualModuleConfigurations();
        // On failure the messages are copied and the result is returned without an outcome set, so
        // callers must check isFailure before reading the map.
        if (settingsMapResult.isFailure())
        {
            settingsDeltaResult.addMessagesFrom(settingsMapResult);
            return settingsDeltaResult;
        }

        assert settingsMapResult.getOutcome() != null : "Map of ModuleSettings must not be null";
        for (Map.Entry<String, ModuleSettings> next : settingsMapResult.getOutcome().entrySet())
        {
            // Each delta keeps the key of its settings; for example, configurations a and b yield
            // deltas under a and b that share the one listener. A HashMap is used, so the order of
            // the modules is not kept.
            deltaMap.put(next.getKey(), new ModuleSettingsDelta(next.getValue(), listener));
        }

        settingsDeltaResult.setOutcome(deltaMap);

        return settingsDeltaResult;
    }
}
