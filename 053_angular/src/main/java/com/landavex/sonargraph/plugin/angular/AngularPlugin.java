/*
 * Plugs Angular component dependency detection into the TypeScript model. The plugin registers
 * itself with the plugin manager when it is constructed and creates its dependency metadata in
 * initialize. Its real work is in createDependencies, which gathers source root directories from
 * the workspace modules and from the TypeScript config and runs DependencyRetriever over them. It
 * then maps each file-to-file dependency found onto model types by file path and class name.
 * Cancellation of the model context is checked throughout and ends the run early, without adding
 * any further dependencies.
 */
package com.landavex.sonargraph.plugin.angular;

import com.landavex.sonargraph.api.IDirectoryAccess;
import com.landavex.sonargraph.api.IModuleAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.ITypeAccess;
import com.landavex.sonargraph.api.PluginDependencyMetaData;
import com.landavex.sonargraph.api.typescript.ITypeScriptModuleAccess;
import com.landavex.sonargraph.api.typescript.ITypeScriptSourceFileAccess;
import com.landavex.sonargraph.plugin.IModelPluginContext;
import com.landavex.sonargraph.plugin.IModelPluginInfoConsumer;
import com.landavex.sonargraph.plugin.IPluginContext;
import com.landavex.sonargraph.plugin.IPluginModelContributor;
import com.landavex.sonargraph.plugin.ISonargraphPluginContributor;
import com.landavex.sonargraph.plugin.SonargraphPlugin;
import com.landavex.sonargraph.plugin.SonargraphPluginManager;
import com.landavex.sonargraph.plugin.typescript.IPluginTypescriptAccess;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AngularPlugin extends SonargraphPlugin implements IPluginModelContributor
    {
        /**
         * Plugin identifier, also passed as the source id of each dependency added in
         * createDependencies.
         */
        public static final String ID = "com.landavex.sonargraph.plugin.angular";

        private static final Logger LOGGER = LoggerFactory.getLogger(AngularPlugin.class);

        public AngularPlugin()
        {
            LOGGER.debug("[" + getId() + "] Instantiated: " + getHexReference());
            // Registration happens in the constructor, so creating an instance is enough to make
            // it known to the plugin manager.
            SonargraphPluginManager.getInstance().addPlugin(this);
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
            return "Detects and adds Angular component dependencies.";
        }

        @Override
        public String getPresentationName()
        {
            return "Sonargraph Angular Plugin";
        }

        @Override
        public IPluginModelContributor getModelContributor()
        {
            // This plugin is its own model contributor, so it returns itself.
            return this;
        }

        @Override
        public String getAvailableForLanguages()
        {
            return "TypeScript";
        }

        @Override
        public Set<String> getSupportedLanguages()
        {
            return Collections.singleton("Typescript");
        }

        @Override
        public boolean createPluginExternal()
        {
            return false;
        }

        @Override
        public void initialize(ISonargraphPluginContributor contributor)
        {
            assert contributor != null : "Parameter 'contributor' of method 'initialize' must not be null";

            LOGGER.debug("[" + getId() + "] Initialize: " + getHexReference());

            // Stores the "Component" metadata that createDependencies attaches to every dependency
            // it adds, so initialize has to run before createDependencies.
            m_dependencyMetaData = contributor.createDependencyMetaData("Component", true, true, true);

            LOGGER.debug("[" + getId() + "] Initialize - done");
        }

        /**
         * Contributes no model elements; the call is only logged.
         */
        @Override
        public void createModelElements(IModelPluginContext context, IModelPluginInfoConsumer infoConsumer)
        {
            assert context != null : "Parameter 'context' of method 'createModelElements' must not be null";
            assert infoConsumer != null : "Parameter 'infoConsumer' of method 'createModelElements' must not be null";

            LOGGER.debug("[" + getId() + "] Create model elements");

            LOGGER.debug("[" + getId() + "] Create model elements - done");
        }

        /**
         * Adds one model dependency per detected Angular dependency whose files and classes can
         * both be found in the model, and logs the rest as warnings. An IOException from scanning
         * the roots propagates to the caller, after the finally block has logged the time.
         */
        @Override
        public void createDependencies(IModelPluginContext context, IModelPluginInfoConsumer infoConsumer) throws IOException
        {
            assert context != null : "Parameter 'context' of method 'createDependencies' must not be null";
            assert infoConsumer != null : "Parameter 'infoConsumer' of method 'createDependencies' must not be null";

            // Start time for the duration logged in the finally block, which also runs on the
            // early returns taken after cancellation.
            final long start = System.currentTimeMillis();

            LOGGER.debug("[" + getId() + "] Create dependencies");

            try
            {
                String workingMessage = "[" + getPresentationName() + "] Detect component dependencies";
                // The same message is reused further down with the directory count appended.
                context.working(workingMessage);

                final IPluginTypescriptAccess typescriptAccess = context.getAccess(IPluginTypescriptAccess.class);
                assert typescriptAccess != null : "'typescriptAccess' of method 'createDependencies' must not be null";
                final TFile tsConfigFile = typescriptAccess.getTsConfigFile();
                LOGGER.debug("Using TS config file: " + tsConfigFile);
                // LinkedHashSet keeps the module roots first, in workspace order. It drops a root
                // from the config only when that root equals, as a Path, one already present.
                final Set<Path> sourceRoots = new LinkedHashSet<>();
                final INamedElementAccess workspaceRoot = typescriptAccess.getWorkspaceRoot();
                // Only direct children that are modules are inspected. Of their children, only
                // directories flagged as root directories whose file exists on disk are taken.
                for (INamedElementAccess nextChild : workspaceRoot.getChildren())
                {
                    if (!(nextChild instanceof IModuleAccess))
                    {
                        continue;
                    }
                    for (INamedElementAccess nextModuleChild : nextChild.getChildren())
                    {
                        if (nextModuleChild instanceof IDirectoryAccess && ((IDirectoryAccess) nextModuleChild).isRootDirectory())
                        {
                            final TFile nextSourceDirectory = ((IDirectoryAccess) nextModuleChild).getFile();
                            if (nextSourceDirectory != null && nextSourceDirectory.exists())
                            {
                                // Stored as an absolute path. Files found under it keep that
                                // prefix, and the path lookups below rely on this.
                                sourceRoots.add(Path.of(nextSourceDirectory.getAbsolutePath()));
                            }
                        }
                    }
                }
                // Adapts the model context's cancellation flag to the IExecutionContext that
                // DependencyRetriever and the JSON readers poll.
                final IExecutionContext executionContext = new IExecutionContext()
                {
                    @Override
                    public boolean hasBeenCanceled()
                    {
                        return context.hasBeenCanceled();
                    }
                };
                // Any Throwable from reading the TypeScript config is reported through
                // infoConsumer, and the run continues with the module roots gathered above.
                try
                    {
                        final Collection<Path> additionalSourceRoots = DependencyRetriever.detectSourceRoots(tsConfigFile.getAbsolutePath(), executionContext);
                        sourceRoots.addAll(additionalSourceRoots);
                    }
                catch (Throwable t)
                    {
                        infoConsumer.error("Caught exception during additional source root detection. " + "Using only default source roots.", t);
                    }
                // With no roots, nothing is retrieved; retrieveDependencies asserts that its
                // collection is non-empty.
                if (!sourceRoots.isEmpty())
                {
                    LOGGER.debug("Retrieve dependencies from " + sourceRoots.size() + " source root directories");
                    context.working(workingMessage + " in " + sourceRoots.size() + (sourceRoots.size() == 1 ? " directory" : " directories"));
                    // Returns an empty list if cancellation was seen during the scan.
                    final List<TypeScriptFile.Dependency> dependencies = DependencyRetriever.retrieveDependencies(sourceRoots, executionContext);

                    LOGGER.debug("Retrieve dependencies from " + sourceRoots.size() + " source root directories - done [" + dependencies.size() + "]");
                    // Skips building the source-file index when nothing was found or the run was
                    // canceled in the meantime.
                    if (!dependencies.isEmpty() && !context.hasBeenCanceled())
                    {
                        LOGGER.debug("Retrieve source files");
                        // Index of every TypeScript source file in the model, keyed by the string
                        // its getPath returns; a later file with the same key replaces an earlier
                        // one.
                        final Map<String, ITypeScriptSourceFileAccess> nameToSourceFile = new THashMap<>();
                        for (INamedElementAccess nextChild : workspaceRoot.getChildren())
                        {
                            if (context.hasBeenCanceled())
                            {
                                return;
                            }
                            // Unlike the root-directory pass above, this pass takes only
                            // TypeScript modules and searches them recursively for source files.
                            if (ITypeScriptModuleAccess.class.isAssignableFrom(nextChild.getClass()))
                            {
                                LOGGER.debug("Retrieve source files from module: " + nextChild.getName());
                                for (INamedElementAccess nextSourceFile : typescriptAccess.findAllMatchingElementsRecursively(nextChild,
                                        (n) -> ITypeScriptSourceFileAccess.class.isAssignableFrom(n.getClass())))
                                {
                                    if (context.hasBeenCanceled())
                                    {
                                        return;
                                    }
                                    assert nextSourceFile != null && nextSourceFile instanceof ITypeScriptSourceFileAccess : "Unexpected class in method 'createDependencies': "
                                            + nextSourceFile;
                                    // The key has to equal the absolute path string built from
                                    // TypeScriptFile paths below, or the dependency stays
                                    // unresolved.
                                    nameToSourceFile.put(((ITypeScriptSourceFileAccess) nextSourceFile).getPath(),
                                            (ITypeScriptSourceFileAccess) nextSourceFile);
                                }
                            }
                        }
                        LOGGER.debug("Retrieve source files - done [" + nameToSourceFile.size() + "]");
                        LOGGER.debug("Add dependencies to model");
                        int numberOfAddedDependencies = 0;
                        // Each dependency is resolved in turn: the origin's source file, the
                        // target's source file, then the type in each file whose name equals the
                        // recorded class name. The first step that fails leaves added false.
                        for (final TypeScriptFile.Dependency nextDependency : dependencies)
                        {
                            if (context.hasBeenCanceled())
                            {
                                return;
                            }
                            boolean added = false;
                            final TypeScriptFile nextFrom = nextDependency.getFrom();
                            final ITypeScriptSourceFileAccess nextFromFile = nameToSourceFile.get(nextFrom.getPath().toFile().getAbsolutePath());
                            if (nextFromFile != null)
                            {
                                final TypeScriptFile nextTo = nextDependency.getTo();
                                final ITypeScriptSourceFileAccess nextToFile = nameToSourceFile.get(nextTo.getPath().toFile().getAbsolutePath());
                                if (nextToFile != null)
                                {
                                    // The first type in the file whose name equals the class name
                                    // is used.
                                    final ITypeAccess nextFromType = typescriptAccess.findFirstMatchingType(nextFromFile,
                                            (t) -> t.getName().equals(nextFrom.getClassName()));
                                    if (nextFromType != null)
                                    {
                                        final ITypeAccess nextToType = typescriptAccess.findFirstMatchingType(nextToFile,
                                                (t) -> t.getName().equals(nextTo.getClassName()));
                                        if (nextToType != null)
                                        {
                                            // Added under this plugin's id, with the metadata
                                            // created in initialize.
                                            typescriptAccess.addDependency(getId(), m_dependencyMetaData, nextFromType, nextToType);
                                            numberOfAddedDependencies++;
                                            added = true;
                                        }
                                    }
                                }
                            }
                            // Example: a dependency whose target file lies outside every module in
                            // the model has no entry in nameToSourceFile and ends up here.
                            if (!added)
                            {
                                LOGGER.warn("Unable to add detected dependency: " + nextDependency);
                            }
                        }
                        LOGGER.debug("Add dependencies to model - done [" + numberOfAddedDependencies + "]");
                    }
                }
            }
            finally
            {
                // Runs on normal completion, on cancellation returns and on exceptions alike.
                LOGGER.debug("[" + getId() + "] Create dependencies - done [" + (System.currentTimeMillis() - start) + " ms]");
            }
        }

        /**
         * Nothing is reset on clear; the metadata from initialize is kept.
         */
        @Override
        public void cleared(IPluginContext context)
        {
            LOGGER.debug("[" + getId() + "] Cleared");
        }

        ///////////////////////////////////////////////////////////////////////

        private PluginDependencyMetaData m_dependencyMetaData;
    }
