/*
 * Describes the Bookmark entity to ObjectBox: its class, database name, entity id 2, property
 * descriptors, id getter and cursor factory. MyObjectBox registers __INSTANCE with the store
 * builder, and BookmarkCursor reads its property ids from the static Property fields here. Every
 * getter only returns a shared static value.
 */
package com.ralravan.safii.models;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class Bookmark_ implements EntityInfo<Bookmark> {
   public static final Class<Bookmark> __ENTITY_CLASS = Bookmark.class;
   public static final CursorFactory<Bookmark> __CURSOR_FACTORY = new BookmarkCursor.Factory();
   static final BookmarkIdGetter __ID_GETTER = new BookmarkIdGetter();
   /**
    * Java runs static initializers in source order, so __INSTANCE must stay above the Property
    * fields that pass it; if it were moved below them, they would receive null.
    */
   public static final Bookmark_ __INSTANCE = new Bookmark_();

   // Properties
   public static final Property<Bookmark> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
   /**
    * The second argument is this property's index in __ALL_PROPERTIES and the third is its
    * property id, which must equal the id 2 given to title in MyObjectBox.buildEntityBookmark.
    */
   public static final Property<Bookmark> title = new Property<>(__INSTANCE, 1, 2, String.class, "title");
   public static final Property<Bookmark> content = new Property<>(__INSTANCE, 2, 3, String.class, "content");
   public static final Property<Bookmark> position = new Property<>(__INSTANCE, 3, 4, int.class, "position");
   public static final Property<Bookmark> post_id = new Property<>(__INSTANCE, 4, 5, Long.class, "post_id");

   @SuppressWarnings("unchecked")
   public static final Property<Bookmark>[] __ALL_PROPERTIES = new Property[]{
      id,
      title,
      content,
      position,
      post_id
   };

   public static final Property<Bookmark> __ID_PROPERTY = id;

   public static final String __DB_NAME = "Bookmark";

   public static final String __ENTITY_NAME = "Bookmark";


   /**
    * Matches the entity id 2 that MyObjectBox.buildEntityBookmark declares for Bookmark.
    */
   public static final int __ENTITY_ID = 2;

   @Override
   public Class<Bookmark> getEntityClass() {
      return __ENTITY_CLASS;
   }

   @Override
   public String getDbName() {
      return __DB_NAME;
   }

   @Override
   public Property<Bookmark>[] getAllProperties() {
      return __ALL_PROPERTIES;
   }

   @Override
   public Property<Bookmark> getIdProperty() {
      return __ID_PROPERTY;
   }

   @Override
   public IdGetter<Bookmark> getIdGetter() {
      return __ID_GETTER;
   }

   @Override
   public CursorFactory<Bookmark> getCursorFactory() {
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

   static final class BookmarkIdGetter implements IdGetter<Bookmark> {
      @Override
      public long getId(Bookmark object) {
         Long id = object.id;
         // An unsaved bookmark has a null id, reported here as 0, which is the same key put sends
         // for a new object.
         return id != null ? id : 0;
      }
   }
}
