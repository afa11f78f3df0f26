/*
 * Resolves files, class path entries and a Java launcher for plugin bundles. It works both inside
 * a running Eclipse/OSGi platform and outside one, where it reads sibling directories of the
 * working directory instead. Each public bundle lookup checks Platform.isRunning() and passes the
 * work to an OSGi variant or a file-system variant. getBundleClasspath reads the Bundle-ClassPath
 * header and turns each entry into an absolute path through getFileInBundle. getJavaExecutable
 * separately looks for a java binary under java.home; no state other than the logger is shared.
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
import java.util.Dictionary;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class BundleResolver
{
    private static final Logger logger = LoggerFactory.getLogger(BundleResolver.class);
    private static final String BUNDLE_CLASSPATH_HEADER = "Bundle-ClassPath";

    /**
     * Only static methods are offered, so instances are blocked.
     */
    private BundleResolver()
    {
    }

    /**
     * Picks where the Bundle-ClassPath header comes from: the installed bundle's headers while the
     * platform runs, otherwise the MANIFEST.MF on disk. Both variants return an empty list when
     * the header is absent or empty.
     */
    private static List<String> getBundleClasspathHeader(String bundleId)
    {
        if (Platform.isRunning())
        {
            return getBundleClasspathHeaderOsgi(bundleId);
        }
        return getBundleClasspathHeaderJunit(bundleId);
    }

    private static List<String> getBundleClasspathHeaderOsgi(String bundleId)
    {
        assert bundleId != null && bundleId.length() > 0 : "Parameter 'bundleId' of method 'getBundleClasspathHeaderOsgi' must not be empty";

        List<String> result;
        Bundle bundle = Platform.getBundle(bundleId);
        if (bundle != null)
        {
            @SuppressWarnings({"unchecked", "rawtypes"})
            Dictionary<String, String> headers = bundle.getHeaders();
            // The value is the raw header text, which is split on commas by the next step.
            String cp = headers.get(BUNDLE_CLASSPATH_HEADER);
            if (cp != null && !cp.isEmpty())
            {
                result = StringUtility.splitAndTrim(cp, ",");
                return result;
            }
        }
        else
        {
            // A missing bundle is only logged here; the caller gets an empty list and falls back
            // to the bundle's base directory, which then fails in getFileInBundle.
            logger.error("Couldn't find bundle '{}'", bundleId);
        }
        result = Collections.<String> emptyList();
        return result;
    }

    private static List<String> getBundleClasspathHeaderJunit(String bundleId)
    {
        assert bundleId != null && bundleId.length() > 0 : "Parameter 'bundleId' of method 'getBundleClasspathHeaderJunit' must not be empty";
        // The path is relative to the process working directory, so bundles are expected one level
        // up as siblings; for bundleId "x.y" this reads ../x.y/META-INF/MANIFEST.MF.
        try (FileInputStream in = new FileInputStream(new File("../" + bundleId + "/META-INF/MANIFEST.MF")))
        {
            Manifest manifest = new Manifest(in);
            Attributes attr = manifest.getMainAttributes();
            String cp = attr.getValue(BUNDLE_CLASSPATH_HEADER);
            if (cp != null && !cp.isEmpty())
            {
                List<String> result = StringUtility.splitAndTrim(cp, ",");
                return result;
            }
        }
        catch (IOException ex)
        {
        }
        // Any IOException, including a missing manifest file, is swallowed and ends here, giving
        // the same empty list as an absent header.
        return Collections.<String> emptyList();
    }

    /**
     * Run this from OSGI or JUNIT to get the java executable determined from
     * the system property java.home.
     *
     * @return the absolute path to an existing java executable, if one can be found,
     *         otherwise "java.exe" resp. "java" on Unix
     */
    public static String getJavaExecutable()
    {
        final String javaHome = System.getProperty("java.home");
        assert javaHome != null && javaHome.length() > 0 : "System property 'java.home' must be set";
        logger.info("Java home for java executable is {}", javaHome);
        // On Windows the candidates become java.exe and javaw.exe; elsewhere they are java and
        // javaw.
        final String extension = (com.landavex.sonargraph.foundation.utilities.Platform.isWindows() ? ".exe" : "");
        final String javaExe = "java" + extension;
        final String javaw = "javaw" + extension;
        String result = null;

        final File javaHomeDirectory = new File(javaHome);
        // Both bin and jre/bin are searched, with bin first. When both hold a usable executable,
        // the jre/bin result overwrites the bin one. Within each directory, java is preferred over
        // javaw.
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
            logger.error("java.home must point to an existing directory");
        }

        // With no executable found, the bare name is returned (for example "java.exe" on Windows),
        // so resolution is left to whoever launches it.
        if (result == null)
        {
            result = javaExe;
        }

        logger.info("Java executable is {}", result);
        return result;
    }

    /**
     * Returns absolute paths, one per header entry. Without a header, the single entry is the
     * bundle's base directory, which may be replaced by build.eclipse, target/classes or a jar.
     * The first entry that can't be resolved throws FileNotFoundException, and entries collected
     * so far are discarded.
     */
    public static List<String> getBundleClasspath(String bundleId) throws FileNotFoundException
    {
        assert bundleId != null && bundleId.length() > 0 : "Parameter 'bundleId' of method 'getBundleClasspath' must not be empty";
        final List<String> result = new ArrayList<String>();
        final List<String> classpathHeader = getBundleClasspathHeader(bundleId);
        if (classpathHeader.isEmpty())
        {
            File baseDirectory = getFileInBundle(bundleId, ".");
            result.add(baseDirectory.getAbsolutePath());
        }
        else
        {
            for (String next : classpathHeader)
            {
                File nextFile = getFileInBundle(bundleId, next);
                result.add(nextFile.getAbsolutePath());
            }
        }
        return result;
    }

    /**
     * Looks up a path inside an installed bundle. It returns null on any failure instead of
     * throwing; getFileInBundle turns that null into an exception.
     */
    private static File getFileInBundleOsgi(String bundleId, String pathInBundle)
    {
        assert bundleId != null && bundleId.length() > 0 : "Parameter 'bundleId' of method 'getFileInBundleOsgi' must not be empty";
        assert pathInBundle != null && pathInBundle.length() > 0 : "Parameter 'pathInBundle' of method 'getFileInBundleOsgi' must not be empty";

        final boolean isBaseDirectory = ".".equals(pathInBundle);
        final String urlString = "platform:///plugin/" + bundleId + "/" + (isBaseDirectory ? "" : pathInBundle);
        try
        {
            URL url = FileLocator.find(new URL(urlString));
            if (url == null)
            {
                logger.error("Couldn't find file '{}' in osgi bundle '{}'", urlString, bundleId);
                return null;
            }
            else
            {
                URL fileUrl = FileLocator.toFileURL(url);
                // The URI is rebuilt from protocol and path so that characters such as spaces are
                // escaped. File(URI) needs a well-formed hierarchical file URI.
                URI fileUri = new URI(fileUrl.getProtocol(), fileUrl.getPath(), null).normalize();
                File result = new File(fileUri);
                // For a directory-shaped bundle root, compiled-output folders replace the root.
                // The checks chain: if build.eclipse was chosen, target/classes is then looked for
                // inside it, giving root/build.eclipse/target/classes.
                if (isBaseDirectory && result.isDirectory())
                {
                    final File buildEclipse = new File(result, "build.eclipse");
                    if (buildEclipse.exists() && buildEclipse.isDirectory())
                    {
                        result = buildEclipse;
                    }
                    final File targetClasses = new File(result, "target/classes");
                    if (targetClasses.exists() && targetClasses.isDirectory())
                    {
                        result = targetClasses;
                    }
                }
                logger.debug("Found {} for {}", result.getAbsolutePath(), urlString);
                return result;
            }
        }
        catch (IllegalArgumentException | IOException | URISyntaxException ex)
        {
            logger.error("Couldn't find '{}': '{}'", urlString, ex.getMessage());
            return null;
        }
    }

    /**
     * File-system variant that resolves against ../<bundleId>. Unlike the OSGi variant it never
     * returns null, so getFileInBundle only throws in platform mode.
     */
    private static File getFileInBundleJunit(String bundleId, String pathInBundle)
    {
        assert bundleId != null && bundleId.length() > 0 : "Parameter 'bundleId' of method 'getFileInBundleJunit' must not be empty";
        assert pathInBundle != null && pathInBundle.length() > 0 : "Parameter 'pathInBundle' of method 'getFileInBundleJunit' must not be empty";

        final boolean isBaseDirectory = ".".equals(pathInBundle);
        if (isBaseDirectory)
        {
            // When no sibling project directory exists, the bundle is searched for as a jar in the
            // parser project's lib directory. listFiles returns null when that directory is
            // missing, and the empty array guards the loop.
            if (!new File("../" + bundleId).exists())
            {
                // return the jar of bundleId
                final File libDirectory = new File("../com.landavex.sonargraph.language.provider.cplusplus.parser/lib");
                final File[] libFiles = libDirectory.listFiles();
                for (File bundle : libFiles != null ? libFiles : new File[0])
                {
                    // The "_" separator keeps look-alike ids apart: for bundleId "x.y",
                    // "x.y_a.jar" matches but "x.yz_a.jar" does not.
                    if (bundle.getName().startsWith(bundleId + "_") && bundle.getName().endsWith(".jar"))
                    {
                        return bundle;
                    }
                }
            }
        }
        // Reached when a sibling directory exists, when no jar matched, or for any path other than
        // "."; in the no-match case the returned file does not exist.
        String fileString = "../" + bundleId + "/" + (isBaseDirectory ? "" : pathInBundle);
        File result = new File(fileString);
        if (isBaseDirectory)
        {
            // Same output-folder override as the OSGi variant, including the chained
            // target/classes lookup inside build.eclipse.
            if (result.isDirectory())
            {
                final File buildEclipse = new File(result, "build.eclipse");
                if (buildEclipse.exists() && buildEclipse.isDirectory())
                {
                    result = buildEclipse;
                }
                final File targetClasses = new File(result, "target/classes");
                if (targetClasses.exists() && targetClasses.isDirectory())
                {
                    result = targetClasses;
                }
            }
        }
        logger.info("Found {} for bundle: {} and path: {}", result.getAbsolutePath(), bundleId, pathInBundle);
        return result;
    }

    /**
     * Dispatches on whether the platform runs and converts a null result into a
     * FileNotFoundException whose message names both the path and the bundle.
     */
    public static File getFileInBundle(String bundleId, String pathInBundle) throws FileNotFoundException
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
        logger.error(message);
        throw new FileNotFoundException(message);
    }
}
