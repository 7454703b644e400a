/*
 * Describes the Note entity to ObjectBox: its class, database name, entity id 3, six property
 * descriptors, id getter and cursor factory. NoteCursor takes its property ids from the Property
 * fields here, and MyObjectBox registers __INSTANCE with the store builder. The getters only
 * return shared static values.
 */
package com.ralravan.safii.models;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class Note_ implements EntityInfo<Note> {
   public static final Class<Note> __ENTITY_CLASS = Note.class;
   public static final CursorFactory<Note> __CURSOR_FACTORY = new NoteCursor.Factory();
   static final NoteIdGetter __ID_GETTER = new NoteIdGetter();
   /**
    * Static fields are initialized from top to bottom, so the Property fields below depend on
    * __INSTANCE being created first.
    */
   public static final Note_ __INSTANCE = new Note_();

   // Properties
   public static final Property<Note> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
   public static final Property<Note> title = new Property<>(__INSTANCE, 1, 2, String.class, "title");
   public static final Property<Note> content = new Property<>(__INSTANCE, 2, 3, String.class, "content");
   /**
    * Here the index and the id differ: date sits at index 3 of __ALL_PROPERTIES but carries
    * property id 6, matching MyObjectBox. Neither number can be worked out from the other.
    */
   public static final Property<Note> date = new Property<>(__INSTANCE, 3, 6, String.class, "date");
   public static final Property<Note> position = new Property<>(__INSTANCE, 4, 4, int.class, "position");
   public static final Property<Note> post_id = new Property<>(__INSTANCE, 5, 5, Long.class, "post_id");

   @SuppressWarnings("unchecked")
   public static final Property<Note>[] __ALL_PROPERTIES = new Property[]{
      id,
      title,
      content,
      date,
      position,
      post_id
   };

   public static final Property<Note> __ID_PROPERTY = id;

   public static final String __DB_NAME = "Note";

   public static final String __ENTITY_NAME = "Note";


   /**
    * Equals the id 3 that MyObjectBox uses both as Note's entity id and as the last entity id.
    */
   public static final int __ENTITY_ID = 3;

   @Override
   public Class<Note> getEntityClass() {
      return __ENTITY_CLASS;
   }

   @Override
   public String getDbName() {
      return __DB_NAME;
   }

   @Override
   public Property<Note>[] getAllProperties() {
      return __ALL_PROPERTIES;
   }

   @Override
   public Property<Note> getIdProperty() {
      return __ID_PROPERTY;
   }

   @Override
   public IdGetter<Note> getIdGetter() {
      return __ID_GETTER;
   }

   @Override
   public CursorFactory<Note> getCursorFactory() {
      return __CURSOR_FACTORY;
   }

   @Override
   public int getEntityId() {
      return __ENTITY_ID;
   }

   @Override
   public String getEntityName() {
      return __ENTITY_NAME;
   }

   static final class NoteIdGetter implements IdGetter<Note> {
      @Override
      public long getId(Note object) {
         Long id = object.id;
         // A null id reads as 0, which is the key put sends for an unsaved note.
         return id != null ? id : 0;
      }
   }
}
