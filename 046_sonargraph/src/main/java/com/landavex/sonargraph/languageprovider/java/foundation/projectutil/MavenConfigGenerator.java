/*
 * Builds a ProjectModel from Maven poms parsed with the Maven model reader. generate resets
 * m_models, walks the module tree breadth first from the root pom into that map, offers every
 * model not packaged as pom to the selector, converts each accepted one into a ModuleInfo and
 * finally derives the Java release from the root model. m_models is the state these steps share:
 * findParent looks there before the disk and the local repository, so parent resolution relies on
 * collectModels having run in the same generate call. Properties are merged along the parent chain
 * and used to expand placeholders in paths, coordinates, versions and release values.
 */
package com.landavex.sonargraph.languageprovider.java.foundation.projectutil;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.apache.maven.model.Parent;
import org.apache.maven.model.Plugin;
import org.apache.maven.model.Profile;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.codehaus.plexus.util.xml.Xpp3Dom;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;

/**
 * Reads the project configuration from the pom files of a Maven build: the modules (with the
 * modules of profiles active by default), their source roots, the modules they depend on and the
 * jars of their other dependencies in the local repository. The parent chain is followed as far
 * as its poms are on disk or in the local repository.
 */
public final class MavenConfigGenerator implements IConfigGenerator
{
    private static final String POM = "pom.xml";
    /**
     * Written into class path entries as is, in home-relative form; existence checks instead build
     * the same path from user.home.
     */
    private static final String LOCAL_REPOSITORY = "~/.m2/repository";
    private static final String DEFAULT_RELEASE = "21";
    /**
     * Captures the property name inside a placeholder, e.g. ${project.version} captures
     * project.version.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

    /**
     * Models keyed by their normalised module directory in discovery order; the root pom is read
     * first, so the first value is the root model used for the release.
     */
    private final Map<Path, Model> m_models = new LinkedHashMap<>();

    public MavenConfigGenerator()
    {
    }

    @Override
    public boolean isViable(final Path root)
    {
        assert root != null : "Parameter 'root' of method 'isViable' must not be null";
        // Only a pom.xml directly in the root makes the build viable.
        return Files.isRegularFile(root.resolve(POM));
    }

    @Override
    public ProjectModel generate(final Path root, final IProgressListener listener, final IModuleSelector selector) throws ConfigException
    {
        assert root != null : "Parameter 'root' of method 'generate' must not be null";
        assert listener != null : "Parameter 'listener' of method 'generate' must not be null";
        assert selector != null : "Parameter 'selector' of method 'generate' must not be null";

        final List<String> warnings = new ArrayList<>();
        // The map lives as long as the instance, so models of an earlier call must not leak into
        // this one.
        m_models.clear();
        listener.progress("Reading Maven poms", 0, 0);
        collectModels(root, warnings, listener);

        final Map<String, Model> buildModules = new LinkedHashMap<>();
        final List<DiscoveredModule> discovered = new ArrayList<>();
        for (final Model next : m_models.values())
        {
            // Aggregator and parent poms are not offered as modules but stay in m_models for
            // parent lookup and the release.
            if ("pom".equals(next.getPackaging()))
            {
                continue;
            }
            // The groupId falls back to the parent element when the pom has none, so inherited
            // groups still give distinct keys.
            final String key = getGroupId(next) + ":" + next.getArtifactId();
            buildModules.put(key, next);
            discovered.add(new DiscoveredModule(next.getArtifactId(), key, true));
        }

        // The selector sees artifactIds as names and answers with a set of them; it may throw
        // CancelledException itself.
        final Set<String> accepted = selector.select(discovered);
        if (listener.isCancelled())
        {
            throw new CancelledException("The configuration generation was cancelled.");
        }

        final Map<String, String> moduleNames = new LinkedHashMap<>();
        buildModules.forEach((key, model) ->
        {
            // Acceptance is by artifactId, so two modules with the same artifactId in different
            // groups are accepted or rejected together.
            if (accepted.contains(model.getArtifactId()))
            {
                moduleNames.put(key, model.getArtifactId());
            }
        });

        final List<ModuleInfo> modules = new ArrayList<>();
        for (final Map.Entry<String, Model> next : buildModules.entrySet())
        {
            if (moduleNames.containsKey(next.getKey()))
            {
                listener.progress("Configuring module " + next.getValue().getArtifactId(), 0, 0);
                modules.add(toModuleInfo(root, next.getValue(), moduleNames, warnings));
            }
        }
        if (modules.isEmpty())
        {
            throw new ConfigException("No module of the Maven build was selected - nothing to configure.");
        }
        // The release always comes from the root model, whether or not the root was selected.
        return new ProjectModel(determineRelease(m_models.values().iterator().next(), warnings), modules, warnings);
    }

