package com.wineberryhalley.mna.base;

/** Stand-in for the maker's ad manager (not served): told when the ad manager has initialized. */
public interface InitializeListener {
    void OnInitialized();

    void OnInitializedError(String message);
}
