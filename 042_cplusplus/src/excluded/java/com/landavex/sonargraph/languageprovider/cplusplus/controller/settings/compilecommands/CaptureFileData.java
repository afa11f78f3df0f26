/*
 * Turns a captured log of compiler invocations into source file settings, either by rewriting it
 * into a filtered command file or by parsing it into SourceFileBean entries grouped by file name
 * and by object file directory. Both paths read the capture line by line, take the working
 * directory from a leading "cd" step joined by "&&", split the last step on whitespace and keep
 * only lines that contain "-c" and a C or C++ source. parseCaptureFile fills the two multimaps and
 * the count, then decides whether the object directories form separate configurations.
 * getConfigurationNames and getSourceFiles read that state, so they only reflect the capture after
 * a successful parse. translateCaptureFile deletes the capture file once it has been read without
 * an I/O error.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.compilecommands;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.MultipleValueMap;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.Platform;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileBean;

import de.schlichtherle.truezip.file.TFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CaptureFileData
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CaptureFileData.class);

    /**
     * Key for sources whose object file has no usable directory part, and the single name reported
     * when the directories don't form separate configurations.
     */
    private final static String DEFAULT_CONFIGURATION_NAME = "<default>";

    private final TFile captureFile;
    /**
     * Every parsed source keyed by SourceFileBean.getFileName; a file compiled on several lines
     * appears once per compile line.
     */
    private final MultipleValueMap<String, SourceFileBean> sourceFilesByName = new MultipleValueMap<>();
    /**
     * The same beans keyed by the directory of their object file, or by the default name;
     * shortenConfigurationNames may later replace these keys.
     */
    private final MultipleValueMap<String, SourceFileBean> sourceFilesByConfiguration = new MultipleValueMap<>();
    /**
     * Counts every accepted compile line, duplicates included, so it can exceed the number of
     * names in sourceFilesByName.
     */
    private int sourceFileCount = 0;
    /**
     * Set only at the end of a successful parseCaptureFile; false until then, so the getters fall
     * back to the default configuration.
     */
    private boolean hasMultipleConfigurations;

    public CaptureFileData(final TFile captureFile)
    {
        assert captureFile != null : "Parameter 'captureFile' of method 'CaptureFileData' must not be null";
        this.captureFile = captureFile;
    }

    /**
     * Relative paths are resolved against this directory, and translateCaptureFile writes its
     * output here.
     */
    public TFile getBaseDirectory()
    {
        return captureFile.getParentFile();
    }

    /**
     * Besides TFile.isAbsolute, on Windows a path starting with a slash or backslash counts as
     * absolute even without a drive letter, so "\src\a.c" is not joined onto the working
     * directory.
     */
    private boolean isAbsolutePath(final TFile file)
    {
        if (file.isAbsolute())
        {
            return true;
        }

        if (Platform.isWindows())
        {
            final String path = file.getPath();
            if (path.startsWith("\\") || path.startsWith("/"))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Absolute paths are related to baseDir directly; relative ones are first resolved against
     * dir, the directory set by a preceding cd, and then related to baseDir.
     */
    private String toRelativePath(final String path, final TFile dir, final TFile baseDir)
    {
        String name = path;
        if (name.startsWith("/cygdrive/"))
        {
            // Cuts eleven characters, the "/cygdrive/" prefix plus the drive letter, so
            // "/cygdrive/c/work/a.c" becomes "/work/a.c", which then counts as absolute.
            name = name.substring(11);
        }
        final TFile file = new TFile(name);
        if (isAbsolutePath(file))
        {
            return FileUtility.calculateRelativePath(file, baseDir);
        }

        return FileUtility.calculateRelativePath(new TFile(dir, name), baseDir);
    }

    /**
     * Writes a copy of the capture next to it, named outputName, with one line per compile-only
     * command whose object, source, -I and, on macOS, -F paths are made relative to the base
     * directory. Returns that file, or null on a read or write error or when no line qualified; in
     * the empty case the output file is removed again.
     */
    public TFile translateCaptureFile(final String outputName)
    {
        final TFile baseDir = getBaseDirectory();
        final TFile output = new TFile(baseDir, outputName);
        int entries = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader(captureFile)); BufferedWriter writer = new BufferedWriter(new FileWriter(output)))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                // A line such as "cd build && gcc -c a.c" yields the directory from the first step
                // and the command from the last; any steps in between are ignored.
                final String[] commands = line.split("&&");
                // Reset for each line, so a cd affects only the command on its own line.
                TFile dir = baseDir;
                final String compileCommand;
                if (commands.length > 1)
                {
                    final String firstCommand = commands[0].trim();
                    //remember current working directory
                    if (firstCommand.startsWith("cd "))
                    {
                        final String dirName = firstCommand.substring(3).trim();
                        final TFile dirFile = new TFile(dirName);
                        if (isAbsolutePath(dirFile))
                        {
                            dir = dirFile;
                        }
                        else
                        {
                            dir = new TFile(baseDir, dirName);
                        }
                    }
                    compileCommand = commands[commands.length - 1];
                }
                else
                {
                    compileCommand = commands[0];
                }

                // Splitting on whitespace alone means a quoted argument containing spaces is
                // broken into several tokens.
                final String[] parts = compileCommand.trim().split("\\s+");
                String sourcePart = null;
                List<String> items = new ArrayList<>();
                boolean foundCompileOnly = false;
                for (String part : parts)
                {
                    // The first token is kept as the compiler even if it would match one of the
                    // later rules.
                    if (items.isEmpty())
                    {
                        //first item is always the command
                        items.add(part);
                    }
                    else if (part.endsWith(".o") || part.endsWith(".obj"))
                    {
                        items.add(toRelativePath(part, dir, baseDir));
                    }
                    else if (part.startsWith("-"))
                    {
                        if (part.equals("-c"))
                        {
                            foundCompileOnly = true;
                        }
                        else if (part.startsWith("-I"))
                        {
                            part = "-I" + toRelativePath(part.substring(2), dir, baseDir);
                        }
                        else if (part.startsWith("-F"))
                        {
                            if (Platform.isMac())
                            {
                                part = "-F" + toRelativePath(part.substring(2), dir, baseDir);
                            }
                        }
                        // Every option is kept, including -c, so the written command still
                        // compiles only.
                        items.add(part);
                    }
                    else
                    {
                        // Tokens that are neither options, object files nor C/C++ sources, such as
                        // an option argument given as a separate token, are dropped. A dot at
                        // index 0 is not taken as an extension.
                        final int dotPos = part.lastIndexOf('.');
                        if (dotPos > 0)
                        {
                            final String ext = part.substring(dotPos);
                            if (CPlusPlusFileType.CPP_SOURCE.hasExtension(ext) || CPlusPlusFileType.C_SOURCE.hasExtension(ext))
                            {
                                sourcePart = part;
                                items.add(toRelativePath(part, dir, baseDir));
                            }
                        }
                    }
                }
                // Lines without -c, such as link steps, or without a recognised source are neither
                // written nor counted.
                if (foundCompileOnly && sourcePart != null)
                {
                    final StringBuilder sb = new StringBuilder();
                    entries++;
                    for (String item : items)
                    {
                        if (sb.length() > 0)
                        {
                            sb.append(' ');
                        }
                        sb.append(item);
                    }
                    sb.append('\n');
                    writer.write(sb.toString());
                }
            }
        }
        catch (final IOException e)
        {
            LOGGER.error(String.format("Problem while translating capturing file '%s': '%s'", captureFile.getPath(), e.getMessage()), e);
            return null;
        }
        // The capture is deleted whether or not an entry was written; after an I/O error the
        // method has already returned and the capture stays.
        FileUtility.delete(captureFile);
        if (entries == 0)
        {
            FileUtility.delete(output);
            return null;
        }
        return output;
    }

    /**
     * Returns false with an error added to result when the file can't be read, and false without
     * an error when no compile-only line with a source was found; otherwise sets
     * hasMultipleConfigurations and returns true. The maps and count are never cleared, so a
     * second call adds every entry again.
     */
    public boolean parseCaptureFile(final OperationResult result)
    {
        final TFile baseDir = getBaseDirectory();
        try (BufferedReader reader = new BufferedReader(new FileReader(captureFile)))
        {
            // Interns option lists: lines with equal options in the same order share one list
            // instance, found through List equality and hashing.
            final Map<List<String>, List<String>> optionMap = new HashMap<>();
            String line;
            while ((line = reader.readLine()) != null)
            {
                final String[] commands = line.split("&&");
                TFile dir = baseDir;
                final String compileCommand;
                if (commands.length > 1)
                {
                    final String firstCommand = commands[0].trim();
                    //remember current working directory
                    if (firstCommand.startsWith("cd "))
                    {
                        final String dirName = firstCommand.substring(3).trim();
                        final TFile dirFile = new TFile(dirName);
                        if (isAbsolutePath(dirFile))
                        {
                            dir = dirFile;
                        }
                        else
                        {
                            dir = new TFile(baseDir, dirName);
                        }
                    }
                    compileCommand = commands[commands.length - 1];
                }
                else
                {
                    compileCommand = commands[0];
                }

                final String[] parts = compileCommand.trim().split("\\s+");
                String sourcePart = null;
                // Stays the default key when no object file appears or its name has no directory,
                // e.g. "a.o".
                String outputPart = DEFAULT_CONFIGURATION_NAME;
                List<String> options = new ArrayList<>();
                boolean foundCompileOnly = false;

                for (String part : parts)
                {
                    if (part.endsWith(".o") || part.endsWith(".obj"))
                    {
                        // For "out/x86/a.o" the key becomes "out/x86"; a backslash is looked for
                        // only when there is no forward slash, and a separator at index 0, as in
                        // "/a.o", leaves the default.
                        int pathSepPos = part.lastIndexOf('/');
                        if (pathSepPos < 0)
                        {
                            pathSepPos = part.lastIndexOf('\\');
                        }
                        if (pathSepPos > 0)
                        {
                            outputPart = part.substring(0, pathSepPos);
                        }
                    }
                    else if (part.startsWith("-"))
                    {
                        if (part.equals("-c"))
                        {
                            foundCompileOnly = true;
                        }
                        else if (part.equals("-o"))
                        { // option that precedes the path of the compilation product
                        }
                        else
                        {
                            // All other options, such as -I or -D, are stored as written, unlike
                            // translateCaptureFile which rewrites include paths.
                            options.add(part);
                        }
                    }
                    else
                    {
                        // The compiler name and other tokens without an extension are ignored; if
                        // several sources appear, the last one wins.
                        final int dotPos = part.lastIndexOf('.');
                        if (dotPos > 0)
                        {
                            final String ext = part.substring(dotPos);
                            if (CPlusPlusFileType.CPP_SOURCE.hasExtension(ext) || CPlusPlusFileType.C_SOURCE.hasExtension(ext))
                            {
                                sourcePart = part;
                            }
                        }
                    }
                }
                if (foundCompileOnly && sourcePart != null)
                {
                    List<String> opts = optionMap.get(options);
                    if (opts == null)
                    {
                        opts = options;
                        optionMap.put(options, options);
                    }

                    // An absolute source path is made relative to dir and joined back onto it, so
                    // absolute and relative names both end up as a normalized file under the
                    // working directory.
                    final TFile sourceFile = new TFile(sourcePart);
                    if (isAbsolutePath(sourceFile))
                    {
                        sourcePart = FileUtility.calculateRelativePath(sourceFile, dir);
                    }

                    final SourceFileBean sb = new SourceFileBean(new TFile(dir, sourcePart).getNormalizedFile(), opts);
                    sourceFileCount++;
                    sourceFilesByName.put(sb.getFileName(), sb);
                    sourceFilesByConfiguration.put(outputPart, sb);
                }
            }
        }
        catch (final IOException e)
        {
            final String msg = String.format("Cannot read capture file '%s'", captureFile.getPath());
            LOGGER.error(msg, e);
            result.addError(IOMessageCause.READ_ERROR, msg);
            return false;
        }
        // Reached when every line lacked -c or a source; the caller gets false but no error in
        // result.
        if (sourceFileCount == 0)
        {
            return false;
        }

        this.hasMultipleConfigurations = checkConfigurationCounts();
        return true;
    }

    // Given a capture like the one below, we would like to have a configuration for each '<target-name>' directory, and an entry for each source file in the respective directory
    //    /<other-path>/darwin/crypto/aes/aes_cfb.o -c -I.    -I.. -DTERMIO -O3 -fomit-frame-pointer -DOPENSSL_SMALL_FOOTPRINT /other-path/darwin/crypto/aes/aes_cfb.c
    //    /<other-path>/darwin/crypto/aes/aes_ctr.o -c -I.    -I.. -DTERMIO -O3 -fomit-frame-pointer -DOPENSSL_SMALL_FOOTPRINT /other-path/darwin/crypto/aes/aes_ctr.c
    //    /<other-path>/darwin/crypto/aes/aes_ofb.o -c -I.    -I.. -DTERMIO -O3 -fomit-frame-pointer -DOPENSSL_SMALL_FOOTPRINT /other-path/darwin/crypto/aes/aes_ofb.c
    private boolean checkConfigurationCounts()
    {
        // Each source is expected to be compiled once per configuration: 3 distinct files in 2
        // object directories give 6 entries and 6 / 3 = 2, which must equal
        // sourceFilesByConfiguration.size(). 5 entries for 3 files leave a remainder, so the
        // result is false. With only default keys, 3 files give 3 / 3 = 1.
        final int configCount = sourceFileCount / sourceFilesByName.size();
        if (sourceFileCount % sourceFilesByName.size() != 0)
        {
            return false;
        }

        if (sourceFilesByConfiguration.size() != configCount)
        {
            return false;
        }
        // Names are shortened only after the grouping has been accepted.
        shortenConfigurationNames();
        return true;
    }

    /**
     * Sometimes we have configurations that have common prefixes.
     * All names are in the same file path but have longer file parts, e.g. '.../17D47' and '.../17D50'. Remove the longest common file path part after the last path separator.
     */
    private void shortenConfigurationNames()
    {
        // The default key is excluded, so it keeps its name; fewer than two directory keys leave
        // everything unchanged.
        final List<String> configNames = new ArrayList<>(sourceFilesByConfiguration.keySet());
        configNames.remove(DEFAULT_CONFIGURATION_NAME);
        if (configNames.size() > 1)
        {
            final String firstName = configNames.get(0);
            int pos = 0;
            final StringBuilder sb = new StringBuilder();
            boolean fail = false;
            int parentPos = -1;
            // Grows a prefix of the first name one character at a time while every other name
            // shares it, recording in parentPos the last '/' inside the shared part. For
            // "/out/17D47" and "/out/17D50" it stops at index 8 with parentPos 4, and the keys
            // become "17D47" and "17D50".
            do
            {
                final char ch = firstName.charAt(pos);
                sb.append(ch);
                final String prefix = sb.toString();
                for (int i = 1; i < configNames.size(); i++)
                {
                    if (!configNames.get(i).startsWith(prefix))
                    {
                        fail = true;
                        break;
                    }
                }
                if (!fail)
                {
                    if (ch == '/')
                    {
                        parentPos = pos;
                    }
                    pos++;
                }
            }
            while (!fail && pos < firstName.length());

            // When the shared part holds no '/', parentPos stays -1 and substring(0) keeps each
            // key; when the first name is a prefix of the others, the loop ends at its length and
            // the cut still falls after the last shared '/'.
            if (pos > 0)
            {
                for (final String key : configNames)
                {
                    // The values are fetched before removeValuesOf and re-added under the
                    // shortened key.
                    final Collection<SourceFileBean> sources = sourceFilesByConfiguration.get(key);
                    final String shortenedKey = key.substring(parentPos + 1);
                    sourceFilesByConfiguration.removeValuesOf(key);
                    for (final SourceFileBean entry : sources)
                    {
                        sourceFilesByConfiguration.put(shortenedKey, entry);
                    }
                }
            }
        }
    }

    //returns a <default> if no real directory based configuration is available.
    public List<String> getConfigurationNames()
    {
        // When the directories don't form consistent configurations, all sources are offered as
        // one default configuration.
        if (hasMultipleConfigurations)
        {
            return new ArrayList<>(sourceFilesByConfiguration.keySet());
        }
        final List<String> result = new ArrayList<>(1);
        result.add(DEFAULT_CONFIGURATION_NAME);
        return result;
    }

    //returns a <default> if no real directory based configuration is available.
    public String getFirstConfigurationName()
    {
        // After a successful parse the list is never empty: it is either the single default name
        // or the keys of a map holding at least one source.
        return getConfigurationNames().get(0);
    }

    /**
     * With separate configurations, returns the beans stored under the given name. Otherwise
     * returns one bean per distinct file name, the first its collection yields, so a file compiled
     * on several lines with other options appears only once.
     */
    public List<SourceFileBean> getSourceFiles(final String configuration)
    {
        final List<SourceFileBean> sources = new ArrayList<>();
        if (hasMultipleConfigurations)
        {
            for (SourceFileBean entry : sourceFilesByConfiguration.get(configuration))
            {
                sources.add(entry);
            }
            return sources;
        }
        for (String sourceName : sourceFilesByName.keySet())
        {
            sources.add(sourceFilesByName.get(sourceName).iterator().next());
        }
        return sources;
    }
}
