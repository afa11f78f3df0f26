/*
 * Finds the workspace modules that hold a @SpringBootApplication type, locates each one's
 * resources directory, flags at most one config server and any discovery clients, loads their
 * configuration files, and then answers per-module configuration questions. detect must run first:
 * it fills springBootModulesByModule, which getConfiguration, getUrlPrefix and resolvePath only
 * read, so before detect runs those lookups see an empty map. Inside detect, control goes from the
 * annotation search in detectAnnotatedTypes to the ResourcesDirectoryDetector visitor, then to
 * building one SpringBootModule per module and setting the config-server and discovery-client
 * flags. It ends in processConfigurations, which picks the files to load from those flags.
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
import com.landavex.sonargraph.plugin.IPluginContext;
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

final class SpringBootModuleDetector extends AbstractMappingHelper implements ConfigurationProvider
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SpringBootModuleDetector.class);

    private static final String SPRING_BOOT_APPLICATION_FQN = "Workspace:External [Java]:[Unknown]:org:springframework:boot:autoconfigure:SpringBootApplication:SpringBootApplication";
    private static final String ENABLE_CONFIG_SERVER_FQN = "Workspace:External [Java]:[Unknown]:org:springframework:cloud:config:server:EnableConfigServer:EnableConfigServer";
    private static final String ENABLE_DISCOVERY_CLIENT_FQN = "Workspace:External [Java]:[Unknown]:org:springframework:cloud:client:discovery:EnableDiscoveryClient:EnableDiscoveryClient";

    /**
     * Walks the parser model and, for each listed Spring Boot module, records the first resources
     * directory found next to one of its directories. Modules without one get no entry, so lookups
     * in the result return null for them.
     */
    private static final class ResourcesDirectoryDetector extends ModelVisitor
    {
        private final Map<IJavaModuleAccess, TFile> resourcesDirectories = new LinkedHashMap<>();
        private IJavaModuleAccess currentModule;
        private TFile currentResourcesDir;
        private final Set<IJavaModuleAccess> springBootModules;

        public ResourcesDirectoryDetector(List<IJavaModuleAccess> springBootModules)
        {
            assert springBootModules != null && !springBootModules.isEmpty() : "Parameter 'springBootModules' of method 'ModuleResourcesDirectoryDetector' must not be empty";
            this.springBootModules = new HashSet<>(springBootModules);
        }

        /**
         * Non-matching modules are skipped entirely. Inside a matching module, directory elements
         * are examined but never descended into. Once a resources directory is found, the
         * remaining directories are skipped, because the directory branch requires
         * currentResourcesDir to be null.
         */
        @Override
        public void visitNamedElementAccess(INamedElementAccess element)
        {
            if (element instanceof IModuleAccess)
            {
                if (element instanceof IJavaModuleAccess)
                {
                    if (springBootModules.contains(element))
                    {
                        currentModule = (IJavaModuleAccess) element;
                        // Clearing the field lets this module's directories be searched, and the
                        // put below then stores only a directory found while this module was
                        // current.
                        currentResourcesDir = null;
                        super.visitNamedElementAccess(element);
                        if (currentResourcesDir != null)
                        {
                            resourcesDirectories.put(currentModule, currentResourcesDir);
                            currentResourcesDir = null;
                        }
                    }
                }
                return;
            }

            if (element instanceof IDirectoryAccess && currentResourcesDir == null)
            {
                final IDirectoryAccess dir = (IDirectoryAccess) element;
                currentResourcesDir = findResourcesDir(dir);
                return;
            }

            // External elements are never descended into, and neither is anything reached while
            // currentModule is set.
            if ((element instanceof IExternalAccess) || currentModule != null)
            {
                return;
            }

            super.visitNamedElementAccess(element);
        }

        public Map<IJavaModuleAccess, TFile> getResourcesDirectories()
        {
            return resourcesDirectories;
        }

        /**
         * Checks the parent of the directory's file: if its name ends with "main", a sibling named
         * "resources" is returned when it exists as a directory. For example, a source root
         * src/main/java has parent src/main and gives src/main/resources, while src/test/java
         * gives null.
         */
        private TFile findResourcesDir(IDirectoryAccess directory)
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

    /**
     * Filled once by detect with one model per detected module and read by the configuration
     * lookups. Because it is a HashMap, its values() give processConfigurations no fixed order.
     */
    private final Map<IJavaModuleAccess, SpringBootModule> springBootModulesByModule = new HashMap<>();

    public void detect(IPluginContext context, IPluginJavaAccess javaAccess)
    {
        assert context != null : "Parameter 'context' of method 'detect' must not be null";
        assert javaAccess != null : "Parameter 'javaAccess' of method 'detect' must not be null";

        // The visitor's constructor asserts a non-empty list, hence the early return below.
        final List<IJavaModuleAccess> springBootModules = detectSpringBootModules(context, javaAccess);
        LOGGER.info("Detected {} Spring Boot Modules", springBootModules.size());
        if (springBootModules.isEmpty())
        {
            return;
        }

        final ResourcesDirectoryDetector resourcesDirectoryDetector = new ResourcesDirectoryDetector(springBootModules);
        javaAccess.visitParserModel(resourcesDirectoryDetector);
        final Map<IJavaModuleAccess, TFile> moduleToResourcesDir = resourcesDirectoryDetector.getResourcesDirectories();
        LOGGER.info("Detected {} resources directories", moduleToResourcesDir.size());

        for (IJavaModuleAccess next : springBootModules)
        {
            // The resources directory is null for modules the visitor did not map, and
            // SpringBootModule receives that null.
            final SpringBootModule springBoot = new SpringBootModule(next, moduleToResourcesDir.get(next));
            springBootModulesByModule.put(next, springBoot);
        }

        final List<IJavaModuleAccess> configurationServerModules = detectConfigurationServerModules(context, javaAccess, springBootModules);
        LOGGER.info("Detected {} Config Server Modules", configurationServerModules.size());

        SpringBootModule configServerModule = null;
        // With two or more config server candidates, only an error is logged and none is enabled.
        // configServerModule then stays null, so no module receives config-server settings.
        if (configurationServerModules.size() > 1)
        {
            LOGGER.error("Only a single configuration server module expected, but found " + configurationServerModules.stream().map(m -> m.getName())
                    .collect(Collectors.joining(", ")));
        }
        else if (configurationServerModules.size() == 1)
        {
            configServerModule = springBootModulesByModule.get(configurationServerModules.get(0));
            configServerModule.enableConfigServer();
        }

        // Runs after the config server is flagged, so a module carrying both annotations stays a
        // config server and is refused as a discovery client.
        final List<IJavaModuleAccess> discoveryClients = detectEnableDiscoveryClientModules(context, javaAccess, springBootModules);
        for (IJavaModuleAccess next : discoveryClients)
        {
            final SpringBootModule springBoot = springBootModulesByModule.get(next);
            if (springBoot.isConfigServer())
            {
                LOGGER.error("Module " + springBoot.getName() + " cannot be a discovery client, because it is already marked as a config server.");
            }
            else
            {
                springBoot.enableDiscoveryClient();
            }
        }

        // Configuration must be loaded last, because processConfigurations chooses its files from
        // the flags set above.
        processConfigurations(configServerModule, springBootModulesByModule.values());
    }

    /**
     * Modules that were not detected, and any module before detect has run, give an immutable
     * empty map.
     */
    Map<String, Object> getConfiguration(IJavaModuleAccess module)
    {
        assert module != null : "Parameter 'module' of method 'getConfigurationForModule' must not be null";

        final SpringBootModule springBoot = springBootModulesByModule.get(module);
        if (springBoot == null)
        {
            return Collections.emptyMap();
        }

        return springBoot.getConfiguration();
    }

    @Override
    public String getUrlPrefix(IJavaModuleAccess module)
    {
        assert module != null : "Parameter 'module' of method 'getContextPath' must not be null";

        final Map<String, Object> config = getConfiguration(module);
        // For example, a module whose configuration maps server.servlet.context-path to "/api"
        // yields "/api"; without that key the prefix is "".
        final Object contextPath = config.get("server.servlet.context-path");

        return contextPath != null ? contextPath.toString() : "";
    }

    @Override
    public String resolvePath(IJavaModuleAccess module, String value)
    {
        assert module != null : "Parameter 'module' of method 'resolveVariables' must not be null";
        assert value != null : "Parameter 'value' of method 'resolveVariables' must not be null";

        // Blank or whitespace-only values are returned as given, without a configuration lookup.
        if (value.trim().isEmpty())
        {
            return value;
        }

        final Map<String, Object> config = getConfiguration(module);

        return SpringBootConfigurationProperties.resolveProperties(value, config);
    }

    /**
     * The config server is loaded first because its own settings are handed to
     * ConfigurationServerProcessor; the loop then skips it by reference so it is not loaded again.
     * Discovery clients read their "bootstrap" files and then, when server configurations exist,
     * the merged entry for their application name under the label "config server". Every other
     * module reads its "application" files.
     */
    private ConfigServerConfigurations processConfigurations(SpringBootModule configServerModule, Collection<SpringBootModule> allSpringBootModules)
    {
        assert allSpringBootModules != null && !allSpringBootModules.isEmpty() : "Parameter 'allSpringBootModules' of method 'processConfigurations' must not be empty";

        ConfigServerConfigurations serverConfigurations = null;

        if (configServerModule != null)
        {
            serverConfigurations = processConfigServerConfigurations(configServerModule);
        }

        for (SpringBootModule next : allSpringBootModules)
        {
            if (next == configServerModule)
            {
                continue;
            }

            if (next.isDiscoveryClient())
            {
                loadConfigurationForModule(next, "bootstrap");

                if (serverConfigurations != null)
                {
                    final Map<String, Object> configuration = serverConfigurations.getMergedModuleConfiguration(next.getApplicationName());
                    next.addConfigurationMap(configuration, "config server");
                }
            }
            else
            {
                loadConfigurationForModule(next, "application");
            }
        }

        return serverConfigurations;
    }

    /**
     * Returns null before reading any file when the server has no resources directory. Otherwise
     * the server's "application" configuration is loaded and passed, together with the directory,
     * to the processor.
     */
    private ConfigServerConfigurations processConfigServerConfigurations(SpringBootModule configServerModule)
    {
        assert configServerModule != null : "Parameter 'configServerModule' of method 'processConfigServerConfigurations' must not be null";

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

        final ConfigurationServerProcessor processor = new ConfigurationServerProcessor();

        return processor.processConfigurationFiles(resourcesDir, configServerModule.getConfiguration());
    }

    /**
     * Reads the files with the given base name from the module's resources directory into a fresh
     * map, then adds that map under the source description the reader returns. An empty map is not
     * added. An IOException is logged and leaves the module unchanged, since the map is added only
     * after a successful read.
     */
    private void loadConfigurationForModule(SpringBootModule module, String fileName)
    {
        assert module != null : "Parameter 'module' of method 'loadConfigurationForModule' must not be null";
        assert fileName != null && fileName.length() > 0 : "Parameter 'fileName' of method 'loadConfigurationForModule' must not be empty";

        try
        {
            final Map<String, Object> config = new HashMap<>();
            final String info = SpringBootConfigurationReader.loadConfigurationFromDirectory(module.getResourcesDir(), fileName, config);

            if (!config.isEmpty())
            {
                module.addConfigurationMap(config, info);
            }
        }
        catch (IOException e)
        {
            LOGGER.error("Failed to process configuration for module {}", module.getName());
        }
    }

    /**
     * Several annotated types in one module are merged silently by the set, whereas the other two
     * detectors log a duplicate. Modules outside the Spring Boot list are logged and dropped, and
     * types with no enclosing Java module are ignored.
     */
    private List<IJavaModuleAccess> detectEnableDiscoveryClientModules(IPluginContext context, IPluginJavaAccess javaAccess, List<IJavaModuleAccess> springBootModules)
    {
        assert context != null : "Parameter 'context' of method 'detectEnableDiscoveryClientModules' must not be null";
        assert javaAccess != null : "Parameter 'javaAccess' of method 'detectEnableDiscoveryClientModules' must not be null";
        assert springBootModules != null && !springBootModules.isEmpty() : "Parameter 'springBootModules' of method 'detectEnableDiscoveryClientModules' must not be empty";

        final Set<IJavaModuleAccess> discoveryClientModules = new LinkedHashSet<>();

        detectAnnotatedTypes(context, javaAccess, ENABLE_DISCOVERY_CLIENT_FQN, type -> {
            final IJavaModuleAccess module = type.getParent(IJavaModuleAccess.class);
            if (module != null)
            {
                if (!springBootModules.contains(module))
                {
                    LOGGER.error("Type annotated with @EnableDiscoveryClient found in module " + module.getName() + ", but this is not a SpringBoot module");
                }
                else
                {
                    discoveryClientModules.add(module);
                }
            }
        });

        return new ArrayList<>(discoveryClientModules);
    }

    private List<IJavaModuleAccess> detectConfigurationServerModules(IPluginContext context, IPluginJavaAccess javaAccess, List<IJavaModuleAccess> springBootModules)
    {
        assert context != null : "Parameter 'context' of method 'detectConfigurationServerModules' must not be null";
        assert javaAccess != null : "Parameter 'javaAccess' of method 'detectConfigurationServerModules' must not be null";
        assert springBootModules != null && !springBootModules.isEmpty() : "Parameter 'springBootModules' of method 'detectConfigurationServerModules' must not be empty";

        final Set<IJavaModuleAccess> configServerModules = new LinkedHashSet<>();

        detectAnnotatedTypes(context, javaAccess, ENABLE_CONFIG_SERVER_FQN, type -> {
            final IJavaModuleAccess module = type.getParent(IJavaModuleAccess.class);
            if (module != null)
            {
                // The first annotated type in a module wins; each later one only logs an error.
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

    /**
     * The set keeps modules in the order their annotated types are reported, and a second
     * annotated type in the same module is logged rather than added.
     */
    private List<IJavaModuleAccess> detectSpringBootModules(IPluginContext context, IPluginJavaAccess javaAccess)
    {
        assert context != null : "Parameter 'context' of method 'detectSpringBootModules' must not be null";
        assert javaAccess != null : "Parameter 'javaAccess' of method 'detectSpringBootModules' must not be null";

        final Set<IJavaModuleAccess> springBootModules = new LinkedHashSet<>();

        detectAnnotatedTypes(context, javaAccess, SPRING_BOOT_APPLICATION_FQN, type -> {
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
     * Calls the consumer for each type that carries the annotation with the given model name. The
     * annotation type is looked up by that name, and nothing happens when the workspace does not
     * contain it. Otherwise its incoming HAS_ANNOTATION dependencies are aggregated per element.
     */
    private void detectAnnotatedTypes(IPluginContext context, IPluginJavaAccess javaAccess, String annotation, Consumer<IJavaTypeAccess> consumer)
    {
        assert context != null : "Parameter 'context' of method 'detectAnnotatedTypes' must not be null";
        assert javaAccess != null : "Parameter 'javaAccess' of method 'detectAnnotatedTypes' must not be null";

        final IJavaTypeAccess annotationType = (IJavaTypeAccess) javaAccess.findElementByFqn(annotation);
        if (annotationType == null)
        {
            return;
        }

        final List<IAggregatedDependencyAccess> annotatedElements = annotationType.getIncomingDependencies(Aggregator.ELEMENT, true,
                new IDependencyKind[] { JavaDependencyKind.HAS_ANNOTATION });
        for (IAggregatedDependencyAccess nextAnnotatedElement : annotatedElements)
        {
            // Each aggregate is expected to hold exactly one dependency, whose source is the
            // annotated element.
            assert nextAnnotatedElement.getNumberOfDependencies() == 1;

            // On cancellation the loop stops, so callers keep only the types already reported.
            if (context.hasBeenCanceled())
            {
                return;
            }

            final IDependencyAccess dep = nextAnnotatedElement.getDependencies().get(0);
            final IProgrammingElementAccess programmingElement = dep.getFrom();

            // Annotated methods or fields are skipped. For a type, the annotation is confirmed by
            // name among the type's own annotations before the consumer runs.
            if (programmingElement instanceof IJavaTypeAccess)
            {
                final IJavaTypeAccess type = (IJavaTypeAccess) programmingElement;
                final List<IAnnotationAccess> typeAnnotations = type.getAnnotations();
                final IAnnotationAccess annotationAccess = AnnotationLookup.findAnnotationByName(typeAnnotations, annotation);
                if (annotationAccess != null)
                {
                    consumer.accept(type);
                }
            }
        }
    }
}
