package com.landavex.foundation.file;

import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.Pair;
import com.landavex.foundation.utilities.Platform;
import com.landavex.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;
import de.schlichtherle.truezip.file.TFileOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utilities used to reduce repeated work for writing proper and
 * still readable file handling code.
 *
 * Notice that instance creation of objects of this class is not allowed.
 */
public final class FileUtility {
   public static final char PATH_SEPARATOR_CHAR = '/';

   public static final char EXTENSION_SEPARATOR_CHAR = '.';

   public static final String REL_PATH_START = "./";

   public static final String PATH_SEPARATOR = "/";

   public static final String RELATIVE_PATH_CURRENT = ".";

   public static final String RELATIVE_PATH_UP = "..";

   public static final char PATH_SEPARATOR_CHAR_TO_BE_CONVERTED = '\\';

   public static final String UTF8_ENCODING = "UTF-8";

   /**
    * Platform-dependent, unlike PATH_SEPARATOR, which is always '/'.
    */
   public static final String SYSTEM_PATH_SEPARATOR = System.getProperty("file.separator");

   /**
    * First character must be a word character or '-'; later ones may also be spaces. For example,
    * "my dir-1" matches and " x" does not.
    */
   public static final String STANDARD_DIRECTORY_NAME_PATTERN = "[\\w\\-]+[ \\w\\-]*";

   /**
    * The logger for this class.
    */
   private static final Logger LOGGER = LoggerFactory.getLogger(FileUtility.class);

   /**
    * Prevents instantiation; all members are static.
    */
   private FileUtility() {

   }

   /**
    * Remove any file extension (e.g. ".txt"), if present, from a file name.
    */
   public static String removeExtension(String fileName) {
      assert fileName != null: "Parameter 'fileName' of method 'removeExtension' must not be null";
      int index = fileName.lastIndexOf('.');
      // Requiring index > 0 keeps names like ".bashrc" intact. Only the last extension is removed,
      // so "a.tar.gz" becomes "a.tar".
      if(index > 0) {
         return fileName.substring(0, index);
      } else {
         return fileName;
      }
   }

   /**
    * Checks if two paths are on different root nodes.
    */
   private static boolean onDifferentRootNodes(String pathOne, String pathTwo, boolean ignoreCase) {
      assert pathOne != null: "'pathOne' must not be null";
      assert pathOne.length() > 0: "'pathOne' must not be empty";
      assert pathTwo != null: "'pathTwo' must not be null";
      assert pathTwo.length() > 0: "'pathTwo' must not be empty";
      // Only non-Unix systems compare roots, and only by the first character (the drive letter).
      // On Unix-based systems this always reports the same root.
      if (!Platform.isOperatingSystemUnixBased()) {
         if (ignoreCase) {
            if (pathOne.toLowerCase().charAt(0) != pathTwo.toLowerCase().charAt(0)) {
               return true;
            }
            return false;
         }
         if (pathOne.charAt(0) != pathTwo.charAt(0)) {
            return true;
         }

         return false;
      }
      return false;
   }

   /**
    * Get all parts of a path.
    */
   private static List<String> getPathParts(String path) {
      assert path != null: "'path' must not be null";
      // StringTokenizer drops empty tokens, so "/a//b/" gives [a, b]. A drive prefix such as "C:"
      // becomes the first part.
      StringTokenizer tokenizer = new StringTokenizer(path, PATH_SEPARATOR);

      List<String> relativePathParts = new ArrayList<>();

      while (tokenizer.hasMoreTokens()) {
         relativePathParts.add(tokenizer.nextToken());
      }

      return relativePathParts;
   }

