/*
 * Declares the draft table operations: insert, delete one draft, delete every draft, load all
 * drafts and count rows.
 */
package com.sina.weibochaohua.draft.db;

import com.sina.weibochaohua.draft.DraftStruct;

import java.util.List;

public interface DraftDao {
    void delete(DraftStruct draft);

    void insert(DraftStruct draft);

    List<DraftStruct> getAll();

    void deleteAll();

    int count();
}
