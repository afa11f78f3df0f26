/*
 * Manages the Visual Studio installations known to the C++ support and turns each one into
 * generated compiler definition files. The constructor loads a "version;path" locations file from
 * the C++ home directory into m_locations, and updateLocations rewrites that file after locations
 * are added or removed. For each added location, vcvarsall.bat is found and a small C helper
 * (optspy.c from the classpath) is compiled with cl for each target architecture. cl is then run
 * with that helper to collect predefined macros, include paths and other key=value properties for
 * C and for C++. These values fill a template that is written as a .cdef file beside a
 * per-architecture folder under "generated", and removing a location deletes those folders and
 * forgets the definitions.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.core.foundation.common.base.TemplateUtility;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.settings.InstallationConfigCause;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.TDirectoryFileFilter;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.foundation.windows.VisualStudioInstallationsDetector.Location;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.settings.ICPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppCauses;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileWriter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * updateLocations changes the location list, and the getters and
 * getDefaultVisualCppCompilerDefinition read it, so every method sees the state left by the last
 * update.
 */
public final class VisualStudioInstallationsExtension extends CppExtension implements IVisualStudioInstallationsExtension
{
    /**
     * These keys go both into each architecture's config.properties and into the template's
     * fixedProperties list, so readers of either find the same names.
     */
    public static final String INSTALLATION_DIR = "instDir";
    public static final String ARCHITECTURE = "arch";

    private static final Logger LOGGER = LoggerFactory.getLogger(VisualStudioInstallationsExtension.class);

    /**
     * Each line has the form "version;path", e.g. "19.16;C:\VS". The constructor parses it and
     * updateLocations writes it back in the same form.
     */
    private static final String LOCATION_FILE = "VisualStudioLocations.txt";
    /**
     * Subfolder of the C++ home directory that holds optspy.c, one folder per version and
     * architecture, and the .cdef files.
     */
    private static final String GENERATED_DEFINITIONS_PATH = "generated";

    /**
     * The helper's source is copied from the classpath once per update and compiled separately
     * into each architecture's folder.
     */
    private static final String OPTSPY = "optspy";
    private static final String OPTSPY_C = OPTSPY + ".c";
    private static final String OPTSPY_EXE = OPTSPY + ".exe";

    /**
     * Keys of the map built by analyzeCompilerOutput. Before template expansion, PROPERTY_OPTIONS
     * is replaced by sharedOptions, cOptions and cppOptions.
     */
    private static final String PROPERTY_DESCRIPTION = "description";
    private static final String PROPERTY_OPTIONS = "Options";

    /**
     * Classpath resource that TemplateUtility expands with the collected properties.
     */
    private static final String COMPILER_DEF_TEMPLATE = "compilerDefinition/VisualCpp.cdef";

    /**
     * Group 1 keeps only major.minor, so "19.16.27045 for x64" yields "19.16".
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("(\\d+\\.\\d+)[\\.\\d]+.*");

    private final Installation m_installation;
    private final TFile m_cppHomeDirectory;
    /**
     * Shared by every public method. It keeps the order of the locations file and is written back
     * by updateLocations.
     */
    private final List<Location> m_locations = new ArrayList<>();
    private final TFile m_configDirectory;

    public VisualStudioInstallationsExtension(Installation installation, TFile cppHomeDirectory)
    {
        assert installation != null;
        assert cppHomeDirectory != null && cppHomeDirectory.isDirectory();

        m_installation = installation;
        m_cppHomeDirectory = cppHomeDirectory;

        // The folder is created here so that writeOptSpySource and generateConfigurationFor can
        // assume it exists; the mkdir result is not checked.
        m_configDirectory = new TFile(m_cppHomeDirectory, GENERATED_DEFINITIONS_PATH);
        if (!m_configDirectory.isDirectory())
        {
            m_configDirectory.mkdir();
        }

        // If the file is missing or unreadable, m_locations stays empty and
        // getDefaultVisualCppCompilerDefinition returns null.
        final TFile locationsFile = new TFile(m_cppHomeDirectory, LOCATION_FILE);
        if (locationsFile.canRead())
        {
            try
            {
                for (final String line : FileUtility.getFileLinesWithoutLineBreaks(locationsFile))
                {
                    // A line with any other number of fields, including one whose path contains
                    // ';', is logged and skipped rather than failing construction.
                    final String[] fields = line.split(";");
                    if (fields.length == 2)
                    {
                        m_locations.add(new Location(fields[0].trim(), new TFile(fields[1].trim())));
                    }
                    else
                    {
                        LOGGER.warn("Ignoring locations line: " + line);
                    }
                }
            }
            catch (final IOException e)
            {
                // An I/O failure is only logged, and any lines parsed before it stay in the list.
                LOGGER.error("Unexpected exception while reading " + locationsFile.getPath(), e);
            }
        }
    }

