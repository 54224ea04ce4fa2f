package com.lanvaren.app;

/**
 * Attribute sets that the app's custom views read in their constructors.
 */
public final class Attrs {

    public static final class Styleable {
        /** SHOEmptyView attributes: 0 image, 1 label, 2 enlarged. */
        public static final int[] SHOEmptyView = R.styleable.SHOEmptyView;
    }
}
