/*
 * Generates compiler definition files for Visual Studio C/C++ installations and keeps the list of
 * registered installation locations in a text file under the C++ home directory. For each added
 * location it finds the vcvarsall.bat environment script and compiles a small helper program from
 * a bundled C source. It then runs cl for C and for C++ with that helper in place and parses the
 * printed options into a map. The map fills a classpath template whose expansion becomes a .cdef
 * file named after version and architecture, next to a same-named directory holding
 * config.properties and the helper executable. The locations list is loaded in the constructor,
 * changed afterwards only by updateLocations, and written back at the end of each update.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.TDirectoryFileFilter;
import com.landavex.foundation.utilities.ExceptionUtility;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.foundation.windows.VisualStudioInstallationsDetector.Location;
import com.landavex.sonargraph.core.foundation.common.base.TemplateUtility;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.settings.InstallationConfigCause;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.settings.CppInstallationSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppCauses;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileWriter;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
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
 * An instance holds the locations read at construction. The getters report that list, and
 * updateLocations is the only method that changes it.
 */
public final class VisualStudioCompilerDefinitionGenerator extends CPlusPlusExtension implements CompilerDefinitionGenerator
{
    /**
     * Key names written both into each definition directory's config.properties and into the
     * template's fixedProperties list, for example instDir=<installation path> and arch=x64.
     */
    public static final String INST_DIR_KEY = "instDir";
    public static final String ARCH_KEY = "arch";

    private static final Logger LOG = LoggerFactory.getLogger(VisualStudioCompilerDefinitionGenerator.class);
    /**
     * Text file in the C++ home directory with one 'version;path' line per registered
     * installation, read by the constructor and rewritten by updateLocations.
     */
    private static final String LOCATIONS_FILE_NAME = "VisualStudioLocations.txt";
    /**
     * Subdirectory of the C++ home that receives optspy.c, the per-definition directories and the
     * .cdef files.
     */
    private static final String GENERATED_DIR_NAME = "generated";
    /**
     * Base name shared by the bundled source, the object file deleted after each compile and the
     * executable passed to cl with -B1 and -Bx.
     */
    private static final String OPTSPY_BASE_NAME = "optspy";
    private final static String OPTSPY_SOURCE_FILE = OPTSPY_BASE_NAME + ".c";
    private final static String OPTSPY_EXE_FILE = OPTSPY_BASE_NAME + ".exe";
    /**
     * Map keys produced by analyzeCompilerOutput. The template receives description, while Options
     * is replaced by the split sharedOptions, cOptions and cppOptions lists before expansion.
     */
    private static final String DESCRIPTION_KEY = "description";
    private static final String OPTIONS_KEY = "Options";
    /**
     * Classpath resource path of the template that generateConfigurationFor expands into each
     * .cdef file.
     */
    private static final String COMPILER_DEFINITION_TEMPLATE = "compilerDefinition/VisualCpp.cdef";
    /**
     * Matches text starting at a digit and captures a major.minor pair that is followed by at
     * least one more dot or digit; for '19.16.27045 for x64' group 1 is '19.16'.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("(\\d+\\.\\d+)[\\.\\d]+.*");

    private final Installation installation;
    private final TFile cppHomeDirectory;
    /**
     * Registered installations, filled from the locations file in the constructor and kept in step
     * with that file by updateLocations.
     */
    private final List<Location> locations = new ArrayList<>();
    private final TFile generatedDirectory;

    /**
     * Requires an existing home directory, creates the generated directory when absent and loads
     * the locations file if it is readable. A line such as '14.0;C:\VS' becomes Location('14.0',
     * that path) after both fields are trimmed. An I/O error is only logged, so construction still
     * succeeds.
     */
    public VisualStudioCompilerDefinitionGenerator(final Installation installation, final TFile cppHomeDirectory)
    {
        assert installation != null;
        assert cppHomeDirectory != null && cppHomeDirectory.isDirectory();

        this.installation = installation;
        this.cppHomeDirectory = cppHomeDirectory;
        generatedDirectory = new TFile(this.cppHomeDirectory, GENERATED_DIR_NAME);
        if (!generatedDirectory.isDirectory())
        {
            generatedDirectory.mkdir();
        }
        final TFile locationsFile = new TFile(this.cppHomeDirectory, LOCATIONS_FILE_NAME);
        if (locationsFile.canRead())
        {
            try
            {
                final List<String> content = FileUtility.getFileLinesWithoutLineBreaks(locationsFile);
                for (final String line : content)
                {
                    // split(";") on 'a;b;c' gives three fields, so a line whose path contains a
                    // semicolon is logged and skipped rather than loaded.
                    final String[] fields = line.split(";");
                    if (fields.length == 2)
                    {
                        locations.add(new Location(fields[0].trim(), new TFile(fields[1].trim())));
                    }
                    else
                    {
                        LOG.warn("Ignoring locations line: " + line);
                    }
                }
            }
            catch (final IOException ex)
            {
                LOG.error("Unexpected exception while reading " + locationsFile.getPath(), ex);
            }
        }
    }

