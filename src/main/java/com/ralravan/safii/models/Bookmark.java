/*
 * Plain bookmark record whose public fields BookmarkCursor reads when storing it; a null id means
 * it has not been stored yet.
 */
package com.ralravan.safii.models;

public class Bookmark {
    public Long id;

    public String title;
    public String content;

    public int position;

    public Long post_id;

    public Bookmark() {
    }

    public Bookmark(String title, String content, int position, Long post_id) {
        this.title = title;
        this.content = content;
        this.position = position;
        this.post_id = post_id;
    }
}
