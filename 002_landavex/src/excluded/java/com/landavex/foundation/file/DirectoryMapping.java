package com.landavex.foundation.file;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A mapping from a directory to the list of files it contains.
 */
public final class DirectoryMapping {

   private final TFile m_directory;
   private final List<TFile> m_files = new ArrayList<TFile>();

   public DirectoryMapping(final TFile directory) {
      m_directory = directory;
   }

   public void addFile(TFile file) {
      m_files.add(file);
   }

   /**
    * Returns the directory.
    */
   public TFile getDirectory() {
      return m_directory;
   }

   /**
    * Returns the files contained in the directory.
    * The returned list is not modifiable.
    */
   public List<TFile> getFiles() {
      return Collections.unmodifiableList(m_files);
   }

}
