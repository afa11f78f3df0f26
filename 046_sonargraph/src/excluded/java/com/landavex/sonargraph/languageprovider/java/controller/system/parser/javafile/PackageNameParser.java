/*
 * Reads a groovy, scala or aspectj source file line by line and returns the first token that
 * follows the keyword package, without parsing the language itself. The static parsePackageName
 * opens the file through TrueZIP, splits each line on spaces, tabs and semicolons, and stops at
 * the first match or at end of file. It returns an empty string when no token follows a package
 * keyword, and null after logging a warning when reading fails.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.foundation.file.FileUtility;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtility;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parser that looks for the package name in a groovy, scala or aspectj file.
 */
public final class PackageNameParser
{
    private static final Logger LOG = LoggerFactory.getLogger(PackageNameParser.class);
    /**
     * Because the semicolon is a separator, 'package a.b;' yields the token a.b, and a line
     * without a semicolon gives the same result.
     */
    private static final String SEPARATORS = " ;\t";
    private static final String PACKAGE_KEYWORD = "package";

    private PackageNameParser()
    {
    }

    /**
     * 
     * @param sourceFile a TFile object representing a .groovy, .scala or aspectj file.
     * @return the package name configured in 'sourceFile' or null, if an exception occurred.
     */
    public static String parsePackageName(final TFile sourceFile)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'parse' must not be null";
        assert (JavaNameUtility.isGroovyFile(sourceFile.getName()) || JavaNameUtility.isScalaFile(sourceFile.getName()) || JavaNameUtility
                .isAspectJFile(sourceFile.getName())) : "Not a groovy, scala or aspectj file: " + sourceFile;

        String packageName = null;
        InputStream sourceFileStream = null;
        BufferedReader br = null;

        try
        {
            sourceFileStream = new BufferedInputStream(new TFileInputStream(sourceFile));
            br = new BufferedReader(new InputStreamReader(sourceFileStream));
            String nextLine = null;
            // Declared outside the line loop, so a keyword at the end of one line takes its name
            // from the first token of a following line.
            boolean nextTokenIsPackage = false;

            do
            {
                nextLine = br.readLine();
                if (nextLine != null)
                {
                    StringTokenizer tokenizer = new StringTokenizer(nextLine, SEPARATORS);
                    while (tokenizer.hasMoreTokens())
                    {
                        final String token = tokenizer.nextToken();
                        if (nextTokenIsPackage)
                        {
                            packageName = token;
                            nextTokenIsPackage = false;
                        }
                        else if (token.equals(PACKAGE_KEYWORD))
                        {
                            nextTokenIsPackage = true;
                        }
                    }
                }
            }
            while (nextLine != null && packageName == null);

            // The empty string stands for a file with no package name, keeping it apart from the
            // null returned on failure.
            if (packageName == null)
            {
                packageName = "";
            }
        }
        catch (Exception e)
        {
            // The checks are independent ifs, so the last matching kind wins, and fileType stays
            // null if none matches.
            String fileType = null;
            if (JavaNameUtility.isGroovyFile(sourceFile.getName()))
            {
                fileType = "groovy";
            }
            if (JavaNameUtility.isScalaFile(sourceFile.getName()))
            {
                fileType = "scala";
            }
            if (JavaNameUtility.isAspectJFile(sourceFile.getName()))
            {
                fileType = "aspectj";
            }
            LOG.warn("Unable to parse " + fileType + " file: " + sourceFile, e);
            return null;
        }
        finally
        {
            // The stream is null only if opening the file threw; this block also runs after the
            // catch has returned null.
            if (sourceFileStream != null)
            {
                FileUtility.close(sourceFile.getAbsolutePath(), sourceFileStream, br);
            }
        }
        return packageName;
    }
}
