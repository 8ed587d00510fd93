/*
 * A single public list, null until filled; each TagItemBean holds an id and a name.
 */
package com.dramevik.chat.model;

import java.util.List;

/** The tags a user can give an anchor after a call. */
public class CommentTags {
    public List<TagItemBean> tags;
}
