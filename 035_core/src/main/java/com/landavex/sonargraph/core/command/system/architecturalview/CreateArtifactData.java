/*
 * Carries the collected artifact creation input and adds nothing to ArtifactFilterData.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

public final class CreateArtifactData extends ArtifactFilterData
{
}
