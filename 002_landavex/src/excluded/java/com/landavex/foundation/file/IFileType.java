package com.landavex.foundation.file;

/**
 * Interface to be implemented by all file types.
 */
public interface IFileType extends IPathType {

   /**
    * Return extensions of files of the type.
    */
   String[] getExtensions();

   /**
    * Return the default extension.
    */
   String getDefaultExtension();

   /**
    * Returns true if the extension specified is one of the file type's extension.
    */
   boolean hasExtension(String extension);

   /**
    * Returns whether a file path ends with a file type's extension.
    */
   boolean endsWith(String path);
}
