/*
 * Describes the Post entity to ObjectBox: its class, database name, entity id 1, three property
 * descriptors, id getter and cursor factory. PostCursor reads the title and content ids from the
 * Property fields here. MyObjectBox registers __INSTANCE, which lets the store build a PostCursor
 * through __CURSOR_FACTORY.
 */
package com.ralravan.safii.models;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class Post_ implements EntityInfo<Post> {
   public static final Class<Post> __ENTITY_CLASS = Post.class;
   public static final CursorFactory<Post> __CURSOR_FACTORY = new PostCursor.Factory();
   static final PostIdGetter __ID_GETTER = new PostIdGetter();
   /**
    * This must be assigned before the Property fields, because Java initializes statics in source
    * order and those fields pass __INSTANCE.
    */
   public static final Post_ __INSTANCE = new Post_();

   // Properties
   public static final Property<Post> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
   /**
    * Index 1 and property id 2 match title's place in __ALL_PROPERTIES and its id in
    * MyObjectBox.buildEntityPost.
    */
   public static final Property<Post> title = new Property<>(__INSTANCE, 1, 2, String.class, "title");
   public static final Property<Post> content = new Property<>(__INSTANCE, 2, 3, String.class, "content");

   @SuppressWarnings("unchecked")
   public static final Property<Post>[] __ALL_PROPERTIES = new Property[]{
      id,
      title,
      content
   };

   public static final Property<Post> __ID_PROPERTY = id;

   public static final String __DB_NAME = "Post";

   public static final String __ENTITY_NAME = "Post";


   /**
    * Matches the entity id 1 that MyObjectBox sets for Post.
    */
   public static final int __ENTITY_ID = 1;

   @Override
   public Class<Post> getEntityClass() {
      return __ENTITY_CLASS;
   }

   @Override
   public String getDbName() {
      return __DB_NAME;
   }

   @Override
   public Property<Post>[] getAllProperties() {
      return __ALL_PROPERTIES;
   }

   @Override
   public Property<Post> getIdProperty() {
      return __ID_PROPERTY;
   }

   @Override
   public IdGetter<Post> getIdGetter() {
      return __ID_GETTER;
   }

   @Override
   public CursorFactory<Post> getCursorFactory() {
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

   static final class PostIdGetter implements IdGetter<Post> {
      @Override
      public long getId(Post object) {
         Long id = object.id;
         // An unsaved post reports id 0, which is the key PostCursor.put sends when the id is
         // null.
         return id != null ? id : 0;
      }
   }
}