    private void collectModels(final Path root, final List<String> warnings, final IProgressListener listener) throws ConfigException
    {
        // Used as a FIFO queue through remove(0), giving a breadth-first walk; cancellation is
        // checked before every pom.
        final List<Path> pending = new ArrayList<>();
        pending.add(root);
        while (!pending.isEmpty())
        {
            if (listener.isCancelled())
            {
                throw new CancelledException("The configuration generation was cancelled.");
            }
            // Normalising makes entries such as a/../b equal to b as map keys.
            final Path dir = pending.remove(0).normalize();
            if (m_models.containsKey(dir))
            {
                continue;
            }
            // A module entry may name either a directory or a pom file directly.
            final Path pom = Files.isDirectory(dir) ? dir.resolve(POM) : dir;
            final Model model;
            try
            {
                model = readModel(pom);
            }
            catch (final IOException | XmlPullParserException e)
            {
                // An unreadable root pom aborts the whole generation; later unreadable poms only
                // produce a warning.
                if (m_models.isEmpty())
                {
                    throw new ConfigException("Unable to read '" + pom + "': " + e.getMessage(), e);
                }
                warnings.add("Module pom '" + pom + "' could not be read and is left out: " + e.getMessage());
                continue;
            }
            final Path moduleDir = pom.getParent();
            // toModuleInfo, findParent and collectProperties all derive the module directory from
            // this pom file.
            model.setPomFile(pom.toFile());
            m_models.put(moduleDir, model);

            // The set drops module entries listed both in the pom and in an active profile,
            // keeping first-seen order.
            final Set<String> moduleEntries = new LinkedHashSet<>(model.getModules());
            for (final Profile nextProfile : model.getProfiles())
            {
                // Only profiles marked active by default are followed; other activation conditions
                // are not evaluated.
                if (nextProfile.getActivation() != null && nextProfile.getActivation().isActiveByDefault())
                {
                    moduleEntries.addAll(nextProfile.getModules());
                }
            }
            for (final String nextEntry : moduleEntries)
            {
                final Path modulePath = moduleDir.resolve(nextEntry).normalize();
                // Entries are checked before queuing, so a missing module yields a warning here
                // instead of a read failure later.
                if (Files.exists(Files.isDirectory(modulePath) ? modulePath.resolve(POM) : modulePath))
                {
                    pending.add(modulePath);
                }
                else
                {
                    warnings.add("Module '" + nextEntry + "' of '" + pom + "' has no pom file and is left out.");
                }
            }
        }
    }

    private static Model readModel(final Path pom) throws IOException, XmlPullParserException
    {
        try (Reader reader = Files.newBufferedReader(pom))
        {
            // Passing false parses in non-strict mode, so unknown elements do not fail the read.
            return new MavenXpp3Reader().read(reader, false);
        }
    }

