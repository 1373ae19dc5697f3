/*
 * Holds one group's display data (cover path, name, picture count, id and bucket info) and a
 * highlight flag that GroupItemView reads.
 */
package com.sina.weibochaohua.composer.dropdowncontainer;

import com.sina.weibochaohua.composer.photoalbum.modle.BucketInfo;

public class GroupItem{
    /**
     * Only the value 1 selects the highlighted background.
     */
    public transient int highlighted;
    public String coverPath;
    public String name;
    public long picCount;
    public int groupId;
    public BucketInfo bucketInfo;

    @Override
    public boolean equals(Object o) {
        // Equality rests on groupId and name alone, with two null names counting as equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GroupItem groupItem = (GroupItem) o;

        if (groupId != groupItem.groupId) return false;
        return name != null ? name.equals(groupItem.name) : groupItem.name == null;

    }

    @Override
    public int hashCode() {
        // For example, a null name with groupId 5 hashes to 31 × 0 + 5 = 5.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + groupId;
        return result;
    }
}