   /**
    * Translates a normalized absolute path to a normalized relative path.
    */
   public static String calculateRelativePath(TFile path, TFile basePath) {
      assert path != null: "Parameter 'fileOrDirectory' of method 'calculatePath' must not be null";
      if (basePath == null) {
         // Without a base the absolute path is returned with forward slashes, and it is not
         // normalized.
         return path.getAbsolutePath().replace('\\', '/');
      }

      // the following code works with strings in order to support a case-insensitive comparison
      // on file systems that are not case sensitive;
      // in the first position we try to quickly determine whether the path is part of the base path,
      // otherwise we calculate the relative path with our utility functions

      String basePathAsString = basePath.getNormalizedAbsolutePath().replace(PATH_SEPARATOR_CHAR_TO_BE_CONVERTED, PATH_SEPARATOR_CHAR);
      int length              = basePathAsString.length();
      // A trailing separator, as in a root like "C:/", is dropped so the prefix test and offset
      // below line up with the path's own separator.
      if (basePathAsString.charAt(length - 1) == PATH_SEPARATOR_CHAR) {
         basePathAsString = basePathAsString.substring(0, length - 1);
      }

      String pathAsString = path.getNormalizedAbsolutePath().replace(PATH_SEPARATOR_CHAR_TO_BE_CONVERTED, PATH_SEPARATOR_CHAR);

      boolean ignoreCase = !Platform.isOperatingSystemCaseSensitive();

      // On a case-insensitive system both sides are lowercased, so base "C:/Work" matches path
      // "c:/work/x". A bare prefix match is not enough: base "/a/b" also prefixes "/a/bc", which
      // is why the next character must be a separator before this shortcut is taken.
      if (ignoreCase ? pathAsString.toLowerCase().startsWith(basePathAsString.toLowerCase()) : pathAsString.startsWith(basePathAsString)) {
         int offset = basePathAsString.length();
         if (pathAsString.length() == offset) {
            return RELATIVE_PATH_CURRENT;
         }
         if (pathAsString.charAt(offset) == PATH_SEPARATOR_CHAR) {
            // The result keeps the leading separator from the remainder. For example, base "/a/b"
            // and path "/a/b/c/d.txt" give "./c/d.txt".
            return new StringBuilder(RELATIVE_PATH_CURRENT).append(pathAsString.substring(offset)).toString();
         }
      }

      // This branch is reached for non-descendants and for sibling prefixes such as "/a/bc"
      // against "/a/b". That example yields "../bc".
      if (!onDifferentRootNodes(basePathAsString, pathAsString, ignoreCase)) {
         List<String> basePathParts = getPathParts(basePathAsString);
         List<String> pathParts     = getPathParts(pathAsString);
         return getRelativePath(basePathParts, pathParts, ignoreCase);
      } else {
         // in this case there is no relative path possible
         return pathAsString;
      }

   }

   /*
    * Converts backslash to universal file path separator that supported by MS Windows, too.
    */
   public static String convertPathToUniversalForm(String path) {
      assert path != null: "Parameter 'path' of method 'calculatePath' must not be null";
      return path.replace('\\', '/');
   }

   public static boolean normalizedPathMightDenoteFilePath(String path) {
      assert path != null && path.length() > 0: "Parameter 'path' of method 'normalizedPathMightDenoteAFilePath' must not be empty";
      final String converted = convertPathToUniversalForm(path);
      final char lastChar    = converted.charAt(converted.length() - 1);
      // A trailing '.' (as in "x/..") or '/' marks a directory reference. The check runs after
      // backslashes are converted.
      if (lastChar == '.' || lastChar == '/') {
         return false;
      }

      return true;
   }

   public static boolean isNormalizedPathAbsolute(String path) {
      assert path != null && path.length() > 0: "Parameter 'path' of method 'isNormalizedPathAbsolute' must not be empty";
      final String converted = convertPathToUniversalForm(path);
      if (converted.startsWith("/")) {
         return true;
      }
      // A drive path must have the form "X:/", so "C:" or "C:x" count as not absolute.
      if (converted.length() >= 3) {
         return Pattern.matches("[A-Za-z]:/", converted.substring(0, 3));
      }
      return false;
   }

