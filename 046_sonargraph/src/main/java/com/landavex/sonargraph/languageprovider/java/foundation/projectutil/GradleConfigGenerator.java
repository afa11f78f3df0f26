/*
 * Builds a ProjectModel for a Gradle build by scanning its settings and build scripts with regular
 * expressions instead of running Gradle. generate first maps Gradle project paths to directories,
 * then passes the discovered modules to the selector. It reads each accepted project's build
 * script once to get its source roots, its dependencies on other accepted projects and any cached
 * jars. The Java release comes from the first accepted script that declares one, then from the
 * root script, then from a default. An unreadable build script or a jar that cannot be found
 * becomes a warning rather than an error.
 */
package com.landavex.sonargraph.languageprovider.java.foundation.projectutil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Reads the project configuration from the settings and build scripts of a Gradle build without
 * running Gradle: the included projects, their standard source roots, the projects they depend on
 * and the jars of dependencies given as "group:artifact:version" that are in the Gradle cache or
 * the local Maven repository.
 */
public final class GradleConfigGenerator implements IConfigGenerator
{
    private static final List<String> BUILD_FILES = List.of("build.gradle", "build.gradle.kts");
    private static final List<String> SETTINGS_FILES = List.of("settings.gradle", "settings.gradle.kts");
    private static final String GRADLE_CACHE = ".gradle/caches/modules-2/files-2.1";
    private static final String DEFAULT_RELEASE = "21";

    /**
     * Captures the rest of an include line, up to a closing parenthesis or the end of the line.
     * QUOTED then takes each quoted path out of that text, so "include ':a', ':b'" yields two
     * projects.
     */
    private static final Pattern INCLUDE = Pattern.compile("^\\s*include\\s*\\(?([^\\n)]*)\\)?", Pattern.MULTILINE);
    private static final Pattern QUOTED = Pattern.compile("[\"']([^\"']+)[\"']");
    /**
     * Matches both project(":core") and project(path: ":core"). The captured path keeps its
     * leading colon, so it can be looked up directly among the keys of the project map.
     */
    private static final Pattern PROJECT_DEPENDENCY = Pattern.compile("project\\s*\\(\\s*(?:path\\s*[:=]\\s*)?[\"'](:[^\"']*)[\"']");
    /**
     * Matches only string notation with three colon-free parts followed directly by the closing
     * quote. A coordinate with a classifier or an "@" type suffix, such as "g:a:1.0:tests" or
     * "g:a:1.0@jar", is skipped.
     */
    private static final Pattern EXTERNAL_DEPENDENCY = Pattern
            .compile("\\b(?:implementation|api|compileOnly|runtimeOnly|compile|runtime)\\s*\\(?\\s*[\"']([^\"':]+):([^\"':]+):([^\"':@]+)[\"']");
    /**
     * Tried in list order, and the first pattern that finds a match wins. A toolchain's
     * JavaLanguageVersion therefore takes precedence over release, which takes precedence over
     * source or target compatibility. "JavaVersion.VERSION_1_8" captures "1_8".
     */
    private static final List<Pattern> RELEASE_PATTERNS = List.of(Pattern.compile("JavaLanguageVersion\\.of\\(\\s*(\\d+)\\s*\\)"),
            Pattern.compile("release\\s*(?:=|\\.set\\()\\s*(\\d+)"),
            Pattern.compile("(?:source|target)Compatibility\\s*=\\s*(?:JavaVersion\\.VERSION_|[\"'])?([\\d_.]+)"));

    public GradleConfigGenerator()
    {
    }

    @Override
    public boolean isViable(final Path root)
    {
        assert root != null : "Parameter 'root' of method 'isViable' must not be null";
        // Looks only directly in root, so a build whose scripts sit in a subdirectory is not
        // viable.
        return findFile(root, BUILD_FILES) != null || findFile(root, SETTINGS_FILES) != null;
    }

