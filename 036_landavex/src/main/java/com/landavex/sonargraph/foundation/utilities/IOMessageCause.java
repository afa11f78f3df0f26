/*
 * Lists causes for failed or noteworthy input and output steps, attached to OperationResult
 * messages; each constant supplies both of its names from its own identifier.
 */
package com.landavex.sonargraph.foundation.utilities;

/**
 * Message causes for file, stream and network input and output. Both names are derived from the constant name.
 */
public enum IOMessageCause implements OperationResult.IMessageCause
{
    READ_ERROR,
    WRITE_ERROR,
    IO_EXCEPTION,
    WRONG_FORMAT,
    EMPTY,
    UNSUPPORTED_ENCODING,
    FILE_NOT_FOUND,
    DIRECTORY_NOT_FOUND,
    NOT_A_FILE,
    NOT_A_DIRECTORY,
    UNEXPECTED_FILE_EXTENSION,
    UNEXPECTED_DIRECTORY_NAME,
    NO_PERMISSION,
    FILE_SYSTEM_OUT_OF_SYNC,
    FAILED_TO_CREATE_FILE,
    FAILED_TO_WRITE_FILE,
    FAILED_TO_CREATE_DIRECTORY,
    FAILED_TO_WRITE_DIRECTORY,
    CANNOT_OVERWRITE_DIRECTORY,
    FAILED_TO_COPY,
    FAILED_TO_MOVE,
    FAILED_TO_DELETE,
    FAILED_TO_DELETE_DIRECTORY,
    FAILED_TO_CONNECT,
    DOWNLOAD_ERROR,
    FAILED_TO_UPLOAD;

    /**
     * Derived from name(), so renaming a constant changes its standard name too.
     */
    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    /**
     * Likewise derived from name(); a Message added without text shows this name.
     */
    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}