   /**
    * Calculate a relative Path from two strings representing paths.
    *
    * @param basePathParts the path to which the relative path is relative.
    * @param convertToRelativePathParts the path which should be converted into a relative one.
    */
   private static String getRelativePath(List<String> basePathParts, List<String> convertToRelativePathParts, boolean ignoreCase) {
      assert basePathParts != null: "'basePathParts' must not be null";
      assert convertToRelativePathParts != null: "'convertToRelativePathParts' must not be null";
      int numberOfEqualParts = 0;

      // search for the 'equal region'
      for (int i = 0; (i < basePathParts.size()) && (i < convertToRelativePathParts.size()); i++) {
         if (ignoreCase ? basePathParts.get(i).equalsIgnoreCase(convertToRelativePathParts.get(i))
                        : basePathParts.get(i).equals(convertToRelativePathParts.get(i))) {
            numberOfEqualParts++;
         } else {
            // not equal anymore
            break;
         }
      }

      StringBuffer buffer = new StringBuffer();

      // Now we have found the non matching region.
      // Depending on where we stopped searching for equal regions, we now do different things...

      if (numberOfEqualParts != basePathParts.size()) {
         // possibly some RELATIVE_PATH_UP + PATH_SEPARATOR_CHAR tokens followed by the non match part:
         // create as many strings "../" as path elements not equal in base path
         int i = 0;
         // Emits one "../" for each unmatched base part except the last. That last one gets ".."
         // without a trailing separator. For example, base [a,b,c] and path [a,x] give "../" +
         // ".." + "/x" = "../../x".
         for (i = 0; i < basePathParts.size() - numberOfEqualParts - 1; i++) {
            buffer.append(RELATIVE_PATH_UP);
            buffer.append(PATH_SEPARATOR_CHAR);
         }

         // append the last relative path up - without a separator, so you are where the named path to compare to is
         buffer.append(RELATIVE_PATH_UP);

         // append the rest in the path to be converted, the pathname starting from the first mismatched directory
         i = numberOfEqualParts;
         while (i < convertToRelativePathParts.size()) {
            buffer.append(PATH_SEPARATOR_CHAR);
            buffer.append(convertToRelativePathParts.get(i));
            i++;
         }
      } else if (numberOfEqualParts < convertToRelativePathParts.size()) {
         int i = 0;
         for (i = numberOfEqualParts; i < convertToRelativePathParts.size(); i++) {
            if (i > numberOfEqualParts) {
               // after the first iteration we need to add a PATH_SEPARATOR_CHAR
               buffer.append(PATH_SEPARATOR_CHAR);
            }
            buffer.append(convertToRelativePathParts.get(i));
         }
      }

      return buffer.toString();
   }

   public static final String getCanonicalFilePath(String fileName) {
      assert fileName != null && fileName.length() > 0: "Parameter 'fileName' of method 'getCanonicalFile' must not be empty";
      TFile file = new TFile(fileName);
      return getCanonicalFilePath(file);
   }

   public static final String getCanonicalFilePath(TFile file) {
      assert file != null: "Parameter 'file' of method 'getCanonicalFile' must not be null";
      try {
         return file.getCanonicalPath();
      } catch (IOException e) {
         // should not occur
      }
      // If canonicalization fails, the normalized absolute path is returned instead.
      return file.getNormalizedAbsolutePath();
   }

   /**
    * Closes all closeable objects if they are not null
    *
    * @param path is the path used in the log for information.
    * @param closeables the list of resources to close.
    */
   public static final void close(String path, Closeable... closeables) {
      assert path != null: "'path' must not be null";
      // Each failure is logged and the loop goes on, so one failing close never skips the others.
      // A null array or null elements are ignored.
      if (closeables != null) {
         for (Closeable next : closeables) {
            if (next != null) {
               try {
                  next.close();
               } catch (IOException exc) {
                  LOGGER.warn("Unable to close resource for '" + path + "'", exc);
               }
            }
         }
      }
   }

   /**
    * Simple file copying method.
    * Puts a header at the top of the copied file with the header
    * string content.
    */
   public static void combineFile(String path, Charset encoding, String header, String pathToFile) throws IOException {
      assert path != null && path.length() > 0: "Parameter 'path' of method 'combineFile' must not be empty";
      assert encoding != null: "Parameter 'encoding' of method 'combineFile' must not be null";
      assert header != null: "Parameter 'header' of method 'combineFile' must not be null";
      // The writer is opened first, so the target is created or truncated even if the source then
      // fails to open. The header is written as given, with no line break added. Every copied line
      // ends in "\n" whatever the source used.
      try (BufferedWriter writer = Files.newBufferedWriter(Paths.get(path), encoding);
            BufferedReader reader = Files.newBufferedReader(Paths.get(pathToFile), encoding)) {
         writer.write(header);
         String line;
         while ((line = reader.readLine()) != null) {
            writer.write(line);
            writer.write("\n");
         }
      }
   }

   public static boolean pathExists(String path) {
      assert (path != null && path.length() > 0): "Parameter 'path' of method 'readFile' must not be empty";
      return Files.exists(Paths.get(path));
   }

   /**
    * Reads content from file.
    *
    * @param encoding is the encoding to use.
    * @return the content of the file as String.
    */
   public static String readFile(String path, Charset encoding) throws IOException {
      assert (path != null && path.length() > 0): "Parameter 'path' of method 'readFile' must not be empty";
      assert encoding != null: "Parameter 'encoding' of method 'readFile' must not be null";
      byte[] encoded = Files.readAllBytes(Paths.get(path));
      // Charset.decode replaces malformed input with the charset's replacement characters rather
      // than throwing.
      return encoding.decode(ByteBuffer.wrap(encoded)).toString();
   }