    @Override
    public ProjectModel generate(final Path root, final IProgressListener listener, final IModuleSelector selector) throws ConfigException
    {
        assert root != null : "Parameter 'root' of method 'generate' must not be null";
        assert listener != null : "Parameter 'listener' of method 'generate' must not be null";
        assert selector != null : "Parameter 'selector' of method 'generate' must not be null";

        listener.progress("Reading Gradle build scripts", 0, 0);
        final List<String> warnings = new ArrayList<>();
        // The LinkedHashMap keeps the root project first and the rest in settings order, and the
        // resulting module list follows this order.
        final Map<String, Path> projects = collectProjects(root);

        final List<DiscoveredModule> discovered = new ArrayList<>();
        final Map<String, String> names = new LinkedHashMap<>();
        // Names are computed for every project, not only the selected ones, so that toModuleInfo
        // can map any project path to its module name before it checks acceptance.
        for (final Map.Entry<String, Path> next : projects.entrySet())
        {
            final String name = getName(next.getKey(), root);
            names.put(next.getKey(), name);
            discovered.add(new DiscoveredModule(name, next.getKey(), true));
        }
        // Selection is by module name; the loop below checks each project's derived name against
        // this set.
        final Set<String> accepted = selector.select(discovered);
        // Cancellation is checked only at this point, after the selector returns.
        if (listener.isCancelled())
        {
            throw new CancelledException("The configuration generation was cancelled.");
        }

        String release = null;
        final List<ModuleInfo> modules = new ArrayList<>();
        for (final Map.Entry<String, Path> next : projects.entrySet())
        {
            final String name = names.get(next.getKey());
            if (!accepted.contains(name))
            {
                continue;
            }
            listener.progress("Configuring module " + name, 0, 0);
            final String script = readBuildScript(next.getValue(), warnings);
            // Only the first accepted module whose script declares a release decides it; the
            // scripts of later modules are not searched for it.
            if (release == null)
            {
                release = findRelease(script);
            }
            modules.add(toModuleInfo(root, next.getValue(), name, script, names, accepted, warnings));
        }
        // Also reached when the build declares no project at all, because the selector then
        // receives an empty list.
        if (modules.isEmpty())
        {
            throw new ConfigException("No project of the Gradle build was selected - nothing to configure.");
        }
        if (release == null)
        {
            // Falls back to the root script, which matters when the root project was not selected
            // or is not a project itself.
            release = findRelease(readBuildScript(root, warnings));
        }
        if (release == null)
        {
            warnings.add("The Java release could not be determined from the Gradle build - release " + DEFAULT_RELEASE + " is assumed.");
            release = DEFAULT_RELEASE;
        }
        return new ProjectModel(release, modules, warnings);
    }

    /**
     * Candidates are tried in list order, so a Groovy script is preferred when both a Groovy and a
     * Kotlin script exist.
     */
    private static Path findFile(final Path dir, final List<String> candidates)
    {
        for (final String next : candidates)
        {
            final Path file = dir.resolve(next);
            if (Files.isRegularFile(file))
            {
                return file;
            }
        }
        return null;
    }

    /**
     * Maps the Gradle project paths (":" for the root project) to their directories.
     */
    private static Map<String, Path> collectProjects(final Path root) throws ConfigException
    {
        final Map<String, Path> projects = new LinkedHashMap<>();
        // The root counts as a project only if it has a build script or a src/main directory. A
        // root that holds nothing but settings is not a module.
        if (findFile(root, BUILD_FILES) != null || Files.isDirectory(root.resolve("src/main")))
        {
            projects.put(":", root);
        }
        final Path settings = findFile(root, SETTINGS_FILES);
        if (settings == null)
        {
            return projects;
        }
        final String text;
        try
        {
            text = Files.readString(settings);
        }
        catch (final IOException e)
        {
            throw new ConfigException("The Gradle settings script '" + settings + "' could not be read: " + e.getMessage(), e);
        }
        final Matcher includes = INCLUDE.matcher(text);
        while (includes.find())
        {
            final Matcher quoted = QUOTED.matcher(includes.group(1));
            while (quoted.find())
            {
                // A leading colon is removed and the remaining colons become directory separators,
                // so ":libs:core" maps to the directory libs/core and is stored under the key
                // ":libs:core". An include of "app" is stored under ":app". Included projects
                // whose directory does not exist are dropped without a warning.
                final String path = quoted.group(1).startsWith(":") ? quoted.group(1).substring(1) : quoted.group(1);
                final Path dir = root.resolve(path.replace(':', '/')).normalize();
                if (Files.isDirectory(dir))
                {
                    projects.put(":" + path, dir);
                }
            }
        }
        return projects;
    }

    private static String getName(final String projectPath, final Path root)
    {
        if (":".equals(projectPath))
        {
            // Falls back to "root" when the root path has no file name, as for a filesystem root.
            return root.getFileName() != null ? root.getFileName().toString() : "root";
        }
        // Uses the last path segment: ":libs:core" becomes "core".
        return projectPath.substring(projectPath.lastIndexOf(':') + 1);
    }

