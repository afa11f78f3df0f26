/*
 * Adds Spring Boot web resources, and the calls made to them, to a Java model as a plugin that
 * serves as its own model contributor. Construction registers the instance with the plugin
 * manager. initialize must run before both model phases: it creates the element and dependency
 * metadata and builds three detectors that all share one SpringBootDetector. createModelElements
 * runs Spring Boot detection and then web resource detection, and createDependencies runs the
 * Feign client call detector.
 */
package com.landavex.sonargraph.plugin.spring.microservices;

import com.landavex.sonargraph.api.PluginDependencyMetaData;
import com.landavex.sonargraph.api.PluginProgrammingElementMetaData;
import com.landavex.sonargraph.plugin.IModelPluginContext;
import com.landavex.sonargraph.plugin.IModelPluginInfoConsumer;
import com.landavex.sonargraph.plugin.IPluginContext;
import com.landavex.sonargraph.plugin.IPluginModelContributor;
import com.landavex.sonargraph.plugin.ISonargraphPluginContributor;
import com.landavex.sonargraph.plugin.SonargraphPlugin;
import com.landavex.sonargraph.plugin.SonargraphPluginManager;
import com.landavex.sonargraph.plugin.java.IPluginJavaAccess;

import java.util.Collections;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Contributes WebResources of Spring Boot applications to the Sonargraph Java model and creates
 * WebCalls and HttpCall dependencies that use these resources.
 */

public final class SpringMicroservicesPlugin extends SonargraphPlugin implements IPluginModelContributor
{
    /**
     * Serves as the id passed to every detector and as the prefix of the start-up log line.
     */
    public final static String ID = "com.landavex.sonargraph.plugin.spring.microservices";

    private final static Logger LOGGER = LoggerFactory.getLogger(SpringMicroservicesPlugin.class);

    /**
     * Stays null until initialize runs, after which the same instance is held by both of the other
     * detectors.
     */
    private SpringBootDetector m_springBootDetector;
    private SpringWebResourceDetector m_springWebResourceDetector;
    private FeignClientWebCallDetector m_callDetector;

    public SpringMicroservicesPlugin()
    {
        LOGGER.debug("[" + getId() + "] Started");
        // Registers this instance with the singleton manager as soon as it is built; getId already
        // works here because it only returns a constant.
        SonargraphPluginManager.getInstance().addPlugin((this));
    }

    @Override
    public String getId()
    {
        return ID;
    }

    @Override
    public String getVendor()
    {
        return "Example Vendor";
    }

    @Override
    public String getVersion()
    {
        return "n/a";
    }

    @Override
    public String getDescription()
    {
        return "Detects and adds web resources of SpringBoot applications and their dependencies.";
    }

    @Override
    public String getAvailableForLanguages()
    {
        return "Java";
    }

    @Override
    public String getPresentationName()
    {
        return "Sonargraph Spring Microservices Plugin";
    }

    @Override
    public Set<String> getSupportedLanguages()
    {
        return Collections.singleton("Java");
    }

    @Override
    public IPluginModelContributor getModelContributor()
    {
        // Returning this makes createModelElements and createDependencies below the callbacks the
        // framework invokes.
        return this;
    }

    @Override
    public void initialize(final ISonargraphPluginContributor contributor)
    {
        assert contributor != null : "Parameter 'contributor' of method 'initialize' must not be null";

        // The two web resource kinds share the second argument "WebResource" and differ in their
        // first argument and in the boolean flag.
        final PluginProgrammingElementMetaData webResourceMetaData = contributor.createProgrammingElementMetaData("WebResource", "WebResource", false);
        final PluginProgrammingElementMetaData externalWebResourceMetaData = contributor.createProgrammingElementMetaData("ExternalWebResource", "WebResource", true);
        final PluginProgrammingElementMetaData webCallMetaData = contributor.createProgrammingElementMetaData("WebCall", "WebCall", false);
        // The HttpCall metadata is handed only to the call detector, so only the dependency phase
        // creates edges of this kind.
        final PluginDependencyMetaData httpCallMetaData = contributor.createDependencyMetaData("HttpCall", false, true, false);

        // Built first because both of the other constructors take it as an argument.
        m_springBootDetector = new SpringBootDetector();
        m_springWebResourceDetector = new SpringWebResourceDetector(getId(), m_springBootDetector, webResourceMetaData);
        // Takes both web resource metadata objects as well as the web call and HttpCall metadata.
        m_callDetector = new FeignClientWebCallDetector(getId(), m_springBootDetector, webResourceMetaData,
                externalWebResourceMetaData, webCallMetaData, httpCallMetaData);
    }

    @Override
    public void createModelElements(final IModelPluginContext context, final IModelPluginInfoConsumer infoConsumer)
    {
        assert context != null : "Parameter 'context' of method 'createModelElements' must not be null";
        assert infoConsumer != null : "Parameter 'infoConsumer' of method 'createModelElements' must not be null";
        assert m_springBootDetector != null : "'m_springBootDetector' of method 'createModelElements' must not be null";
        assert m_springWebResourceDetector != null : "'m_springWebResourceDetector' of method 'createModelElements' must not be null";

        LOGGER.debug("Creating model elements");
        // Java access comes from the context on every call rather than being stored, so each model
        // pass uses the access that pass provides.
        final IPluginJavaAccess javaAccess = context.getAccess(IPluginJavaAccess.class);
        assert javaAccess != null : "Parameter 'javaAccess' of method 'createModelElements' must not be null";
        // Runs before the web resource detector on the same shared instance, so that detector
        // works after Spring Boot detection has finished in this pass.
        m_springBootDetector.detect(context, javaAccess);
        m_springWebResourceDetector.detect(context, javaAccess);
    }

    @Override
    public void createDependencies(final IModelPluginContext context, final IModelPluginInfoConsumer infoConsumer)
    {
        assert context != null : "Parameter 'context' of method 'createDependencies' must not be null";
        assert infoConsumer != null : "Parameter 'infoConsumer' of method 'createDependencies' must not be null";
        assert m_callDetector != null : "'m_callDetector' of method 'createDependencies' must not be null";

        LOGGER.debug("Creating dependencies");
        final IPluginJavaAccess javaAccess = context.getAccess(IPluginJavaAccess.class);
        assert javaAccess != null : "Parameter 'javaAccess' of method 'createModelElements' must not be null";
        // Runs in the dependency phase, after createModelElements has run both detectors on the
        // shared Spring Boot detector.
        m_callDetector.detect(context, javaAccess);
    }

    /**
     * Nothing is reset here, so the detectors and metadata from initialize stay in place across
     * clears.
     */
    @Override
    public void cleared(final IPluginContext context)
    {
    }
}
