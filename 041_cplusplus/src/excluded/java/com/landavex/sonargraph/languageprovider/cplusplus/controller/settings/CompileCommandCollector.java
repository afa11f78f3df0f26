package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;

import de.schlichtherle.truezip.file.TFile;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collects compile commands one at a time and keeps, for each distinct source file, the options of
 * the first command that named it.
 */
final class CompileCommandCollector
{
    /**
     * Maps an options list to an equal list already stored, so sources with identical options
     * share one list instance.
     */
    private final Map<List<String>, List<String>> optionsCache = new HashMap<List<String>, List<String>>();

    //preserve order of discovered source files
    private final Set<TFile> sourceFiles = new LinkedHashSet<TFile>();
    private final Map<TFile, List<String>> optionsBySource = new HashMap<TFile, List<String>>();

    CompileCommandCollector()
    {
    }

    /**
     * Add given list of words as compiler options. Returns true if compiler
     * options could be added, otherwise false.
     * 
     * Relative paths are resolved against the directory given by a leading 'capture_cwd=' word.
     */
    @SuppressWarnings("nls")
    boolean addCompileCommand(final List<String> words)
    {
        // Expects at least one word; the list passed in is changed in place, losing its leading
        // words and any options parsed from it.
        TFile cwd = null;
        if (words.get(0).startsWith("capture_cwd="))
        {
            final String cwdPath = words.get(0).substring("capture_cwd=".length());
            cwd = new TFile(cwdPath);
            words.remove(0);
        }

        // After any capture_cwd word is removed, index 0 holds the compiler binary, which is
        // dropped so only its arguments get parsed.
        words.remove(0); //The compiler binary initially

        final List<String> options = CompilerOptionUtility.parseOptions(words, true);
        if (options == null)
        {
            return false;
        }

        assert options.size() >= 1;
        final int lastIndex = options.size() - 1;

        // The last parsed option is taken as the source file and removed, so equal options of
        // different sources can be shared.
        final String sourceFileName = options.get(lastIndex);
        options.remove(lastIndex);

        for (int i = 0; i < options.size(); ++i)
        {
            final String word = options.get(i);
            if (word.startsWith("-I") || word.startsWith("-F"))
            {
                // For example, "-Iinc" with cwd "/proj" becomes "-I/proj/inc", normalized.
                final String prefix = word.substring(0, 2);
                final String dir = word.substring(2);
                assert dir.length() > 0;

                //check if dir is already an absolute path
                final char firstChar = dir.charAt(0);
                final char secondChar = dir.length() > 1 ? dir.charAt(1) : 0; //Check Windows style path like C:\

                // A path is absolute if it starts with '/' or '\' or has a drive colon second, as
                // in "C:\inc"; anything else is relative.
                if (firstChar != '/' && firstChar != '\\' && secondChar != ':')
                {
                    // One unresolvable relative include directory rejects the whole command.
                    if (cwd == null)
                    {
                        //No cwd: Cannot resolve relative path to absolute one.
                        return false;
                    }

                    final TFile incDir = new TFile(cwd, dir);
                    options.set(i, prefix + incDir.getNormalizedFile().getPath());
                }
            }
        }

        if (sourceFileName != null)
        {
            //check if sourceFile is relative or absolute
            final char firstChar = sourceFileName.charAt(0);
            final char secondChar = sourceFileName.length() > 1 ? sourceFileName.charAt(1) : 0;

            TFile sourceFile;
            if (firstChar == '/' || firstChar == '\\' || secondChar == ':')
            {
                //Absolute Linux, UNC or Windows style path -> no need to resolve to absolute path
                sourceFile = new TFile(sourceFileName);
            }
            else
            {
                //we have a relative path -> cwd is required but may not be present
                if (cwd == null)
                {
                    //No cwd -> not possible to resolve to absolute path
                    return false;
                }
                //Resolve absolute path
                sourceFile = new TFile(cwd, sourceFileName);
            }

            sourceFile = sourceFile.getNormalizedFile();

            // A source file seen before is ignored and yields false, so the first command for a
            // file wins.
            if (sourceFiles.add(sourceFile))
            {
                // From here on options serves as a hash key and must not be modified.
                List<String> mappedOptions = optionsCache.get(options);
                if (mappedOptions == null)
                {
                    optionsCache.put(options, options);
                    mappedOptions = options;
                }
                sourceFiles.add(sourceFile);
                optionsBySource.put(sourceFile, mappedOptions);
                return true;
            }
        }
        return false;
    }

    boolean hasNoSourceFiles()
    {
        return sourceFiles.isEmpty();
    }

    List<DirectoryBean> toDirectoryBeans()
    {
        return DirectoryBeanFactory.createDirectoryBeans(sourceFiles, optionsBySource);
    }
}
