/*
 * Runs target-framework profile generation as a command that cannot be undone. internalRun hands
 * an empty Parameters to the callback, which fills in the framework ids or stops the run by
 * returning false. If it proceeds, the generator is fetched as an installation extension, and its
 * OperationResult goes back through the callback's onResult. The one callback kept by the
 * constructor serves both steps of each run.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.settings;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpCommandId;
import com.landavex.sonargraph.languageprovider.csharp.profilegeneration.ITargetFrameworkProfileGenerator;

import java.util.List;

/**
 * Generates installation profiles for the target framework monikers the callback names.
 */
public final class GenerateProfilesCommand extends SonargraphCommand
{
    public static final class Parameters implements ICommandInteractionData
    {
        /**
         * Stays null unless the callback calls setTargetFrameworkIds, and the null check in that
         * setter only runs when assertions are enabled.
         */
        private List<String> m_targetFrameworkIds;

        public void setTargetFrameworkIds(final List<String> targetFrameworkIds)
        {
            assert targetFrameworkIds != null : "Parameter 'targetFrameworkIds' of method 'setTargetFrameworkIds' must not be null";
            m_targetFrameworkIds = targetFrameworkIds;
        }

        public List<String> getTargetFrameworkIds()
        {
            return m_targetFrameworkIds;
        }
    }

    /**
     * prepare returns false when there is nothing to generate; onResult receives the result of the
     * generation.
     */
    public interface Callback extends ICommandInteraction
    {
        boolean prepare(Parameters parameters);

        void onResult(OperationResult result);
    }

    private final Callback m_callback;

    public GenerateProfilesCommand(final ISoftwareSystemProvider provider, final Callback callback)
    {
        super(provider);
        // The callback is the only source of parameters and the only receiver of results, so a
        // command without one could do nothing.
        assert callback != null : "Parameter 'callback' of method 'GenerateProfilesCommand' must not be null";
        m_callback = callback;
    }

    @Override
    public ICommandId getId()
    {
        return CSharpCommandId.CREATE_TARGET_FRAMEWORK_PROFILE;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(final IWorkerContext context)
    {
        final Parameters parameters = new Parameters();
        // A false return ends the run before the generator lookup, so nothing is created and
        // onResult is not called.
        if (!m_callback.prepare(parameters))
        {
            return;
        }
        // The generator is looked up on each run through the controller from the superclass, and
        // only after the callback has agreed to proceed.
        final ITargetFrameworkProfileGenerator generator = getController().getInstallation().getExtension(ITargetFrameworkProfileGenerator.class);
        // Overwrites: the preference page offers existing profiles for generation as well.
        m_callback.onResult(generator.createTargetFrameworks(context, parameters.getTargetFrameworkIds(), true));
    }
}