   public static void writeFileContent(final List<String> content, final TFile file) throws IOException {
      assert content != null: "Parameter 'content' of method 'writeFileContent' must not be null";
      assert file != null: "Parameter 'file' of method 'writeFileContent' must not be null";

      final TFileOutputStream out = new TFileOutputStream(file);
      writeFileContent(content, out);
   }

   public static void writeFileContent(final List<String> content, final OutputStream out) throws IOException {
      assert content != null: "Parameter 'content' of method 'writeFileContent' must not be null";
      assert out != null: "Parameter 'out' of method 'writeFileContent' must not be null";

      // Closing the writer also closes the passed stream. Every line, including the last, is
      // terminated by '\n'. An empty list produces an empty file.
      try (final Writer writer = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8))) {
         for (final String next : content) {
            writer.write(next);
            writer.write('\n');
         }
      }
   }

   /**
    * This methods read the lines of file as array of strings.
    *
    * @param file is the file to read from.
    * @return content of file as list of strings.
    * @throws IOException if reading from the file fails.
    */
   public static List<String> getFileContent(final TFile file) throws IOException {
      assert file != null: "Parameter 'file' of method 'getFileContent' must not be null";

      final TFileInputStream inputStream = new TFileInputStream(file);
      // The stream is closed through the reader created in the overload.
      return getFileContent(inputStream);
   }

   /**
    * This methods reads text from the input stream.
    *
    * @param stream is the stream to read from.
    * @return content as list of lines.
    * @throws IOException if reading from the stream fails.
    */
   public static List<String> getFileContent(final InputStream stream) throws IOException {
      assert stream != null: "Parameter 'stream' of method 'getFileContent' must not be null";

      try (final SmartReader reader = new SmartReader(stream)) {
         return reader.readLines();
      }
   }

   /**
    * Loads the content of a file that resides on the class path next to the compiled Java file.
    *
    * @param clazz is the class from path is calculated.
    * @param resource is the name of the file to load.
    * @return the content of the file as String.
    * @throws IOException is thrown if error occurs during reading the file.
    */
   public static String getContentFromResourceOnClassPath(Class<?> clazz, String resource) throws IOException {
      assert clazz != null: "Parameter 'clazz' of method 'getContentFromClassPath' must not be null";
      assert resource != null && resource.length() > 0: "Parameter 'resource' of method 'getContentFromClassPath' must not be empty";
      // A relative resource name is resolved against the package of clazz. A missing resource is
      // reported as an IOException rather than null.
      InputStream inputStream = clazz.getResourceAsStream(resource);
      if (inputStream != null) {
         try (InputStream is = inputStream) {
            ByteArrayOutputStream out  = new ByteArrayOutputStream();
            byte[]       b    = new byte[4096];
            int          read = 0;
            while ((read = is.read(b)) != -1) {
               out.write(b, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
         }
      } else {
         throw new IOException("Resource not found: " + resource);
      }
   }

   /**
    * Writes data to file.
    *
    * @param path is the path to the file.
    * @param encoding is the encoding to use.
    * @param content is the content to write.
    * @param append defines if input should be appended to content.
    * @throws IOException
    */
   public static void writeFile(String path, Charset encoding, String content, boolean append) throws IOException {
      assert path != null && path.length() > 0: "Parameter 'path' of method 'writeFile' must not be empty";
      assert encoding != null: "Parameter 'encoding' of method 'writeFile' must not be null";
      assert content != null: "Parameter 'content' of method 'writeFile' must not be null";
      OpenOption[] options = append ? new OpenOption[] { StandardOpenOption.CREATE, StandardOpenOption.APPEND } : new OpenOption[0];
      try (BufferedWriter writer = Files.newBufferedWriter(Paths.get(path), encoding, options)) {
         if (append) {
            writer.append(content, 0, content.length());
         } else {
            writer.write(content, 0, content.length());
         }
      }
   }

   /**
    * This method loads the properties provided by the given URL into
    * a java.util.Properties object. If opening or reading the URL fails,
    * the error is logged and the properties loaded so far are returned.
    *
    * @param url is the URL of the resource to load.
    * @param resourcePaths is used in the log for information.
    * @return a properties object containing the loaded properties.
    */
   public static Properties loadProperties(URL url, String resourceName, List<String> resourcePaths) {
      assert url != null: "Parameter 'url' of method 'loadProperties' must not be null";
      assert resourceName != null: "Parameter 'resourceName' of method 'loadProperties' must not be null";
      assert resourcePaths != null: "Parameter 'resourcePaths' of method 'loadProperties' must not be null";
      Properties loadedProperties = new Properties();

      URLConnection urlConnection = null;
      try {
         // If the connection cannot be opened, an empty Properties object is returned.
         urlConnection = url.openConnection();
      } catch (IOException ex) {
         LOGGER.error("unable to process '" + resourcePaths + "' - ", ex);
      }
      if (urlConnection == null) {
         return loadedProperties;
      }

      try {
         // Entries loaded before a read error stay in the result.
         try (InputStream in = urlConnection.getInputStream()) {
            loadedProperties.load(in);
         }
      } catch (IOException exc) {
         LOGGER.error("unable to process '" + resourcePaths + "' - " + exc.getMessage());
      }

      return loadedProperties;
   }

   /**
    * Removes any extension from the name of the given file
    */
   public static String getFileNameWithoutExtension(TFile file) {
      assert file != null: "Parameter 'file' of method 'getFileNameWithoutType' must not be null";
      String fileName = file.getName();
      return removeExtension(fileName);
   }

   public static String getExtension(TFile file) {
      assert file != null: "Parameter 'file' of method 'getExtension' must not be null";
      return getExtension(file.getName());
   }

   public static String getExtension(String fileName) {
      int lastDot = fileName.lastIndexOf('.');
      // A leading dot, as in ".project", is not treated as an extension. The result keeps the dot,
      // e.g. "a.tar.gz" gives ".gz", and no dot gives "".
      if ((lastDot != -1) && (lastDot != 0)) {
         return fileName.substring(lastDot);
      }
      return "";

   }

   /**
    * Resolves a relative path against a base path; an absolute path is returned unchanged.
    *
    * @param basePath the base path.
    * @param relativePath the relative path.
    */
   public static final TFile getAbsolutePath(TFile basePath, String relativePath) {
      assert basePath != null: "'basePath' must not be null";
      assert basePath.isDirectory(): "'basePath' must be a directory";
      assert relativePath != null: "'relativePath' must not be null";
      assert relativePath.length() > 0: "'relativePath' must not be empty";

      TFile absolutePath = new TFile(relativePath);
      if (absolutePath.isAbsolute() == false) {
         // Plain concatenation with '/'. For example, base "/p" and "x/y" give "/p/x/y".
         String fullPath      = basePath.getAbsolutePath() + PATH_SEPARATOR_CHAR + relativePath;
         TFile calculatedPath = new TFile(fullPath);
         return calculatedPath;
      }

      return absolutePath;
   }

   public static boolean isAbsolutePath(String path) {
      assert path != null: "Parameter 'path' of method 'isAbsolutePath' must not be null";
      return new TFile(path).isAbsolute();
   }

   public static boolean isRelativePath(String path) {
      assert path != null: "Parameter 'path' of method 'isRelativePath' must not be null";
      // Only a leading '.' qualifies, so "a/b" gives false while ".x" gives true.
      if (path.startsWith(FileUtility.RELATIVE_PATH_CURRENT) || path.startsWith(FileUtility.RELATIVE_PATH_UP)) {
         return true;
      }
      return false;
   }

   /**
    * Determines if two files denote the same file on the file system.
    *
    * Null file objects do match as well as two file objects wrapping
    * the same path.
    */
   public static boolean areEqual(TFile path1, TFile path2) {
      // Two nulls are equal; exactly one null is not.
      if ((path1 == null) && (path2 == null)) {
         return true;
      }
      if ((path1 == null) || (path2 == null)) {
         return false;
      }
      // If canonicalization fails, the comparison falls back to normalized absolute paths.
      try {
         String canPath1 = path1.getCanonicalPath();
         String canPath2 = path2.getCanonicalPath();
         return canPath1.equals(canPath2);
      } catch (IOException e) {
         return path1.getNormalizedAbsolutePath().equals(path2.getNormalizedAbsolutePath());
      }
   }

   public static TFile[] listFilesInDir(TFile dir, final String regex) {
      assert dir != null: "Parameter 'dir' of method 'listFilesInDir' must not be null";
      if (!(dir.exists() && dir.isDirectory())) {
         LOGGER.error("Directory '" + dir.getNormalizedAbsolutePath() + "' does not exist.");
         return new TFile[0];
      }
      if (!dir.canRead()) {
         // Fails fast when assertions are enabled. Otherwise the problem is logged and an empty
         // result is returned.
         assert false: "No permission to read from directory '" + dir.getNormalizedAbsolutePath() + "'";
         LOGGER.error("No permission to read from directory '" + dir.getNormalizedAbsolutePath() + "'");
         return new TFile[0];
      }
      TFile[] files = dir.listFiles(new TFilenameFilter() {

         @Override
         protected boolean accept(TFile dir, String name) {
            // String.matches requires the whole name to match, e.g. ".*\\.java" rather than
            // "\\.java".
            boolean matches = name.matches(regex);
            return matches;
         }
      });
      // A failed listing yields an empty array, never null.
      if (files == null) {
         return new TFile[0];
      }
      return files;
   }

   public static List<TFile> getSubDirectories(TFile dir) {
      assert dir != null: "Parameter 'dir' of method 'listFilesInDir' must not be null";
      if (!(dir.exists() && dir.isDirectory())) {
         LOGGER.error("Directory '" + dir.getNormalizedAbsolutePath() + "' does not exist.");
         return Collections.emptyList();
      }
      if (!dir.canRead()) {
         assert false: "No permission to read from directory '" + dir.getNormalizedAbsolutePath() + "'";
         LOGGER.error("No permission to read from directory '" + dir.getNormalizedAbsolutePath() + "'");
         return Collections.emptyList();
      }
      TFile[] files = dir.listFiles();
      if (files == null) {
         return Collections.emptyList();
      }
      List<TFile> subdirectories = new ArrayList<>();
      for (TFile file : files) {
         if (file.isDirectory()) {
            subdirectories.add(file);
         }
      }
      return subdirectories;
   }

   public static List<TFile> getBaseDirectoriesOf(TFile file) {
      assert file != null: "Parameter 'file' of method 'getBaseDirectoriesOf' must not be null";
      TFile parent = file.getParentFile();
      List<TFile> result = new ArrayList<>();
      if (parent != null) {
         result.add(parent);
         // Collects parents nearest first up to the root. For example, "/a/b/f" gives [/a/b, /a,
         // /]. A bare name with no parent gives ["."] instead of an empty list.
         while ((parent = parent.getParentFile()) != null) {
            result.add(parent);
         }
      } else {
         result.add(new TFile("."));
      }
      return result;
   }

   /**
    * Tries to find the common 'ancestor' of all files in the given list (returns a base
    * directory in common to all those files or null if it does not exist).
    */
   public static TFile findCommonBaseDirectory(List<TFile> files) {
      assert files != null: "Parameter 'files' of method 'findCommonBaseDirectory' must not be null";
      List<TFile> commonBaseDirectories = null;
      for (TFile file : files) {
         // Normalizing first removes "." and ".." segments, so equivalent paths produce equal
         // parent chains.
         file = file.getNormalizedFile();
         if (commonBaseDirectories == null) {
            commonBaseDirectories = getBaseDirectoriesOf(file);
         } else {
            // retainAll keeps the nearest-first order of the first file's list, so index 0 below
            // is the deepest common directory. For example, /a/b/x and /a/c/y leave [/a, /],
            // giving /a. An empty input list yields null.
            commonBaseDirectories.retainAll(getBaseDirectoriesOf(file));
         }
      }
      if (commonBaseDirectories == null || commonBaseDirectories.size() == 0) {
         return null;
      }
      return commonBaseDirectories.get(0);
   }

   /**
    * Tries to find the most reasonable set of base directories in which
    * the given files are located.
    *
    * @return the set of common base directory, each of them supplied
    *         with as much files as possible.
    */
   public static List<DirectoryMapping> findRootDirectories(List<TFile> files) {
      assert files != null: "Parameter 'files' of method 'findRootDirectories' must not be null";
      // this is a list indexed by the group numbers
      List<List<TFile>> groups = new ArrayList<>();

      // the base directories of these files constitute
      // unique root directories (i.e. they do not
      // need to be mapped to a base directory)
      List<TFile> onlySingleBaseDirectory = new ArrayList<>();

      // this maps each file to its group
      Map<TFile, Integer> groupMap = new HashMap<>();

      for (TFile file : files) {
         List<TFile> baseDirs = getBaseDirectoriesOf(file);
         // A single base directory means the file has no parent (giving ".") or sits directly
         // under a root. Such files are never assigned a group.
         if (baseDirs.size() == 1) {
            onlySingleBaseDirectory.add(file);
            continue;
         }

         if (groups.size() == 0) {
            groupMap.put(file, 0);
            groups.add(baseDirs);
            continue;
         }

         List<TFile> group = null;
         for (int i = 0; i < groups.size(); i++) {
            List<TFile> remainingBaseDirs = new ArrayList<>();
            group = groups.get(i);
            remainingBaseDirs.addAll(baseDirs);
            remainingBaseDirs.retainAll(group);
            // A file joins a group only if it shares more than one base directory with it. Sharing
            // just the filesystem root is therefore not enough to merge. The group is narrowed to
            // the shared directories, so its first entry moves up as more files join. For example,
            // /r/a/x and /r/a/y share [/r/a,/r,/]. Adding /r/b/z narrows this to [/r,/].
            if (remainingBaseDirs.size() > 1) {
               groups.set(i, remainingBaseDirs);
               groupMap.put(file, i);
               break;
            }

            // Reset so that the check after the loop can tell that no group matched.
            group = null;
         }

         if (group == null) {
            groupMap.put(file, groups.size());
            groups.add(baseDirs);
         }
      }

      List<DirectoryMapping> result = new ArrayList<>();
      for (List<TFile> groupList : groups) {
         // Each group list keeps the nearest-first order from getBaseDirectoriesOf, so index 0 is
         // the deepest directory shared by the group.
         result.add(new DirectoryMapping(groupList.get(0)));
      }

      for (TFile file : files) {
         Integer groupIndex = groupMap.get(file);
         if (groupIndex == null) {
            continue;
         }
         DirectoryMapping mapping = result.get(groupIndex);
         mapping.addFile(file);
      }

      return result;
   }

   /**
    * Checks if the given file is an archive supported by TrueZIP
    * that starts with the ZIP local file header signature.
    */
   public static boolean isArchive(TFile file) {
      assert file != null: "Parameter 'file' of method 'isArchive' must not be null";
      // The name check alone is not enough: the first four bytes must also equal the ZIP local
      // file header signature, which readInt reads big-endian. A file shorter than four bytes
      // throws EOFException and is reported as not an archive.
      if (!file.isArchive()) {
         return false;
      }
      try {
         try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            int magic = in.readInt();
            return magic == 0x504B0304;
         }
      } catch (IOException ex) {
         // ntd
         return false;
      }
   }

   /**
    * Removes the given directory recursively.
    * The given operation result object is extended with possible errors.
    */
   public static OperationResult removeRecursively(TFile directory, OperationResult result) {
      assert directory != null: "Parameter 'directory' of method 'removeRecursively' must not be null";
      assert result != null: "Parameter 'result' of method 'removeRecursively' must not be null";

      // A missing directory is not an error. Failures are added to result, and the same object is
      // returned.
      if (directory.exists()) {
         try {
            directory.rm_r();
         } catch (IOException ex) {
            result.addError(IOMessageCause.FAILED_TO_DELETE_DIRECTORY, ex);
         }
      }

      return result;
   }

   /**
    * This method deletes a directory and its content using a Java 7 vfs walker.
    *
    * @param  directory is the directory to remove.
    * @return the directory that was removed.
    * @throws IOException if an I/O error is thrown a visitor method
    */
   public static TFile removeRecursivelyJava7(TFile directory) throws IOException {
      assert directory != null: "Parameter 'directory' of method 'removeRecursivelyJava7' must not be null";
      assert directory.isDirectory(): "Parameter 'directory' of method 'removeRecursivelyJava7' must be a directory";

      DeletingFileVisitor delFileVisitor = new DeletingFileVisitor();
      Files.walkFileTree(Paths.get(directory.getPath()), delFileVisitor);
      return directory;
   }

   /**
    * Makes sure the given directory exists.
    * The given operation result object is extended with possible errors.
    */
   public static TFile getOrCreateDirectory(TFile directory, OperationResult result) {
      assert directory != null: "Parameter 'directory' of method 'getDirectory' must not be null";
      assert result != null: "Parameter 'result' of method 'assureDirectory' must not be null";

      // Works on the normalized absolute form. Null is returned after an error is recorded,
      // including when the path exists as a regular file.
      TFile normalizedDir = directory.getNormalizedAbsoluteFile();
      if (!normalizedDir.exists()) {
         boolean success = normalizedDir.mkdirs();
         if (!success) {
            result.addError(IOMessageCause.FAILED_TO_CREATE_DIRECTORY, normalizedDir.getAbsolutePath());
            return null;
         }
      }

      if (!normalizedDir.isDirectory()) {
         result.addError(IOMessageCause.NOT_A_DIRECTORY, normalizedDir.getAbsolutePath());
         return null;
      }

      return normalizedDir;
   }

   /**
    * Tries to create or access the given file.
    * The given operation result object is extended with possible errors.
    */
   public static TFile getOrCreateFile(TFile file, OperationResult result) {
      assert file != null: "Parameter 'file' of method 'createFile' must not be null";
      assert result != null: "Parameter 'result' of method 'createFile' must not be null";

      try {
         // The boolean from createNewFile is not checked, so an existing file is returned as well.
         file.createNewFile();
         return file;
      } catch (IOException ex) {
         result.addError(IOMessageCause.FAILED_TO_CREATE_FILE, ex);
         return null;
      }
   }

   public static boolean hasExtension(IFileType fileType, String extension) {
      assert fileType != null: "Parameter 'fileType' of method 'hasExtension' must not be null";
      assert extension != null: "Parameter 'extension' of method 'hasExtension' must not be null";

      for (String ext : fileType.getExtensions()) {
         // Exact, case-sensitive comparison against each declared extension.
         if (extension.equals(ext)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Creates a properties file in a directory.
    * The given operation result object is extended with possible errors.
    */
   public static void createPropertiesFile(TFile inDirectory, String fileName, List<Pair<String, String>> properties, OperationResult result) {
      assert inDirectory != null: "Parameter 'inDirectory' of method 'createNameTagFile' must not be null";
      assert fileName != null && fileName.length() > 0: "Parameter 'fileName' of method 'createPropertiesFile' must not be empty";
      assert properties != null && properties.size() > 0: "Parameter 'properties' of method 'createNameTagFile' must not be empty";
      assert result != null: "Parameter 'result' of method 'createPropertiesFile' must not be null";

      try {
         StringBuilder builder = new StringBuilder();
         for (Pair<String, String> nextProperty : properties) {
            builder.append(nextProperty.getFirst());
            builder.append("=");
            builder.append(nextProperty.getSecond());
            builder.append(StringUtility.LINE_SEPARATOR);
         }
         // getCanonicalPath can also throw, and that failure is recorded in result like a write
         // error.
         writeFile(inDirectory.getCanonicalPath() + "/" + fileName, StandardCharsets.UTF_8, builder.toString(), false);
      } catch (IOException ex) {
         result.addError(IOMessageCause.FAILED_TO_CREATE_FILE, ex);
      }
   }

   public static void deleteRecursively(String path) throws IOException {
      deleteRecursively(path, false);
   }

   /**
    * Deletes a directory an all its children until it is empty,
    * including the initial path unless excludeSelf is set.
    *
    * @param path is the file path to delete.
    * @throws IOException if a delete operation returns an errorcode.
    */
   public static void deleteRecursively(String path, final boolean excludeSelf) throws IOException {
      assert (path != null && path.length() > 0): "Parameter 'path' of method 'delete' must not be empty";

      final Path fileOrDirectory = Paths.get(path);

      Files.walkFileTree(fileOrDirectory, new SimpleFileVisitor<Path>() {
         @Override
         public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
            // The first failing delete aborts the walk and propagates, leaving whatever was
            // already removed deleted.
            Files.delete(file);
            return FileVisitResult.CONTINUE;
         }

         @Override
         public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
            // Directories are deleted in postVisitDirectory, after their contents. With
            // excludeSelf the starting directory survives, emptied. If path names a single file,
            // visitFile deletes it even when excludeSelf is set.
            if (!excludeSelf || !dir.equals(fileOrDirectory)) {
               Files.delete(dir);
            }
            return FileVisitResult.CONTINUE;
         }
      });
   }

   /**
    * Get all files recursively of a Java7 VFS TFile object.
    *
    * @param dir is the directory to walk.
    * @throws IOException thrown if walking the directory fails
    */
   public static List<TFile> getAllFilesRecursively(TFile dir) throws IOException {
      assert dir != null: "Parameter 'dir' of method 'getAllFilesRecursively' must not be null";
      final java.nio.file.Path directory = java.nio.file.Paths.get(dir.getNormalizedAbsolutePath());
      final List<TFile>        files     = new ArrayList<>();
      Files.walkFileTree(directory, new SimpleFileVisitor<java.nio.file.Path>() {
         @Override
         public FileVisitResult visitFile(java.nio.file.Path file, BasicFileAttributes attrs) throws IOException {
            // Only entries passed to visitFile are collected, not the directories themselves.
            files.add(new TFile(file.toFile()));
            return FileVisitResult.CONTINUE;
         }
      });
      return files;
   }

   public static boolean delete(TFile file) {
      try {
         file.rm();
      } catch (IOException e) {
         // Failures are reported as false instead of being thrown.
         return false;
      }
      return true;
   }

   public static boolean isWriteableDirectory(TFile directory) {
      if (directory == null) {
         return false;
      }
      // TrueZIP can present an archive file as a directory, so archives are excluded before the
      // directory test.
      if (directory.isArchive()) {
         return false;
      }
      if (!directory.isDirectory()) {
         return false;
      }
      if (!directory.canWrite()) {
         return false;
      }

      return true;
   }

}
