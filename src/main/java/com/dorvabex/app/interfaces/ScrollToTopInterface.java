/*
 * Callback a caller uses to make an implementer scroll back to its top.
 */
package com.dorvabex.app.interfaces;

public interface ScrollToTopInterface {
    public abstract void scrollToTop();
}
