/*
 * Reduces a compiler command line to the options a C/C++ parser needs: macro definitions, include
 * and system-include directories, pre-included files, language-standard flags and, on macOS,
 * framework paths. Every other option is dropped. parseCompileArgs drops the command name, splits
 * the rest into words and hands them to filterOptions. filterOptions first rewrites each kept
 * option into one canonical form, then resolves the path options against baseDir in a second pass.
 * When appendSourceFile is set, the source file seen on the line is appended last, or null is
 * returned if none was found.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;

final class CompileOptionFilter
{
    /**
     * Canonical output prefixes for pre-included files and system include directories, recognised
     * again by the second pass of filterOptions.
     */
    private final static String preincludePrefix = "--preinclude=";
    private final static String sysIncludePrefix = "--sys_include=";
    private final static boolean isWindows = Platform.isWindows();

    /**
     * Everything up to the first space is cut off; with no space, indexOf gives -1, so the whole
     * string is kept. Example: "g++ -Iinc a.cpp" yields the words "-Iinc" and "a.cpp".
     */
    static List<String> parseCompileArgs(TFile baseDir, String cmd, boolean appendSourceFile)
    {
        //skipping command name
        List<String> items = StringUtility.parseQuotedLineIntoWords(cmd.substring(cmd.indexOf(' ') + 1).trim());
        return filterOptions(baseDir, items, appendSourceFile);
    }

    /**
     * Turns both separator styles into the host one, e.g. "inc/sub" becomes "inc\sub" on Windows.
     */
    private static String normalizeSeparators(String fileName)
    {
        if (isWindows)
        {
            return fileName.replace('/', '\\');
        }
        return fileName.replace('\\', '/');
    }

    static List<String> filterOptions(TFile baseDir, List<String> items, boolean appendSourceFile)
    {
        final List<String> filteredList = new ArrayList<>();
        final StringBuilder sb = new StringBuilder();
        // When set, the current word is the value of a split option and is joined to the prefix
        // waiting in sb; index tracks the word position for the lookahead below.
        boolean addNext = false;
        int index = 0;
        String sourceFileName = null;
        for (String cmdItem : items)
        {
            // The following word holds the real argument string, so "--compile_args" must not be
            // the last word. It gets a dummy "cmd " so parseCompileArgs can skip it as a command
            // name, and everything collected so far is discarded.
            if (cmdItem.equals("--compile_args"))
            {
                return parseCompileArgs(baseDir, new StringBuilder("cmd ").append(items.get(index + 1)).toString(), appendSourceFile);
            }

            // Example: "-isystem" then "/usr/x" yields "--sys_include=/usr/x".
            if (addNext)
            {
                sb.append(normalizeSeparators(cmdItem));
                filteredList.add(sb.toString());
                sb.setLength(0);
                addNext = false;
                index++;
                continue;
            }

            if (cmdItem.startsWith("-D"))
            {
                filteredList.add(cmdItem);
                index++;
                continue;
            }

            // Quote-only directories and "--include" are treated as ordinary include directories.
            if (cmdItem.equals("-I") || cmdItem.equals("--include") || cmdItem.equals("-iquote"))
            {
                cmdItem = "-I";
                sb.append(cmdItem);
                addNext = true;
                index++;
                continue;
            }

            if (cmdItem.equals("-F") && Platform.isMac())
            {
                cmdItem = "-F";
                sb.append(cmdItem);
                addNext = true;
                index++;
                continue;
            }

            // Must stay after the exact "-I" test, so the joined path here is never empty.
            if (cmdItem.startsWith("-I"))
            {
                filteredList.add(new StringBuilder("-I").append(normalizeSeparators(cmdItem.substring(2))).toString());
                index++;
                continue;
            }

            if (cmdItem.equals("-isystem"))
            {
                cmdItem = sysIncludePrefix;
                sb.append(cmdItem);
                addNext = true;
                index++;
                continue;
            }
            if (cmdItem.startsWith("-isystem="))
            {
                filteredList.add(new StringBuilder(sysIncludePrefix).append(normalizeSeparators(cmdItem.substring(9))).toString());
                index++;
                continue;
            }
            if (cmdItem.equals("-include"))
            {
                cmdItem = preincludePrefix;
                sb.append(cmdItem);
                addNext = true;
                index++;
                continue;
            }
            // Unlike "-include", the "--include=" form maps to an include directory rather than a
            // pre-included file; 10 is the length of the prefix.
            if (cmdItem.startsWith("--include="))
            {
                cmdItem = new StringBuilder("-I").append(normalizeSeparators(cmdItem.substring(10))).toString();
                filteredList.add(cmdItem);
                index++;
                continue;
            }
            if (cmdItem.startsWith("-iquote="))
            {
                cmdItem = new StringBuilder("-I").append(normalizeSeparators(cmdItem.substring(8))).toString();
                filteredList.add(cmdItem);
                index++;
                continue;
            }
            if (cmdItem.startsWith("-include="))
            {
                cmdItem = new StringBuilder(preincludePrefix).append(normalizeSeparators(cmdItem.substring(9))).toString();
                filteredList.add(cmdItem);
                index++;
                continue;
            }

            // Matches any word containing the text, such as "-std=c++11"; the tests run from 11 to
            // 20 and the first hit wins.
            if (cmdItem.contains("c++11"))
            {
                filteredList.add("--c++11");
                index++;
                continue;
            }

            if (cmdItem.contains("c++14"))
            {
                filteredList.add("--c++14");
                index++;
                continue;
            }

            if (cmdItem.contains("c++17"))
            {
                filteredList.add("--c++17");
                index++;
                continue;
            }

            if (cmdItem.contains("c++20"))
            {
                filteredList.add("--c++20");
                index++;
                continue;
            }

            // Joined framework paths are kept as given, without separator normalisation or later
            // path resolution.
            if (cmdItem.startsWith("-F") && Platform.isMac())
            {
                filteredList.add(cmdItem);
                index++;
                continue;
            }

            // Values of dropped options, such as the output file after "-o", also reach this test,
            // but only C or C++ source extensions are taken; a later match replaces an earlier
            // one.
            if (appendSourceFile && !cmdItem.startsWith("-"))
            {
                final String ext = FileUtility.getExtension(cmdItem);
                if (CPlusPlusFileType.CPP_SOURCE.hasExtension(ext) || CPlusPlusFileType.C_SOURCE.hasExtension(ext))
                {
                    sourceFileName = normalizeSeparators(cmdItem);
                }
            }
            index++;
        }

        index = 0;
        // Replacing elements by index during the loop does not change the list size, so the
        // for-each iteration stays valid.
        for (String option : filteredList)
        {
            if (option.startsWith("-I"))
            {
                final String path = option.substring(2).trim();
                filteredList.set(index, new StringBuilder("-I").append(resolvePath(baseDir, path)).toString());
            }
            else if (option.startsWith(preincludePrefix))
            {
                final String path = option.substring(preincludePrefix.length()).trim();
                filteredList.set(index, new StringBuilder(preincludePrefix).append(resolvePath(baseDir, path)).toString());
            }
            else if (option.startsWith(sysIncludePrefix))
            {
                final String path = option.substring(sysIncludePrefix.length()).trim();
                filteredList.set(index, new StringBuilder(sysIncludePrefix).append(resolvePath(baseDir, path)).toString());
            }
            index++;
        }

        // Null tells the caller no source file was found.
        if (appendSourceFile)
        {
            if (sourceFileName == null)
            {
                return null;
            }
            filteredList.add(sourceFileName);
        }
        return filteredList;
    }

    /**
     * Absolute paths are normalised; a relative path is joined to baseDir only if that file
     * exists, otherwise returned unchanged. Example: base "/p" and existing "inc" give "/p/inc".
     */
    private static String resolvePath(TFile baseDir, String path)
    {
        final TFile filePath = new TFile(path);
        if (!filePath.isAbsolute())
        {
            final TFile fullPath = new TFile(baseDir, path);
            if (fullPath.exists())
            {
                return fullPath.getNormalizedAbsolutePath();
            }
            return path;
        }
        return filePath.getNormalizedAbsolutePath();
    }
}
