/*
 * Maps an artifact's dependency modes, visibility flags and marker to image resource names used
 * when drawing it. getImageResourceName picks the base image from the outgoing mode.
 * getImageResourceDecoratorInfo builds the overlay names, or returns null when no overlay applies.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.element.ImageDecoratorInfo;

import java.util.EnumSet;

public final class ArtifactImageSupport
{
    /**
     * Picks which marker overlay, if any, getImageResourceDecoratorInfo adds.
     */
    public static enum Marker
    {
        HAS_WARNING, HAS_VIOLATION, NONE
    }

    private ArtifactImageSupport()
    {
    }

    public static String getImageResourceName(final ArtifactOutgoingDependencyMode outgoingDependencyMode)
    {
        assert outgoingDependencyMode != null : "Parameter 'outgoingDependencyMode' of method 'getImageResourceName' must not be null";

        switch (outgoingDependencyMode)
        {
        case RESTRICTED:
            return "Artifact";
        case STRICT:
            return "ArtifactStrict";
        case RELAXED:
            return "ArtifactRelaxed";
        case UNRESTRICTED:
            return "ArtifactUnrestricted";
        // With assertions off, an unlisted mode falls through to the plain "Artifact" image below.
        default:
            assert false : "Unhandled type: " + outgoingDependencyMode;
        }

        return "Artifact";
    }

    public static ImageDecoratorInfo getImageResourceDecoratorInfo(final ArtifactIncomingDependencyMode incomingDependencyMode,
            final EnumSet<ArtifactVisibility> visibility, final Marker marker, final boolean isPartialByFocus)
    {
        assert incomingDependencyMode != null : "Parameter 'incomingDependencyMode' of method 'getImageResourceDecoratorInfo' must not be null";
        assert visibility != null : "Parameter 'visibility' of method 'getImageResourceDecoratorInfo' must not be null";
        assert marker != null : "Parameter 'marker' of method 'getImageResourceDecoratorInfo' must not be null";

        final boolean isHidden = visibility.contains(ArtifactVisibility.HIDDEN);
        final boolean isLocal = visibility.contains(ArtifactVisibility.LOCAL);

        // Returns null only when there is nothing to overlay. For example, NONE with a non-public
        // mode, an empty visibility set and false for isPartialByFocus gives null.
        if (Marker.NONE.equals(marker) && !incomingDependencyMode.equals(ArtifactIncomingDependencyMode.PUBLIC) && !isHidden && !isLocal
                && isPartialByFocus == false)
        {
            return null;
        }

        final String markerResource;
        switch (marker)
        {
        case HAS_WARNING:
            markerResource = "WarningMarker";
            break;
        case HAS_VIOLATION:
            markerResource = "HasViolation";
            break;
        case NONE:
            markerResource = null;
            break;
        default:
            assert false : "Unhandled marker: " + marker;
            markerResource = null;
        }

        // Each overlay slot is null unless its condition holds. For example, HAS_WARNING with
        // PUBLIC and a visibility of {LOCAL} gives ("WarningMarker", "PublicMarker", null,
        // "LocalMarker", null).
        return new ImageDecoratorInfo(markerResource, incomingDependencyMode.equals(ArtifactIncomingDependencyMode.PUBLIC) ? "PublicMarker" : null,
                isHidden ? "HiddenMarker" : null, isLocal ? "LocalMarker" : null, isPartialByFocus ? "PartialByFocus" : null);
    }

}
