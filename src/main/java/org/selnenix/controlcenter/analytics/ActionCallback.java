package org.selnenix.controlcenter.analytics;

/**
 * Callbacks for item clicks, removals and changes, each keyed by event name.
 */
public interface ActionCallback {

    void onItemClicked(String event);

    void onItemRemoved(String event);

    void onItemChanged(String event, String value);

}