    @Override
    public String getDefaultVisualCppCompilerDefinition()
    {
        /*
         * Simply return the definition with the highest version.
         * */
        double highestVersion = 0;
        // Because the comparison is strict, a tie keeps the earlier location and a version at or
        // below 0 is never chosen. For example, versions "14.0" and "19.16" give
        // "VisualCpp_19.16_x86".
        String highestVersionString = null;
        for (final Location loc : m_locations)
        {
            final String v = loc.getVersion();
            final double version = Double.valueOf(v).doubleValue();
            if (version > highestVersion)
            {
                highestVersion = version;
                highestVersionString = v;
            }
        }
        if (highestVersionString == null)
        {
            return null;
        }
        // The default always names the x86 variant. generateArchitectureDefinitionsForClassicVS
        // creates that variant first; for the newer layout it exists only if some host folder has
        // an x86 target under HostX86.
        return generateDefinitionName(highestVersionString, "x86");
    }

    @Override
    public List<Location> getInstallationLocations()
    {
        // Returns an unmodifiable view, so callers see later updates but can change the list only
        // through updateLocations.
        return Collections.unmodifiableList(m_locations);
    }

    /**
     * Reads until end of stream and decodes the bytes as UTF-8. try-with-resources closes the
     * reader and with it the given stream.
     */
    static List<String> readOutput(final InputStream input) throws IOException
    {
        final List<String> result = new ArrayList<>();
        try (final BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8")))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                result.add(line);
            }
        }
        return result;
    }

    static String extractVersion(List<String> lines)
    {
        for (String line : lines)
        {
            // 19 is the length of this marker, so the substring starts right after "C/C++".
            int pos = line.indexOf("Microsoft (R) C/C++");
            if (pos >= 0)
            {
                line = line.substring(pos + 19);
                // Each digit position is tried in turn until the rest of the line matches
                // VERSION_PATTERN. A marker line with no match moves the search to later lines,
                // and null means no line yielded a version.
                for (pos = 0; pos < line.length(); pos++)
                {
                    if (Character.isDigit(line.charAt(pos)))
                    {
                        final Matcher matcher = VERSION_PATTERN.matcher(line.substring(pos));
                        if (matcher.matches())
                        {
                            return matcher.group(1);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Pairs the vcvarsall.bat found by getInstallationDescriptor with a flag that chooses between
     * the classic bin layout and the VC/Tools/MSVC layout during generation.
     */
    private static class InstallationDescriptor
    {
        private final TFile m_shellPath;
        private final boolean m_is2017orNewer;

        public InstallationDescriptor(final TFile shellPath, final boolean is2017orNewer)
        {
            m_shellPath = shellPath;
            m_is2017orNewer = is2017orNewer;
        }

        public TFile getPath()
        {
            return m_shellPath;
        }

        boolean isIs2017orNewer()
        {
            return m_is2017orNewer;
        }
    }

    /**
     * A private OperationResult is used, so the reason for a failed lookup is dropped and the
     * caller only sees null.
     */
    public static TFile getVcVarsallBat(final TFile visualStudioInstallationDirectory)
    {
        assert visualStudioInstallationDirectory != null : "Parameter 'visualStudioInstallationDirectory' of method 'getShellPath' must not be null";

        final OperationResult result = new OperationResult("Getting installation descriptor");
        final InstallationDescriptor descriptor = getInstallationDescriptor(visualStudioInstallationDirectory, result);
        if (result.isSuccess())
        {
            return descriptor.getPath();
        }
        else
        {
            return null;
        }
    }

    private static InstallationDescriptor getInstallationDescriptor(final TFile location, final OperationResult result)
    {
        assert location != null : "Parameter 'location' of method 'getInstallationDescriptor' must not be null";
        assert result != null : "Parameter 'result' of method 'getInstallationDescriptor' must not be null";

        /* Looks for vcvarsall.bat in the given directory, then in its VC folder;
         * for Visual Studio 2017 and newer it is located in VC\Auxiliary\Build.*/

        TFile path = new TFile(location, "vcvarsall.bat");
        if (!path.isFile())
        {
            path = new TFile(location, "VC\\vcvarsall.bat");
        }

        if (!path.isFile())
        {
            path = new TFile(location, "VC\\Auxiliary\\Build\\vcvarsall.bat"); // VS 2017 and newer
            if (path.isFile())
            {
                return new InstallationDescriptor(path, true);
            }
            // The error names only the last path tried, the Auxiliary one, although all three
            // places were checked.
            result.addError(IOMessageCause.FILE_NOT_FOUND, path.getAbsolutePath() + " does not exist");
            return null;
        }

        // The file was found directly in the location or in its VC folder, which is the classic
        // layout.
        return new InstallationDescriptor(path, false);
    }

    @Override
    public String determineVersion(final TFile location, final OperationResult result)
    {
        assert location != null : "Parameter 'location' of method 'determineVersion' must not be null";

        // getInstallationDescriptor has already recorded a missing vcvarsall.bat in result.
        final InstallationDescriptor descriptor = getInstallationDescriptor(location, result);
        if (descriptor == null)
        {
            return null;
        }

        String version = null;

        try
        {
            // The version is read from cl's banner after setting up x64. A missing version and
            // I/O or interrupt failures are recorded in result.
            final Process process = new ProcessBuilder(descriptor.getPath().getPath(), "x64", "&&", "cl").start();
            // Standard output comes first in the list, then standard error, and both are searched
            // because the banner may appear on either.
            final List<String> lines = readOutput(process.getInputStream());
            lines.addAll(readOutput(process.getErrorStream()));
            version = extractVersion(lines);
            if (version == null)
            {
                result.addError(InstallationConfigCause.CANNOT_EXTRACT_VERSION,
                        "Cannot extract version from 'cl' output: " + lines.toString());
            }
            // This waits only after both streams have ended. The exit code is not checked, so the
            // version depends only on the output text.
            process.waitFor();
        }
        catch (IOException | InterruptedException e)
        {
            LOGGER.error("Unexpected exception while trying to determine CL version in " + location.getPath(), e);
            result.addError(InstallationConfigCause.CANNOT_EXTRACT_VERSION, e, "Cannot determine CL version in " + location.getPath());
            if (e instanceof InterruptedException)
            {
                // Catching InterruptedException clears the thread's interrupt flag, so it is set
                // again for callers to see.
                Thread.currentThread().interrupt();
            }
        }

        return version;
    }

    @Override
    public OperationResult updateLocations(final IWorkerContext workerContext, final List<Location> added, final List<Location> removed)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'updateLocations' must not be null";
        assert added != null : "Parameter 'added' of method 'updateLocations' must not be null";
        assert removed != null : "Parameter 'removed' of method 'updateLocations' must not be null";

        // All failures below are collected in this result. Only a failure to write optspy.c ends
        // the method early, and in that case m_locations is unchanged.
        final OperationResult result = new OperationResult("Updating Visual Studio installation locactions");

        // Write optspy file
        TFile optSpySource = null;
        try
        {
            // The file must exist before any location is generated, because every compile command
            // in generateConfigurationFor names this file in the generated folder.
            optSpySource = writeOptSpySource();
        }
        catch (final IOException e)
        {
            result.addError(CppCauses.VS_COMPILER_DEF_GENERATION_FAILURE, e, "Compiler definition generation failed");
            return result;
        }

        // Add new locations

        for (final Location loc : added)
        {
            // A location is kept only if at least one architecture produced a definition. Failed
            // locations leave their errors in result and are not written to the locations file.
            if (generateCompilerDefinitionsFor(workerContext, result, loc))
            {
                m_locations.add(loc);
            }
        }

        // The optspy source is no longer needed
        try
        {
            // The source is deleted once all additions are done. A failed delete is ignored, since
            // writeOptSpySource replaces any leftover copy next time.
            optSpySource.rm();
        }
        catch (final IOException e)
        {
            // ignore
        }

        // removeCompilerDefinitionsFor asserts that this extension is non-null, so the
        // installation must provide it whenever removed is non-empty.
        final ICPlusPlusInstallationExtension instExt = m_installation
                .getExtension(ICPlusPlusInstallationExtension.class);
        // Remove compiler definitions belonging to removed locations

        for (final Location loc : removed)
        {
            // The location leaves the list even if deleting its files fails, so it will not be
            // written back below.
            m_locations.remove(loc);
            removeCompilerDefinitionsFor(workerContext, result, instExt, loc);
        }

        // Write locations file
        final TFile locationsFile = new TFile(m_cppHomeDirectory, LOCATION_FILE);
        // The whole file is rewritten from m_locations in the form the constructor parses, so it
        // reflects both additions and removals.
        try (PrintWriter writer = new PrintWriter(new TFileWriter(locationsFile)))
        {
            for (final Location loc : m_locations)
            {
                writer.print(loc.getVersion());
                writer.print(";");
                writer.println(loc.getFile().getPath());
            }
        }
        catch (final IOException e)
        {
            // Only the error is reported; m_locations keeps its changes, so memory and file differ
            // until a later update writes successfully.
            result.addError(CppCauses.VS_COMPILER_DEF_GENERATION_FAILURE, "Problem writing to " + locationsFile.getPath());
            LOGGER.error("Failed to write " + locationsFile.getPath(), e);
        }

        return result;
    }

    private void removeCompilerDefinitionsFor(final IWorkerContext workerContext, final OperationResult result,
            final ICPlusPlusInstallationExtension instExt, final Location loc)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'removeCompilerDefinitionsFor' must not be null";
        assert result != null : "Parameter 'result' of method 'removeCompilerDefinitionsFor' must not be null";
        assert instExt != null : "Parameter 'instExt' of method 'removeCompilerDefinitionsFor' must not be null";
        assert loc != null : "Parameter 'loc' of method 'removeCompilerDefinitionsFor' must not be null";

        // With an empty architecture the prefix is "VisualCpp_<version>_". For example,
        // "VisualCpp_14.1_" matches "VisualCpp_14.1_x86" and "VisualCpp_14.1_x86.cdef" but not
        // "VisualCpp_14.16_x86".
        final String prefix = generateDefinitionName(loc.getVersion(), "");
        final TFile[] files = m_configDirectory.listFiles();
        // listFiles returns null when the generated folder cannot be listed. That is recorded as
        // an error and nothing is removed.
        if (files == null)
        {
            result.addError(CppCauses.VS_COMPILER_DEF_GENERATION_FAILURE, "Could not find any generated compiler definitions");
            return;
        }

        workerContext.working("Removing compiler definitions for CL " + loc.getVersion() + "...", true);

        for (final TFile file : files)
        {
            if (file.getName().startsWith(prefix))
            {
                try
                {
                    // Matching folders hold config.properties and optspy.exe and are deleted with
                    // their contents. For matching files, the name without extension, e.g.
                    // "VisualCpp_14.1_x86", is passed to forgetCompilerDefinition.
                    if (file.isDirectory())
                    {
                        file.rm_r();
                    }
                    else
                    {
                        final String defName = FileUtility.getFileNameWithoutExtension(file);
                        instExt.forgetCompilerDefinition(defName);
                    }
                }
                catch (final IOException e)
                {
                    // A failed delete is logged, and the loop continues with the remaining
                    // matches.
                    LOGGER.error("Could not delete " + file.getPath(), e);
                }
            }
        }
    }

    private boolean generateCompilerDefinitionsFor(final IWorkerContext workerContext, final OperationResult result, final Location location)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'generateCompilerDefinitionsFor' must not be null";
        assert result != null : "Parameter 'result' of method 'generateCompilerDefinitionsFor' must not be null";
        assert location != null : "Parameter 'location' of method 'generateCompilerDefinitionsFor' must not be null";

        LOGGER.info("Generating compiler definition for location {}", location.getFile());

        // getInstallationDescriptor has already added a FILE_NOT_FOUND error, and this adds a
        // second error with a message that names the location.
        final InstallationDescriptor descriptor = getInstallationDescriptor(location.getFile(), result);
        if (descriptor == null)
        {
            final String msg = "Could not find valid Visual Studio installation at " + location.getFile().getPath();
            result.addError(CppCauses.VS_COMPILER_DEF_GENERATION_FAILURE, msg);
            LOGGER.error(msg);
            return false;
        }

        // The flag depends only on which of the vcvarsall.bat paths was found.
        if (descriptor.isIs2017orNewer())
        {
            return generateArchitectureDefinitionsForVS2017OrNewer(workerContext, result, location, descriptor);
        }
        else
        {
            return generateArchitectureDefinitionsForClassicVS(workerContext, result, location, descriptor);
        }
    }

    private boolean generateArchitectureDefinitionsForClassicVS(final IWorkerContext workerContext, final OperationResult result,
            final Location location, final InstallationDescriptor descriptor)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'generateArchitectureDefinitionsForClassicVS' must not be null";
        assert result != null : "Parameter 'result' of method 'generateArchitectureDefinitionsForClassicVS' must not be null";
        assert location != null : "Parameter 'location' of method 'generateArchitectureDefinitionsForClassicVS' must not be null";
        assert descriptor != null : "Parameter 'descriptor' of method 'generateArchitectureDefinitionsForClassicVS' must not be null";

        // Holds the architecture currently being generated so that the catch block below can name
        // it.
        String arch = "x86";

        boolean success = false;
        try
        {
            // The x86 definition is always generated first, and its outcome does not count toward
            // success.
            generateConfigurationFor(workerContext, result, location, descriptor, arch);

            // In the "vc\bin" layout, each subfolder holding a cl.exe is a target. Its folder
            // name, e.g. amd64, is used unchanged as both the vcvarsall argument and the
            // definition suffix.
            final TFile binDir = new TFile(new TFile(location.getFile(), "vc"), "bin");
            final TFile[] dirs = binDir.listFiles(new TDirectoryFileFilter());
            if (dirs == null)
            {
                // Returns false when bin cannot be listed, even if the x86 definition above
                // succeeded.
                return false;
            }

            for (final TFile nextDir : dirs)
            {
                if (nextDir.getName().contains("arm")) //Do not generate definitions for arm
                {
                    continue;
                }

                final TFile cl = new TFile(nextDir, "cl.exe");
                if (cl.exists())
                {
                    arch = nextDir.getName();
                    if (generateConfigurationFor(workerContext, result, location, descriptor, arch) != null)
                    {
                        success = true;
                    }
                }
            }

            return success;
        }
        catch (IOException | InterruptedException e)
        {
            // An I/O or interrupt failure ends the whole scan, and definitions already written
            // stay in place.
            result.addError(CppCauses.VS_COMPILER_DEF_GENERATION_FAILURE,
                    "Failed to generate compiler definition for " + arch + ": " + e.getMessage());
        }

        return success;
    }

    private boolean generateArchitectureDefinitionsForVS2017OrNewer(final IWorkerContext workerContext, final OperationResult result,
            final Location loc, final InstallationDescriptor id)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'generateArchitectureDefinitionsForVS2017OrNewer' must not be null";
        assert result != null : "Parameter 'result' of method 'generateArchitectureDefinitionsForVS2017OrNewer' must not be null";
        assert loc != null : "Parameter 'loc' of method 'generateArchitectureDefinitionsForVS2017OrNewer' must not be null";
        assert id != null : "Parameter 'id' of method 'generateArchitectureDefinitionsForVS2017OrNewer' must not be null";

        // find is used, so group 1 is everything after "Host" and is lower-cased below; "HostX64"
        // gives "x64".
        final Pattern pattern = Pattern.compile("Host(.+)"); //Directory entries for Host must start with 'Host'
        // Each child folder of VC/Tools/MSVC is a toolset and is scanned in turn.
        final TFile compilerRootDir = new TFile(loc.getFile(), "VC/Tools/MSVC");
        boolean success = false;
        for (final TFile compilerDir : compilerRootDir.listFiles(new TDirectoryFileFilter()))
        {
            //Bin directory contains the directories Host<host>/<target> which contain the executable for compiling
            final TFile binDir = new TFile(compilerDir, "bin");
            if (binDir.exists())
            {
                for (final TFile hostDir : binDir.listFiles(new TDirectoryFileFilter()))
                {
                    final String folderName = hostDir.getName();
                    final Matcher matcher = pattern.matcher(folderName);
                    if (matcher.find())
                    {
                        final String host = matcher.group(1).toLowerCase();
                        for (final TFile targetArch : hostDir.listFiles(new TDirectoryFileFilter()))
                        {
                            final String targetArchitectureName = targetArch.getName().toLowerCase();
                            if (targetArchitectureName.contains("arm")) //Do not generate definitions for arm
                            {
                                continue;
                            }

                            final String arch;
                            // For example, HostX64\x64 gives "x64" and HostX64\x86 gives
                            // "x64_x86". These strings are also passed to vcvarsall as its
                            // architecture argument.
                            if (host.equals(targetArchitectureName))
                            {
                                arch = host;
                            }
                            else //Do not generate duplicates - if e.g. host == targetArchitectureName, only 'arch' will be generated, not host_targetARchitectureName
                            {
                                arch = host + "_" + targetArchitectureName;
                            }

                            // Failures are caught per architecture, so the remaining hosts and
                            // targets are still tried.
                            try
                            {
                                if (generateConfigurationFor(workerContext, result, loc, id, arch) != null)
                                {
                                    success = true;
                                }
                            }
                            catch (IOException | InterruptedException e)
                            {
                                result.addError(CppCauses.VS_COMPILER_DEF_GENERATION_FAILURE,
                                        "Failed to generate compiler definition for " + arch + ": " + e.getMessage());
                            }
                        }
                    }
                }
            }
        }

        // True if at least one architecture across all toolsets produced a .cdef file.
        return success;
    }

    private TFile writeOptSpySource() throws IOException
    {
        // The resource is looked up at the classpath root.
        final InputStream resource = getClass().getClassLoader().getResourceAsStream(OPTSPY_C);
        final TFile cSourceFile = new TFile(m_configDirectory, OPTSPY_C);
        // The resource is read until the buffer is full or the stream ends. The assert requires it
        // to be shorter than the 4046-byte buffer.
        final byte[] bytes = new byte[4046];
        int len = 0;
        try
        {
            if (cSourceFile.exists())
            {
                cSourceFile.rm();
            }

            int n;
            // The loop ends when the buffer is full or read returns 0 or -1.
            while (len < bytes.length && (n = resource.read(bytes, len, bytes.length - len)) > 0)
            {
                len += n;
            }
        }
        finally
        {
            resource.close();
        }
        assert (len > 0 && len < bytes.length);

        // The bytes are decoded with the platform default charset before being written.
        String optSpySource = new String(bytes, 0, len);
        FileUtility.writeFileContent(optSpySource, cSourceFile);
        return cSourceFile;
    }

    private String generateFileName(String version, String arch)
    {
        return generateDefinitionName(version, arch) + ".cdef";
    }

    /**
     * Folder, file and definition names all share the form "VisualCpp_<version>_<arch>", and
     * removeCompilerDefinitionsFor relies on this to find them by prefix.
     */
    private String generateDefinitionName(String version, String arch)
    {
        return "VisualCpp_" + version + "_" + arch;
    }

    /**
     * Returns null only when the input ends before any non-whitespace character. A quoted token
     * drops both quotes, while an unquoted one ends at a space only, so a tab inside it stays part
     * of the token.
     */
    private String nextToken(final StringReader reader) throws IOException
    {
        final StringWriter writer = new StringWriter();
        int c = reader.read();
        while (c > 0 && Character.isWhitespace(c))
        {
            c = reader.read();
        }
        if (c < 0)
        {
            return null;
        }
        if (c == '\"') // Scan for end marker (")
        {
            c = reader.read();
            while (c != '\"')
            {
                assert (c > 0);
                writer.write(c);
                c = reader.read();
            }
        }
        else //Append up to next whitespace
        {
            writer.write(c);
            c = reader.read();
            while (c > 0 && c != ' ')
            {
                writer.write(c);
                c = reader.read();
            }
        }
        return writer.toString();
    }

    /**
     * Keeps only macro definitions and include paths from the cl flags and drops other switches.
     * For example, `-DWIN32 -D_MSC_VER=1916 -I "C:\inc" -IC:\sdk /nologo` yields ["-DWIN32",
     * "-D_MSC_VER=1916", "C:\inc", "C:\sdk"] and stores "1916" under "version" in props.
     */
    private List<String> parseOptions(final Map<String, Object> props, final String val) throws IOException
    {
        assert props != null : "Parameter 'props' of method 'parseOptions' must not be null";
        assert (val != null && val.length() > 0) : "Parameter 'val' of method 'parseOptions' must not be empty";

        final List<String> opts = new ArrayList<>();

        final StringReader reader = new StringReader(val);

        String token;
        for (token = nextToken(reader); token != null; token = nextToken(reader))
        {
            if (token.startsWith("-D"))
            {
                opts.add(token);
                if (token.startsWith("-D_MSC_VER="))
                {
                    props.put("version", token.substring("-D_MSC_VER=".length()));
                }
            }
            else if (token.equals("-I"))
            {
                // In the separate "-I path" form, the following token is the path; if the input
                // has ended, null is added.
                opts.add(nextToken(reader));
            }
            else if (token.startsWith("-I"))
            {
                opts.add(token.substring("-I".length()));
            }
        }
        return opts;
    }

    /**
     * Each line containing "Microsoft (R)" becomes the description, with a later one replacing an
     * earlier one. Any other line with '=' after its first character becomes a key/value pair, so
     * "FOO=bar" maps FOO to "bar".
     */
    private Map<String, Object> analyzeCompilerOutput(final List<String> output) throws IOException
    {
        assert output != null : "Parameter 'output' of method 'analyzeCompilerOutput' must not be null";

        final Map<String, Object> propertiesMap = new HashMap<>();
        for (final String line : output)
        {
            if (line.contains("Microsoft (R)"))
            {
                propertiesMap.put(PROPERTY_DESCRIPTION, line);
            }
            else
            {
                int eqPos = line.indexOf('=');
                if (eqPos > 0)
                {
                    String key = line.substring(0, eqPos);
                    String val = line.substring(eqPos + 1);
                    if (key.equals("MSC_CMD_FLAGS"))
                    {
                        propertiesMap.put(PROPERTY_OPTIONS, parseOptions(propertiesMap, val));
                    }
                    else
                    {
                        propertiesMap.put(key, val); // Extract all properties from optspy
                    }
                }
            }
        }

        // These defaults ensure that callers and the template always find both keys. The options
        // default is an immutable empty list.
        if (propertiesMap.get(PROPERTY_DESCRIPTION) == null)
        {
            propertiesMap.put(PROPERTY_DESCRIPTION, "");
        }
        if (propertiesMap.get(PROPERTY_OPTIONS) == null)
        {
            propertiesMap.put(PROPERTY_OPTIONS, Collections.emptyList());
        }

        return propertiesMap;
    }

    /**
     * Builds one definition for one version and architecture and returns its .cdef file, or null
     * after recording an error. I/O and interrupt exceptions from running cl propagate to the
     * caller.
     */
    private TFile generateConfigurationFor(final IWorkerContext workerContext, final OperationResult opResult, final Location location,
            final InstallationDescriptor descriptor, final String arch) throws IOException, InterruptedException
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'generateConfigurationFor' must not be null";
        assert opResult != null : "Parameter 'opResult' of method 'generateConfigurationFor' must not be null";
        assert location != null : "Parameter 'location' of method 'generateConfigurationFor' must not be null";
        assert descriptor != null : "Parameter 'descriptor' of method 'generateConfigurationFor' must not be null";
        assert arch != null && arch.length() > 0 : "Parameter 'arch' of method 'generateConfigurationFor' must not be empty";

        final String version = location.getVersion();

        // Create TFile objects representing directories
        final TFile compilerConfigDir = new TFile(m_configDirectory, generateDefinitionName(version, arch));
        // For example, the folder "VisualCpp_19.16_x64" sits beside "VisualCpp_19.16_x64.cdef" in
        // the generated folder.
        final String fileName = generateFileName(version, arch);

        workerContext.working("Generating compiler definition for CL " + location.getVersion() + " (" + arch + ")", true);

        LOGGER.info("Generate C++ Compiler Definition '" + fileName + "', location '" + location.getFile() + "' in directory '"
                + m_configDirectory.getAbsolutePath() + "'");

        // The mkdir result is ignored. An existing folder is reused, and its config.properties is
        // replaced below.
        compilerConfigDir.mkdir();

        // where does Sonargraph find compiler in this directory and what architecture is this
        final TFile configProperties = new TFile(compilerConfigDir, "config.properties");
        if (configProperties.exists())
        {
            configProperties.rm();
        }

        // Backslashes are doubled as properties-file escaping needs, so "C:\VS" is stored as
        // "C:\\VS". The fixedProperties below keep the raw path.
        final String instDirStr = location.getFile().getPath().replace("\\", "\\\\");
        final String config = INSTALLATION_DIR + "=" + instDirStr + StringUtility.LINE_SEPARATOR + ARCHITECTURE + "=" + arch
                + StringUtility.LINE_SEPARATOR;

        FileUtility.writeFileContent(config, configProperties);

        // vcvarsall.bat gets the architecture, and "&&" chains cl after it, so every command below
        // runs cl in the environment set up for that architecture.
        final List<String> baseCommand = new ArrayList<>();
        baseCommand.add(descriptor.getPath().getPath());
        baseCommand.add(arch);
        baseCommand.add("&&");
        baseCommand.add("cl");

        final List<String> createExecutableCommand = new ArrayList<>(baseCommand);
        createExecutableCommand.add("/MD"); // dynamically links executable optspy.exe
        createExecutableCommand.add("-Fo" + new TFile(compilerConfigDir, "optspy.obj").getPath()); // Delete object
        // file after
        // generation of
        // executable
        createExecutableCommand.add("-Fe" + new TFile(compilerConfigDir, OPTSPY_EXE).getPath());
        createExecutableCommand.add(new TFile(m_configDirectory, OPTSPY_C).getPath());
        LOGGER.debug("Executing: {}", createExecutableCommand);
        // Standard error is read to its end before standard output, and the combined text is used
        // in the failure message.
        Process proc = new ProcessBuilder(createExecutableCommand).start();
        List<String> output = readOutput(proc.getErrorStream());
        output.addAll(readOutput(proc.getInputStream()));
        int result = proc.waitFor();

        // The object file is deleted whether or not the compile succeeded.
        final TFile objFile = new TFile(compilerConfigDir, "optspy.obj");
        if (objFile.exists())
        {
            objFile.rm();
        }

        // A non-zero exit means there is no usable optspy.exe. The folder with its
        // config.properties is removed so that no partial architecture stays behind for removal to
        // find.
        if (result != 0)
        {
            final String msg = "Cannot compile or link " + OPTSPY + ": "
                    + StringUtility.concat(output, StringUtility.LINE_SEPARATOR) + StringUtility.LINE_SEPARATOR;
            LOGGER.error(msg);
            opResult.addError(CppCauses.VS_COMPILER_DEF_GENERATION_FAILURE, OPTSPY + " failed for architecture " + arch);
            compilerConfigDir.rm_r();
            return null;
        }

        final List<String> createCOptionsCommand = new ArrayList<>(baseCommand);
        // cl is given optspy.exe through -B1 for the C source x.c, and the resulting output is
        // what analyzeCompilerOutput parses.
        createCOptionsCommand.add("-B1" + new TFile(compilerConfigDir, OPTSPY_EXE).getPath()); // Analyze C switches
        createCOptionsCommand.add("x.c");
        LOGGER.debug("Executing: {}", createCOptionsCommand);
        proc = new ProcessBuilder(createCOptionsCommand).start();
        output = readOutput(proc.getErrorStream());
        output.addAll(readOutput(proc.getInputStream()));
        result = proc.waitFor();
        String outputString = StringUtility.concat(output, StringUtility.LINE_SEPARATOR) + StringUtility.LINE_SEPARATOR;
        // Only a negative exit code is logged as an error. The output is parsed in every case, so
        // a run with no MSC_CMD_FLAGS line leads to the empty-options warning rather than a
        // failure.
        if (result < 0)
        {
            LOGGER.error("Failed to execute command for analyzing C options for " + version + ", " + arch + ": " + outputString);
        }
        else
        {
            LOGGER.debug("C compiler output: " + outputString);
        }
        final Map<String, Object> cProperties = analyzeCompilerOutput(output);

        @SuppressWarnings("unchecked")
        final List<String> cOptions = (List<String>) cProperties.get(PROPERTY_OPTIONS);
        if (cOptions.isEmpty())
        {
            LOGGER.warn("No C options determined for compiler: architecture '" + arch + "', version '" + version + "'. \nCompiler output: "
                    + outputString);
        }

        final List<String> createCppOptionsCommand = new ArrayList<>(baseCommand);
        // The same probe uses -Bx and x.cpp to collect the C++ flags.
        createCppOptionsCommand.add("-Bx" + new TFile(compilerConfigDir, OPTSPY_EXE).getPath()); // Analyze C++
        // switches
        createCppOptionsCommand.add("x.cpp");
        LOGGER.debug("Executing: {}", createCppOptionsCommand);
        proc = new ProcessBuilder(createCppOptionsCommand).start();
        output = readOutput(proc.getErrorStream());
        output.addAll(readOutput(proc.getInputStream()));
        result = proc.waitFor();
        outputString = StringUtility.concat(output, StringUtility.LINE_SEPARATOR) + StringUtility.LINE_SEPARATOR;
        if (result < 0)
        {
            LOGGER.error("Failed to execute command for analyzing C++ options: " + outputString);
        }
        else
        {
            LOGGER.debug("C++ compiler output: " + outputString);
        }
        // From the C++ run only the options are used. Its description and other properties are
        // discarded, and the C map supplies those.
        final Map<String, Object> cppProperties = analyzeCompilerOutput(output);
        @SuppressWarnings("unchecked")
        final List<String> cppOptions = (List<String>) cppProperties.get(PROPERTY_OPTIONS);

        if (cppOptions.isEmpty())
        {
            LOGGER.warn("No C++ options determined for compiler: architecture '" + arch + "', version '" + version + "'. \nCompiler output: "
                    + outputString);
        }

        // Remove common options
        final List<String> sharedOptions = new ArrayList<>();
        // For example, C options [-DA, -DB] and C++ options [-DA, -DC] give shared [-DA], cOptions
        // [-DB] and cppOptions [-DC].
        for (final String opt : cOptions)
        {
            if (cppOptions.contains(opt))
            {
                sharedOptions.add(opt);
            }
        }
        cOptions.removeAll(sharedOptions);
        cppOptions.removeAll(sharedOptions);

        // The C properties map itself becomes the template model, and the raw options entry is
        // replaced by the three split lists.
        final Map<String, Object> props = cProperties;
        props.remove(PROPERTY_OPTIONS);
        props.put("sharedOptions", sharedOptions);
        props.put("cOptions", cOptions);
        props.put("cppOptions", cppOptions);

        final List<String> fixedProps = new ArrayList<>();
        fixedProps.add(INSTALLATION_DIR + "=" + location.getFile().getPath());
        fixedProps.add(ARCHITECTURE + "=" + arch);
        props.put("fixedProperties", fixedProps);

        // The template is read line by line with the default charset, and its line endings are
        // normalized to '\n'.
        final InputStream templateStream = this.getClass().getClassLoader().getResourceAsStream(COMPILER_DEF_TEMPLATE);

        final StringBuilder template = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(templateStream)))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                template.append(line).append('\n');
            }
        }

        // The .cdef file goes in the generated folder next to compilerConfigDir, not inside it.
        final TFile compilerDefinitionFile = new TFile(m_configDirectory, fileName);
        try
        {
            final String expandedTemplate = TemplateUtility.expandTemplateText(template.toString(), props);
            FileUtility.writeFileContent(expandedTemplate, compilerDefinitionFile);
        }
        catch (final Throwable t)
        {
            LOGGER.error("Fail to expand C++ Visual Studio compiler definition groovy template: {}", ExceptionUtility.collectFirstAndLast(t));

            // Any throwable from expansion or writing removes a partly written file, while the
            // per-architecture folder is left in place.
            if (compilerDefinitionFile.exists())
            {
                compilerDefinitionFile.rm();
            }
            opResult.addError(CppCauses.VS_COMPILER_DEF_GENERATION_FAILURE, "Groovy template error for architecture " + arch);
            return null;
        }

        // Both architecture generators count a non-null return here as a success.
        return compilerDefinitionFile;
    }
}
