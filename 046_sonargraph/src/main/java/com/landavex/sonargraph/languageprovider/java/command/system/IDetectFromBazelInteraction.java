/*
 * Adds a collect step for Bazel input; returning false stops the detection run.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

public interface IDetectFromBazelInteraction extends DetectImportCandidatesCommand.IDetectImportCandidatesInteraction
{
    boolean collect(DetectFromBazelData data);
}
