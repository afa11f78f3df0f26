/*
 * Sets up a development command environment without a real license. Creating the singleton builds
 * a development license handler, initializes it and registers it with a new CommandRegistry, and
 * delete tears both down again. The nested provider answers license queries with fixed permissive
 * values and enables every feature but PLUGINS. The instance also logs operation results and hands
 * out increasing navigation state ids. getInstance and getLicenseHandler only work between
 * createInstance and delete, since the first asserts an instance and the second reads the registry
 * created here.
 */
package com.landavex.sonargraph.core.command.common;

import com.landavex.sonargraph.core.controllerinterface.common.ILicenseProvider;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Version;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MockUserInterfaceAdapterDevelopment
{
    public static final class LicenseProviderDevelopment implements ILicenseProvider
    {
        /**
         * Starts with every feature and drops PLUGINS in the constructor, so isFeatureAvailable
         * and getAvailableFeatures agree with getUnavailableFeatures, which reports just PLUGINS.
         */
        private final EnumSet<SonargraphFeature> m_availableFeatures = EnumSet.allOf(SonargraphFeature.class);

        public LicenseProviderDevelopment()
        {
            m_availableFeatures.remove(SonargraphFeature.PLUGINS);
        }

        @Override
        public boolean isLanguageAvailable(Language language)
        {
            assert language != null : "Parameter 'language' of method 'isLanguageAvailable' must not be null";
            return true;
        }

        @Override
        public int getLicensedSize(Language language)
        {
            assert language != null : "Parameter 'language' of method 'getLicensedSize' must not be null";
            // Reports a licensed size of 0 for every language, while isLanguageAvailable accepts
            // every one.
            return 0;
        }

        @Override
        public List<String> getUserInfo()
        {
            return Collections.emptyList();
        }

        @Override
        public void addAdditionalLicenseInfo(OperationResult.IMessageCause info, String message)
        {
            //ignore
        }

        @Override
        public void resetAdditionalLicenseInfo()
        {
            //ignore
        }

        @Override
        public Version getProductVersion()
        {
            return Version.create("9.9.0.000");
        }

        @Override
        public SonargraphProduct getProduct()
        {
            return SonargraphProduct.SONARGRAPH;
        }

        @Override
        public boolean isFeatureAvailable(SonargraphFeature feature)
        {
            assert feature != null : "Parameter 'feature' of method 'isFeatureAvailable' must not be null";
            return m_availableFeatures.contains(feature);
        }

        @Override
        public EnumSet<SonargraphFeature> getAvailableFeatures()
        {
            return m_availableFeatures;
        }

        @Override
        public EnumSet<SonargraphFeature> getUnavailableFeatures()
        {
            return EnumSet.of(SonargraphFeature.PLUGINS);
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(MockUserInterfaceAdapterDevelopment.class);

    /**
     * Set by createInstance and cleared by delete; a second createInstance replaces the previous
     * reference.
     */
    private static MockUserInterfaceAdapterDevelopment s_instance;

    /**
     * Counter behind getNextNavigationStateId, starting at 0 for each instance.
     */
    private int m_navigationStateId = 0;

    private MockUserInterfaceAdapterDevelopment(SonargraphProduct product, Set<Language> languages, List<ICommandProvider> commandProviders,
            Set<SonargraphFeature> disabledFeatures)
    {
        assert disabledFeatures != null : "Parameter 'disabledFeatures' of method 'MockUserInterfaceAdapterDevelopment' must not be null";

        // Copied so that adding PLUGINS leaves the caller's set unchanged; PLUGINS is disabled
        // here whatever the caller passes.
        Set<SonargraphFeature> disabledFeaturesToUse = new HashSet<>(disabledFeatures);
        disabledFeaturesToUse.add(SonargraphFeature.PLUGINS);
        final SonargraphLicenseHandlerDevelopment licenseHandler = new SonargraphLicenseHandlerDevelopment(product, languages,
                disabledFeaturesToUse, null);
        // Initializes the handler with a generated development license before the registry
        // receives it; the returned OperationResult is not inspected here.
        licenseHandler.initialize();

        // Creates the global registry with this handler; getLicenseHandler later reads the handler
        // back from it.
        CommandRegistry.createInstance(licenseHandler, commandProviders);
    }

    public static MockUserInterfaceAdapterDevelopment createInstance(SonargraphProduct product, Set<Language> languages,
            List<ICommandProvider> commandProviders, Set<SonargraphFeature> disabledFeatures)
    {
        s_instance = new MockUserInterfaceAdapterDevelopment(product, languages, commandProviders, disabledFeatures);
        return s_instance;
    }

    public static MockUserInterfaceAdapterDevelopment getInstance()
    {
        assert s_instance != null : "'s_instance' of method 'getInstance' must not be null";
        return s_instance;
    }

    public void delete()
    {
        // The registry is deleted before the instance reference is cleared, so getLicenseHandler
        // cannot be used afterwards.
        CommandRegistry.delete();
        deleteInstance();
    }

    private static void deleteInstance()
    {
        s_instance = null;
    }

    public void process(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'process' must not be null";
        // Only the most severe level present is logged, and only once: a result with both an error
        // and a warning gives a single error entry, and a result with none of the three logs
        // nothing.
        if (result.containsError())
        {
            LOGGER.error(result.toString());
        }
        else if (result.containsWarning())
        {
            LOGGER.warn(result.toString());
        }
        else if (result.containsInfo())
        {
            LOGGER.info(result.toString());
        }
    }

    public int getNextNavigationStateId()
    {
        // Post-increment: the first call returns 0, the next 1, and so on.
        return m_navigationStateId++;
    }

    public SonargraphLicenseHandlerDevelopment getLicenseHandler()
    {
        // The cast holds because this class's constructor created the registry with a
        // SonargraphLicenseHandlerDevelopment.
        return (SonargraphLicenseHandlerDevelopment) CommandRegistry.getInstance().getLicenseHandler();
    }
}
