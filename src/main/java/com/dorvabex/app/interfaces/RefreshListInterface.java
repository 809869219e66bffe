/*
 * Callback contract letting a caller ask an implementer to reload its list.
 */
package com.dorvabex.app.interfaces;

public interface RefreshListInterface {
    public abstract void refreshList();
}
