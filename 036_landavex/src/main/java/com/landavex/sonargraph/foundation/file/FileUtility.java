/*
 * Static helpers for file paths, reading and writing text, walking and deleting directories, and
 * checking names, built on TrueZIP's TFile and java.nio. Paths are compared in an identifying
 * form: absolute, normalized and with forward slashes, as produced by getIdentifyingPath.
 * calculateRelativePath and areEqual work on that form, and relative paths are rebuilt from the
 * split parts of two such paths. Failures are handled in one of three ways depending on the
 * method: collected into an OperationResult, thrown as IOException, or logged with an empty
 * result. Case sensitivity follows Platform, and the only shared state is constants and a logger.
 */
package com.landavex.sonargraph.foundation.file;

import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TArchiveDetector;
import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;
import de.schlichtherle.truezip.file.TFileOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("nls")
public final class FileUtility
{
    /**
     * Any name containing one of these strings is rejected by isValidName, so a name with a space,
     * a tab or a colon never passes.
     */
    private static final String[] INVALID_RESOURCE_CHARACTERS = { "/", "\n", "\r", "\t", "\0", "\f", "`", "?", "*", "\\", "<", ">", "|",
            "\"", ":", " " };
    /**
     * Reserved base names, checked case-insensitively after the extension is removed.
     * Arrays.binarySearch is used on this array, so it must stay in ascending alphabetical order;
     * an entry added out of order may never be found.
     */
    private static final String[] INVALID_RESOURCE_BASENAMES = { "aux", "com1", "com2", "com3", "com4", "com5", "com6", "com7", "com8",
            "com9", "con", "lpt1", "lpt2", "lpt3", "lpt4", "lpt5", "lpt6", "lpt7", "lpt8", "lpt9", "nul", "prn" };
    /**
     * Matched against the whole lower-cased name, also with binarySearch, so more entries must
     * also be kept sorted.
     */
    private static final String[] INVALID_RESOURCE_FULLNAMES = { "clock$" };

    public static final char PATH_SEPARATOR_CHAR = '/';
    private static final char WINDOWS_PATH_SEPARATOR_CHAR = '\\';
    public static final char EXTENSION_SEPARATOR_CHAR = '.';
    public static final String REL_PATH_START = "./";
    /**
     * The same separator as a String, for string concatenation and StringTokenizer.
     */
    public static final String PATH_SEPARATOR = "" + PATH_SEPARATOR_CHAR;
    public static final String RELATIVE_PATH_CURRENT = ".";
    public static final String RELATIVE_PATH_UP = "..";
    /**
     * Backslashes are the only separators that convertPathToUniversalForm rewrites to '/'.
     */
    public static final char PATH_SEPARATOR_CHAR_TO_BE_CONVERTED = WINDOWS_PATH_SEPARATOR_CHAR;
    /**
     * Taken from the running JVM, so it is '\\' on Windows and '/' elsewhere. Only
     * isDirSameOrParentOf uses it, because canonical paths there keep the platform's own
     * separator.
     */
    public static final String SYSTEM_PATH_SEPARATOR = System.getProperty("file.separator");
    /**
     * One or more word characters or hyphens, then any number of spaces, word characters or
     * hyphens, so a match can never start with a space.
     */
    public static final String STANDARD_DIRECTORY_NAME_PATTERN = "[\\w\\-]+[ \\w\\-]*";

    private static final Logger LOGGER = LoggerFactory.getLogger(FileUtility.class);

    /**
     * Only static members, so no instances are created.
     */
    private FileUtility()
    {
    }

    /**
     * Returns fileName unchanged unless hasExtension finds a dot after the last separator that is
     * not the final character. Example: "report.tar.gz" becomes "report.tar". The index > 0 test
     * keeps a name whose only dot is its first character, such as ".project", whole.
     */
    public static String removeExtension(String fileName)
    {
        assert fileName != null : "Parameter 'fileName' of method 'removeExtension' must not be null";
        if (hasExtension(fileName))
        {
            int index = fileName.lastIndexOf(EXTENSION_SEPARATOR_CHAR);
            if (index > 0)
            {
                return fileName.substring(0, index);
            }
        }
        return fileName;
    }

