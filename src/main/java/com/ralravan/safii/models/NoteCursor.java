/*
 * Writes Note objects through an ObjectBox native cursor in the same way as the bookmark cursor,
 * with one extra date string. Note_ supplies the Factory, the id getter and the property ids. put
 * packs all fields into one collect313311 call and then stores the returned id on the note.
 */
package com.ralravan.safii.models;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class NoteCursor extends Cursor<Note> {
   static final class Factory implements CursorFactory<Note> {
      @Override
      public Cursor<Note> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
         return new NoteCursor(tx, cursor, boxStore);
      }
   }

   private static final Note_.NoteIdGetter ID_GETTER = Note_.__ID_GETTER;

   private static final int __ID_title = Note_.title.id;
   private static final int __ID_content = Note_.content.id;
   /**
    * date's property id is 6, not 4, because Note_ and MyObjectBox give it 6 while position and
    * post_id keep 4 and 5.
    */
   private static final int __ID_date = Note_.date.id;
   private static final int __ID_position = Note_.position.id;
   private static final int __ID_post_id = Note_.post_id.id;


   public NoteCursor(Transaction tx, long cursor, BoxStore boxStore) {
      super(tx, cursor, Note_.__INSTANCE, boxStore);
   }

   @Override
   public final long getId(Note entity) {
      return ID_GETTER.getId(entity);
   }

   @Override
   public final long put(Note entity) {
      Long entityId = entity.id;
      String title = entity.title;
      int __id1 = title != null ? __ID_title : 0;
      String content = entity.content;
      int __id2 = content != null ? __ID_content : 0;
      String date = entity.date;
      // Null strings get property id 0, so a Note built with the empty constructor is stored
      // without a title, content or date.
      int __id3 = date != null ? __ID_date : 0;

      Long post_id = entity.post_id;
      // This guards the unboxing below: when post_id is null, 0L is sent instead of unboxing null.
      int __id6 = post_id != null ? __ID_post_id : 0;

      // A new entity (null id) is stored with key 0 so the store assigns one
      long id = collect313311(cursor, entityId != null ? entityId : 0L, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id1, title, __id2, content, __id3, date, 0, null,
                              __id6, __id6 != 0 ? post_id : 0L, __ID_position, entity.position, 0, 0L, 0,
                              0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
      // After this step, saving the same note again passes its stored id, so the note is updated
      // in place.
      entity.id = id;

      return id;
   }
}
