/*
 * Writes Bookmark objects through an ObjectBox native cursor, and the store gets each
 * BookmarkCursor from the nested Factory that Bookmark_ hands out. put sends every field in one
 * collect313311 call, keyed by property ids taken from Bookmark_, and then writes the returned id
 * back. getId goes through the shared id getter, which reads a null id as 0.
 */
package com.ralravan.safii.models;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class BookmarkCursor extends Cursor<Bookmark> {
   static final class Factory implements CursorFactory<Bookmark> {
      @Override
      public Cursor<Bookmark> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
         return new BookmarkCursor(tx, cursor, boxStore);
      }
   }

   private static final Bookmark_.BookmarkIdGetter ID_GETTER = Bookmark_.__ID_GETTER;

   private static final int __ID_title = Bookmark_.title.id;
   private static final int __ID_content = Bookmark_.content.id;
   private static final int __ID_position = Bookmark_.position.id;
   private static final int __ID_post_id = Bookmark_.post_id.id;


   public BookmarkCursor(Transaction tx, long cursor, BoxStore boxStore) {
      super(tx, cursor, Bookmark_.__INSTANCE, boxStore);
   }

   @Override
   public final long getId(Bookmark entity) {
      return ID_GETTER.getId(entity);
   }

   @Override
   public final long put(Bookmark entity) {
      Long entityId = entity.id;
      String title = entity.title;
      // A null field gets property id 0, which marks its slot as unused so nothing is written for
      // it; a null title, for example, travels as the pair (0, null).
      int __id1 = title != null ? __ID_title : 0;
      String content = entity.content;
      int __id2 = content != null ? __ID_content : 0;

      Long post_id = entity.post_id;
      // The same test guards the call below, which passes 0L when post_id is null so that a null
      // Long is never unboxed.
      int __id6 = post_id != null ? __ID_post_id : 0;

      // A new entity (null id) is stored with key 0 so the store assigns one
      long id = collect313311(cursor, entityId != null ? entityId : 0L, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id1, title, __id2, content, 0, null, 0, null,
                              __id6, __id6 != 0 ? post_id : 0L, __ID_position, entity.position, 0, 0L, 0,
                              0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
      // Writing the id back matters for a second save: a new bookmark sent with key 0 and given,
      // say, id 7 is then updated on the next put instead of being inserted again.
      entity.id = id;

      return id;
   }
}