    private ModuleInfo toModuleInfo(final Path root, final Model model, final Map<String, String> moduleNames, final List<String> warnings)
    {
        final Path moduleDir = model.getPomFile().toPath().getParent();
        final Properties properties = collectProperties(model);

        final List<String> sourceRoots = new ArrayList<>();
        final String declared = model.getBuild() != null ? model.getBuild().getSourceDirectory() : null;
        // A declared sourceDirectory is expanded first, e.g. ${project.basedir}/src becomes an
        // absolute path that resolve returns unchanged; without a build section src/main/java is
        // assumed.
        addIfDirectory(root, moduleDir.resolve(declared != null ? interpolate(declared, properties) : "src/main/java"), sourceRoots);
        addIfDirectory(root, moduleDir.resolve("src/main/kotlin"), sourceRoots);

        final List<String> generatedSourceRoots = new ArrayList<>();
        final Path generated = moduleDir.resolve("target/generated-sources");
        if (Files.isDirectory(generated))
        {
            try (Stream<Path> children = Files.list(generated))
            {
                // Each direct subdirectory of target/generated-sources becomes a root, in name
                // order.
                children.filter(Files::isDirectory).sorted().forEach(next -> addIfDirectory(root, next, generatedSourceRoots));
            }
            catch (final IOException e)
            {
                warnings.add("Generated source roots of module '" + model.getArtifactId() + "' could not be listed: " + e.getMessage());
            }
        }

        final List<String> classpath = new ArrayList<>();
        final List<String> dependsOn = new ArrayList<>();
        for (final Dependency next : model.getDependencies())
        {
            // Test and import scoped dependencies contribute neither to the class path nor to
            // dependsOn.
            if ("test".equals(next.getScope()) || "import".equals(next.getScope()))
            {
                continue;
            }
            final String groupId = interpolate(next.getGroupId(), properties);
            final String artifactId = interpolate(next.getArtifactId(), properties);
            // A dependency on another accepted module of the build becomes a module dependency
            // instead of a jar.
            final String moduleName = moduleNames.get(groupId + ":" + artifactId);
            if (moduleName != null)
            {
                if (!dependsOn.contains(moduleName))
                {
                    dependsOn.add(moduleName);
                }
                continue;
            }
            // Without an explicit version the dependency management of the parent chain is
            // searched, nearest pom first.
            String version = next.getVersion() != null ? interpolate(next.getVersion(), properties) : findManagedVersion(model, groupId, artifactId);
            // A version that stays null or keeps an unresolved placeholder leaves the dependency
            // out with a warning.
            if (version == null || version.contains("${"))
            {
                warnings.add("The version of dependency '" + groupId + ":" + artifactId + "' of module '" + model.getArtifactId()
                        + "' could not be determined - it is left out of the class path.");
                continue;
            }
            // A system scoped dependency contributes its expanded systemPath as given, without a
            // check that the file exists.
            if ("system".equals(next.getScope()) && next.getSystemPath() != null)
            {
                classpath.add(interpolate(next.getSystemPath(), properties));
                continue;
            }
            // E.g. a.b:lib:1.2 with classifier tests gives a/b/lib/1.2/lib-1.2-tests.jar.
            final String relativeJar = groupId.replace('.', '/') + "/" + artifactId + "/" + version + "/" + artifactId + "-" + version
                    + (next.getClassifier() != null ? "-" + next.getClassifier() : "") + ".jar";
            // A jar missing from the local repository is still added to the class path; only a
            // warning records it.
            if (!Files.isRegularFile(Path.of(System.getProperty("user.home"), ".m2", "repository").resolve(relativeJar)))
            {
                warnings.add("Dependency '" + groupId + ":" + artifactId + ":" + version + "' of module '" + model.getArtifactId()
                        + "' is not in the local Maven repository - build the project once to download it.");
            }
            classpath.add(LOCAL_REPOSITORY + "/" + relativeJar);
        }

        final String moduleRoot = root.relativize(moduleDir).toString().replace('\\', '/');
        return new ModuleInfo(model.getArtifactId(), moduleRoot.isEmpty() ? "." : moduleRoot, sourceRoots, generatedSourceRoots, classpath,
                dependsOn);
    }

    /**
     * Shared with the Gradle generator: records an existing directory relative to root with
     * forward slashes, normalised first so no ".." segments remain.
     */
    static void addIfDirectory(final Path root, final Path dir, final List<String> roots)
    {
        if (Files.isDirectory(dir))
        {
            roots.add(root.relativize(dir.normalize()).toString().replace('\\', '/'));
        }
    }

