/*
 * A stored group row holding id, groupId, groupName and the member face URL list; being
 * Serializable, any field marked transient is left out of Java serialization.
 */
package com.example.chaoyun.module.greendaos.entity;

import java.util.List;

/**
 * A joined IM group. groupUrl holds the URL-encoded face URLs of up to nine members, used to
 * build the group avatar.
 */
public class GroupInfoVo implements EntityIml {

    public Long id;
    public String groupId;
    public String groupName;
    public List<String> groupUrl;
    /**
     * Selection state of a picker row; not stored.
     */
    public transient boolean isSelected;
}
