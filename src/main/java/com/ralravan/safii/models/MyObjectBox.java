package com.ralravan.safii.models;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Builds the store schema; every entity class must be registered here and also in getModel.
 */
public class MyObjectBox {
  public static BoxStoreBuilder builder() {
    BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
    builder.entity(Note_.__INSTANCE);
    builder.entity(Bookmark_.__INSTANCE);
    builder.entity(Post_.__INSTANCE);
    return builder;
  }

  private static byte[] getModel() {
    ModelBuilder modelBuilder = new ModelBuilder();
    // The last entity id must cover the highest entity id in use, which is Note with 3, and its
    // uid must match Note's uid.
    modelBuilder.lastEntityId(3, 3599086292648508900L);
    modelBuilder.lastIndexId(0, 0L);
    modelBuilder.lastRelationId(0, 0L);
    buildEntityNote(modelBuilder);
    buildEntityBookmark(modelBuilder);
    buildEntityPost(modelBuilder);
    return modelBuilder.build();
  }

  private static void buildEntityNote(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Note");
    // The last property id is 6, for date, even though date is declared fourth, because ids are
    // never reused.
    entityBuilder.id(3, 3599086292648508900L).lastPropertyId(6, 6067395322234736915L);
    // The same flag value is set on every entity here.
    entityBuilder.flags(1);
    // Type 6 is a long. Flags 1 | 2 mark the id property and also the unsigned Long held in id.
    entityBuilder.property("id", 6).id(1, 9019699932328626640L).flags(1 | 2);
    entityBuilder.property("title", 9).id(2, 6109110531029057910L);
    entityBuilder.property("content", 9).id(3, 2060020271012834886L);
    // Property id 6 gets an ordinal after content in Note_, so the model order and the id order
    // differ.
    entityBuilder.property("date", 9).id(6, 6067395322234736915L);
    // Type 5 is a primitive int; its flag 4 differs from the flag 2 set on the nullable post_id.
    entityBuilder.property("position", 5).id(4, 7380564834098101653L).flags(4);
    entityBuilder.property("post_id", 6).id(5, 16677061554335806L).flags(2);
    entityBuilder.entityDone();
  }

  private static void buildEntityBookmark(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Bookmark");
    // lastPropertyId matches post_id, which has the highest property id here, 5.
    entityBuilder.id(2, 8072811154313582304L).lastPropertyId(5, 6235395213099383228L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 4228263415075143350L).flags(1 | 2);
    entityBuilder.property("title", 9).id(2, 3930972949843234116L);
    entityBuilder.property("content", 9).id(3, 8106716299813603106L);
    entityBuilder.property("position", 5).id(4, 2720917555600184001L).flags(4);
    entityBuilder.property("post_id", 6).id(5, 6235395213099383228L).flags(2);
    entityBuilder.entityDone();
  }

  private static void buildEntityPost(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Post");
    // Post has no post_id, so its last property is content, with id 3.
    entityBuilder.id(1, 2133424218978493528L).lastPropertyId(3, 4732066504316740160L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 1412438720758024485L).flags(1 | 2);
    entityBuilder.property("title", 9).id(2, 1932380346666676273L);
    entityBuilder.property("content", 9).id(3, 4732066504316740160L);
    entityBuilder.entityDone();
  }
}
