/*
 * Finds the Java executable that runs the current runtime and resolves a bundle's internal
 * classpath to absolute file system paths. Each bundle lookup has two branches chosen by
 * Platform.isRunning(): with a running platform it asks the OSGi bundle registry and FileLocator,
 * otherwise it reads manifests and files relative to the parent of the working directory, under
 * '../<bundleId>'. getBundleInternalClasspath ties these together by reading the Bundle-ClassPath
 * manifest header and mapping each entry through getFileInBundle, or using the bundle base
 * directory when the header is empty. getFileInBundle turns a null lookup into
 * FileNotFoundException, so callers get either a File or an exception.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.parser;

import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class RuntimeInfo
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RuntimeInfo.class);

    private RuntimeInfo()
    {
    }

    private static final String BUNDLE_CLASSPATH = "Bundle-ClassPath";

    /**
     * Both branches return an empty list for a missing header and for a failed lookup, which
     * getBundleInternalClasspath treats as a classpath consisting of the bundle root.
     */
    private static List<String> getBundleClasspathHeader(final String bundleId)
    {
        if (Platform.isRunning())
        {
            return getBundleClasspathHeaderOsgi(bundleId);
        }

        return getBundleClasspathHeaderJunit(bundleId);
    }

    private static List<String> getBundleClasspathHeaderOsgi(final String bundleId)
    {
        assert bundleId != null && bundleId.length() > 0 : "Parameter 'bundleId' of method 'getBundleClasspathHeaderOsgi' must not be empty";
        final Bundle bundle = Platform.getBundle(bundleId);
        if (bundle != null)
        {
            final String cp = bundle.getHeaders().get(BUNDLE_CLASSPATH);
            if (cp == null || cp.isEmpty())
            {
                // no classpath entry means the main classpath is bundle root direcotry
                return Collections.emptyList();
            }
            else
            {
                // One entry per comma separated element, each later resolved through
                // getFileInBundle.
                final List<String> result = StringUtility.splitAndTrim(cp, ",");
                return result;
            }
        }
        else
        {
            LOGGER.error("Couldn't find bundle '{}'", bundleId);
            return Collections.emptyList();
        }
    }

    private static List<String> getBundleClasspathHeaderJunit(final String bundleId)
    {
        assert bundleId != null && bundleId.length() > 0 : "Parameter 'bundleId' of method 'getBundleClasspathHeaderJunit' must not be empty";

        // A missing manifest raises FileNotFoundException, which is an IOException, so it lands in
        // the catch below and gives an empty list.
        try (final FileInputStream manifestStream = new FileInputStream(new File("../" + bundleId + "/META-INF/MANIFEST.MF")))
        {
            final Manifest manifest = new Manifest(manifestStream);
            final Attributes attr = manifest.getMainAttributes();

            final String cp = attr.getValue(BUNDLE_CLASSPATH);
            if (cp == null || cp.isEmpty())
            {
                // no classpath entry means the main classpath is bundle root direcotry
                return Collections.emptyList();
            }
            else
            {
                final List<String> result = StringUtility.splitAndTrim(cp, ",");
                return result;
            }
        }
        catch (final IOException e)
        {
            return Collections.emptyList();
        }
    }

    /**
     * Checks java.home/bin and then java.home/jre/bin, preferring java over javaw inside each;
     * because the jre/bin check runs second and overwrites result, a home holding both bin/java
     * and jre/bin/java yields the jre/bin one.
     */
    public static String getJavaExecutable()
    {
        // java.home should be set to the java installation that is used to
        // run the current runtime.
        final String javaHome = System.getProperty("java.home");
        assert javaHome != null && javaHome.length() > 0 : "System property 'java.home' must be set";
        LOGGER.info("Java home for java executable is {}", javaHome);

        String result = null;

        final String extension;
        // The full class name is needed because the imported Platform is the Eclipse runtime
        // Platform.
        if (com.landavex.sonargraph.foundation.utilities.Platform.isWindows())
        {
            extension = ".exe";
        }
        else
        {
            extension = "";
        }

        final String javaExe = "java" + extension;
        final String javaw = "javaw" + extension;

        final File javaHomeDirectory = new File(javaHome);
        if (javaHomeDirectory.exists() && javaHomeDirectory.isDirectory())
        {
            final File bin = new File(javaHomeDirectory, "bin");
            if (bin.exists() && bin.isDirectory())
            {
                final File binJava = new File(bin, javaExe);
                final File binJavaw = new File(bin, javaw);
                if (binJava.exists() && binJava.canExecute())
                {
                    result = binJava.getAbsolutePath();
                }
                else if (binJavaw.exists() && binJavaw.canExecute())
                {
                    result = binJavaw.getAbsolutePath();
                }
            }

            final File jreBin = new File(javaHomeDirectory, "jre/bin");
            if (jreBin.exists() && jreBin.isDirectory())
            {
                final File jreBinJava = new File(jreBin, javaExe);
                final File jreBinJavaw = new File(jreBin, javaw);
                if (jreBinJava.exists() && jreBinJava.canExecute())
                {
                    result = jreBinJava.getAbsolutePath();
                }
                else if (jreBinJavaw.exists() && jreBinJavaw.canExecute())
                {
                    result = jreBinJavaw.getAbsolutePath();
                }
            }
        }
        else
        {
            LOGGER.error("java.home must point to an existing directory");
        }

        if (result == null)
        {
            // fall back to just the executable name and path resolution
            result = javaExe;
        }

        LOGGER.info("Java executable is {}", result);
        return result;
    }

    public static List<String> getBundleInternalClasspath(final String bundleId) throws FileNotFoundException
    {
        assert bundleId != null && bundleId.length() > 0 : "Parameter 'bundleId' of method 'getBundleClasspath' must not be empty";
        final List<String> result = new ArrayList<>();

        // The header is read from the same source, OSGi or file system, that getFileInBundle later
        // uses to resolve its entries.
        final List<String> classpathHeader = getBundleClasspathHeader(bundleId);
        // An empty header yields a single entry: the absolute path of the bundle base directory,
        // requested as '.'.
        if (classpathHeader.isEmpty())
        {
            final File baseDirectory = getFileInBundle(bundleId, ".");
            result.add(baseDirectory.getAbsolutePath());
            return result;
        }

        // Entries keep header order; any entry that can't be found aborts the whole call with
        // FileNotFoundException from getFileInBundle.
        for (final String next : classpathHeader)
        {
            final File nextFile = getFileInBundle(bundleId, next);
            result.add(nextFile.getAbsolutePath());
        }

        return result;
    }

    private static File getFileInBundleOsgi(final String bundleId, final String pathInBundle)
    {
        assert bundleId != null && bundleId.length() > 0 : "Parameter 'bundleId' of method 'getFileInBundleOsgi' must not be empty";
        assert pathInBundle != null && pathInBundle.length() > 0 : "Parameter 'pathInBundle' of method 'getFileInBundleOsgi' must not be empty";

        // '.' marks the bundle base directory, which is resolved through a platform plugin URL,
        // while other paths are resolved against the bundle object.
        final boolean isBaseDirectory = ".".equals(pathInBundle);
        // For paths other than '.', this string is only used in log messages.
        final String urlString = "platform:///plugin/" + bundleId + "/" + (isBaseDirectory ? "" : pathInBundle);

        try
        {
            URL url;
            if (isBaseDirectory)
            {
                url = FileLocator.find(new URI(urlString).toURL());
            }
            else
            {
                final Bundle bundle = Platform.getBundle(bundleId);
                // An unknown bundle gives a null URL and therefore a null return.
                url = bundle != null ? FileLocator.find(bundle, IPath.fromPortableString(pathInBundle), null) : null;
            }

            if (url == null)
            {
                LOGGER.error("Couldn't find file '{}' in osgi bundle '{}'", urlString, bundleId);
                return null;
            }
            else
            {
                // Converts a bundle URL into a file URL that File can work with.
                final URL fileUrl = FileLocator.toFileURL(url);
                // convert the file URL into a normalized file URI
                final URI fileUri = new URI(fileUrl.getProtocol(), fileUrl.getPath(), null).normalize();

                // File(URI) needs a hierarchical file URI; building fileUri from protocol and path
                // quotes characters such as spaces, and any other rejection surfaces as
                // IllegalArgumentException in the catch below.
                File file = new File(fileUri);

                // build.eclipse is chosen first and target/classes is then looked for inside
                // whichever directory was picked: if root/build.eclipse exists without
                // target/classes, root/target/classes is ignored and build.eclipse is returned.
                if (isBaseDirectory && file.isDirectory())
                {
                    //check if there is a build.eclipse directory
                    final File buildEclipse = new File(file, "build.eclipse");
                    if (buildEclipse.exists() && buildEclipse.isDirectory())
                    {
                        //for bundles that use build.eclipse as output directory
                        file = buildEclipse;
                    }

                    final File targetClasses = new File(file, "target/classes");
                    if (targetClasses.exists() && targetClasses.isDirectory())
                    {
                        file = targetClasses;
                    }
                }

                LOGGER.debug("Found {} for {}", file.getAbsolutePath(), urlString);
                return file;
            }
        }
        catch (IllegalArgumentException | IOException | URISyntaxException e)
        {
            LOGGER.error("Couldn't find '{}': '{}'", urlString, e.getMessage());
            return null;
        }
    }

    /**
     * Never returns null: when nothing is found the constructed path is returned as it is, so the
     * FileNotFoundException in getFileInBundle only arises in the OSGi branch.
     */
    private static File getFileInBundleJunit(final String bundleId, final String pathInBundle)
    {
        assert bundleId != null && bundleId.length() > 0 : "Parameter 'bundleId' of method 'getFileInBundleJunit' must not be empty";
        assert pathInBundle != null && pathInBundle.length() > 0 : "Parameter 'pathInBundle' of method 'getFileInBundleJunit' must not be empty";

        // If there is no bundle directory, the bundle is looked up as a jar file in the lib directory.
        final boolean isBaseDirectory = ".".equals(pathInBundle);
        // Only for the base directory, and only when no '../<bundleId>' folder exists, the first
        // lib entry named '<bundleId>_' plus anything plus '.jar' is returned; listFiles gives no
        // defined order, so with several matching jars the pick is not fixed.
        if (isBaseDirectory && !new File("../" + bundleId).exists())
        {
            final File libDirectory = new File("../com.landavex.sonargraph.language.provider.cplusplus/lib");
            final File[] libFiles = libDirectory.listFiles();
            if (libFiles != null)
            {
                for (final File bundle : libFiles)
                {
                    if (bundle.getName().startsWith(bundleId + "_") && bundle.getName().endsWith(".jar"))
                    {
                        return bundle;
                    }
                }
            }
        }

        // search the filesystem to find the requested resource
        final String fileString = "../" + bundleId + "/" + (isBaseDirectory ? "" : pathInBundle);
        File file = new File(fileString);
        // Example: for bundle 'a.b' and path 'lib/x.jar', if '../a.b/lib/x.jar' is absent,
        // 'lib/x.jar' is tried under each directory '../a.b.<suffix>', taking the first that
        // exists; if none exists the original path is kept.
        if (!isBaseDirectory && !file.exists())
        {
            // the resource could be in a sibling directory whose name starts with the bundle id
            final File fragments[] = new File("..").listFiles(f -> f.isDirectory() && f.getName().startsWith(bundleId + "."));
            if (fragments != null)
            {
                for (final File next : fragments)
                {
                    final File candidate = new File(next, pathInBundle);
                    if (candidate.exists())
                    {
                        file = candidate;
                        break;
                    }
                }
            }
        }

        // Same output directory preference as in the OSGi branch: build.eclipse first, then
        // target/classes inside the chosen directory.
        if (isBaseDirectory && file.isDirectory())
        {
            //check if there is a build.eclipse directory
            final File buildEclipse = new File(file, "build.eclipse");
            if (buildEclipse.exists() && buildEclipse.isDirectory())
            {
                //for bundles that use build.eclipse as output directory
                file = buildEclipse;
            }

            final File targetClasses = new File(file, "target/classes");
            if (targetClasses.exists() && targetClasses.isDirectory())
            {
                file = targetClasses;
            }
        }

        LOGGER.info("Found {} for bundle: {} and path: {}", file.getAbsolutePath(), bundleId, pathInBundle);
        return file;
    }

    /**
     * Dispatches on Platform.isRunning() like getBundleClasspathHeader, so a header and the files
     * it names come from the same source.
     */
    public static File getFileInBundle(final String bundleId, final String pathInBundle) throws FileNotFoundException
    {
        final File result;
        if (Platform.isRunning())
        {
            result = getFileInBundleOsgi(bundleId, pathInBundle);
        }
        else
        {
            result = getFileInBundleJunit(bundleId, pathInBundle);
        }

        if (result != null)
        {
            return result;
        }
        final String message = String.format("'%s' in bundle '%s' couldn't be found", pathInBundle, bundleId);
        LOGGER.error(message);
        throw new FileNotFoundException(message);
    }
}