    /**
     * The parent chain, nearest first, as far as its poms can be found.
     */
    private List<Model> getLineage(final Model model)
    {
        final List<Model> lineage = new ArrayList<>();
        Model current = model;
        // At most 32 models are collected, so a parent chain that loops back on itself still ends.
        while (current != null && lineage.size() < 32)
        {
            lineage.add(current);
            current = findParent(current);
        }
        return lineage;
    }

    private Model findParent(final Model model)
    {
        final Parent parent = model.getParent();
        if (parent == null)
        {
            return null;
        }
        final Path moduleDir = model.getPomFile().toPath().getParent();
        // Maven's default relative path applies when none is given; an empty relativePath skips
        // the local lookup and goes to the repository.
        final String relativePath = parent.getRelativePath() != null ? parent.getRelativePath() : "../pom.xml";
        if (!relativePath.isEmpty())
        {
            Path candidate = moduleDir.resolve(relativePath).normalize();
            if (Files.isDirectory(candidate))
            {
                candidate = candidate.resolve(POM);
            }
            // A model already read by collectModels is reused when it sits in that directory and
            // its artifactId matches.
            final Model known = m_models.get(candidate.getParent());
            if (known != null && parent.getArtifactId().equals(known.getArtifactId()))
            {
                return known;
            }
            final Model local = readIfMatching(candidate, parent);
            if (local != null)
            {
                return local;
            }
        }
        // E.g. parent a.b:base:1.0 is looked up at .m2/repository/a/b/base/1.0/base-1.0.pom under
        // the user home.
        final Path repositoryPom = Path.of(System.getProperty("user.home"), ".m2", "repository", parent.getGroupId().replace('.', '/'),
                parent.getArtifactId(), parent.getVersion(), parent.getArtifactId() + "-" + parent.getVersion() + ".pom");
        return readIfMatching(repositoryPom, parent);
    }

    /**
     * Returns null for a missing or unreadable pom and for one whose artifactId differs from the
     * parent reference.
     */
    private static Model readIfMatching(final Path pom, final Parent parent)
    {
        if (!Files.isRegularFile(pom))
        {
            return null;
        }
        try
        {
            final Model model = readModel(pom);
            model.setPomFile(pom.toFile());
            return parent.getArtifactId().equals(model.getArtifactId()) ? model : null;
        }
        catch (final IOException | XmlPullParserException e)
        {
            return null;
        }
    }

    private static String getGroupId(final Model model)
    {
        if (model.getGroupId() != null)
        {
            return model.getGroupId();
        }
        // Without groupId and parent the result is an empty string, so such keys start with a
        // colon.
        return model.getParent() != null ? model.getParent().getGroupId() : "";
    }

    private static String getVersion(final Model model)
    {
        if (model.getVersion() != null)
        {
            return model.getVersion();
        }
        return model.getParent() != null ? model.getParent().getVersion() : "";
    }

    private Properties collectProperties(final Model model)
    {
        final Properties properties = new Properties();
        final List<Model> lineage = getLineage(model);
        // Iterating from the farthest ancestor to the model itself lets nearer poms override
        // inherited properties.
        for (int i = lineage.size() - 1; i >= 0; i--)
        {
            properties.putAll(lineage.get(i).getProperties());
        }
        final String version = getVersion(model);
        // The built-in project values are set after the merge, so they override user properties of
        // the same name.
        properties.setProperty("project.groupId", getGroupId(model));
        properties.setProperty("project.artifactId", model.getArtifactId());
        properties.setProperty("project.version", version);
        properties.setProperty("pom.version", version);
        properties.setProperty("version", version);
        final String baseDir = model.getPomFile().toPath().getParent().toString();
        properties.setProperty("project.basedir", baseDir);
        properties.setProperty("basedir", baseDir);
        if (model.getParent() != null)
        {
            properties.setProperty("project.parent.version", model.getParent().getVersion());
            properties.setProperty("project.parent.groupId", model.getParent().getGroupId());
        }
        return properties;
    }

