/*
 * Writes Post objects through an ObjectBox native cursor, built by the nested Factory that Post_
 * exposes. put sends only title and content, each keyed by its Post_ property id, and fills every
 * other slot of collect313311 with zeros and nulls. The returned id is then stored on the post.
 */
package com.ralravan.safii.models;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class PostCursor extends Cursor<Post> {
   static final class Factory implements CursorFactory<Post> {
      @Override
      public Cursor<Post> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
         return new PostCursor(tx, cursor, boxStore);
      }
   }

   private static final Post_.PostIdGetter ID_GETTER = Post_.__ID_GETTER;

   private static final int __ID_title = Post_.title.id;
   private static final int __ID_content = Post_.content.id;


   public PostCursor(Transaction tx, long cursor, BoxStore boxStore) {
      super(tx, cursor, Post_.__INSTANCE, boxStore);
   }

   @Override
   public final long getId(Post entity) {
      return ID_GETTER.getId(entity);
   }

   @Override
   public final long put(Post entity) {
      Long entityId = entity.id;
      String title = entity.title;
      int __id1 = title != null ? __ID_title : 0;
      String content = entity.content;
      // A null title or content gets property id 0, so that slot is skipped and no value is
      // written for it.
      int __id2 = content != null ? __ID_content : 0;
      // A new entity (null id) is stored with key 0 so the store assigns one
      long id = collect313311(cursor, entityId != null ? entityId : 0L, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id1, title, __id2, content, 0, null, 0, null,
                              0, 0L, 0, 0L, 0, 0L, 0,
                              0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
      // A post saved with a null id is sent as key 0 and receives the store-assigned id here, so
      // the next put updates it.
      entity.id = id;

      return id;
   }
}
