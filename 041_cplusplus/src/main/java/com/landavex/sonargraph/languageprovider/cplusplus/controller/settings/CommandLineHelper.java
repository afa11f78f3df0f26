/*
 * Reduces a compiler command line to the options C/C++ analysis needs: defines, include paths,
 * system and forced includes, macOS framework paths and a language standard. processCommandLine
 * drops the first word, splits the rest honoring quotes and passes the tokens to
 * filterAndNormalizeItems. That method classifies each token in a first pass, using a shared
 * StringBuilder and flag to join options whose value arrives as the next token. A second pass
 * resolves include-type paths against the base directory; optionally the last C or C++ source seen
 * is appended.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;

final class CommandLineHelper
{
    private static final String PREINCLUDE = "--preinclude=";
    private static final String SYS_INCLUDE = "--sys_include=";

    /**
     * Evaluated once at class load and used to pick the separator style for every normalized path.
     */
    private static final boolean isWindows = Platform.isWindows();

    /**
     * For "g++ -I inc -DX a.cpp" the tokens are "-I", "inc", "-DX", "a.cpp". If cmd has no space,
     * indexOf yields -1 and the whole string is parsed.
     */
    static List<String> processCommandLine(final TFile baseDir, final String cmd, final boolean appendSourceFile)
    {
        //Skip the command itself and split the remaining arguments, honoring quotes since file names can contain spaces.
        final List<String> items = StringUtility.parseQuotedLineIntoWords(cmd.substring(cmd.indexOf(' ') + 1).trim());
        return filterAndNormalizeItems(baseDir, items, appendSourceFile);
    }

    /**
     * On Windows forward slashes become backslashes; elsewhere backslashes become forward slashes.
     */
    private static String normalizeFileNameSeparators(final String fileName)
    {
        if (isWindows)
        {
            return fileName.replace('/', '\\');
        }
        return fileName.replace('\\', '/');
    }

    /**
     * Returns null when appendSourceFile is true but no C or C++ source token was found.
     */
    static List<String> filterAndNormalizeItems(final TFile baseDir, final List<String> items, final boolean appendSourceFile)
    {
        final List<String> filteredList = new ArrayList<>();
        final StringBuilder sb = new StringBuilder();
        // Set when an option's value is in the following token; sb holds the option prefix until
        // that token arrives.
        boolean addNext = false;

        //Keep include, define, language standard and framework options, filter all others
        int i = 0;
        String sourceFileName = null;
        for (String cmdItem : items)
        {
            if (cmdItem.equals("--compile_args"))
            {
                // The next token holds a complete argument string; the dummy "cmd " word is what
                // processCommandLine strips, and results gathered so far are discarded.
                return processCommandLine(baseDir, "cmd " + items.get(i + 1), appendSourceFile);
            }

            // Checked first so a value token is never classified itself, e.g. "-isystem",
            // "/usr/inc" becomes "--sys_include=/usr/inc".
            if (addNext)
            {
                sb.append(normalizeFileNameSeparators(cmdItem));
                filteredList.add(sb.toString());
                sb.setLength(0);
                addNext = false;
            }
            else if (cmdItem.startsWith("-D"))
            {
                filteredList.add(cmdItem);
            }
            else if (cmdItem.equals("-I") || cmdItem.equals("--include") || cmdItem.equals("-iquote"))
            {
                cmdItem = "-I";
                sb.append(cmdItem);
                addNext = true;
            }
            else if (cmdItem.equals("-F") && Platform.isMac())
            {
                cmdItem = "-F";
                sb.append(cmdItem);
                addNext = true;
            }
            else if (cmdItem.startsWith("-I"))
            {
                filteredList.add("-I" + normalizeFileNameSeparators(cmdItem.substring(2)));
            }
            else if (cmdItem.equals("-isystem"))
            {
                cmdItem = SYS_INCLUDE;
                sb.append(cmdItem);
                addNext = true;
            }
            else if (cmdItem.startsWith("-external:I"))
            {
                if (cmdItem.equals("-external:I")) //i.e. the path is in the next argument
                {
                    cmdItem = SYS_INCLUDE;
                    sb.append(cmdItem);
                    addNext = true;
                }
                else
                {
                    // Strips the 11-character "-external:I", e.g. "-external:Iinc" becomes
                    // "--sys_include=inc".
                    filteredList.add(SYS_INCLUDE + normalizeFileNameSeparators(cmdItem.substring(11)));
                }
            }
            else if (cmdItem.startsWith("-isystem="))
            {
                // Strips the 9-character "-isystem=".
                filteredList.add(SYS_INCLUDE + normalizeFileNameSeparators(cmdItem.substring(9)));
            }
            else if (cmdItem.equals("-include"))
            {
                cmdItem = PREINCLUDE;
                sb.append(cmdItem);
                addNext = true;
            }
            else if (cmdItem.startsWith("--include="))
            {
                cmdItem = "-I" + normalizeFileNameSeparators(cmdItem.substring(10));
                filteredList.add(cmdItem);
            }
            else if (cmdItem.startsWith("-iquote="))
            {
                cmdItem = "-I" + normalizeFileNameSeparators(cmdItem.substring(8));
                filteredList.add(cmdItem);
            }
            else if (cmdItem.startsWith("-include="))
            {
                cmdItem = PREINCLUDE + normalizeFileNameSeparators(cmdItem.substring(9));
                filteredList.add(cmdItem);
            }
            else if (cmdItem.contains("c++11"))
            {
                filteredList.add("--c++11");
            }
            else if (cmdItem.contains("c++14"))
            {
                filteredList.add("--c++14");
            }
            else if (cmdItem.contains("c++17"))
            {
                filteredList.add("--c++17");
            }
            else if (cmdItem.contains("c++20"))
            {
                filteredList.add("--c++20");
            }
            else if (cmdItem.startsWith("-F") && Platform.isMac())
            {
                filteredList.add(cmdItem);
            }
            else if (appendSourceFile && !cmdItem.startsWith("-"))
            {
                final String ext = FileUtility.getExtension(cmdItem);
                if (CPlusPlusFileType.CPP_SOURCE.hasExtension(ext) || CPlusPlusFileType.C_SOURCE.hasExtension(ext))
                {
                    sourceFileName = normalizeFileNameSeparators(cmdItem);
                }
            }
            i++;
        }

        i = 0;

        // set replaces elements in place without structural change, so updating while iterating is
        // allowed; i tracks the current index.
        for (final String option : filteredList)
        {
            if (option.startsWith("-I"))
            {
                final String path = option.substring(2).trim();
                filteredList.set(i, "-I" + filterPath(baseDir, path));
            }
            else if (option.startsWith(PREINCLUDE))
            {
                final String path = option.substring(PREINCLUDE.length()).trim();
                filteredList.set(i, PREINCLUDE + filterPath(baseDir, path));
            }
            else if (option.startsWith(SYS_INCLUDE))
            {
                final String path = option.substring(SYS_INCLUDE.length()).trim();
                filteredList.set(i, SYS_INCLUDE + filterPath(baseDir, path));
            }
            i++;
        }

        if (appendSourceFile)
        {
            if (sourceFileName == null)
            {
                return null;
            }
            // Appended last, after all options.
            filteredList.add(sourceFileName);
        }
        return filteredList;
    }

    /**
     * A relative path is resolved against baseDir only if it exists there, e.g. baseDir /proj and
     * "inc" gives "/proj/inc"; an absolute path is normalized whether or not it exists.
     */
    private static String filterPath(final TFile baseDir, final String path)
    {
        final TFile filePath = new TFile(path);
        if (!filePath.isAbsolute())
        {
            final TFile fullPath = new TFile(baseDir, path);
            if (fullPath.exists())
            {
                return fullPath.getNormalizedAbsolutePath();
            }
            // This entry was not found relative to the base directory, for instance system includes
            // => Keep it unchanged in the list for completeness.
            return path;
        }
        return filePath.getNormalizedAbsolutePath();
    }
}
