/*
 * Builds, beside the working directory, the bundle directory ParserDaemon looks for outside an
 * OSGi platform. The bundle holds symbolic links to the built front end library, to the parser
 * logging configuration and to each class path entry of the running JVM, plus a manifest listing
 * those entries. create() skips the calling test unless it runs on Linux x86_64 with the library
 * built. It can run again over an existing bundle because each link is deleted before it is made.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.parser;

import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Outside an OSGi platform ParserDaemon finds the bundle as the directory
 * "../com.landavex.sonargraph.language.provider.cplusplus" of the working directory; this lays it
 * out with the built front end library, the logging configuration and this JVM's class path.
 */
public final class ParserBundleLayout
{
    private static final String BUNDLE_ID = "com.landavex.sonargraph.language.provider.cplusplus";
    private static final String PLATFORM_DIRECTORY = "Linux64";

    private ParserBundleLayout()
    {
    }

    /**
     * Skips the calling test where the stand-in library is not built. Returns the working directory.
     */
    public static Path create() throws IOException
    {
        // The code source of ParserDaemon is its class output directory, where the library and
        // logback-parser.xml are looked up.
        final Path classes = Paths.get(ParserDaemon.class.getProtectionDomain().getCodeSource().getLocation().getPath());
        final Path library = classes.resolve("lib/" + PLATFORM_DIRECTORY + "/libedg.so");
        // assumeTrue makes JUnit report the test as skipped, not failed, when the condition does
        // not hold.
        assumeTrue("Linux x86_64 only", System.getProperty("os.name").startsWith("Linux") && System.getProperty("os.arch").equals("amd64"));
        assumeTrue("Front end stand-in not built (no gcc)", Files.isRegularFile(library));

        final Path workDirectory = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
        // The bundle is a sibling of the working directory; for example, /w/module gives
        // /w/com.landavex.sonargraph.language.provider.cplusplus.
        final Path bundle = workDirectory.getParent().resolve(BUNDLE_ID);
        Files.createDirectories(bundle.resolve("lib/" + PLATFORM_DIRECTORY));
        Files.createDirectories(bundle.resolve("META-INF"));
        Files.createDirectories(bundle.resolve("cp"));
        replaceBySymbolicLink(bundle.resolve("lib/" + PLATFORM_DIRECTORY + "/libedg.so"), library);
        replaceBySymbolicLink(bundle.resolve("logback-parser.xml"), classes.resolve("logback-parser.xml"));

        final List<String> bundleClassPath = new ArrayList<>();
        int i = 0;
        // Each class path entry gets a numbered link. For example, a.jar and b give cp/0 and cp/1
        // and the Bundle-ClassPath value cp/0,cp/1.
        for (final String next : System.getProperty("java.class.path").split(File.pathSeparator))
        {
            final String entry = "cp/" + i++;
            replaceBySymbolicLink(bundle.resolve(entry), Paths.get(next).toAbsolutePath());
            bundleClassPath.add(entry);
        }
        final Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue("Bundle-ClassPath", String.join(",", bundleClassPath));
        try (OutputStream out = new FileOutputStream(bundle.resolve("META-INF/MANIFEST.MF").toFile()))
        {
            manifest.write(out);
        }
        return workDirectory;
    }

    private static void replaceBySymbolicLink(final Path link, final Path target) throws IOException
    {
        // createSymbolicLink fails when the link path already exists, so a link from an earlier
        // run is removed first. Deleting a link leaves its target in place.
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, target);
    }
}
