package org.selnenix.controlcenter.analytics;

/**
 * Callbacks for item clicks, removals and changes, each keyed by component name.
 */
public interface ActionCallback {

    void onItemClicked(String component);

    void onItemRemoved(String component);

    void onItemChanged(String component1, String component2);

}
