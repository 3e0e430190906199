// Stand-in for the Baidu Trace SDK's EntityListResponse (not served by any registry): only the members this app calls.
package com.baidu.trace.api.entity;

import com.baidu.trace.model.BaseResponse;

import java.util.List;

public class EntityListResponse extends BaseResponse {
    private final int total;
    private final List<EntityInfo> entities;

    public EntityListResponse(int tag, int status, String message, int total, List<EntityInfo> entities) {
        super(tag, status, message);
        this.total = total;
        this.entities = entities;
    }

    public int getTotal() {
        return total;
    }

    public int getSize() {
        return entities.size();
    }

    public List<EntityInfo> getEntities() {
        return entities;
    }
}