    /**
     * Picks the location whose version parses to the largest double and names its x86 definition;
     * with versions '14.0' and '15.0' the result is 'VisualCpp_15.0_x86'. Returns null when no
     * location is registered. Each stored version must parse as a double, otherwise Double.valueOf
     * throws NumberFormatException.
     */
    @Override
    public String getDefaultVisualCppCompilerDefinition()
    {
        // Starts at 0 so any positive version beats it; on a tie the first location seen is kept
        // because the comparison is strict.
        double highestVersion = 0;
        String highestVersionString = null;
        for (final Location loc : locations)
        {
            final String v = loc.getVersion();
            final double version = Double.valueOf(v);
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
        return getCompilerDefinitionName(highestVersionString, "x86");
    }

    /**
     * Read-only view over the live list, so changes made by later updateLocations calls show
     * through it.
     */
    @Override
    public List<Location> getInstallationLocations()
    {
        return Collections.unmodifiableList(locations);
    }

    /**
     * Drains the stream as UTF-8 lines and closes it, blocking until the process closes that
     * stream. Callers read one process stream to the end before starting the other.
     */
    static List<String> readLines(final InputStream input) throws IOException
    {
        final List<String> result = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8")))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                result.add(line);
            }
        }
        return result;
    }

    /**
     * Scans for the first line containing the compiler banner marker and tries VERSION_PATTERN at
     * each digit that follows the marker, returning the first match's major.minor. For '... C/C++
     * Optimizing Compiler Version 19.16.27045 for x64' the first digit starts '19.16.27045',
     * giving '19.16'. If a banner line yields no match, later banner lines are tried; null means
     * none matched.
     */
    static String extractVersion(final List<String> lines)
    {
        for (String line : lines)
        {
            final int pos = line.indexOf("Microsoft (R) C/C++");
            if (pos >= 0)
            {
                // 19 is the length of the marker, so the remainder starts right after it.
                line = line.substring(pos + 19);
                for (int i = 0; i < line.length(); i++)
                {
                    if (Character.isDigit(line.charAt(i)))
                    {
                        final Matcher matcher = VERSION_PATTERN.matcher(line.substring(i));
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
     * Locates vcvarsall.bat for a Visual Studio directory using a throwaway OperationResult.
     * Returns the script, or null when none of the three candidate paths exists, and the error
     * text is discarded.
     */
    public static TFile getShellPath(final TFile visualStudioInstallationDirectory)
    {
        assert visualStudioInstallationDirectory != null : "Parameter 'visualStudioInstallationDirectory' of method 'getShellPath' must not be null";
        final OperationResult result = new OperationResult("Getting installation descriptor");
        final InstallationDescriptor descriptor = getInstallationDescriptor(visualStudioInstallationDirectory, result);
        if(result.isSuccess())
        {
            return descriptor.getShellPath();
        }
        return null;
    }

    /**
     * Find the installation descriptor of the given Visual Studio directory, i.e. the location of 'vcvarsall.bat'.
     * The script is first looked up directly in the given directory and in the standard 'VC' directory. If it is not
     * found there, the Visual Studio 2017 or newer location is tried.
     * 
     * @param location The top-level installation directory of Visual Studio.
     * @param result The operation result that is updated.
     * @return An installation descriptor or null if it could not be found. 
     */
    private static InstallationDescriptor getInstallationDescriptor(final TFile location, final OperationResult result)
    {
        assert location != null : "Parameter 'location' of method 'getInstallationDescriptor' must not be null";
        assert result != null : "Parameter 'result' of method 'getInstallationDescriptor' must not be null";

        // Lookup order is the directory itself, then VC, then VC\Auxiliary\Build. Only the last
        // sets is2017OrNewer, which selects the toolset-directory scan in
        // generateCompilerDefinitionsFor.
        TFile path = new TFile(location, "vcvarsall.bat");
        if (!path.isFile())
        {
            path = new TFile(location, "VC\\vcvarsall.bat");
        }
        if (!path.isFile())
        {
            path = new TFile(location, "VC\\Auxiliary\\Build\\vcvarsall.bat");
            if (!path.isFile())
            {
                // The reported path is the last candidate tried, the Auxiliary\Build one.
                result.addError(IOMessageCause.FILE_NOT_FOUND, path.getAbsolutePath() + " does not exist");
                return null;
            }
            return new InstallationDescriptor(path, true);
        }
        return new InstallationDescriptor(path, false);
    }

    /**
     * Runs the environment script for x64 chained to a bare cl call and reads the banner that cl
     * prints. The batch file is run by the Windows command interpreter, which treats && as command
     * chaining. Stdout lines precede stderr lines in the scanned list. Returns extractVersion's
     * major.minor, or null after an error is added when the script is missing, the banner has no
     * version or the process fails.
     */
    @Override
    public String determineVersion(final TFile location, final OperationResult result)
    {
        assert location != null : "Parameter 'location' of method 'determineVersion' must not be null";

        final InstallationDescriptor descriptor = getInstallationDescriptor(location, result);
        if (descriptor == null)
        {
            return null;
        }
        String version = null;
        try
        {
            final Process process = new ProcessBuilder((descriptor.getShellPath().getPath()), "x64", "&&", ("cl")).start();
            final List<String> lines = readLines(process.getInputStream());
            lines.addAll(readLines(process.getErrorStream()));
            version = extractVersion(lines);
            if (version == null)
            {
                result.addError(InstallationConfigCause.CANNOT_EXTRACT_VERSION,  "Cannot extract version from 'cl' output: " + lines.toString());
            }
            // Called only after both streams are drained; the exit code is not consulted, so the
            // version comes from the output text alone.
            process.waitFor();
        }
        catch (IOException | InterruptedException ex)
        {
            if (ex instanceof InterruptedException)
            {
                // Restores the interrupt flag so callers further up can still see the
                // interruption.
                Thread.currentThread().interrupt();
            }
            LOG.error("Unexpected exception while trying to determine CL version in " + location.getPath(), ex);
            result.addError(InstallationConfigCause.CANNOT_EXTRACT_VERSION, ex, "Cannot determine CL version in " + location.getPath());
        }
        return version;
    }

    /**
     * Applies added locations, then removed ones, and rewrites the locations file from the
     * resulting list. An added location is kept only if at least one architecture definition was
     * generated for it. Failures go into the returned result, which may hold errors even when the
     * file is written. If optspy.c cannot be written, neither the list nor the file changes.
     */
    @Override
    public OperationResult updateLocations(final IWorkerContext workerContext, final List<Location> added, final List<Location> removed)
    {
        assert workerContext != null: "Parameter 'workerContext' of method 'updateLocations' must not be null";
        assert added != null: "Parameter 'added' of method 'updateLocations' must not be null";
        assert removed != null: "Parameter 'removed' of method 'updateLocations' must not be null";

        final OperationResult result = new OperationResult("Updating Visual Studio installation locactions");
        TFile optSpySource = null;
        try
        {
            // optspy.c must exist in the generated directory before any generateConfigurationFor
            // call compiles it.
            optSpySource = writeOptSpySource();
        }
        catch (final IOException ex)
        {
            result.addError(CppCauses.VS_COMPILER_DEF_GENERATION_FAILURE, ex, "Compiler definition generation failed");
            return result;
        }
        for (final Location loc : added)
        {
            if (generateCompilerDefinitionsFor(workerContext, result, loc))
            {
                locations.add(loc);
            }
        }
        try
        {
            // Deleted once, after all added locations, so every compile reuses the same source. A
            // failed delete leaves a copy that the next writeOptSpySource replaces.
            optSpySource.rm();
        }
        catch (final IOException ex)
        {
            // ignored
        }
        // Definitions of removed locations are dropped from the installation's C++ settings
        // through this extension.
        final CppInstallationSettings instExt = (CppInstallationSettings)installation.getExtension(CppInstallationSettings.class);
        for (final Location loc : removed)
        {
            // List.remove relies on Location.equals. A location that is not in the list still has
            // its generated files matched and removed by version prefix.
            locations.remove(loc);
            removeCompilerDefinitionsFor(workerContext, result, instExt, loc);
        }
        // The whole file is rewritten from the list, one 'version;path' line each, in the format
        // the constructor parses. A write failure leaves the in-memory list updated but the file
        // as it was.
        final TFile locationsFile = new TFile(cppHomeDirectory, LOCATIONS_FILE_NAME);
        try (PrintWriter writer = new PrintWriter(new TFileWriter(locationsFile)))
        {
            for (final Location loc : locations)
            {
                writer.print(loc.getVersion());
                writer.print(";");
                writer.println(loc.getFile().getPath());
            }
        }
        catch (final IOException ex)
        {
            result.addError(CppCauses.VS_COMPILER_DEF_GENERATION_FAILURE, "Problem writing to " + locationsFile.getPath());
            LOG.error("Failed to write " + locationsFile.getPath(), ex);
        }
        return result;
    }

    /**
     * Deletes everything in the generated directory whose name starts with the version prefix; for
     * version '14.0' the prefix is 'VisualCpp_14.0_'. That matches directories such as
     * 'VisualCpp_14.0_x86' and files such as 'VisualCpp_14.0_x86.cdef'. Directories are removed
     * recursively with their config and helper executable. For files, the name without extension
     * is passed to the settings extension to remove that definition. A failed delete is logged and
     * the loop continues.
     */
    private void removeCompilerDefinitionsFor(final IWorkerContext workerContext, final OperationResult result, final CppInstallationSettings instExt,
            final Location loc)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'removeCompilerDefinitionsFor' must not be null";
        assert result != null : "Parameter 'result' of method 'removeCompilerDefinitionsFor' must not be null";
        assert instExt != null : "Parameter 'instExt' of method 'removeCompilerDefinitionsFor' must not be null";
        assert loc != null : "Parameter 'loc' of method 'removeCompilerDefinitionsFor' must not be null";

        final String prefix = getCompilerDefinitionName(loc.getVersion(), "");
        final TFile[] files = generatedDirectory.listFiles();
        // listFiles returns null when the generated directory is missing or cannot be read.
        if (files == null)
        {
            result.addError(CppCauses.VS_COMPILER_DEF_GENERATION_FAILURE, "Could not find any generated compiler definitions");
        }
        else
        {
            workerContext.working("Removing compiler definitions for CL " + loc.getVersion() + "...", true);
            for (final TFile file : files)
            {
                if (file.getName().startsWith(prefix))
                {
                    try
                    {
                        if (file.isDirectory())
                        {
                            file.rm_r();
                        }
                        else
                        {
                            final String defName = FileUtility.getFileNameWithoutExtension(file);
                            instExt.removeCompilerDefinition(defName);
                        }
                    }
                    catch (final IOException ex)
                    {
                        LOG.error("Could not delete " + file.getPath(), ex);
                    }
                }
            }
        }
    }

    /**
     * Resolves the environment script and dispatches on its layout: the newer scan walks
     * host/target toolset directories, and the classic scan walks vc\bin subdirectories. Returns
     * true only if the chosen scan produced at least one definition, which decides whether
     * updateLocations registers the location.
     */
    private boolean generateCompilerDefinitionsFor(final IWorkerContext workerContext, final OperationResult result, final Location location)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'generateCompilerDefinitionsFor' must not be null";
        assert result != null : "Parameter 'result' of method 'generateCompilerDefinitionsFor' must not be null";
        assert location != null : "Parameter 'location' of method 'generateCompilerDefinitionsFor' must not be null";

        LOG.info("Generating compiler definition for location {}", location.getFile());

        final InstallationDescriptor descriptor = getInstallationDescriptor(location.getFile(), result);
        if (descriptor == null)
        {
            final String msg = "Could not find valid Visual Studio installation at " + location.getFile().getPath();
            // This adds a second error after the file-not-found one already recorded by
            // getInstallationDescriptor.
            result.addError(CppCauses.VS_COMPILER_DEF_GENERATION_FAILURE, msg);
            LOG.error(msg);
            return false;
        }
        
        if(descriptor.is2017OrNewer())
        {
            return generateArchitectureDefinitionsForVS2017OrNewer(workerContext, result, location, descriptor);
        }
        return generateArchitectureDefinitionsForClassicVS(workerContext, result, location, descriptor);
    }

    /**
     * Generates the default x86 definition, then one per non-ARM subdirectory of vc\bin that holds
     * cl.exe. The subdirectory name is used verbatim as the vcvarsall argument and in the
     * definition name. The returned flag is set only by the per-directory runs, once any of them
     * yields a file. An exception from any run ends the scan, and the error names the architecture
     * being processed, because arch is updated before each call.
     */
    private boolean generateArchitectureDefinitionsForClassicVS(final IWorkerContext workerContext, final OperationResult result,
            final Location location, final InstallationDescriptor descriptor)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'generateArchitectureDefinitionsForClassicVS' must not be null";
        assert result != null : "Parameter 'result' of method 'generateArchitectureDefinitionsForClassicVS' must not be null";
        assert location != null : "Parameter 'location' of method 'generateArchitectureDefinitionsForClassicVS' must not be null";
        assert descriptor != null : "Parameter 'descriptor' of method 'generateArchitectureDefinitionsForClassicVS' must not be null";

        /* generate the default x86 definition first, then one per architecture directory containing a cl.exe */
        String arch = "x86";
        boolean success = false;
        try
        {
            generateConfigurationFor(workerContext, result, location, descriptor, arch);
            final TFile binDir = new TFile(new TFile(location.getFile(), "vc"), "bin");
            final TFile[] dirs = binDir.listFiles(new TDirectoryFileFilter());
            // Returns false here, leaving in place any x86 definition already written above.
            if (dirs == null)
            {
                return false;
            }
            for (final TFile nextDir : dirs)
            {
                // Directory names containing 'arm' are skipped, as in the newer layout scan.
                if (!nextDir.getName().contains("arm"))
                {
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
            }
        }
        catch (final IOException | InterruptedException ex)
        {
            result.addError(CppCauses.VS_COMPILER_DEF_GENERATION_FAILURE,
                    "Failed to generate compiler definition for " + arch + ": " + ex.getMessage());
        }
        return success;
    }

    /**
     * Generates one definition per non-ARM target directory under each toolset's bin/Host<h>
     * folder. A failure for one architecture is recorded and the scan continues, so the result is
     * true if any architecture succeeds.
     */
    private boolean generateArchitectureDefinitionsForVS2017OrNewer(final IWorkerContext workerContext, final OperationResult result,
            final Location loc, final InstallationDescriptor id)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'generateArchitectureDefinitionsForVS2017OrNewer' must not be null";
        assert result != null : "Parameter 'result' of method 'generateArchitectureDefinitionsForVS2017OrNewer' must not be null";
        assert loc != null : "Parameter 'loc' of method 'generateArchitectureDefinitionsForVS2017OrNewer' must not be null";
        assert id != null : "Parameter 'id' of method 'generateArchitectureDefinitionsForVS2017OrNewer' must not be null";

        /* There are two processor architectures:
         * - the host architecture, where the compiler runs on, and
         * - the target architecture, that is targeted for the compiler output
         * 
         * In this case we have directories where the host architecture is part
         * of the folder name. Below the host architecture directory, we have
         * for each supported target architecture a directory and then the CL.exe
         * for this target.
         * 
         * The architecture name for the C/C++ compiler definition is built of the host
         * and target architecture directory. If both are the same, only one time the name is used.
         * Otherwise both are used with _ as separator
         */
        final Pattern pattern = Pattern.compile("Host(.+)");
        final TFile compilerRootDir = new TFile(loc.getFile(), "VC/Tools/MSVC");
        boolean success = false;
        // The directory filter keeps only subdirectories of VC/Tools/MSVC; each is then searched
        // for a bin folder.
        for (final TFile compilerDir : compilerRootDir.listFiles(new TDirectoryFileFilter()))
        {
            final TFile binDir = new TFile(compilerDir, "bin");
            if (binDir.exists())
            {
                for (final TFile hostDir : binDir.listFiles(new TDirectoryFileFilter()))
                {
                    final String folderName = hostDir.getName();
                    final Matcher matcher = pattern.matcher(folderName);
                    // find() accepts 'Host' anywhere in the folder name, and the captured
                    // remainder, lower-cased, becomes the host part, so 'HostX86' gives 'x86'.
                    if (matcher.find())
                    {
                        final String host = matcher.group(1).toLowerCase();
                        for (final TFile targetArch : hostDir.listFiles(new TDirectoryFileFilter()))
                        {
                            final String targetArchitectureName = targetArch.getName().toLowerCase();
                            if (!targetArchitectureName.contains("arm"))
                            {
                                final String arch;
                                if (host.equals(targetArchitectureName))
                                {
                                    arch = host;
                                }
                                else
                                {
                                    arch = host + "_" + targetArchitectureName;
                                }
                                try
                                {
                                    if (generateConfigurationFor(workerContext, result, loc, id, arch) != null)
                                    {
                                        success = true;
                                    }
                                }
                                catch (IOException | InterruptedException ex)
                                {
                                    result.addError(CppCauses.VS_COMPILER_DEF_GENERATION_FAILURE, "Failed to generate compiler definition for " + arch
                                            + ": " + ex.getMessage());
                                }
                            }
                        }
                    }
                }
            }
        }
        return success;
    }

    /**
     * Returns the generated optspy.c file.
     */
    private TFile writeOptSpySource() throws IOException
    {
        // Reads the classpath resource optspy.c in 4046-byte chunks and writes it into the
        // generated directory, replacing any earlier copy. The bytes are decoded with the platform
        // default charset.
        try (InputStream s = getClass().getClassLoader().getResourceAsStream("optspy.c"))
        {
            final TFile cSourceFile = new TFile(generatedDirectory, OPTSPY_SOURCE_FILE);
            if (cSourceFile.exists())
            {
                cSourceFile.rm();
            }

            // read contents from the classpath file optspy.c
            final ByteArrayOutputStream content = new ByteArrayOutputStream();
            final byte[] bytes = new byte[4046];
            int len;
            while ((len = s.read(bytes)) > 0)
            {
                content.write(bytes, 0, len);
            }
            final String optSpySource = new String(content.toByteArray());

            FileUtility.writeFileContent(optSpySource, cSourceFile);
            return cSourceFile;
        }
    }

    /**
     * Appends '.cdef' to the definition name; the file lives in the generated directory beside the
     * same-named definition directory.
     */
    private String getCompilerDefinitionFileName(final String version, final String arch)
    {
        return getCompilerDefinitionName(version, arch) + ".cdef";
    }

    /**
     * Builds 'VisualCpp_<version>_<arch>'; version '14.0' and arch 'x86' give
     * 'VisualCpp_14.0_x86'. An empty arch yields the prefix that removeCompilerDefinitionsFor
     * matches.
     */
    private String getCompilerDefinitionName(final String version, final String arch)
    {
        return "VisualCpp_" + version + "_" + arch;
    }

    /**
     * Returns the next option token from the flag string, or null at end of input, after skipping
     * leading whitespace. A token in double quotes runs to the closing quote, with the quotes
     * dropped; otherwise it runs to the next space. For '-DA=1 -I "C:\x y"' successive calls give
     * '-DA=1', '-I' and 'C:\x y'. The quoted branch asserts that input does not end before the
     * closing quote.
     */
    private String readToken(final StringReader reader) throws IOException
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
        else if (c == '"')
        {
            c = reader.read();
            while (c != '"')
            {
                assert c > 0; /* Error in list of compiler options */
                writer.write(c);
                c = reader.read();
            }
            return writer.toString();
        }
        else
        {
            writer.write(c);
            c = reader.read();
            while (c > 0 && c != ' ')
            {
                writer.write(c);
                c = reader.read();
            }
            return writer.toString();
        }
    }

    /**
     * Keeps only macro definitions and include directories from the flag string and drops every
     * other token. '-D' tokens are kept whole, '-I' followed by a separate argument keeps the next
     * token, and '-Ipath' keeps 'path'. '-D_MSC_VER=1916' also stores '1916' under 'version' in
     * props, since substring(11) skips the 11-character prefix.
     */
    private List<String> parseOptions(final Map<String, Object> props, final String val) throws IOException
    {
        assert props != null : "Parameter 'props' of method 'parseOptions' must not be null";
        assert val != null && val.length() > 0 : "Parameter 'val' of method 'parseOptions' must not be empty";

        final List<String> opts = new ArrayList<>();
        final StringReader reader = new StringReader(val);
        for (String token = readToken(reader); token != null; token = readToken(reader))
        {
            if (token.startsWith("-D"))
            {
                opts.add(token);
                if (token.startsWith("-D_MSC_VER="))
                {
                    props.put("version", token.substring(11));
                }
            }
            else if (token.equals("-I"))
            {
                opts.add(readToken(reader));
            }
            else if (token.startsWith("-I"))
            {
                opts.add(token.substring(2));
            }
        }
        return opts;
    }

    /**
     * Turns output lines into the template map. A line with the banner marker becomes description,
     * and the last such line wins. Other lines are split at the first '=' into key and value, and
     * the MSC_CMD_FLAGS value is parsed into the Options list. With 'MSC_CMD_FLAGS=-DX -Iinc'
     * Options is [-DX, inc]. Lines without '=' or starting with it are ignored.
     */
    private Map<String, Object> analyzeCompilerOutput(final List<String> output) throws IOException
    {
        assert output != null : "Parameter 'output' of method 'analyzeCompilerOutput' must not be null";

        final Map<String, Object> propertiesMap = new HashMap<>();
        for (final String it : output)
        {
            if (it.contains("Microsoft (R)"))
            {
                propertiesMap.put(DESCRIPTION_KEY, it);
            }
            else
            {
                final int eqPos = it.indexOf('=');
                if (eqPos > 0)
                {
                    final String key = it.substring(0, eqPos);
                    final String val = it.substring(eqPos + 1);
                    if (!key.equals("MSC_CMD_FLAGS"))
                    {
                        propertiesMap.put(key, val);
                    }
                    else
                    {
                        propertiesMap.put(OPTIONS_KEY, parseOptions(propertiesMap, val));
                    }
                }
            }
        }
        // Missing entries default to an empty string and an empty list, so
        // generateConfigurationFor can cast Options and call isEmpty without null checks.
        if (propertiesMap.get(DESCRIPTION_KEY) == null)
        {
            propertiesMap.put(DESCRIPTION_KEY, "");
        }
        if (propertiesMap.get(OPTIONS_KEY) == null)
        {
            propertiesMap.put(OPTIONS_KEY, Collections.emptyList());
        }
        return propertiesMap;
    }

    /**
     * Produces one .cdef file for a location and architecture, returning it, or returning null
     * after recording an error. It writes config.properties into a per-definition directory and
     * compiles optspy.c there. It then runs cl on x.c with -B1 and on x.cpp with -Bx, both
     * pointing at the helper, and parses each run's output. The options are split into shared,
     * C-only and C++-only lists and fed, together with the C run's properties, to the template.
     * IOException and InterruptedException propagate to the architecture scans.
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
        final TFile compilerConfigDir = new TFile(generatedDirectory, getCompilerDefinitionName(version, arch));
        final String fileName = getCompilerDefinitionFileName(version, arch);

        workerContext.working("Generating compiler definition for CL " + location.getVersion() + " (" + arch + ")", true);
        LOG.info("Generate C++ Compiler Definition '" + fileName + "', location '" + location.getFile() + "' in directory '"
                + generatedDirectory.getAbsolutePath() + "'");
        // An existing directory from an earlier run is reused; its config.properties is replaced
        // below.
        compilerConfigDir.mkdir();
        final TFile configProperties = new TFile(compilerConfigDir, "config.properties");
        if (configProperties.exists())
        {
            configProperties.rm();
        }
        // Backslashes are doubled because the file is written in properties syntax, where a single
        // backslash is an escape; C:\VS is stored as C:\\VS.
        final String instDirStr = location.getFile().getPath().replace("\\", "\\\\");
        final String config = INST_DIR_KEY + "=" + instDirStr + StringUtility.LINE_SEPARATOR + ARCH_KEY + "=" + arch + StringUtility.LINE_SEPARATOR;
        FileUtility.writeFileContent(config, configProperties);
        // Every cl call is prefixed with the environment script, its architecture argument and
        // '&&', so cl runs in the environment that script sets up for arch.
        final List<String> baseCommand = new ArrayList<>();
        baseCommand.add(descriptor.getShellPath().getPath());
        baseCommand.add(arch);
        baseCommand.add("&&");
        baseCommand.add("cl");

        // /MD selects the DLL runtime; -Fo and -Fe place the object and executable in the
        // definition directory.
        final List<String> createExecutableCommand = new ArrayList<>(baseCommand);
        createExecutableCommand.add("/MD");
        createExecutableCommand.add("-Fo" + new TFile(compilerConfigDir, OPTSPY_BASE_NAME + ".obj").getPath());
        createExecutableCommand.add("-Fe" + new TFile(compilerConfigDir, OPTSPY_EXE_FILE).getPath());
        createExecutableCommand.add(new TFile(generatedDirectory, OPTSPY_SOURCE_FILE).getPath());

        LOG.debug("Executing: {}", createExecutableCommand);

        Process proc = new ProcessBuilder(createExecutableCommand).start();
        // Stderr lines are listed before stdout lines here; both are read to the end before
        // waitFor.
        List<String> output = readLines(proc.getErrorStream());
        output.addAll(readLines(proc.getInputStream()));
        int result = proc.waitFor();

        // The object file is only an intermediate and is deleted whether or not the build
        // succeeded.
        final TFile objFile = new TFile(compilerConfigDir, OPTSPY_BASE_NAME + ".obj");
        if (objFile.exists())
        {
            objFile.rm();
        }

        // A non-zero exit from the build removes the whole definition directory, so no partly
        // built definition remains for this architecture.
        if (result != 0)
        {
            final String msg = "Cannot compile or link " + OPTSPY_BASE_NAME + ": " + StringUtility.concat(output, StringUtility.LINE_SEPARATOR)
                    + StringUtility.LINE_SEPARATOR;
            LOG.error(msg);

            opResult.addError(CppCauses.VS_COMPILER_DEF_GENERATION_FAILURE, OPTSPY_BASE_NAME + " failed for architecture " + arch);
            compilerConfigDir.rm_r();
            return null;
        }

        // -B1 hands cl's C compile pass to the built helper, whose printed lines, such as
        // MSC_CMD_FLAGS=..., are parsed below.
        final List<String> createCOptionsCommand = new ArrayList<>(baseCommand);
        createCOptionsCommand.add("-B1" + new TFile(compilerConfigDir, OPTSPY_EXE_FILE).getPath());
        createCOptionsCommand.add("x.c");

        LOG.debug("Executing: {}", createCOptionsCommand);

        proc = new ProcessBuilder(createCOptionsCommand).start();
        output = readLines(proc.getErrorStream());
        output.addAll(readLines(proc.getInputStream()));
        result = proc.waitFor();

        String outputString = StringUtility.concat(output, StringUtility.LINE_SEPARATOR) + StringUtility.LINE_SEPARATOR;

        // Only a negative exit code is logged as an error; parsing proceeds either way, using
        // whatever output was captured.
        if (result < 0)
        {
            LOG.error("Failed to execute command for analyzing C options for " + version + ", " + arch + ": " + outputString);
        }
        else
        {
            LOG.debug("C compiler output: " + outputString);
        }

        final Map<String, Object> cProperties = analyzeCompilerOutput(output);
        final List<String> cOptions = (List<String>)cProperties.get(OPTIONS_KEY);
        if (cOptions.isEmpty())
        {
            LOG.warn("No C options determined for compiler: architecture '" + arch + "', version '" + version + "'. \nCompiler output: " + outputString);
        }

        // -Bx does the same for the C++ pass on x.cpp, giving the C++ view of the options.
        final List<String> createCppOptionsCommand = new ArrayList<>(baseCommand);
        createCppOptionsCommand.add("-Bx" + new TFile(compilerConfigDir, OPTSPY_EXE_FILE).getPath());
        createCppOptionsCommand.add("x.cpp");

        LOG.debug("Executing: {}", createCppOptionsCommand);

        proc = new ProcessBuilder(createCppOptionsCommand).start();
        output = readLines(proc.getErrorStream());
        output.addAll(readLines(proc.getInputStream()));

        result = proc.waitFor();

        outputString = StringUtility.concat(output, StringUtility.LINE_SEPARATOR) + StringUtility.LINE_SEPARATOR;
        if (result < 0)
        {
            LOG.error("Failed to execute command for analyzing C++ options: " + outputString);
        }
        else
        {
            LOG.debug("C++ compiler output: " + outputString);
        }
        final Map<String, Object> cppProperties = analyzeCompilerOutput(output);
        final List<String> cppOptions = (List<String>)cppProperties.get(OPTIONS_KEY);
        if (cppOptions.isEmpty())
        {
            LOG.warn("No C++ options determined for compiler: architecture '" + arch + "', version '" + version + "'. \nCompiler output: "
                    + outputString);
        }

        // Options present in both runs become shared and are removed from both lists. With C
        // options [A, B] and C++ options [B, C], shared is [B], C-only is [A] and C++-only is [C].
        // removeAll drops every copy of a shared option.
        final List<String> sharedOptions = new ArrayList<>();
        for (final String opt : cOptions)
        {
            if (cppOptions.contains(opt))
            {
                sharedOptions.add(opt);
            }
        }

        cOptions.removeAll(sharedOptions);
        cppOptions.removeAll(sharedOptions);

        // The C run's map is reused, so its description, version and other keys feed the template;
        // apart from its options, the C++ run's map is discarded.
        final Map<String, Object> props = cProperties;
        props.remove(OPTIONS_KEY);
        props.put("sharedOptions", sharedOptions);
        props.put("cOptions", cOptions);
        props.put("cppOptions", cppOptions);
        final List<String> fixedProps = new ArrayList<>();
        // These values carry the raw path, without the doubled backslashes used in
        // config.properties.
        fixedProps.add(INST_DIR_KEY + "=" + location.getFile().getPath());
        fixedProps.add(ARCH_KEY + "=" + arch);
        props.put("fixedProperties", fixedProps);

        // The template is read with the platform default charset, and its lines are rejoined with
        // '\n' whatever the original line endings were.
        final InputStream templateStream = getClass().getClassLoader().getResourceAsStream(COMPILER_DEFINITION_TEMPLATE);
        final StringBuilder writer = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(templateStream)))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                writer.append(line).append('\n');
            }
        }
        // The .cdef file sits in the generated directory beside, not inside, the same-named
        // definition directory; both names match the prefix used by removeCompilerDefinitionsFor.
        final TFile compilerDefinitionFile = new TFile(generatedDirectory, fileName);
        String expandedTemplate;
        try
        {
            expandedTemplate = TemplateUtility.expandTemplateText(writer.toString(), props);
            FileUtility.writeFileContent(expandedTemplate, compilerDefinitionFile);
            return compilerDefinitionFile;
        }
        catch (final Throwable t)
        {
            LOG.error("Fail to expand C++ Visual Studio compiler definition groovy template: {}", ExceptionUtility.collectFirstAndLast(t));
            if (compilerDefinitionFile.exists())
            {
                compilerDefinitionFile.rm();
            }
            opResult.addError(CppCauses.VS_COMPILER_DEF_GENERATION_FAILURE, "Groovy template error for architecture " + arch);
            return null;
        }
    }

    /**
     * Holds the vcvarsall.bat path found by getInstallationDescriptor and whether it came from the
     * VC\Auxiliary\Build location, which decides the directory scan used for generation.
     */
    private static class InstallationDescriptor
    {
        private final TFile shellPath;
        private final boolean is2017OrNewer;

        public InstallationDescriptor(final TFile shellPath, final boolean is2017orNewer)
        {
            this.shellPath = shellPath;
            is2017OrNewer = is2017orNewer;
        }
        
        public TFile getShellPath()
        {
            return shellPath;
        }
        
        boolean is2017OrNewer()
        {
            return is2017OrNewer;
        }
    }
}
