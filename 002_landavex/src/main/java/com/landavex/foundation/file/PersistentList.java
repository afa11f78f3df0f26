package com.landavex.foundation.file;

import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A list that is persisted on disk.
 * It is useful for situations where a limited amount of entries needs to be retained.
 * Every type used for generics needs to be dumpable using a XMLEncoder.
 */
public final class PersistentList<T> {

   private static final Logger LOGGER = LoggerFactory.getLogger(PersistentList.class);

   private final String m_AbsolutePath;

   /**
    * Constructor.
    *
    * @param absolutePath is the absolute path to the xml file storing the list elements.
    */
   public PersistentList(final String absolutePath) {
      assert (absolutePath != null) && (absolutePath.length() > 0) : "Parameter 'absolutePath' of method 'PersistentList' must not be empty";
      m_AbsolutePath = absolutePath;
   }

   /**
    * Returns the absolute path.
    */
   public String getAbsolutePath() {
      return m_AbsolutePath;
   }

   /**
    * Reads list from xml file in the case that the file exists. In the other case <code>null</code> will be returned.
    */
   @SuppressWarnings("unchecked")
   public T read() {
      final TFile file = new TFile(getAbsolutePath());
      if (file.exists()) {
         try (BufferedInputStream in = new BufferedInputStream(new TFileInputStream(file));
              XMLDecoder decoder = new XMLDecoder(in)) {
            return (T) decoder.readObject();
         }
         catch (Throwable t) {
            LOGGER.warn("Unable to decode: " + file.getAbsolutePath() + " - " + ExceptionUtility.collectAll(t));
         }
      }
      return null;
   }

   /**
    * Saves passed instance to xml file.
    */
   public void save(final T toBeSaved) {
      final TFile file = new TFile(getAbsolutePath());
      try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
           XMLEncoder encoder = new XMLEncoder(out)) {
         encoder.writeObject(toBeSaved);
      }
      catch (IOException e) {
         LOGGER.warn("Unable to save file '" + getAbsolutePath() + "' - " + ExceptionUtility.collectAll(e));
      }
   }
}
