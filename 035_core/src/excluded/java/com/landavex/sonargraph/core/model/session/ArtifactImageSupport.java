/*
 * Maps artifact dependency modes, visibility and a problem marker to image resource names for
 * rendering artifacts. The first method chooses the base icon from the outgoing mode alone. The
 * second builds the overlay set from the incoming mode, the visibility flags and the marker, and
 * returns null when no overlay applies. The class is static-only and cannot be instantiated.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.element.ImageDecoratorInfo;

import java.util.EnumSet;

public final class ArtifactImageSupport
    {
        private ArtifactImageSupport()
        {
            //Must not be instantiated
        }

        public static String getImageResourceName(ArtifactOutgoingDependencyMode outgoingDependencyMode)
        {
            assert outgoingDependencyMode != null : "Parameter 'outgoingDependencyMode' of method 'getImageResourceName' must not be null";

            // RESTRICTED and the fallback share the plain "Artifact" icon, while the other three
            // modes each get their own name.
            switch (outgoingDependencyMode)
            {
            case UNRESTRICTED:
                return "ArtifactUnrestricted";
            case RELAXED:
                return "ArtifactRelaxed";
            case STRICT:
                return "ArtifactStrict";
            case RESTRICTED:
                return "Artifact";
                default :
                    assert false : "Unhandled type: " + outgoingDependencyMode;
                    return "Artifact";
            }
        }

        /**
         * Problem state of an artifact for decoration; callers pick one value, with a violation
         * ranked above a warning.
         */
        public enum Marker
        {
            HAS_WARNING, HAS_VIOLATION, NONE
        };

        public static ImageDecoratorInfo getImageResourceDecoratorInfo(ArtifactIncomingDependencyMode incomingDependencyMode,
                EnumSet<ArtifactVisibility> visibility, Marker marker)
        {
            assert incomingDependencyMode != null : "Parameter 'incomingDependencyMode' of method 'getImageResourceDecoratorInfo' must not be null";
            assert visibility != null : "Parameter 'visibility' of method 'getImageResourceDecoratorInfo' must not be null";
            assert marker != null : "Parameter 'marker' of method 'getImageResourceDecoratorInfo' must not be null";

            final boolean isHidden = visibility.contains(ArtifactVisibility.HIDDEN);
            final boolean isLocal = visibility.contains(ArtifactVisibility.LOCAL);

            // With no marker, a mode other than PUBLIC, and neither HIDDEN nor LOCAL set, there is
            // nothing to overlay, so null is returned instead of an empty info object. For
            // example, NONE with an empty visibility set gives null.
            if (Marker.NONE.equals(marker) && !incomingDependencyMode.equals(ArtifactIncomingDependencyMode.PUBLIC) && !isHidden && !isLocal)
            {
                return null;
            }

            final String markerImageResourceName;
            switch (marker)
            {
            case HAS_WARNING:
                markerImageResourceName = "WarningMarker";
                break;
            case HAS_VIOLATION:
                markerImageResourceName = "HasViolation";
                break;
            case NONE:
                markerImageResourceName = null;
                break;
                default :
                    assert false : "Unhandled marker: " + marker;
                    markerImageResourceName = null;
                    break;
            }

            // Each overlay slot is filled independently. For example, HAS_WARNING with PUBLIC and
            // {HIDDEN} yields WarningMarker, PublicMarker, HiddenMarker and a null local slot.
            return new ImageDecoratorInfo(markerImageResourceName, incomingDependencyMode.equals(ArtifactIncomingDependencyMode.PUBLIC)
                    ? "PublicMarker" : null, isHidden ? "HiddenMarker" : null, isLocal ? "LocalMarker" : null);
        }
    }
