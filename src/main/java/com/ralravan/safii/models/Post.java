package com.ralravan.safii.models;

/**
 * One section of the bundled book, stored as an ObjectBox entity; a null id marks an object that
 * has not yet been put.
 */
public class Post {
    public Long id;

    public String title;
    public String content;

    public Post() {
    }

    public Post(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
