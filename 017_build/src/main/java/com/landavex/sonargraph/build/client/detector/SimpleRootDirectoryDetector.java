/*
 * Guesses the source and class-file folders of Java projects by walking a directory tree and
 * grouping what it finds into units, one per top-level subdirectory. A recursive pass reads the
 * package line of the first Java file it meets to learn the first package segment. The same pass
 * records directories holding class files and marks the directory just above the first-segment
 * directory as a source folder. detect then lifts each class-file directory to the parent of the
 * first-segment directory. It builds a ProjectFolder with units for either a java-named source
 * layout or a Gradle build/classes/java layout. Instances accumulate state, so scanRoots uses a
 * new detector for each candidate root.
 */
package com.landavex.sonargraph.build.client.detector;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.MalformedInputException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class SimpleRootDirectoryDetector
{
    private static final String CLASS_EXT = ".class";
    private static final String JAVA_EXT = ".java";
    /**
     * The whole line must match, so the semicolon has to end the line; group 1 is the text between
     * the keyword and the semicolon, e.g. "package com.acme;" gives "com.acme".
     */
    private static final Pattern PATTERN = Pattern.compile("^[ \t]*package[ \t]*(.*)[ \t]*;");

    /**
     * Directories in which a class file was seen; detect later replaces these with their output
     * roots, without duplicates.
     */
    private final List<File> m_classFileDirectories = new ArrayList<>();
    /**
     * Directories directly above a first-package-segment directory, or holding a Java file with no
     * package line.
     */
    private final List<File> m_sourceDirectories = new ArrayList<>();
    /**
     * First package segments seen, e.g. "com" for com.acme; detect stops its upward walk at a
     * directory carrying one of these names.
     */
    private final Set<String> m_packageStarts = new HashSet<>();

    /**
     * Returns the declared package of a source file, or "" when no line matches or the file cannot
     * be read. A UTF-8 decoding error switches to ISO-8859-1 and rereads the file; the retry
     * counter ends the loop with "" if decoding fails a second time.
     */
    private String extractPackageName(final File sourceFile)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'extractPackageName' must not be null";
        Charset cs = Charset.forName("UTF-8");
        int retries = 0;
        while (true)
        {
            try
            {
                for (String line : Files.readAllLines(sourceFile.toPath(), cs))
                {
                    final Matcher matcher = PATTERN.matcher(line);
                    if (matcher.matches())
                    {
                        return matcher.group(1);
                    }
                }
                return "";
            }
            catch (final MalformedInputException e)
            {
                cs = Charset.forName("ISO-8859-1");
                retries++;
            }
            catch (final IOException e)
            {
                return "";
            }

            if (retries >= 2)
            {
                return "";
            }
        }
    }

    /**
     * First segment of the package from the most recently read Java file; it is shared across
     * recursion levels so a caller can compare it with its child's name.
     */
    private String m_rootPackage;

    /**
     * Returns true while the caller is still inside the package tree, that is below the directory
     * holding the first package segment. In each directory only the first class or Java file in
     * listing order is looked at. Either kind of file ends the search in that directory and in all
     * its subdirectories.
     */
    private boolean doDetect(final File root)
    {
        assert root != null : "Parameter 'root' of method 'doDetect' must not be null";

        final File[] files = root.listFiles();
        if (files == null)
        {
            return false;
        }

        //Check for package and class files
        for (final File file : files)
        {
            if (!file.isDirectory())
            {
                final String name = file.getName();
                if (name.endsWith(CLASS_EXT))
                {
                    m_classFileDirectories.add(root);
                    return false; //Stop looking for class files, no need to look for more
                }
                else if (name.endsWith(JAVA_EXT))
                {
                    final String packageName = extractPackageName(file);
                    // For "com.acme.util" the root package becomes "com"; a package with no dot is
                    // used whole.
                    final int firstDot = packageName.indexOf('.');
                    if (firstDot != -1)
                    {
                        m_rootPackage = packageName.substring(0, firstDot);
                    }
                    else
                    {
                        m_rootPackage = packageName;
                    }
                    // An empty result means a file with no package line, or one that could not be
                    // read, so this directory itself is taken as a source folder.
                    if (m_rootPackage.length() > 0)
                    {
                        m_packageStarts.add(m_rootPackage);
                        return true; //found package, signal to parents
                    }
                    else
                    {
                        m_sourceDirectories.add(root);
                        return false; //stop looking for package files
                    }
                }
            }
        }

        // Reached only when no class or Java file sits directly in this directory; hidden,
        // test-like and coverage directories are not descended into.
        for (final File file : files)
        {
            if (file.isDirectory())
            {
                final String name = file.getName();
                if (name.startsWith("."))
                {
                    continue;
                }
                else if (name.equalsIgnoreCase("test"))
                {
                    continue;
                }
                else if (name.equalsIgnoreCase("suites"))
                {
                    continue;
                }
                else if (name.endsWith("Test"))
                {
                    continue;
                }
                else if (name.contains("jacoco"))
                {
                    continue;
                }

                // The child returned true, so it or something below it holds sources. If the
                // child's name differs from the root package, this directory is still inside the
                // package tree and reports upward. If it equals the root package, e.g. child "com"
                // for root package "com", this directory is the source folder and its siblings are
                // still scanned.
                if (doDetect(file))
                {
                    if (!m_rootPackage.equals(file.getName()))
                    {
                        return true;
                    }
                    else
                    {
                        m_sourceDirectories.add(root);
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns null when no unit was built. Collections from earlier calls on the same instance
     * stay in place, so each instance serves one root.
     */
    public ProjectFolder detect(final File root)
    {
        assert root != null : "Parameter 'root' of method 'detect' must not be null";

        doDetect(root);

        //Now walk up the class file paths to the root package directory and use its parent
        final Set<File> classDirs = new LinkedHashSet<>();
        // Walks up to the nearest ancestor named like a known first package segment and takes that
        // ancestor's parent: build/classes/java/main/com/acme with "com" known becomes
        // build/classes/java/main. Without such an ancestor the class directory is kept as is; the
        // LinkedHashSet drops duplicates and keeps first-seen order.
        for (final File classDir : m_classFileDirectories)
        {
            File dir = classDir;
            while (!m_packageStarts.contains(dir.getName()))
            {
                dir = dir.getParentFile();
                if (dir == null)
                {
                    break;
                }
            }

            if (dir == null)
            {
                classDirs.add(classDir);
            }
            else
            {
                classDirs.add(dir.getParentFile());
            }
        }

        m_classFileDirectories.clear();
        m_classFileDirectories.addAll(classDirs);

        //At this point all package root and all class files have been found.
        //Create units for each sub directory that contains source directories
        final ProjectFolder folder = new ProjectFolder(root);
        // Gradle's output root for Java classes; only whether it exists decides if the second unit
        // layout is tried.
        final File buildDir = new File(new File(new File(root, "build"), "classes"), "java");
        final File[] files = root.listFiles();
        if (files != null)
        {
            for (final File dir : files)
            {
                // Only direct, non-hidden subdirectories other than build can become units.
                if (dir.isDirectory() && !dir.getName().startsWith(".") && !dir.getName().equals("build"))
                {
                    // Appending the separator keeps a subdirectory named core from matching source
                    // folders under core-api.
                    final List<File> matchingSourceDirs = m_sourceDirectories.stream().filter(d -> d.getPath().startsWith(dir.getPath() + File.separatorChar))
                            .collect(Collectors.toList());

                    if (!matchingSourceDirs.isEmpty())
                    {
                        // Only the name of the first match decides the layout, e.g. a folder named
                        // src/main/java.
                        if (matchingSourceDirs.get(0).getName().contains("java"))
                        {
                            //Ok, matching source folders with type "java": class folders are below
                            final List<File> matchingClassDirs = m_classFileDirectories.stream().filter(d -> d.getPath().startsWith(dir.getPath() + File.separatorChar))
                                    .collect(Collectors.toList());
                            // Hyphen-separated parts are capitalized and joined: "bap-core"
                            // becomes "BapCore".
                            final String[] nameParts = dir.getName().split("-");
                            final StringBuilder unitName = new StringBuilder();
                            for (final String namePart : nameParts)
                            {
                                unitName.append(capitalize(namePart));
                            }
                            final ProjectUnit unit = new ProjectUnit(dir, unitName.toString());
                            matchingSourceDirs.forEach(d -> unit.addSourceFolder(d));
                            matchingClassDirs.forEach(d -> unit.addClassFolder(d));
                            folder.addUnit(unit);
                        }
                        else if (buildDir.isDirectory()) // gradle
                        {
                            // Source folders are grouped by their own name, so several folders
                            // named main become one unit; HashMap gives no fixed order for the
                            // resulting units.
                            final Map<String, List<File>> srcUnitMap = new HashMap<>();
                            for (final File srcDir : matchingSourceDirs)
                            {
                                final String name = srcDir.getName();
                                List<File> srcDirs = srcUnitMap.get(name);
                                if (srcDirs == null)
                                {
                                    srcDirs = new ArrayList<>();
                                    srcUnitMap.put(name, srcDirs);
                                }
                                srcDirs.add(srcDir);
                            }

                            // classes folder is named after the directory and the source folder
                            for (final Map.Entry<String, List<File>> entry : srcUnitMap.entrySet())
                            {
                                // For subdirectory "core" and source folder name "main", the
                                // classes folder is build/classes/java/coreMain and the unit is
                                // named "CoreMain"; the unit is added only if that classes folder
                                // exists.
                                final String unitName = dir.getName() + capitalize(entry.getKey());
                                final ProjectUnit unit = new ProjectUnit(dir, capitalize(unitName));
                                entry.getValue().forEach(d -> unit.addSourceFolder(d));
                                final File classDir = new File(buildDir, unitName);
                                if (classDir.isDirectory())
                                {
                                    unit.addClassFolder(classDir);
                                    folder.addUnit(unit);
                                }
                            }
                        }
                    }
                }
            }
        }

        return folder.isEmpty() ? null : folder;
    }

    /**
     * Upper-cases only the first character and leaves the rest unchanged; an empty string is
     * returned as is.
     */
    private static String capitalize(final String s)
    {
        assert s != null : "Parameter 's' of method 'capitalize' must not be null";
        if (s.length() > 0)
        {
            StringBuilder b = new StringBuilder();
            b.append(Character.toUpperCase(s.charAt(0)));
            b.append(s.substring(1));
            return b.toString();
        }
        return s;
    }

    /**
     * Runs a fresh detector on each direct non-hidden subdirectory of root, because detector state
     * accumulates. It keeps the non-null results in the order listFiles returns them.
     */
    public static List<ProjectFolder> scanRoots(final File root)
    {
        assert root != null : "Parameter 'root' of method 'scanRoots' must not be null";

        final List<ProjectFolder> result = new ArrayList<>();
        final File[] files = root.listFiles();
        if (files != null)
        {
            for (final File file : files)
            {
                if (file.isDirectory() && !file.getName().startsWith("."))
                {
                    final SimpleRootDirectoryDetector detector = new SimpleRootDirectoryDetector();
                    final ProjectFolder folder = detector.detect(file);
                    if (folder != null)
                    {
                        result.add(folder);
                    }
                }
            }
        }
        return result;
    }
}
