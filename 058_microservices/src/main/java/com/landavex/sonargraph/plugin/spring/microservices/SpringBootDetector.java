/*
 * Finds Spring Boot modules in a Java model by the types annotated with @SpringBootApplication. It
 * then marks one config server module and any discovery client modules by their annotations, and
 * loads each module's configuration from its resources directory so that context paths and
 * placeholders can be answered per module. detect must run first: it fills the module map that
 * getConfigurationForModule, getContextPath and resolveVariables read, and all three fall back to
 * an empty configuration for modules it did not record. The three module searches share
 * detectAnnotatedTypes, and a nested ModelVisitor pairs each Spring Boot module with a resources
 * directory beside one of its source folders.
 */
package com.landavex.sonargraph.plugin.spring.microservices;

import com.landavex.sonargraph.api.Aggregator;
import com.landavex.sonargraph.api.IAggregatedDependencyAccess;
import com.landavex.sonargraph.api.IDependencyAccess;
import com.landavex.sonargraph.api.IDependencyKind;
import com.landavex.sonargraph.api.IDirectoryAccess;
import com.landavex.sonargraph.api.IExternalAccess;
import com.landavex.sonargraph.api.IModuleAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.IProgrammingElementAccess;
import com.landavex.sonargraph.api.ModelVisitor;
import com.landavex.sonargraph.api.java.IAnnotationAccess;
import com.landavex.sonargraph.api.java.IJavaModuleAccess;
import com.landavex.sonargraph.api.java.IJavaTypeAccess;
import com.landavex.sonargraph.api.java.JavaDependencyKind;
import com.landavex.sonargraph.plugin.IModelPluginContext;
import com.landavex.sonargraph.plugin.java.IPluginJavaAccess;
import com.landavex.sonargraph.plugin.spring.microservices.model.ConfigServerConfigurations;
import com.landavex.sonargraph.plugin.spring.microservices.model.SpringBootConfigurationProperties;
import com.landavex.sonargraph.plugin.spring.microservices.model.SpringBootModule;
import com.landavex.sonargraph.plugin.spring.microservices.persistence.ConfigurationServerProcessor;
import com.landavex.sonargraph.plugin.spring.microservices.persistence.SpringBootConfigurationReader;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class SpringBootDetector extends SpringDetector implements IConfigurationProvider
{
    /**
     * Walks the parser model and, for each Spring Boot module, keeps the first resources directory
     * found beside one of its source directories; modules where none is found get no entry.
     */
    private static final class ModuleResourcesDirectoryDetector extends ModelVisitor
    {
        /**
         * Insertion-ordered result, read by detect after the visit through
         * getModuleToResourcesDir.
         */
        private final Map<IJavaModuleAccess, TFile> m_moduleToResourcesDir = new LinkedHashMap<>();
        /**
         * Copied into a HashSet so the membership test per visited module is a hash lookup rather
         * than a list scan.
         */
        private final Set<IJavaModuleAccess> m_springBootModules;

        /**
         * Set when a Spring Boot module is entered and never cleared, so after the first such
         * module only modules and directories are still descended into or inspected.
         */
        private IJavaModuleAccess m_currentModule;
        /**
         * Null means no resources directory has been found yet for the current module; a non-null
         * value stops further directories from being inspected.
         */
        private TFile m_resourcesDirectory;

        public ModuleResourcesDirectoryDetector(final List<IJavaModuleAccess> springBootModules)
        {
            assert springBootModules != null && !springBootModules.isEmpty() : "Parameter 'springBootModules' of method 'ModuleResourcesDirectoryDetector' must not be empty";
            m_springBootModules = new HashSet<>(springBootModules);
        }

        @Override
        public void visitNamedElementAccess(final INamedElementAccess element)
        {
            // Modules that are not Spring Boot Java modules are neither recorded nor descended
            // into, since super is not called for them.
            if (element instanceof IModuleAccess)
            {
                if (element instanceof IJavaModuleAccess && m_springBootModules.contains(element))
                {
                    m_currentModule = (IJavaModuleAccess) element;
                    // Cleared before descending so a directory found for an earlier module cannot
                    // be attributed to this one.
                    m_resourcesDirectory = null;
                    super.visitNamedElementAccess(element);

                    // Only a found directory is stored, so a module without one is absent from the
                    // map and detect later passes null for it.
                    if (m_resourcesDirectory != null)
                    {
                        m_moduleToResourcesDir.put(m_currentModule, m_resourcesDirectory);
                        m_resourcesDirectory = null;
                    }
                }
            }
            else if (element instanceof IDirectoryAccess && m_resourcesDirectory == null)
            {
                final IDirectoryAccess dir = (IDirectoryAccess) element;
                m_resourcesDirectory = findResourcesDir(dir);

            }
            else if (!(element instanceof IExternalAccess) && m_currentModule == null)
            {
                super.visitNamedElementAccess(element);
            }
        }

        public Map<IJavaModuleAccess, TFile> getModuleToResourcesDir()
        {
            return m_moduleToResourcesDir;
        }

        /**
         * Returns the "resources" sibling of the given directory when its parent's name ends with
         * "main"; for a directory src/main/java the parent is src/main and src/main/resources is
         * returned if it exists as a directory, otherwise null.
         */
        private TFile findResourcesDir(final IDirectoryAccess directory)
        {
            assert directory != null : "Parameter 'directory' of method 'findResourcesDir' must not be null";
            final TFile main = directory.getFile().getParentFile();
            if (main.getName().endsWith("main"))
            {
                final TFile resourcesDir = new TFile(main, "resources");
                if (resourcesDir.exists() && resourcesDir.isDirectory())
                {
                    LOGGER.debug("Detected resources directory " + resourcesDir.getAbsolutePath());
                    return resourcesDir;
                }
            }

            return null;
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(SpringBootDetector.class);

    /**
     * Element paths as the model names the annotation types; detectAnnotatedTypes looks them up
     * with findElementByFqn and also passes them to findAnnotation.
     */
    private static final String SPRING_BOOT_APPLICATION_ANNOTATION = "Workspace:External [Java]:[Unknown]:org:springframework:boot:autoconfigure:SpringBootApplication:SpringBootApplication";
    private static final String ENABLE_CONFIG_SERVER_ANNOTATION = "Workspace:External [Java]:[Unknown]:org:springframework:cloud:config:server:EnableConfigServer:EnableConfigServer";
    private static final String ENABLE_DISCOVERY_CLIENT_ANNOTATION = "Workspace:External [Java]:[Unknown]:org:springframework:cloud:client:discovery:EnableDiscoveryClient:EnableDiscoveryClient";

    /**
     * Filled by detect with one entry per detected Spring Boot module and read by the
     * configuration lookups; entries are never removed.
     */
    private final Map<IJavaModuleAccess, SpringBootModule> m_moduleToSpringBootMap = new HashMap<>();

    public void detect(final IModelPluginContext context, final IPluginJavaAccess javaAccess)
    {
        assert context != null : "Parameter 'context' of method 'detect' must not be null";
        assert javaAccess != null : "Parameter 'javaAccess' of method 'detect' must not be null";

        final List<IJavaModuleAccess> springBootModules = detectSpringBootModules(context, javaAccess);
        LOGGER.info("Detected {} Spring Boot Modules", springBootModules.size());
        // With no Spring Boot modules nothing else is searched or loaded, and every later
        // configuration lookup returns an empty map.
        if (springBootModules.isEmpty())
        {
            return;
        }

        final ModuleResourcesDirectoryDetector resourcesDirectoryDetector = new ModuleResourcesDirectoryDetector(springBootModules);
        javaAccess.visitParserModel(resourcesDirectoryDetector);
        final Map<IJavaModuleAccess, TFile> moduleToResourcesDir = resourcesDirectoryDetector.getModuleToResourcesDir();
        LOGGER.info("Detected {} resources directories", moduleToResourcesDir.size());

        for (final IJavaModuleAccess next : springBootModules)
        {
            // The resources directory may be null here when the visitor found none for this
            // module.
            final SpringBootModule springBoot = new SpringBootModule(next, moduleToResourcesDir.get(next));
            m_moduleToSpringBootMap.put(next, springBoot);
        }

        final List<IJavaModuleAccess> configurationServerModules = detectConfigurationServerModules(context, javaAccess, springBootModules);
        LOGGER.info("Detected {} Config Server Modules", configurationServerModules.size());
        SpringBootModule configServerModule = null;
        // With several config servers none is enabled, so configServerModule stays null, no config
        // server configuration is processed and every module, the annotated ones included, is
        // loaded as an ordinary module.
        if (configurationServerModules.size() > 1)
        {
            LOGGER.error("Only a single configuration server module expected, but found "
                    + configurationServerModules.stream().map(m -> m.getName()).collect(Collectors.joining(", ")));
        }
        else if (configurationServerModules.size() == 1)
        {
            // The map lookup cannot miss, because detectConfigurationServerModules only returns
            // modules contained in springBootModules, which all got an entry above.
            configServerModule = m_moduleToSpringBootMap.get(configurationServerModules.get(0));
            configServerModule.enableConfigServer();
        }

        final List<IJavaModuleAccess> discoveryClients = detectDiscoveryClientModules(context, javaAccess, springBootModules);
        for (final IJavaModuleAccess next : discoveryClients)
        {
            final SpringBootModule springBoot = m_moduleToSpringBootMap.get(next);
            // A module can be both a config server and a discovery client by its annotations; the
            // config server role wins and the module is loaded with its application file only.
            if (springBoot.isConfigServer())
            {
                LOGGER.error(
                        "Module " + springBoot.getName() + " cannot be a discovery client, because it is already marked as a config server.");
            }
            else
            {
                springBoot.enableDiscoveryClient();
            }
        }

        // Runs after all roles are assigned, because processConfigurations chooses which file to
        // load for each module from its discovery client flag.
        processConfigurations(configServerModule, m_moduleToSpringBootMap.values());
    }

    /**
     * Returns an empty map rather than null for a module detect did not record, so callers can
     * look up keys without a null check.
     */
    Map<String, Object> getConfigurationForModule(final IJavaModuleAccess module)
    {
        assert module != null : "Parameter 'module' of method 'getConfigurationForModule' must not be null";
        final SpringBootModule springBoot = m_moduleToSpringBootMap.get(module);
        if (springBoot == null)
        {
            return Collections.emptyMap();
        }

        return springBoot.getConfiguration();
    }

    @Override
    public String getContextPath(final IJavaModuleAccess module)
    {
        assert module != null : "Parameter 'module' of method 'getContextPath' must not be null";
        final Map<String, Object> config = getConfigurationForModule(module);
        final Object contextPath = config.get("server.servlet.context-path");
        // The standard Spring Boot property is looked up as a flat key, and an unset value or an
        // unknown module yields "" rather than null.
        return contextPath != null ? contextPath.toString() : "";
    }

    @Override
    public String resolveVariables(final IJavaModuleAccess module, final String value)
    {
        assert module != null : "Parameter 'module' of method 'resolveVariables' must not be null";
        assert value != null : "Parameter 'value' of method 'resolveVariables' must not be null";
        // Blank input is returned unchanged without looking up any configuration.
        if (value.trim().isEmpty())
        {
            return value;
        }

        final Map<String, Object> config = getConfigurationForModule(module);
        return SpringBootConfigurationProperties.resolveProperties(value, config);
    }

    /**
     * The config server is processed first so its per-application configurations exist before the
     * other modules are loaded; the server itself is skipped in the loop since it was already
     * loaded there.
     */
    private ConfigServerConfigurations processConfigurations(final SpringBootModule configServerModule,
            final Collection<SpringBootModule> allSpringBootModules)
    {
        assert allSpringBootModules != null && !allSpringBootModules.isEmpty() : "Parameter 'allSpringBootModules' of method 'processConfigurations' must not be empty";
        // Null when there is no single config server or when its configurations could not be
        // processed, in which case discovery clients keep only their bootstrap configuration.
        final ConfigServerConfigurations serverConfigurations = configServerModule != null ? processConfigServerConfigurations(configServerModule)
                : null;

        for (final SpringBootModule next : allSpringBootModules)
        {
            if (next == configServerModule)
            {
                continue;
            }

            if (next.isDiscoveryClient())
            {
                //First read the bootstrap configuration from the module, then add config server configuration for module
                loadConfigurationForModule(next, "bootstrap");
                if (serverConfigurations != null)
                {
                    final Map<String, Object> configuration = serverConfigurations.getMergedModuleConfiguration(next.getApplicationName());
                    next.addConfigurationMap(configuration, "config server");
                }
            }
            else
            {
                // Modules that are not discovery clients read only their "application" file and
                // never receive config server configuration.
                loadConfigurationForModule(next, "application");
            }
        }

        return serverConfigurations;
    }

    private ConfigServerConfigurations processConfigServerConfigurations(final SpringBootModule configServerModule)
    {
        assert configServerModule != null : "Parameter 'configServerModule' of method 'processConfigServerConfigurations' must not be null";

        // A config server without a resources directory has no configuration files to serve, so
        // null is returned and no configuration is loaded for it.
        if (configServerModule.getResourcesDir() == null)
        {
            LOGGER.error("No resources directory found for config server module {}", configServerModule.getName());
            return null;
        }

        loadConfigurationForModule(configServerModule, "application");
        final TFile resourcesDir = configServerModule.getResourcesDir();
        if (resourcesDir == null)
        {
            return null;
        }

        // The server's own loaded configuration is passed in along with its resources directory,
        // so it must be loaded before this call.
        return new ConfigurationServerProcessor().processConfigurationFiles(resourcesDir, configServerModule.getConfiguration());
    }

    /**
     * Reads the configuration named by fileName, for example "application" or "bootstrap", from
     * the module's resources directory and adds it to the module labelled with the description the
     * reader returns.
     */
    private void loadConfigurationForModule(final SpringBootModule module, final String fileName)
    {
        assert module != null : "Parameter 'module' of method 'loadConfigurationForModule' must not be null";
        assert fileName != null && fileName.length() > 0 : "Parameter 'fileName' of method 'loadConfigurationForModule' must not be empty";

        try
        {
            final Map<String, Object> config = new HashMap<>();
            final String info = SpringBootConfigurationReader.loadConfigurationFromDirectory(module.getResourcesDir(), fileName, config);

            // An empty result adds nothing, so the module's earlier configuration stays as it was.
            if (!config.isEmpty())
            {
                module.addConfigurationMap(config, info);
            }
        }
        catch (final IOException e)
        {
            LOGGER.error("Failed to process configuration for module {}", module.getName());
        }
    }

    private List<IJavaModuleAccess> detectDiscoveryClientModules(final IModelPluginContext context, final IPluginJavaAccess javaAccess,
            final List<IJavaModuleAccess> springBootModules)
    {
        assert context != null : "Parameter 'context' of method 'detectEnableDiscoveryClientModules' must not be null";
        assert javaAccess != null : "Parameter 'javaAccess' of method 'detectEnableDiscoveryClientModules' must not be null";
        assert springBootModules != null && !springBootModules.isEmpty() : "Parameter 'springBootModules' of method 'detectEnableDiscoveryClientModules' must not be empty";

        final Set<IJavaModuleAccess> discoveryClientModules = new LinkedHashSet<>();
        detectAnnotatedTypes(context, javaAccess, ENABLE_DISCOVERY_CLIENT_ANNOTATION, type -> {
            final IJavaModuleAccess module = type.getParent(IJavaModuleAccess.class);
            if (module != null)
            {
                if (!springBootModules.contains(module))
                {
                    LOGGER.error(
                            "Type annotated with @EnableDiscoveryClient found in module " + module.getName() + ", but this is not a SpringBoot module");
                }
                else
                {
                    discoveryClientModules.add(module);
                }
            }
        });

        return new ArrayList<>(discoveryClientModules);
    }

    private List<IJavaModuleAccess> detectConfigurationServerModules(final IModelPluginContext context, final IPluginJavaAccess javaAccess,
            final List<IJavaModuleAccess> springBootModules)
    {
        assert context != null : "Parameter 'context' of method 'detectConfigurationServerModules' must not be null";
        assert javaAccess != null : "Parameter 'javaAccess' of method 'detectConfigurationServerModules' must not be null";
        assert springBootModules != null && !springBootModules.isEmpty() : "Parameter 'springBootModules' of method 'detectConfigurationServerModules' must not be empty";

        final Set<IJavaModuleAccess> configServerModules = new LinkedHashSet<>();
        detectAnnotatedTypes(context, javaAccess, ENABLE_CONFIG_SERVER_ANNOTATION, type -> {
            final IJavaModuleAccess module = type.getParent(IJavaModuleAccess.class);
            if (module != null)
            {
                // A second annotated type in a module already collected is logged, and the module
                // is still returned once.
                if (configServerModules.contains(module))
                {
                    LOGGER.error("More than one type found annotated with @EnableConfigServer in module " + module.getName()
                            + ".\nPlease check your workspace configuration!");
                }
                else if (!springBootModules.contains(module))
                {
                    LOGGER.error("Type annotated with @EnableConfigServer found in module " + module.getName() + ", but this is not a SpringBoot module");
                }
                else
                {
                    configServerModules.add(module);
                }
            }
        });

        return new ArrayList<>(configServerModules);
    }

    private List<IJavaModuleAccess> detectSpringBootModules(final IModelPluginContext context, final IPluginJavaAccess javaAccess)
    {
        assert context != null : "Parameter 'context' of method 'detectSpringBootModules' must not be null";
        assert javaAccess != null : "Parameter 'javaAccess' of method 'detectSpringBootModules' must not be null";

        final Set<IJavaModuleAccess> springBootModules = new LinkedHashSet<>();
        detectAnnotatedTypes(context, javaAccess, SPRING_BOOT_APPLICATION_ANNOTATION, type -> {
            final IJavaModuleAccess module = type.getParent(IJavaModuleAccess.class);
            if (module != null)
            {
                if (springBootModules.contains(module))
                {
                    LOGGER.error("More than one type found annotated with @SpringBootApplication in module " + module.getName()
                            + ".\nPlease check your workspace configuration!");
                }
                else
                {
                    springBootModules.add(module);
                }
            }
        });

        return new ArrayList<>(springBootModules);
    }

    /**
     * Passes each type annotated with the given annotation to the consumer, once per aggregated
     * incoming HAS_ANNOTATION dependency; if the annotation type is not in the model, the consumer
     * is never called.
     */
    private void detectAnnotatedTypes(final IModelPluginContext context, final IPluginJavaAccess javaAccess, final String annotation,
            final Consumer<IJavaTypeAccess> consumer)
    {
        assert context != null : "Parameter 'context' of method 'detectAnnotatedTypes' must not be null";
        assert javaAccess != null : "Parameter 'javaAccess' of method 'detectAnnotatedTypes' must not be null";

        final IJavaTypeAccess annotationType = (IJavaTypeAccess) javaAccess.findElementByFqn(annotation);
        if (annotationType == null)
        {
            return;
        }

        // Aggregating by element with the true flag gives one entry per annotated element, which
        // is why each entry is expected to hold exactly one dependency.
        final List<IAggregatedDependencyAccess> annotatedElements = annotationType.getIncomingDependencies(Aggregator.ELEMENT, true,
                new IDependencyKind[] { JavaDependencyKind.HAS_ANNOTATION });

        for (final IAggregatedDependencyAccess nextAnnotatedElement : annotatedElements)
        {
            assert nextAnnotatedElement.getNumberOfDependencies() == 1;
            // Cancellation stops the walk early, so callers then receive only the types seen so
            // far.
            if (context.hasBeenCanceled())
            {
                break;
            }
            final IDependencyAccess dep = nextAnnotatedElement.getDependencies().get(0);

            final IProgrammingElementAccess programmingElement = dep.getFrom();
            // Annotated methods, fields and other non-type elements are skipped; only types reach
            // the consumer.
            if (programmingElement instanceof IJavaTypeAccess)
            {
                final IJavaTypeAccess type = (IJavaTypeAccess) programmingElement;

                final List<IAnnotationAccess> typeAnnotations = type.getAnnotations();

                // The type is passed on only when findAnnotation returns a non-null result for its
                // own annotation list and this annotation name.
                final IAnnotationAccess annotationAccess = findAnnotation(typeAnnotations, annotation);
                if (annotationAccess != null)
                {
                    consumer.accept(type);
                }
            }
        }
    }
}
