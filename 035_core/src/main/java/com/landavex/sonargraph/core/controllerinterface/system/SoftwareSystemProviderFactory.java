/*
 * Builds the software system provider for a product by looking up a creator class name in a
 * properties resource next to this class, keyed by the product's standard name. The named class is
 * loaded and instantiated through its public no-argument constructor, then checked to implement
 * ISoftwareSystemProviderCreator. Its create method receives the remaining arguments. Failures are
 * logged and checked with assertions.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.controllerinterface.common.ILicenseProvider;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class is final and its constructor private, so it is neither instantiated nor subclassed;
 * callers use only the static create method.
 */
public final class SoftwareSystemProviderFactory
{
    private final static Logger LOGGER = LoggerFactory.getLogger(SoftwareSystemProviderFactory.class);

    /**
     * getResourceAsStream resolves this relative name against this class's package, so the file
     * must sit at the same package path on the classpath.
     */
    private final static String PROPERTIES = "SoftwareSystemProviderFactory.properties";

    private SoftwareSystemProviderFactory()
    {
    }

    /**
     * Create the software system provider for the given product
     *
     * @param licenseProvider not null
     * @param languageProviders not null
     * @param outputProvider outputProvider not null
     * @param productStandardName not null nor empty
     * @param level not null
     * @return not null
     */
    public static ISoftwareSystemProvider create(ILicenseProvider licenseProvider, List<ILanguageProvider> languageProviders,
            ScriptOutputStreamProvider outputProvider, String productStandardName, AnalyzerExecutionLevel level)
    {
        assert licenseProvider != null : "Parameter 'licenseProvider' of method 'create' must not be null";
        assert languageProviders != null : "Parameter 'languageProviders' of method 'create' must not be null";
        assert outputProvider != null : "Parameter 'outputProvider' of method 'create' must not be null";
        assert productStandardName != null && productStandardName.length() > 0 : "Parameter 'productStandardName' of method 'create' must not be empty";
        assert level != null : "Parameter 'level' of method 'create' must not be null";

        // try-with-resources closes the stream whether the lookup succeeds or an exception
        // escapes.
        try (InputStream in = SoftwareSystemProviderFactory.class.getResourceAsStream(PROPERTIES))
        {
            assert in != null : "Properties could not be found: " + PROPERTIES;

            final Properties properties = new Properties();
            properties.load(in);

            // Each property maps a product name to a fully qualified class name; for a line
            // 'Key=pkg.Creator', the key Key yields pkg.Creator.
            final String creatorClass = properties.getProperty(productStandardName);
            assert creatorClass != null && creatorClass.length() > 0 : "No value found for product '" + productStandardName + "'";
            LOGGER.debug("Using creator class: " + creatorClass);

            Object creator = null;
            try
            {
                // Class.forName uses this class's loader, so the creator must be visible to it,
                // and getConstructor needs a public no-argument constructor.
                final Class<?> clazz = Class.forName(creatorClass);
                final Constructor<?> ctor = clazz.getConstructor();
                creator = ctor.newInstance();
            }
            catch (final InvocationTargetException invocationException)
            {
                // InvocationTargetException means the creator's own constructor threw; it is
                // caught before the general handler so it is logged on its own.
                LOGGER.error(ExceptionUtility.collectAll(invocationException));
                assert false : ExceptionUtility.collectAll(invocationException);
            }
            catch (final Exception exception)
            {
                // Covers lookup and instantiation failures such as an unknown class, a missing
                // public constructor or an abstract class.
                LOGGER.error(ExceptionUtility.collectAll(exception));
                assert false : ExceptionUtility.collectAll(exception);
            }

            // After a caught failure this line is reached only when assertions are off, and
            // creator is then still null.
            assert creator != null : "Created object must not be null";
            assert ISoftwareSystemProviderCreator.class.isAssignableFrom(creator.getClass()) : "Created object is not a subtype of '"
                    + ISoftwareSystemProviderCreator.class.getName() + "'";

            // The product name is not passed on, since it has already served to choose the
            // creator.
            final ISoftwareSystemProvider provider = ((ISoftwareSystemProviderCreator) creator).create(licenseProvider, languageProviders,
                    outputProvider, level);
            return provider;

        }
        catch (final IOException ioException)
        {
            // Reading the properties resource failed; the error is logged and null is returned.
            LOGGER.error(ExceptionUtility.collectAll(ioException));
            assert false : ExceptionUtility.collectAll(ioException);
            return null;
        }
    }
}
