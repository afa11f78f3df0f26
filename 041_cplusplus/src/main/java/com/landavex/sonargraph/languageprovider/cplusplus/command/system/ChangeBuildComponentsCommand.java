/*
 * Asks an interaction for a C/C++ dependency model, stores it on the software system's C/C++
 * language provider and reports any messages back. internalRun first calls collect and stops
 * without changes if it returns false. Otherwise it hands the model to the provider and passes the
 * result to processResult. The static getters let callers read the current setting without running
 * the command.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.CPlusPlusLanguageProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppCauses;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppDependencyModel;

/**
 * Command that stores the C/C++ dependency model, which decides whether the language provider
 * creates build components. The interaction first supplies the choice and later receives any
 * messages.
 */
public final class ChangeBuildComponentsCommand extends SoftwareSystemBasedCommand<ChangeBuildComponentsCommand.IInteraction>
{
    /**
     * Inner class holding the interaction's choice; the model stays null until collect calls
     * setDependencyModel.
     */
    public final class InteractionData implements ICommandInteractionData
    {
        private CppDependencyModel m_dependencyModel;

        public CppDependencyModel getDependencyModel()
        {
            return m_dependencyModel;
        }

        public void setDependencyModel(final CppDependencyModel dependencyModel)
        {
            m_dependencyModel = dependencyModel;
        }
    }

    public interface IInteraction extends ICommandInteraction
    {
        /**
         * Returning false cancels the command before anything is changed; returning true means
         * resultData has been filled.
         */
        boolean collect(InteractionData resultData);

        /**
         * Called only when the result holds at least one message.
         */
        void processResult(OperationResult result);
    }

    public ChangeBuildComponentsCommand(ISoftwareSystemProvider softwareSystemProvider, IInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    public static boolean isCreateComponents(ISoftwareSystemProvider softwareSystemProvider)
    {
        assert softwareSystemProvider != null : "Parameter 'provider' of method 'isCreateComponents' must not be null";

        return getCPlusPlusLanguageProvider(softwareSystemProvider).isCreateComponents();
    }

    public static CppDependencyModel getDependencyModel(final ISoftwareSystemProvider softwareSystemProvider)
    {
        assert softwareSystemProvider != null : "Parameter 'softwareSystemProvider' of method 'getDependencyModel' must not be null";

        return getCPlusPlusLanguageProvider(softwareSystemProvider).getDependencyModel();
    }

    /**
     * The assertion checks the class only when assertions are enabled; otherwise a different
     * provider class fails at the cast with a ClassCastException.
     */
    private static CPlusPlusLanguageProvider getCPlusPlusLanguageProvider(ISoftwareSystemProvider softwareSystemProvider)
    {
        final ILanguageProvider lp = softwareSystemProvider.getLanguageProvider(CPlusPlusLanguage.INSTANCE);
        assert lp instanceof CPlusPlusLanguageProvider : "Unexpected class: " + lp.getClass().getName();
        return (CPlusPlusLanguageProvider) lp;
    }

    @Override
    public ICommandId getId()
    {
        return CPlusPlusCommandId.CHANGE_BUILD_COMPONENTS;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext context)
    {
        final InteractionData data = new InteractionData();
        // A false return means the user cancelled, so nothing is stored and no result is reported.
        if (!getInteraction().collect(data))
        {
            return;
        }

        final CPlusPlusLanguageProvider cppLp = getCPlusPlusLanguageProvider(getController());
        final OperationResult result = new OperationResult("Storing C,C++ build components setting");
        // Because of short-circuit evaluation, setDependencyModel always runs, and isClearable is
        // asked only when it returns true. The refresh hint is added only in that case.
        if (cppLp.setDependencyModel(getSoftwareSystem(), data.getDependencyModel(), result)
                && getSoftwareSystem().isClearable())
        {
            result.addInfo(CppCauses.NEEDS_REPARSE, "This change requires a refresh.");
        }
        // If the provider recorded nothing and no refresh hint was added, the interaction is not
        // called at all.
        if (!result.isEmpty())
        {
            getInteraction().processResult(result);
        }
    }
}
