// Stand-in for the Baidu Trace SDK's FilterCondition (not served by any registry): only the members this app calls.
package com.baidu.trace.api.entity;

import java.util.List;

/**
 * Limits an entity query to the named entities (all entities when no names are set).
 */
public class FilterCondition {
    private List<String> entityNames;

    public List<String> getEntityNames() {
        return entityNames;
    }

    public void setEntityNames(List<String> entityNames) {
        this.entityNames = entityNames;
    }
}
