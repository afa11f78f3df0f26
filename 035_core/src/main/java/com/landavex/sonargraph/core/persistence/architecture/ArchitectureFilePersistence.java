/*
 * Moves an architecture file's text between the model and a TrueZIP file or a raw stream, without
 * parsing it. Each read or write goes through FileUtility as one whole string. An IOException is
 * never thrown out; it is recorded as a read or write error in an OperationResult. load and the
 * stream methods append to a result the caller passes in, while the TFile save builds and returns
 * its own.
 */
package com.landavex.sonargraph.core.persistence.architecture;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Version;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ArchitectureFilePersistence
{
    public ArchitectureFilePersistence(Version newVersion)
    {
        assert newVersion != null : "Parameter 'version' of method 'ArchitectureFilePersistence' must not be null";
    }

    public void load(TFile file, ArchitectureFile architectureFile, OperationResult result)
    {
        assert file != null : "Parameter 'file' of method 'loadFromFile' must not be null";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'loadFromFile' must not be null";
        assert result != null : "Parameter 'result' of method 'loadFromFile' must not be null";
        try
        {
            // The whole file is read into one string. If reading fails, setContent is never
            // reached, so the model keeps its previous content and only the READ_ERROR in result
            // shows the failure.
            final String content = FileUtility.getFileContent(file);
            architectureFile.setContent(content, false);
        }
        catch (final IOException e)
        {
            result.addError(IOMessageCause.READ_ERROR, e);
        }
    }

    public String loadFromStream(InputStream stream, OperationResult result)
    {
        assert stream != null : "Parameter 'stream' of method 'loadFromStream' must not be null";
        assert result != null : "Parameter 'result' of method 'loadFromStream' must not be null";
        try
        {
            // Returns the stream's full content, or null after recording a READ_ERROR, so callers
            // must check the result or the null before using the text.
            return FileUtility.getFileContent(stream);
        }
        catch (IOException ex)
        {
            result.addError(IOMessageCause.READ_ERROR, ex);
            return null;
        }
    }

    public void save(ArchitectureFile architectureFile, OutputStream stream, OperationResult result)
    {
        assert architectureFile != null : "Parameter 'architectureFile' of method 'storeToStream' must not be null";
        assert stream != null : "Parameter 'stream' of method 'storeToStream' must not be null";
        assert result != null : "Parameter 'result' of method 'storeToStream' must not be null";
        try
        {
            // The stream belongs to the caller, and any failure goes into the caller's result
            // rather than a new one.
            FileUtility.writeFileContent(architectureFile.getContent(), stream);
        }
        catch (IOException ex)
        {
            result.addError(IOMessageCause.WRITE_ERROR, ex);
        }
    }

    public OperationResult save(ArchitectureFile architectureFile, TFile file)
    {
        assert architectureFile != null : "Parameter 'architectureFile' of method 'save' must not be null";
        assert file != null : "Parameter 'file' of method 'save' must not be null";
        // Unlike the stream variant, this overload owns its result. It starts empty and gains only
        // a WRITE_ERROR if writing fails, so an error-free result means the content was written.
        final OperationResult result = new OperationResult("Save Architecture File");
        try
        {
            FileUtility.writeFileContent(architectureFile.getContent(), file);
        }
        catch (final IOException e)
        {
            result.addError(IOMessageCause.WRITE_ERROR, e);
        }
        return result;
    }
}
