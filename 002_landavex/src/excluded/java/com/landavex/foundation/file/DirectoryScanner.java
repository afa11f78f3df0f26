package com.landavex.foundation.file;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A generic implementation of a directory scanner.
 * The scanner traverses recursively a directory tree.
 * Archives are scanned recursively if specified.
 */
public final class DirectoryScanner {

   /**
    * Implemented by clients to get notified about files.
    */
   public interface IFileConsumer {

      /**
       * Returns true if the scanning should continue.
       *
       * @param rootPathBeingScanned is the current root being scanned.
       * @param path is the path being scanned.
       */
      boolean continueScanning(final TFile rootPathBeingScanned, final TFile path);

      /**
       * Returns the file type if the consumer wants to see the file specified.
       *
       * @param file is the file to check for acceptance.
       * @return a file may only be one of the types returned null otherwise.
       */
      IFileType accepts(final TFile file);

      /**
       * File callback.
       *
       * @param rootPath is the root that is being scanned.
       * @param pathToFile is the path to the file.
       */
      void consume(final TFile rootPath, final TFile pathToFile, final IFileType fileTypeToConsume);
   }

   private static final Logger LOGGER = LoggerFactory.getLogger(DirectoryScanner.class);

   private final List<String> m_ignoreDirectories;
   private final boolean m_scanArchives;
   private TFile m_rootPathBeingScanned;

   public DirectoryScanner(final List<String> ignoreDirectories, final boolean scanArchives) {
      assert ignoreDirectories != null : "'ignoreDirectories' must not be null";
      m_ignoreDirectories = ignoreDirectories;
      m_scanArchives = scanArchives;
   }

   private boolean includeDirectory(final TFile nextPath) {
      if (m_ignoreDirectories != null) {
         for (String dirToIgnore : m_ignoreDirectories) {
            if (dirToIgnore.equals(nextPath.getName())) {
               return false;
            }
         }
      }
      return true;
   }

   private void scanPath(final TFile path, final IFileConsumer consumer, final boolean containedInArchive) {
      assert path != null : "'path' must not be null";
      assert consumer != null : "'consumer' must not be null";

      if (consumer.continueScanning(m_rootPathBeingScanned, path)) {
         TFile[] fileList = path.listFiles();

         if (fileList != null) {
            for (TFile nextPath : fileList) {
               final boolean isArchive =
                  (containedInArchive ? nextPath.isArchive() : FileUtility.isArchive(nextPath));
               final boolean isContainedInArchive = containedInArchive || isArchive;
               if (isArchive) {
                  if (m_scanArchives) {
                     scanPath(nextPath, consumer, isContainedInArchive);
                  }
               } else {
                  if (nextPath.isDirectory()) {
                     if (includeDirectory(nextPath)) {
                        scanPath(nextPath, consumer, isContainedInArchive);
                     }
                  } else {
                     if (nextPath.isFile()) {
                        IFileType fileType = consumer.accepts(nextPath);

                        if (fileType != null) {
                           consumer.consume(m_rootPathBeingScanned, nextPath, fileType);
                        }
                     } else {
                        LOGGER.warn("Path '" + nextPath.getAbsolutePath() + "' is skipped because it is neither directory nor file");
                     }
                  }
               }
            }
         } else {
            LOGGER.warn("Path does not exist or an I/O exception occured: " + path.getAbsolutePath());
         }
      }
   }

   /**
    * Method for scanning a directory.
    */
   public void scan(final TFile path, final IFileConsumer consumer) {
      assert path != null : "'path' must not be null";
      assert path.isDirectory() || !m_scanArchives || path.isArchive() : "'path' may not have children: " + path;
      assert consumer != null : "'consumer' must not be null";

      try {
         m_rootPathBeingScanned = path;
         final boolean isArchive = FileUtility.isArchive(path);
         scanPath(path, consumer, isArchive);
      }
      finally {
         m_rootPathBeingScanned = null;
      }
   }
}