    // <editor-fold defaultstate="collapsed" desc="Path manipulation">
    /**
     * Note that 'pathOne' and 'pathTwo' must be identifying paths (absolute normalized)
     */
    private static boolean onDifferentRootNodes(String pathOne, String pathTwo, boolean ignoreCase)
    {
        assert pathOne != null : "'pathOne' must not be null";
        assert pathOne.length() > 0 : "'pathOne' must not be empty";
        assert pathTwo != null : "'pathTwo' must not be null";
        assert pathTwo.length() > 0 : "'pathTwo' must not be empty";

        // On Unix-like systems every absolute path starts with '/', so the paths always share a
        // root. Elsewhere only the first character, the drive letter, is compared, and it is
        // lower-cased when ignoreCase is set.
        if (!Platform.isOperatingSystemUnixBased()) //there can only be different root nodes on Windows
        {
            if (ignoreCase)
            {
                if (pathOne.toLowerCase().charAt(0) != pathTwo.toLowerCase().charAt(0))
                {
                    return true;
                }
                return false;
            }

            if (pathOne.charAt(0) != pathTwo.charAt(0))
            {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * StringTokenizer drops empty tokens, so leading, trailing and doubled separators vanish.
     * Example: "/a//b/" yields [a, b]. Only '/' splits, so callers must convert backslashes first.
     */
    public static List<String> getPathParts(String path)
    {
        assert path != null : "'path' must not be null";

        StringTokenizer tokenizer = new StringTokenizer(path, PATH_SEPARATOR);
        List<String> relativePathParts = new ArrayList<>();
        while (tokenizer.hasMoreTokens())
        {
            relativePathParts.add(tokenizer.nextToken());
        }
        return relativePathParts;
    }

    /**
     * Recursively copies the contents of directory 'from' into 'to'. Existing files are only replaced if 'overwriteTarget' is set.
     */
    public static void copyDirectory(TFile from, TFile to, boolean overwriteTarget, OperationResult result)
    {
        // Depth first: each subdirectory is created with mkdirs before its contents are copied
        // into it. A failed file copy is recorded in result and the remaining entries are still
        // copied.
        for (TFile entry : from.listFiles())
        {
            TFile target = new TFile(to, entry.getName());
            if (entry.isDirectory())
            {
                target.mkdirs();
                copyDirectory(entry, target, overwriteTarget, result);
            }
            else
            {
                // When overwriteTarget is false, an existing target file is left as it is and no
                // error is recorded.
                if (overwriteTarget || !target.exists())
                {
                    try
                    {
                        entry.cp(target);
                    }
                    catch (IOException e)
                    {
                        result.addError(IOMessageCause.FAILED_TO_COPY, e);
                    }
                }
            }
        }
    }

    /**
     * Calculates the path of 'path' relative to 'basePath'. The identifying path of 'path' is returned if no base path is given
     * or if both paths are on different root nodes.
     */
    public static String calculateRelativePath(TFile path, TFile basePath)
    {
        assert path != null : "Parameter 'path' of method 'calculateRelativePath' must not be null";
        if (basePath == null)
        {
            return getIdentifyingPath(path);
        }
        // Both paths are compared in identifying form, so they use forward slashes and contain no
        // "." or ".." parts.
        String basePathAsString = getIdentifyingPath(basePath);

        int length = basePathAsString.length();
        // A trailing separator is removed so the prefix test below lines up. Example: base "/a/b/"
        // becomes "/a/b".
        if (basePathAsString.charAt(length - 1) == PATH_SEPARATOR_CHAR)
        {
            basePathAsString = basePathAsString.substring(0, length - 1);
        }

        String pathAsString = getIdentifyingPath(path);
        boolean ignoreCase = !Platform.isOperatingSystemCaseSensitive();
        // This fast path covers paths inside the base. Example: base "/a/b" and path
        // "/a/b/c/d.txt" give offset 4; charAt(4) is '/', so the result is "./c/d.txt". If the
        // path equals the base, the result is ".".
        if (ignoreCase ? pathAsString.toLowerCase().startsWith(basePathAsString.toLowerCase()) : pathAsString.startsWith(basePathAsString))
        {
            int offset = basePathAsString.length();
            if (pathAsString.length() == offset)
            {
                return RELATIVE_PATH_CURRENT;
            }

            // The prefix test alone would accept "/a/bc" under base "/a/b". Requiring a separator
            // at offset sends that case on to the part-by-part computation, which gives "../bc".
            if (pathAsString.charAt(offset) == PATH_SEPARATOR_CHAR)
            {
                return RELATIVE_PATH_CURRENT + pathAsString.substring(offset);
            }
        }

        // Paths on different roots, for example different drives on Windows, have no relative
        // form, so the identifying path is returned instead.
        if (!onDifferentRootNodes(basePathAsString, pathAsString, ignoreCase))
        {
            return getRelativePath(getPathParts(basePathAsString), getPathParts(pathAsString), ignoreCase);
        }

        return pathAsString;
    }

    /**
     * Makes sure that all path separators use unix format.
     */
    public static String convertPathToUniversalForm(String path)
    {
        // Only separators change; drive letters, "." and ".." parts are kept.
        assert path != null : "Parameter 'path' of method 'calculatePath' must not be null";
        return path.replace(WINDOWS_PATH_SEPARATOR_CHAR, PATH_SEPARATOR_CHAR);
    }

    /**
     * This is some heuristic that tries to detect whether the normalized path might point to a file.
     * I.e. we just check whether the last character is a file separator or whether the path refers to
     * the 'current' directory or its parent.
     */
    public static boolean normalizedPathMightDenoteFilePath(String path)
    {
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'normalizedPathMightDenoteAFilePath' must not be empty";

        // Example: "a\\b" becomes "a/b" and passes, while "a/b/" and "a/.." end in '/' or '.' and
        // fail. A name ending in a dot, such as "file.", also gives false.
        String converted = convertPathToUniversalForm(path);
        char lastChar = converted.charAt(converted.length() - 1);
        if (lastChar == '.' || lastChar == '/')
        {
            return false;
        }
        return true;
    }

    public static boolean isNormalizedPathAbsolute(String path)
    {
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'isNormalizedPathAbsolute' must not be empty";
        String converted = convertPathToUniversalForm(path);
        // Example: "/usr/x" and "C:\\x" become absolute, the latter after conversion to "C:/x".
        // "C:" is too short and "C:x" fails the pattern, so both count as relative.
        if (converted.startsWith("/"))
        {
            return true;
        }
        // check if windows format e.g. C:/ ...
        if (converted.length() >= 3)
        {
            return Pattern.matches("[A-Za-z]:/", converted.substring(0, 3));
        }

        return false;
    }

    private static String getRelativePath(List<String> basePathParts, List<String> convertToRelativePathParts, boolean ignoreCase)
    {
        assert basePathParts != null : "'basePathParts' must not be null";
        assert convertToRelativePathParts != null : "'convertToRelativePathParts' must not be null";

        // Counts the leading parts shared by both lists, stopping at the first difference or at
        // the end of the shorter list.
        int numberOfEqualParts = 0;
        for (int i = 0; i < basePathParts.size() && i < convertToRelativePathParts.size()
                && (ignoreCase ? basePathParts.get(i).equalsIgnoreCase(convertToRelativePathParts.get(i))
                        : basePathParts.get(i).equals(convertToRelativePathParts.get(i))); i++)
        {
            numberOfEqualParts++;
        }

        StringBuffer buffer = new StringBuffer();
        // If the base is not fully shared, the result climbs one ".." per unshared base part and
        // then descends. Example: base [a, b, c] and target [a, x, y] share 1 part; the loop adds
        // "../" once, then ".." and "/x/y", giving "../../x/y".
        if (numberOfEqualParts != basePathParts.size())
        {
            for (int i = 0; i < basePathParts.size() - numberOfEqualParts - 1; i++)
            {
                buffer.append(RELATIVE_PATH_UP);
                buffer.append(PATH_SEPARATOR_CHAR);
            }
            buffer.append(RELATIVE_PATH_UP);
            for (int i = numberOfEqualParts; i < convertToRelativePathParts.size(); i++)
            {
                buffer.append(PATH_SEPARATOR_CHAR);
                buffer.append(convertToRelativePathParts.get(i));
            }
        }
        else
        {
            // If the base is fully shared, only the remaining target parts are joined, without a
            // leading "./". Example: base [a] and target [a, b, c] give "b/c". Identical lists
            // give an empty string.
            if (numberOfEqualParts < convertToRelativePathParts.size())
            {
                for (int i = numberOfEqualParts; i < convertToRelativePathParts.size(); i++)
                {
                    if (i > numberOfEqualParts)
                    {
                        buffer.append(PATH_SEPARATOR_CHAR);
                    }
                    buffer.append(convertToRelativePathParts.get(i));
                }
            }
        }
        return buffer.toString();
    }

    /**
     * getCanonicalPath may resolve symbolic links and can fail with an IOException. In that case
     * the normalized absolute path is used, so the method never throws.
     */
    public static String getCanonicalFilePath(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'getCanonicalFile' must not be null";
        try
        {
            return file.getCanonicalPath();
        }
        catch (IOException e)
        {
            return file.getNormalizedAbsolutePath();
        }
    }

    public static boolean refersToSameFile(TFile file1, TFile file2)
    {
        // The same reference, including two nulls, counts as the same file.
        if (file1 == file2)
        {
            return true;
        }

        if (file1 != null && file2 != null)
        {
            // Unlike areEqual, this compares canonical paths and ignores case on platforms that
            // are not case-sensitive.
            String pathFile1 = convertPathToUniversalForm(getCanonicalFilePath(file1));
            String pathFile2 = convertPathToUniversalForm(getCanonicalFilePath(file2));

            return Platform.isOperatingSystemCaseSensitive() ? pathFile1.equals(pathFile2) : pathFile1.equalsIgnoreCase(pathFile2);
        }
        return false;
    }

    public static boolean refersToSameFileName(String fileName1, String fileName2)
    {
        assert fileName1 != null && fileName1.length() > 0 : "Parameter 'fileName1' of method 'refersToSameFileName' must not be empty";
        assert fileName2 != null && fileName2.length() > 0 : "Parameter 'fileName2' of method 'refersToSameFileName' must not be empty";
        return Platform.isOperatingSystemCaseSensitive() ? fileName1.equals(fileName2) : fileName1.equalsIgnoreCase(fileName2);
    }
    // </editor-fold>

    public static void combineFile(String path, Charset encoding, String header, String pathToFile) throws IOException
    {
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'combineFile' must not be empty";
        assert encoding != null : "Parameter 'encoding' of method 'combineFile' must not be null";
        assert header != null : "Parameter 'header' of method 'combineFile' must not be null";
        // The output file is created or truncated before anything is written. The input is opened
        // in the same statement, so both streams are closed even if copying fails part way.
        try (OutputStream out = Files.newOutputStream(Paths.get(path), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING,
                StandardOpenOption.WRITE);
                InputStream input = Files.newInputStream(Paths.get(pathToFile), StandardOpenOption.READ);)
        {
            // Only the header is encoded with encoding; the bytes of pathToFile are then copied
            // unchanged after it, so the result mixes encodings if the two differ.
            out.write(header.getBytes(encoding));

            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = input.read(buffer)) >= 0)
            {
                if (bytesRead > 0)
                {
                    out.write(buffer, 0, bytesRead);
                }
            }
        }
    }

    public static boolean pathExists(String path)
    {
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'readFile' must not be empty";
        return Files.exists(Paths.get(path));
    }

    public static void writeFileContent(String content, OutputStream out) throws IOException
    {
        // Closing the writer also closes out, so the caller's stream cannot be used after this
        // call. Content is always written as UTF-8.
        try (Writer writer = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));)
        {
            writer.write(content);
        }
    }

    public static void writeFileContent(String content, TFile file) throws IOException
    {
        // The TFileOutputStream is closed by the overload above.
        writeFileContent(content, new TFileOutputStream(file));
    }

    public static List<String> getFileLinesWithLineBreaks(TFile file) throws IOException
    {
        assert file != null : "Parameter 'file' of method 'getFileContentWithLineBreaks' must not be null";
        // Lines are read by SmartReader. TrueZipFacade.clear(file) runs only after a successful
        // read; an exception skips it.
        try (SmartReader reader = new SmartReader(new TFileInputStream(file)))
        {
            List<String> lines = reader.readLinesAndNormalizeLineBreaks();
            TrueZipFacade.clear(file);
            return lines;
        }
    }

    public static List<String> getFileLinesWithoutLineBreaks(TFile file) throws IOException
    {
        assert file != null : "Parameter 'file' of method 'getFileLinesWithoutLineBreaks' must not be null";
        try (SmartReader reader = new SmartReader(new TFileInputStream(file)))
        {
            List<String> lines = reader.readLines();
            TrueZipFacade.clear(file);
            return lines;
        }
    }

    /**
     * Does not clear any TrueZIP state, because it only sees a stream; the TFile overload below
     * does that.
     */
    public static String getFileContent(InputStream inputStream) throws IOException
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'getFileContent' must not be null";
        try (SmartReader reader = new SmartReader(inputStream))
        {
            String content = reader.readContent();
            return content;
        }
    }

    public static String getFileContent(TFile file) throws IOException
    {
        assert file != null : "Parameter 'file' of method 'getFileContent' must not be null";
        // The outer finally calls TrueZipFacade.clear(file) even when opening or reading throws,
        // unlike the two line-reading methods above.
        try
        {
            try (InputStream inputStream = new TFileInputStream(file))
            {
                String fileContent = getFileContent(inputStream);
                return fileContent;
            }
        }
        finally
        {
            TrueZipFacade.clear(file);
        }
    }

    public static String getContentFromResourceOnClassPath(Class<?> clazz, String resource) throws IOException
    {
        assert clazz != null : "Parameter 'clazz' of method 'getContentFromClassPath' must not be null";
        assert resource != null && resource.length() > 0 : "Parameter 'resource' of method 'getContentFromClassPath' must not be empty";

        // getResourceAsStream resolves the name relative to clazz's package unless it starts with
        // '/'. try-with-resources accepts a null stream, so a missing resource reaches the
        // IOException below.
        try (InputStream inputStream = clazz.getResourceAsStream(resource))
        {
            if (inputStream != null)
            {
                return getFileContent(inputStream);
            }
        }
        throw new IOException("Resource not found: " + resource);
    }

    public static void writeFile(String path, Charset encoding, String content, boolean append) throws IOException
    {
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'writeFile' must not be empty";
        assert encoding != null : "Parameter 'encoding' of method 'writeFile' must not be null";
        assert content != null : "Parameter 'content' of method 'writeFile' must not be null";

        // Missing parent directories are created first, so a path such as "out/x/y.txt" can be
        // written into a fresh tree.
        Path targetPath = Paths.get(path);
        Path parentOfTargetPath = targetPath.getParent();
        if (parentOfTargetPath != null)
        {
            Files.createDirectories(parentOfTargetPath);
        }

        // With no options, Files.newBufferedWriter creates the file or truncates an existing one.
        // In append mode the file is created if needed and new content goes at its end.
        final OpenOption[] options = append ? new OpenOption[] { StandardOpenOption.CREATE, StandardOpenOption.APPEND } : new OpenOption[0];
        try (BufferedWriter writer = Files.newBufferedWriter(targetPath, encoding, options);)
        {
            if (append)
            {
                writer.append(content, 0, content.length());
            }
            else
            {
                writer.write(content, 0, content.length());
            }
        }
    }

    /**
     * Never throws. A failure to open the connection or to read from it is logged with
     * resourcePaths, and the Properties object is returned anyway, so an error can show up only as
     * an empty result.
     */
    public static Properties loadProperties(final URL url, final String resourceName, final List<String> resourcePaths)
    {
        assert url != null : "Parameter 'url' of method 'loadProperties' must not be null";
        assert resourceName != null : "Parameter 'resourceName' of method 'loadProperties' must not be null";
        assert resourcePaths != null : "Parameter 'resourcePaths' of method 'loadProperties' must not be null";

        final Properties loadedProperties = new Properties();

        URLConnection urlConnection = null;
        try
        {
            urlConnection = url.openConnection();
        }
        catch (final IOException ex)
        {
            LOGGER.error("unable to process '" + resourcePaths + "' - ", ex);
        }

        // openConnection threw, so the connection stays null and nothing can be read.
        if (urlConnection == null)
        {
            return loadedProperties;
        }

        try
        {
            try (final InputStream in = urlConnection.getInputStream();)
            {
                loadedProperties.load(in);
            }
        }
        catch (final IOException e)
        {
            LOGGER.error("unable to process '" + resourcePaths + "' - " + e.getMessage());
        }

        return loadedProperties;
    }

    // <editor-fold defaultstate="collapsed" desc="File name handling">
    public static String getFileNameWithoutExtension(TFile file)
    {
        // Example: a file named "Main.java" gives "Main".
        assert file != null : "Parameter 'file' of method 'getFileNameWithoutType' must not be null";
        String fileName = file.getName();
        return removeExtension(fileName);
    }

    public static String getExtension(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'getExtension' must not be null";

        // An empty name would break hasExtension's non-empty assertion, so it is handled here.
        if (file.getName().isEmpty()) // we have no type
        {
            return "";
        }
        return getExtension(file.getName());
    }

    public static String getExtension(String fileName)
    {
        // The returned extension includes the dot. Example: "a.tar.gz" gives ".gz"; "Makefile" and
        // "dir.v2/file" give "".
        return !hasExtension(fileName) ? "" : fileName.substring(fileName.lastIndexOf(EXTENSION_SEPARATOR_CHAR));
    }

    /**
     * Form absolute path to resource.
     */
    public static TFile getAbsolutePath(TFile basePath, String relativePath)
    {
        assert basePath != null : "'basePath' must not be null";
        assert basePath.isDirectory() : "'basePath' must be a directory";
        assert relativePath != null : "'relativePath' must not be null";
        assert relativePath.length() > 0 : "'relativePath' must not be empty";

        // An absolute relativePath is returned as given. Otherwise it is appended to the base with
        // '/' and no normalization. Example: base "/w" and "src/a" give "/w/src/a"; "../x" gives
        // "/w/../x".
        TFile absolutePath = new TFile(relativePath);
        if (!absolutePath.isAbsolute())
        {
            String fullPath = basePath.getAbsolutePath() + PATH_SEPARATOR + relativePath;

            TFile calculatedPath = new TFile(fullPath);
            return calculatedPath;
        }
        return absolutePath;
    }

    public static boolean isAbsolutePath(String path)
    {
        assert path != null : "Parameter 'path' of method 'isAbsolutePath' must not be null";
        return new TFile(path).isAbsolute();
    }

    public static boolean isRelativePath(String path)
    {
        assert path != null : "Parameter 'path' of method 'isRelativePath' must not be null";
        // Only the prefix is tested: "./a" and "../a" are relative, and so is any path starting
        // with a dot, such as ".x". "a/b" is not, even though it is not absolute either.
        if (!path.startsWith(RELATIVE_PATH_CURRENT) && !path.startsWith(RELATIVE_PATH_UP))
        {
            return false;
        }
        return true;
    }

    /**
     * Creates a path uniquely identifying the file, i.e. converts the path to an absolute normalized form.
     */
    public static String getIdentifyingPath(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'getIdentifyingPath' must not be null";
        // The path is absolute and normalized, with backslashes turned into '/'. Symbolic links
        // are not resolved, unlike getCanonicalFilePath.
        return convertPathToUniversalForm(file.getNormalizedAbsolutePath());
    }

    /**
     * Check for equality of entity paths.
     */
    public static boolean areEqual(TFile path1, TFile path2)
    {
        // The same reference, including two nulls, is equal; otherwise identifying paths are
        // compared with case always significant, whatever the platform.
        if (path1 == path2)
        {
            return true;
        }
        if (path1 == null || path2 == null)
        {
            return false;
        }
        return getIdentifyingPath(path1).equals(getIdentifyingPath(path2));
    }

    public static boolean areEqual(String path1, String path2)
    {
        // Two null strings are equal; the strings are otherwise compared in identifying form
        // through the TFile overload.
        if (path1 == null && path2 == null)
        {
            return true;
        }
        if (path1 == null || path2 == null)
        {
            return false;
        }
        return areEqual(new TFile(path1), new TFile(path2));
    }

    public static boolean filesHaveSameContent(TFile file1, TFile file2)
    {
        try
        {
            // Plain FileInputStreams read from the file system, and the stream for file1 closes
            // last because the try blocks are nested.
            try (BufferedInputStream fis1 = new BufferedInputStream(new FileInputStream(file1));)
            {
                try (BufferedInputStream fis2 = new BufferedInputStream(new FileInputStream(file2));)
                {
                    int ch = 0;
                    // Bytes are compared one at a time. When file1 ends, file2 must end too;
                    // otherwise file2 has extra bytes and the result is false.
                    while ((ch = fis1.read()) != -1)
                    {
                        if (ch != fis2.read())
                        {
                            return false;
                        }
                    }
                    return fis2.read() == -1;
                }
            }
        }
        catch (IOException e)
        {
            // Any read failure, such as a missing file, means the contents are reported as
            // different.
            return false;
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="look after files">
    public static TFile[] listFilesInDir(TFile dir, String regex)
    {
        return listFilesInDir(dir, regex, null);
    }

    /**
     * Never returns null. A missing, non-directory or unreadable dir is logged and gives an empty
     * array, and so does a null listing.
     */
    public static TFile[] listFilesInDir(TFile dir, String regex, TArchiveDetector archiveDetector)
    {
        assert dir != null : "Parameter 'dir' of method 'listFilesInDir' must not be null";
        if (!dir.exists() || !dir.isDirectory())
        {
            LOGGER.error("Directory '" + dir.getNormalizedAbsolutePath() + "' does not exist.");
            return new TFile[0];
        }

        if (!dir.canRead())
        {
            LOGGER.error("No permission to read from directory '" + dir.getNormalizedAbsolutePath() + "'");
            return new TFile[0];
        }

        // matches() tests the whole name, so "Foo\\.java" matches only "Foo.java" and ".*\\.java"
        // is needed for all Java files. An invalid regex throws PatternSyntaxException here.
        final Pattern pattern = Pattern.compile(regex);
        TFilenameFilter filter = new TFilenameFilter()
        {
            @Override
            protected boolean accept(TFile dir, String name)
            {
                boolean matches = pattern.matcher(name).matches();
                return matches;
            }
        };
        final TFile[] files;
        // A null detector lists with dir's own settings; a given detector decides which entries
        // are treated as archives.
        if (archiveDetector == null)
        {
            files = dir.listFiles(filter);
        }
        else
        {
            files = dir.listFiles(filter, archiveDetector);
        }

        if (files == null)
        {
            return new TFile[0];
        }
        return files;
    }

    public static List<TFile> getSubDirectories(TFile dir)
    {
        assert dir != null : "Parameter 'dir' of method 'listFilesInDir' must not be null";
        if (!dir.exists() || !dir.isDirectory())
        {
            LOGGER.error("Directory '" + dir.getNormalizedAbsolutePath() + "' does not exist.");
            return Collections.emptyList();
        }

        if (!dir.canRead())
        {
            // With assertions enabled, an unreadable directory fails here with an AssertionError;
            // without them it is logged and an empty list is returned.
            assert false : "No permission to read from directory '" + dir.getNormalizedAbsolutePath() + "'";
            LOGGER.error("No permission to read from directory '" + dir.getNormalizedAbsolutePath() + "'");
            return Collections.emptyList();
        }

        TFile[] files = dir.listFiles();
        if (files == null)
        {
            return Collections.emptyList();
        }

        List<TFile> subdirectories = new ArrayList<>();

        for (TFile file : files)
        {
            if (file.isDirectory())
            {
                subdirectories.add(file);
            }
        }
        return subdirectories;
    }

    // Returns all parent directories of the file, the nearest one first
    public static List<TFile> getBaseDirectoriesOf(TFile file)
    {
        // Example: "/a/b/c.txt" gives [/a/b, /a, /]. A bare name such as "c.txt" has no parent and
        // gives [.].
        assert file != null : "Parameter 'file' of method 'getBaseDirectoriesOf' must not be null";
        TFile parent = file.getParentFile();

        List<TFile> result = new ArrayList<>();
        if ((parent != null) || file.isAbsolute())
        {
            result.add(parent);
            while ((parent = parent.getParentFile()) != null)
            {
                result.add(parent);
            }
        }
        else // a name without path
        {
            result.add(new TFile("."));
        }

        return result;
    }

    public static TFile findCommonBaseDirectory(List<TFile> files)
    {
        assert files != null : "Parameter 'files' of method 'findCommonBaseDirectory' must not be null";

        // Stays null until the first file, so an empty list gives null below.
        List<TFile> commonBaseDirectories = null;
        for (TFile file : files)
        {
            file = file.getNormalizedFile();

            if (commonBaseDirectories == null)
            {
                commonBaseDirectories = getBaseDirectoriesOf(file);
            }
            else
            {
                // retainAll keeps the order of the first file's list, nearest first, so element 0
                // is always the deepest shared directory. Example: "/a/b/x" and "/a/c/y" reduce to
                // [/a, /], so "/a" is returned.
                commonBaseDirectories.retainAll(getBaseDirectoriesOf(file));
            }
        }

        if ((commonBaseDirectories == null) || (commonBaseDirectories.size() == 0))
        {
            return null;
        }

        return commonBaseDirectories.get(0);
    }

    /**
     * Finds groups of directories that define root locations for the given files. Only common folders are considered as groups;
     * each group is mapped to its nearest common directory.
     */
    public static List<DirectoryMapping> findRootDirectories(Collection<TFile> files)
    {
        assert files != null : "Parameter 'files' of method 'findRootDirectories' must not be null";

        // Each group is a list of base directories, nearest first, narrowed as files join it.
        List<List<TFile>> groups = new ArrayList<>(); // contains the common base directories per group
        List<TFile> onlySingleBaseDirectory = new ArrayList<>(); // contains files with only a single base directory
        Map<TFile, Integer> groupMap = new HashMap<>(); // contains group index by file

        for (TFile file : files)
        {
            List<TFile> baseDirs = getBaseDirectoriesOf(file);
            // A file with one base directory, such as a bare name or a file directly under the
            // root, joins no group and so is in no mapping.
            if (baseDirs.size() == 1)
            {
                onlySingleBaseDirectory.add(file);
            }
            else if (groups.size() == 0)
            {
                groupMap.put(file, 0);
                groups.add(baseDirs);
            }
            else
            {
                List<TFile> group = null;
                // A file joins the first group with which it shares more than one base directory,
                // meaning more than the root, and that group is narrowed to the shared
                // directories. group is reset to null after each miss, so it is non-null after the
                // loop only when a group was found.
                for (int i = 0; i < groups.size(); i++)
                {
                    List<TFile> remainingBaseDirs = new ArrayList<>();
                    group = groups.get(i);
                    remainingBaseDirs.addAll(baseDirs);
                    remainingBaseDirs.retainAll(group);

                    if (remainingBaseDirs.size() > 1)
                    {
                        groups.set(i, remainingBaseDirs);
                        groupMap.put(file, i);
                        break;
                    }
                    group = null;
                }

                // No group matched, so the file starts a new group with all its base directories.
                // Example: "/r/p/a", "/r/q/b" and "/s/c" give groups [/r, /] and [/s, /].
                if (group == null)
                {
                    groupMap.put(file, groups.size());
                    groups.add(baseDirs);
                }
            }
        }

        List<DirectoryMapping> result = new ArrayList<>();
        for (List<TFile> groupList : groups)
        {
            // After narrowing, element 0 of each group is its nearest common directory, which
            // becomes the mapping's directory.
            result.add(new DirectoryMapping(groupList.get(0)));
        }

        for (TFile file : files)
        {
            // A file with no group index is one of the single-base-directory files and is skipped.
            // Files already placed keep their index while their group narrows.
            Integer groupIndex = groupMap.get(file);
            if (groupIndex == null)
            {
                continue;
            }
            DirectoryMapping mapping = result.get(groupIndex);
            mapping.addFile(file);
        }

        return result;
    }

    public static boolean isArchive(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'isArchive' must not be null";

        // TFile.isArchive only judges by name, so the file's first four bytes are also checked.
        if (!file.isArchive())
        {
            return false;
        }

        // Check for the magic bytes of a zip file
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file))))
        {
            // readInt reads big-endian, so this compares with the zip local file header signature.
            // A file shorter than four bytes throws EOFException and gives false.
            int test = in.readInt();
            return test == 0x504B0304;
        }
        catch (IOException ignore)
        {
        }
        return false;
    }

    public static boolean isArchiveOrContainedInArchive(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'isArchiveOrContainedInArchive' must not be null";

        // Walks up through the parents, so an entry path such as "x.zip/dir/a.txt" is found
        // through its "x.zip" ancestor.
        for (TFile current = file; current != null; current = current.getParentFile())
        {
            if (current.isArchive())
            {
                return true;
            }
        }

        return false;
    }

    public static OperationResult removeRecursively(TFile directory, OperationResult result)
    {
        assert directory != null : "Parameter 'directory' of method 'removeRecursively' must not be null";
        assert result != null : "Parameter 'result' of method 'removeRecursively' must not be null";

        // A missing directory is not an error. A failed deletion is added to result, and the same
        // result is returned, so calls can be chained.
        if (directory.exists())
        {
            try
            {
                directory.rm_r();
            }
            catch (IOException ex)
            {
                result.addError(IOMessageCause.FAILED_TO_DELETE_DIRECTORY, ex);
            }
        }
        return result;
    }

    /**
     * Delete the directory and its subdirectories ensuring that the symbolic links are not followed. Java 7 library is used.
     */
    public static TFile removeRecursivelyJava7(TFile directory) throws IOException
    {
        assert directory != null : "Parameter 'directory' of method 'removeRecursivelyJava7' must not be null";
        assert directory.isDirectory() : "Parameter 'directory' of method 'removeRecursivelyJava7' must be a directory";

        DeletingFileVisitor delFileVisitor = new DeletingFileVisitor();
        // walkFileTree follows no symbolic links unless FOLLOW_LINKS is passed, so the visitor
        // sees a link rather than its target.
        Files.walkFileTree(Paths.get(directory.getPath()), delFileVisitor);
        return directory;
    }

    public static void removeRecursivelyDontFollowSymlinks(TFile file) throws IOException
    {
        if (!file.exists())
        {
            return;
        }
        Path path = Paths.get(file.getPath());
        // A symbolic link to a directory is removed as a link; its target's contents are not
        // touched.
        if (!Files.isSymbolicLink(path) && file.isDirectory())
        {
            for (TFile children : file.listFiles())
            {
                removeRecursivelyDontFollowSymlinks(children);
            }
        }
        // Children are removed first, so a directory is empty by the time rm runs on it.
        file.rm();
    }

    public static TFile getOrCreateDirectory(TFile directory, OperationResult result)
    {
        assert directory != null : "Parameter 'directory' of method 'getDirectory' must not be null";
        assert result != null : "Parameter 'result' of method 'assureDirectory' must not be null";

        // The normalized absolute form is both checked and returned, so callers get that form
        // rather than the given TFile.
        TFile normalizedDir = directory.getNormalizedAbsoluteFile();
        if (!normalizedDir.exists())
        {
            boolean success = normalizedDir.mkdirs();
            if (!success)
            {
                result.addError(IOMessageCause.FAILED_TO_CREATE_DIRECTORY, normalizedDir.getAbsolutePath());
                return null;
            }
        }

        // Also covers a path that already exists as a regular file: an error is recorded and null
        // returned.
        if (!normalizedDir.isDirectory())
        {
            result.addError(IOMessageCause.NOT_A_DIRECTORY, normalizedDir.getAbsolutePath());
            return null;
        }
        return normalizedDir;
    }

    public static TFile getOrCreateFile(TFile file, OperationResult result)
    {
        assert file != null : "Parameter 'file' of method 'createFile' must not be null";
        assert result != null : "Parameter 'result' of method 'createFile' must not be null";

        try
        {
            // createNewFile returns false if the file already exists; that result is ignored, so
            // an existing file is returned unchanged.
            file.createNewFile();
            return file;
        }
        catch (IOException ex)
        {
            result.addError(IOMessageCause.FAILED_TO_CREATE_FILE, ex);
            return null;
        }
    }
    // </editor-fold>

    public static boolean hasExtension(IFileType fileType, String extension)
    {
        assert fileType != null : "Parameter 'fileType' of method 'hasExtension' must not be null";
        assert extension != null : "Parameter 'extension' of method 'hasExtension' must not be null";

        // The comparison is exact and case-sensitive against each extension of fileType.
        for (String ext : fileType.getExtensions())
        {
            if (extension.equals(ext))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Note that no proper validation of the outputPath is happening.
     */
    public static boolean hasExtension(String outputPath)
    {
        assert outputPath != null && outputPath.length() > 0 : "Parameter 'outputPath' of method 'hasExtension' must not be empty";

        // The dot must come after the last separator of either kind and must not be the final
        // character. Example: "a.txt" is true, while "a." and "C:\\x.y\\z" are false.
        int lastIndexOfDot = outputPath.lastIndexOf(EXTENSION_SEPARATOR_CHAR);
        if (lastIndexOfDot == -1)
        {
            return false;
        }

        int lastIndexOfUnixPathSeparator = outputPath.lastIndexOf(FileUtility.PATH_SEPARATOR_CHAR);
        int lastIndexOfWindowsPathSeparator = outputPath.lastIndexOf(FileUtility.WINDOWS_PATH_SEPARATOR_CHAR);
        int lastIndexOfPathSeparator = Math.max(lastIndexOfUnixPathSeparator, lastIndexOfWindowsPathSeparator);

        if (lastIndexOfPathSeparator > lastIndexOfDot)
        {
            return false;
        }

        if (lastIndexOfDot < outputPath.length() - 1)
        {
            return true;
        }
        return false;
    }

    public static void createPropertiesFile(TFile inDirectory, String fileName, List<Pair<String, String>> properties,
            OperationResult result)
    {
        assert inDirectory != null : "Parameter 'inDirectory' of method 'createNameTagFile' must not be null";
        assert fileName != null && fileName.length() > 0 : "Parameter 'fileName' of method 'createPropertiesFile' must not be empty";
        assert properties != null && properties.size() > 0 : "Parameter 'properties' of method 'createNameTagFile' must not be empty";
        assert result != null : "Parameter 'result' of method 'createPropertiesFile' must not be null";

        try
        {
            // Each pair becomes one "key=value" line with no escaping, so a key or value
            // containing '=' or a line break is written as it is.
            StringBuilder builder = new StringBuilder();
            for (Pair<String, String> nextProperty : properties)
            {
                builder.append(nextProperty.getFirst());
                builder.append("=");
                builder.append(nextProperty.getSecond());
                builder.append(StringUtility.LINE_SEPARATOR);
            }
            // Written as UTF-8, replacing any existing file of that name.
            FileUtility.writeFile(inDirectory.getNormalizedAbsolutePath() + PATH_SEPARATOR + fileName, StandardCharsets.UTF_8,
                    builder.toString(), false);
        }
        catch (IOException ex)
        {
            result.addError(IOMessageCause.FAILED_TO_CREATE_FILE, ex);
        }
    }

    public static void deleteRecursively(String path) throws IOException
    {
        deleteRecursively(path, false);
    }

    public static void deleteRecursively(String path, final boolean excludeSelf) throws IOException
    {
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'delete' must not be empty";
        final Path fileOrDirectory = Paths.get(path);
        // Deletes in post-order: each file as it is visited and each directory after its contents.
        // If path is a plain file, only that file is deleted, even when excludeSelf is true.
        Files.walkFileTree(fileOrDirectory, new SimpleFileVisitor<Path>()
        {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
            {
                Files.delete(file);
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException
            {
                // With excludeSelf, the starting directory is emptied but kept.
                if (!excludeSelf || !dir.equals(fileOrDirectory))
                {
                    Files.delete(dir);
                }
                return FileVisitResult.CONTINUE;
            }
        });
    }

    public static List<TFile> getAllFilesRecursively(TFile dir) throws IOException
    {
        assert dir != null : "Parameter 'dir' of method 'getAllFilesRecursively' must not be null";
        final Path directory = Paths.get(dir.getNormalizedAbsolutePath());
        final List<TFile> files = new ArrayList<>();
        // Only visitFile collects entries, so directories themselves are not returned. Symbolic
        // links are not followed, and the list order is the walk order.
        Files.walkFileTree(directory, new SimpleFileVisitor<Path>()
        {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
            {
                files.add(new TFile(file.toFile()));
                return FileVisitResult.CONTINUE;
            }
        });
        return files;
    }

    public static boolean isWriteableDirectory(TFile directory)
    {
        if (directory == null)
        {
            return false;
        }

        // An archive file counts as not writable here, even if TrueZIP presents it as a directory.
        if (directory.isArchive())
        {
            return false;
        }

        if (!directory.isDirectory())
        {
            return false;
        }

        if (!directory.canWrite())
        {
            return false;
        }
        return true;
    }

    public static boolean mkParentDirs(String filePath)
    {
        TFile file = new TFile(filePath);
        // Returns true only if it created the parent directories. An existing file, a path with no
        // parent or an existing parent give false. Example: "/new/dir/f.txt" with "/new" missing
        // gives true.
        if (file.exists())
        {
            return false;
        }
        TFile parent = file.getParentFile();
        if (parent == null || parent.exists())
        {
            return false;
        }
        return parent.mkdirs();
    }

    public static void extractArchiveToDir(TFile archive, TFile targetDir) throws IOException
    {
        assert archive != null : "Parameter 'archive' of method 'extractArchiveToDir' must not be null";
        assert targetDir != null : "Parameter 'targetDir' of method 'extractArchiveToDir' must not be null";
        assert targetDir.isDirectory() : "Parameter 'targetDir' must be a directory";
        // Copies recursively with TrueZIP's cp_rp. The target must already exist as a directory,
        // as asserted above.
        TFile.cp_rp(archive, targetDir, TArchiveDetector.NULL, TArchiveDetector.NULL);
    }

    public static boolean isValidName(String name)
    {
        // Checks run from cheapest to broadest. A null name throws NullPointerException here
        // because no null check comes first.
        if (name.equals(".") || name.equals(".."))
        {
            return false;
        }

        int length = name.length();
        if (length == 0)
        {
            return false;
        }

        char lastChar = name.charAt(length - 1);
        if (lastChar == '.')
        {
            return false;
        }

        // Trailing whitespace is also rejected, for example "name ".
        if (Character.isWhitespace(lastChar))
        {
            return false;
        }

        // Base names are matched without their extension and in lower case. Example: "CON.txt"
        // becomes "con", which is found, so the name is invalid.
        String basename = removeExtension(name);
        if (Arrays.binarySearch(INVALID_RESOURCE_BASENAMES, basename.toLowerCase()) >= 0)
        {
            return false;
        }

        for (String invalid : INVALID_RESOURCE_CHARACTERS)
        {
            if (name.contains(invalid))
            {
                return false;
            }
        }

        if (Arrays.binarySearch(INVALID_RESOURCE_FULLNAMES, name.toLowerCase()) >= 0)
        {
            return false;
        }

        return true;
    }

    public static String removeInvalidCharactersFromFileName(String fileName)
    {
        assert fileName != null && fileName.length() > 0 : "Parameter 'fileName' of method 'removeInvalidCharactersFromFileName' must not be empty";

        // Removes only / \\ : * ? \" < > |, so the result can still fail isValidName, for example
        // because of spaces or a reserved base name. Example: "a:b?.txt" becomes "ab.txt".
        String result = fileName.replaceAll("[/\\\\:*?\"<>|]", "");
        return result;
    }

    /**
     * Check if potentialChild is identical potentialParentDir or is a sub-path.
     */
    public static boolean isDirSameOrParentOf(TFile potentialParentDir, TFile potentialChild)
    {
        assert potentialParentDir != null : "Parameter 'potentialParentDir' of method 'isDirParentOf' must not be null";
        assert potentialChild != null : "Parameter 'potentialChild' of method 'isDirParentOf' must not be null";

        // Canonical paths are compared with case always significant.
        String childPath = FileUtility.getCanonicalFilePath(potentialChild);
        String parentPath = FileUtility.getCanonicalFilePath(potentialParentDir);
        // Appending the platform separator keeps "/a/bc" from counting as inside "/a/b", while
        // "/a/b" itself and "/a/b/c" both count.
        if (!childPath.equals(parentPath) && !childPath.startsWith(parentPath + SYSTEM_PATH_SEPARATOR))
        {
            return false;
        }
        return true;
    }
}
