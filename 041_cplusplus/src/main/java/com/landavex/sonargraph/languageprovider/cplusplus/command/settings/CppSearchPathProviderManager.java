/*
 * Looks up the C++ installation extension from the software system's installation once, at
 * construction, and exposes it as the search path provider together with a validator created
 * alongside it. Both references are final, so every caller gets the same two instances for this
 * manager's lifetime.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.settings;

import com.landavex.sonargraph.core.command.system.settings.ISearchPathProviderManager;
import com.landavex.sonargraph.core.command.system.settings.InstSpecDirSearchPathValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.settings.ISearchPathProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.settings.ICPlusPlusInstallationExtension;

public final class CppSearchPathProviderManager
    implements ISearchPathProviderManager
{
    private final ICPlusPlusInstallationExtension m_provider;
    private final InstSpecDirSearchPathValidator m_validator;

    /**
     * The controller must be non-null; this is checked only by an assertion, which runs when
     * assertions are enabled.
     */
    public CppSearchPathProviderManager(ISoftwareSystemProvider controller)
    {
        assert (controller != null) : "Parameter 'controller' of method 'CppSearchPathProviderManager' must not be null";

        final Installation installation = controller.getInstallation();
        // The extension is fetched by its interface type and stored as returned; it doubles as the
        // ISearchPathProvider handed out by getProvider.
        m_provider = installation.getExtension(ICPlusPlusInstallationExtension.class);
        m_validator = new InstSpecDirSearchPathValidator();
    }

    @Override
    public ISearchPathProvider getProvider()
    {
        return m_provider;
    }

    @Override
    public InstSpecDirSearchPathValidator getValidator()
    {
        // Returns the single validator built in the constructor rather than a new one per call.
        return m_validator;
    }
}
