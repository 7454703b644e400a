/*
 * Plain note record stored by NoteCursor; only the four-argument constructor sets date.
 */
package com.ralravan.safii.models;

import com.ralravan.safii.helpers.Helper;

public class Note {
    public Long id;

    public String title;
    public String content;

    public String date;
    public int position;

    public Long post_id;

    public Note() {
    }

    public Note(String title, String content, int position, Long post_id) {
        this.title = title;
        this.content = content;
        // The no-arg constructor leaves date null, and NoteCursor.put then writes no value for it.
        this.date = Helper.getCurrentDate();
        this.position = position;
        this.post_id = post_id;
    }
}
