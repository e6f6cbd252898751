/*
 * Stand-in for the Valrira weather SDK's map permission (the SDK is not served): the largest map
 * picture, the most layers, and which compositing options are allowed.
 */
package com.lannebex.valrira.model;

/** What the account may do with weather maps. */
public class MapsPermission extends Permission {
    public Size maxSize;
    public int maxLayers;
    public CompositeOptions compositeOptions;

    public MapsPermission(boolean allow) {
        super(allow);
        maxSize = new Size();
    }

    /** A picture size in pixels. */
    public static class Size {
        public int width;
        public int height;
    }

    /** The compositing options of a map picture. */
    public static class CompositeOptions {
        public Opacity opacity;
        public ImageFilters imageFilters;
        public Modifiers modifiers;
        public BlendModes blendModes;

        public static class Opacity extends Permission {
        }

        public static class ImageFilters extends Permission {
        }

        public static class Modifiers extends Permission {
        }

        public static class BlendModes extends Permission {
        }
    }
}
