/*
 * Reads the package name of a Java source file that is neither JAVA_FILE nor CLASS_FILE, by
 * scanning its text without parsing it. Lines are split into words on spaces, semicolons and tabs,
 * and the first word after a "package" word is returned, even if it is on a later line. Read
 * failures are logged and give null, as does a file with no such word.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PackageNameExtractor extends SourceRootDirectoryResolver
{
    private static final Logger logger = LoggerFactory.getLogger(PackageNameExtractor.class);

    /**
     * A semicolon is a delimiter, so "package com.example;" yields the word "com.example".
     */
    private static final String delimiters = " ;\t";
    private static final String packageKeyword = "package";

    private PackageNameExtractor()
    {
        // All methods are static
    }

    /**
     * Returns null when no package word is found or the file can't be read, so callers must handle
     * null. JavaFileType.determine is given only the file name.
     */
    public static String extractPackageName(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'extract' must not be null";

        final JavaFileType fileType = JavaFileType.determine(file.getName());
        assert fileType != null : "'fileType' of method 'extract' must not be null";
        assert fileType != JavaFileType.CLASS_FILE && fileType != JavaFileType.JAVA_FILE : "Not an additional Java source file: " + file
                .getAbsolutePath();

        // Kept outside the line loop so a "package" at the end of one line still picks up the name
        // at the start of the next.
        boolean nextTokenIsPackageName = false;

        try (BufferedReader br = new BufferedReader(new TFileReader(file)))
        {
            String line;
            while ((line = br.readLine()) != null)
            {
                final StringTokenizer tokenizer = new StringTokenizer(line, delimiters);
                while (tokenizer.hasMoreTokens())
                {
                    final String token = tokenizer.nextToken();
                    if (nextTokenIsPackageName)
                    {
                        if (!token.isEmpty())
                        {
                            return token;
                        }
                    }
                    else if (token.equals(packageKeyword))
                    {
                        nextTokenIsPackageName = true;
                    }
                }
            }
        }
        catch (final IOException e)
        {
            //Don't fail but log
            logger.warn("Unable to extract package name from '" + file.getAbsolutePath() + "'", e);
        }

        return null;
    }
}
