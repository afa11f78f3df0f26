/*
 * Turns compiler command word lists into a set of source files, each mapped to its option list,
 * and then into DirectoryBean trees through DirectoryBeanHelper. Callers call processCommand once
 * per command and then getRootDirectories. Identical option lists are shared between files, and
 * each source file keeps the options of the first command that named it.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;

import de.schlichtherle.truezip.file.TFile;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SourceBeanFactory
{
    /**
     * Interning map: equal option lists map to one instance, so many files can share a single
     * list.
     */
    private final Map<List<String>, List<String>> m_optionMap = new HashMap<>();
    /**
     * Insertion order keeps files in command order; the set also detects duplicate sources.
     */
    private final Set<TFile> m_sources = new LinkedHashSet<>();
    private final Map<TFile, List<String>> m_fileToOptions = new HashMap<>();

    /**
     * Expects an optional capture_cwd word, then the compiler name, then the arguments; the list
     * must be mutable because the leading words are removed in place. Returns true only when a new
     * source file was recorded.
     */
    boolean processCommand(TFile baseDir, List<String> words)
    {
        TFile cwd = null;
        if (words.get(0).startsWith(ICaptureConstants.CAPTURE_CWD))
        {
            String cwdPath = words.get(0).substring(ICaptureConstants.CAPTURE_CWD.length());
            cwd = new TFile(cwdPath);
            words.remove(0); // remove capture_cwd=
        }

        words.remove(0); // remove compiler name

        // Returns false when the filter rejects the command. Otherwise the last remaining item is
        // taken to be the source file.
        List<String> options = CommandLineHelper.filterAndNormalizeItems(baseDir, words, true);
        if (options == null)
        {
            return false;
        }

        assert options.size() >= 1;
        int lastIndex = options.size() - 1;
        String sourceFileName = options.get(lastIndex);
        options.remove(lastIndex);

        //Fix paths
        for (int i = 0; i < options.size(); i++)
        {
            String word = options.get(i);
            // A relative -I or -F directory is resolved against the capture working directory. For
            // example, "-Iinc" with cwd /work becomes "-I/work/inc". A path counts as absolute
            // when it starts with '/' or '\\' or has ':' as its second character, as in "C:\inc".
            if (word.startsWith("-I") || word.startsWith("-F"))
            {
                String prefix = word.substring(0, 2);
                String dir = word.substring(2);
                assert dir.length() > 0;
                char firstChar = dir.charAt(0);
                char secondChar = dir.length() > 1 ? dir.charAt(1) : 0;
                if (!(firstChar == '/' || firstChar == '\\' || secondChar == ':'))
                {
                    if (cwd != null)
                    {
                        TFile incDir = new TFile(cwd, dir);
                        options.set(i, prefix + incDir.getNormalizedFile().getPath());
                    }
                    else
                    {
                        // Without a cwd, a relative include directory cannot be placed, so the
                        // whole command is rejected.
                        return false;
                    }
                }
            }
        }

        if (sourceFileName != null)
        {
            TFile sourceFile;
            char firstChar = sourceFileName.charAt(0);
            char secondChar = sourceFileName.length() > 1 ? sourceFileName.charAt(1) : 0;
            if (firstChar == '/' || firstChar == '\\' || secondChar == ':')
            {
                sourceFile = new TFile(sourceFileName);
            }
            else
            {
                if (cwd != null)
                {
                    sourceFile = new TFile(cwd, sourceFileName);
                }
                else
                {
                    return false;
                }
            }
            sourceFile = sourceFile.getNormalizedFile();
            // Only the first command for a given source file is kept; later commands for the same
            // file return false.
            if (m_sources.add(sourceFile))
            {
                List<String> mappedOptions = m_optionMap.get(options);
                if (mappedOptions == null)
                {
                    m_optionMap.put(options, options);
                    mappedOptions = options;
                }

                m_sources.add(sourceFile);
                m_fileToOptions.put(sourceFile, mappedOptions);
                return true;
            }
        }
        return false;
    }

    boolean isEmpty()
    {
        return m_sources.isEmpty();
    }

    List<DirectoryBean> getRootDirectories()
    {
        // Builds the trees from all collected sources. createRoots requires at least one source,
        // so check isEmpty first.
        return DirectoryBeanHelper.createRoots(m_sources, m_fileToOptions);
    }
}