    /**
     * Returns "" when there is no build script or it cannot be read, so the regex searches that
     * follow simply find nothing.
     */
    private static String readBuildScript(final Path dir, final List<String> warnings)
    {
        final Path script = findFile(dir, BUILD_FILES);
        if (script == null)
        {
            return "";
        }
        try
        {
            return Files.readString(script);
        }
        catch (final IOException e)
        {
            warnings.add("Build script '" + script + "' could not be read: " + e.getMessage());
            return "";
        }
    }

    private static String findRelease(final String script)
    {
        for (final Pattern next : RELEASE_PATTERNS)
        {
            final Matcher matcher = next.matcher(script);
            if (matcher.find())
            {
                // Underscores become dots before normalizing, so the captured "1_8" is passed on
                // as "1.8".
                return MavenConfigGenerator.normalizeRelease(matcher.group(1).replace('_', '.'));
            }
        }
        return null;
    }

    private static ModuleInfo toModuleInfo(final Path root, final Path dir, final String name, final String script, final Map<String, String> names,
            final Set<String> accepted, final List<String> warnings)
    {
        // Only the conventional main Java and Kotlin directories and the annotation processor
        // output directory are considered, and each is added only if it exists.
        final List<String> sourceRoots = new ArrayList<>();
        MavenConfigGenerator.addIfDirectory(root, dir.resolve("src/main/java"), sourceRoots);
        MavenConfigGenerator.addIfDirectory(root, dir.resolve("src/main/kotlin"), sourceRoots);
        final List<String> generatedSourceRoots = new ArrayList<>();
        MavenConfigGenerator.addIfDirectory(root, dir.resolve("build/generated/sources/annotationProcessor/java/main"), generatedSourceRoots);

        final List<String> dependsOn = new ArrayList<>();
        final Matcher projectDependencies = PROJECT_DEPENDENCY.matcher(script);
        while (projectDependencies.find())
        {
            final String target = names.get(projectDependencies.group(1));
            // Skips paths that are not included projects, projects that were not selected,
            // references to the module itself, and repeated references.
            if (target != null && accepted.contains(target) && !target.equals(name) && !dependsOn.contains(target))
            {
                dependsOn.add(target);
            }
        }

        final List<String> classpath = new ArrayList<>();
        final Matcher externalDependencies = EXTERNAL_DEPENDENCY.matcher(script);
        while (externalDependencies.find())
        {
            // Each match is looked up separately. A coordinate that appears twice and cannot be
            // found produces two warnings, while a found jar is added to the classpath only once.
            final String jar = findJar(externalDependencies.group(1), externalDependencies.group(2), externalDependencies.group(3));
            if (jar == null)
            {
                warnings.add("Dependency '" + externalDependencies.group(1) + ":" + externalDependencies.group(2) + ":" + externalDependencies.group(3)
                        + "' of module '" + name + "' was found neither in the Gradle cache nor in the local Maven repository.");
            }
            else if (!classpath.contains(jar))
            {
                classpath.add(jar);
            }
        }

        // Backslashes become forward slashes for a stable form across platforms. The root project
        // relativizes to "" and is reported as ".".
        final String moduleRoot = root.relativize(dir).toString().replace('\\', '/');
        return new ModuleInfo(name, moduleRoot.isEmpty() ? "." : moduleRoot, sourceRoots, generatedSourceRoots, classpath, dependsOn);
    }

    /**
     * @return the home relative path of the jar, or null if it is in neither cache
     */
    private static String findJar(final String group, final String artifact, final String version)
    {
        final Path home = Path.of(System.getProperty("user.home"));
        final String jarName = artifact + "-" + version + ".jar";
        // The Gradle cache keeps the dotted group as a single directory, with one hash-named
        // directory per file below the version.
        final Path cached = home.resolve(GRADLE_CACHE).resolve(group).resolve(artifact).resolve(version);
        if (Files.isDirectory(cached))
        {
            try (Stream<Path> hashes = Files.list(cached))
            {
                // When several hash directories contain the jar, the smallest path in sort order
                // is chosen, so the result does not depend on listing order.
                final Path jar = hashes.map(next -> next.resolve(jarName)).filter(Files::isRegularFile).sorted().findFirst().orElse(null);
                if (jar != null)
                {
                    return "~/" + home.relativize(jar).toString().replace('\\', '/');
                }
            }
            catch (final IOException e)
            {
                // If the cache directory cannot be listed, null is returned without trying the
                // local Maven repository.
                return null;
            }
        }
        // The Maven layout splits the group at dots, so "org.slf4j" becomes org/slf4j.
        final String repositoryPath = ".m2/repository/" + group.replace('.', '/') + "/" + artifact + "/" + version + "/" + jarName;
        return Files.isRegularFile(home.resolve(repositoryPath)) ? "~/" + repositoryPath : null;
    }
}
