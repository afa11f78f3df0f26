/*
 * Entry point for loading and saving virtual models as XML. The constructor builds one
 * XmlPersistenceContext from the package name and an XSD resource located through
 * CoreResourceProviderAdapter. It passes that context to both a reader and a writer, so both use
 * the same schema. Each public method forwards to one of them: loading works either from a file
 * into a ModifiableModel or from a stream into a single IPersistableVirtualModel, and saving has
 * the matching two forms.
 */
package com.landavex.sonargraph.core.persistence.virtualmodel;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.plugin.IPluginProvider;
import com.landavex.sonargraph.core.model.system.IPersistableVirtualModel;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.integration.access.foundation.AggregatingClassLoader;
import com.landavex.sonargraph.integration.access.persistence.XmlPersistenceContext;

import de.schlichtherle.truezip.file.TFile;

import java.io.InputStream;
import java.io.OutputStream;

public final class VirtualModelPersistence
{
    /**
     * Names the package that holds ObjectFactory and the Xsd types, which the persistence context
     * is built from.
     */
    private final static String XSD_PACKAGE_NAME = "com.landavex.sonargraph.core.persistence.virtualmodel";
    /**
     * Relative resource path, looked up as an XSD resource type instead of being used directly.
     */
    private final static String SCHEMA_URL = "com/hello2morrow/sonargraph/core/persistence/virtualmodel/virtualModel";

    private final VirtualModelReader m_virtualModelReader;
    private final VirtualModelWriter m_virtualModelWriter;

    public VirtualModelPersistence(Version version, AggregatingClassLoader aggregatingClassLoader, IPluginProvider pluginProvider)
    {
        assert version != null : "Parameter 'version' of method 'VirtualModelPersistence' must not be null";
        assert aggregatingClassLoader != null : "Parameter 'aggregatingClassLoader' of method 'VirtualModelPersistence' must not be null";
        assert pluginProvider != null : "Parameter 'pluginProvider' of method 'VirtualModelPersistence' must not be null";

        // Created once per instance and shared by reader and writer.
        final XmlPersistenceContext persistenceContext = new XmlPersistenceContext(XSD_PACKAGE_NAME, CoreResourceProviderAdapter.getInstance()
                .getResourceUrl(ResourceProviderRegistry.ResourceType.XSD, SCHEMA_URL));
        // Only the reader is given the plugin provider; the writer is built without it.
        m_virtualModelReader = new VirtualModelReader(version, aggregatingClassLoader, pluginProvider, persistenceContext);
        m_virtualModelWriter = new VirtualModelWriter(version, aggregatingClassLoader, persistenceContext);
    }

    public OperationResult load(final TFile baseFile, final ModifiableModel modifiableModel)
    {
        return m_virtualModelReader.load(baseFile, modifiableModel);
    }

    public OperationResult load(final InputStream inputStream, final IPersistableVirtualModel virtualModel)
    {
        return m_virtualModelReader.load(inputStream, virtualModel);
    }

    /**
     * Unlike the model-level save, this one records its outcome in the caller's result instead of
     * returning a new one.
     */
    public void save(final IPersistableVirtualModel persistableVirtualModel, final OutputStream outputStream, final OperationResult result)
    {
        m_virtualModelWriter.save(persistableVirtualModel, outputStream, result);
    }

    public OperationResult save(final ModifiableModel modifiableModel)
    {
        return m_virtualModelWriter.save(modifiableModel);
    }
}
