package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.net.URL;

/**
 * Interface to construct objects responsible for persisting compiler
 * definitions
 *
 */
public interface ICompilerDefinitionPersistence
{
    /**
     * Write the compiler definition to the specified location.
     * @param definition Definition to persist
     * @param file Destination file
     * @return Compiler definition
     */
    OperationResultWithOutcome<InstCompilerDefinition> writeDefinition(InstCompilerDefinition definition, TFile file);

    /**
     * Read the compiler definition from given URL.
     * @param url URL to read from
     * @return Compiler definition
     */
    OperationResultWithOutcome<InstCompilerDefinition> readDefinition(URL url);

    /**
     * Adds a signature to the given definition. Reading a file with requireSignature true fails
     * when no signature is found, so a definition meant for such reads needs one before it is
     * written.
     */
    void addSignatureToDefinition(InstCompilerDefinition definition);

    /**
     * Read the compiler definition from given file.
     * @param file File to read from
     * @param requireSignature If true, fails if no signature is found
     * @return Compiler definition
     */
    OperationResultWithOutcome<InstCompilerDefinition> readDefinition(TFile file, boolean requireSignature);
}