    private static String interpolate(final String value, final Properties properties)
    {
        if (value == null)
        {
            return null;
        }
        String result = value;
        // Up to 10 rounds let nested properties resolve, e.g. a=${b} and b=1 turn ${a} into ${b}
        // and then 1; a round that replaces nothing ends the loop.
        for (int round = 0; round < 10 && result.contains("${"); round++)
        {
            final Matcher matcher = PLACEHOLDER.matcher(result);
            final StringBuilder builder = new StringBuilder();
            boolean replaced = false;
            while (matcher.find())
            {
                final String replacement = properties.getProperty(matcher.group(1));
                replaced |= replacement != null;
                // Unknown placeholders are written back verbatim; quoteReplacement keeps $ and
                // backslashes in values literal.
                matcher.appendReplacement(builder, Matcher.quoteReplacement(replacement != null ? replacement : matcher.group()));
            }
            matcher.appendTail(builder);
            result = builder.toString();
            if (!replaced)
            {
                break;
            }
        }
        return result;
    }

    private String findManagedVersion(final Model model, final String groupId, final String artifactId)
    {
        final Properties properties = collectProperties(model);
        // The nearest pom wins, and coordinates are expanded with the requesting module's
        // properties, not those of the declaring ancestor.
        for (final Model next : getLineage(model))
        {
            if (next.getDependencyManagement() == null)
            {
                continue;
            }
            for (final Dependency nextManaged : next.getDependencyManagement().getDependencies())
            {
                if (groupId.equals(interpolate(nextManaged.getGroupId(), properties))
                        && artifactId.equals(interpolate(nextManaged.getArtifactId(), properties)))
                {
                    return interpolate(nextManaged.getVersion(), properties);
                }
            }
        }
        return null;
    }

    private String determineRelease(final Model rootModel, final List<String> warnings)
    {
        final Properties properties = collectProperties(rootModel);
        // Properties are tried in this order and the first that fully resolves wins, before any
        // compiler plugin configuration is looked at.
        for (final String next : List.of("maven.compiler.release", "maven.compiler.source", "maven.compiler.target", "java.version"))
        {
            final String value = interpolate(properties.getProperty(next), properties);
            if (value != null && !value.contains("${"))
            {
                return normalizeRelease(value);
            }
        }
        for (final Model next : getLineage(rootModel))
        {
            if (next.getBuild() == null)
            {
                continue;
            }
            // Plugins and managed plugins are checked per model, nearest model first, so a child's
            // compiler configuration beats its parent's.
            final List<Plugin> plugins = new ArrayList<>(next.getBuild().getPlugins());
            if (next.getBuild().getPluginManagement() != null)
            {
                plugins.addAll(next.getBuild().getPluginManagement().getPlugins());
            }
            for (final Plugin nextPlugin : plugins)
            {
                if ("maven-compiler-plugin".equals(nextPlugin.getArtifactId()) && nextPlugin.getConfiguration() instanceof Xpp3Dom)
                {
                    final Xpp3Dom configuration = (Xpp3Dom) nextPlugin.getConfiguration();
                    // release is preferred to source within one plugin configuration.
                    for (final String nextName : List.of("release", "source"))
                    {
                        final Xpp3Dom child = configuration.getChild(nextName);
                        if (child != null && child.getValue() != null)
                        {
                            final String value = interpolate(child.getValue().trim(), properties);
                            if (!value.contains("${"))
                            {
                                return normalizeRelease(value);
                            }
                        }
                    }
                }
            }
        }
        warnings.add("The Java release could not be determined from the Maven build - release " + DEFAULT_RELEASE + " is assumed.");
        return DEFAULT_RELEASE;
    }

    /**
     * Strips the legacy prefix, e.g. 1.8 gives 8 while 17 stays 17; surrounding whitespace is
     * trimmed.
     */
    static String normalizeRelease(final String release)
    {
        final String trimmed = release.trim();
        return trimmed.startsWith("1.") ? trimmed.substring(2) : trimmed;
    }
}
