/*
 * Builds the ObjectBox schema for Note, Bookmark and Post and returns a store builder that knows
 * all three. getModel serializes the model to bytes through one ModelBuilder, with one helper call
 * per entity. builder passes those bytes to BoxStoreBuilder and registers each entity's info
 * instance, which supplies that entity's cursor factory and id getter. The entity and property ids
 * set here must stay equal to those in Note_, Bookmark_ and Post_.
 */
package com.ralravan.safii.models;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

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
    // The last entity id, 3, belongs to Note, and the long paired with it is the same one given to
    // Note's id call below.
    modelBuilder.lastEntityId(3, 3599086292648508900L);
    // No indexes or relations are declared, so both of these stay at zero.
    modelBuilder.lastIndexId(0, 0L);
    modelBuilder.lastRelationId(0, 0L);
    buildEntityNote(modelBuilder);
    buildEntityBookmark(modelBuilder);
    buildEntityPost(modelBuilder);
    return modelBuilder.build();
  }

  private static void buildEntityNote(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Note");
    // lastPropertyId is 6, paired with date's long, because date holds property id 6 even though
    // it is listed before position (4) and post_id (5); the highest id sets this value, not the
    // listing order.
    entityBuilder.id(3, 3599086292648508900L).lastPropertyId(6, 6067395322234736915L);
    // Note and Bookmark both declare an empty public constructor, which this flag relies on.
    entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
    // The id property holds a boxed Long, so it is marked as a non-primitive type too.
    entityBuilder.property("id", PropertyType.Long).id(1, 9019699932328626640L).flags(PropertyFlags.ID | PropertyFlags.NON_PRIMITIVE_TYPE);
    entityBuilder.property("title", PropertyType.String).id(2, 6109110531029057910L);
    entityBuilder.property("content", PropertyType.String).id(3, 2060020271012834886L);
    entityBuilder.property("date", PropertyType.String).id(6, 6067395322234736915L);
    // The primitive int position is not null, unlike the nullable Long post_id.
    entityBuilder.property("position", PropertyType.Int).id(4, 7380564834098101653L).flags(PropertyFlags.NOT_NULL);
    entityBuilder.property("post_id", PropertyType.Long).id(5, 16677061554335806L).flags(PropertyFlags.NON_PRIMITIVE_TYPE);
    entityBuilder.entityDone();
  }

  private static void buildEntityBookmark(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Bookmark");
    // Bookmark has Note's properties minus date, so its property ids run from 1 to 5 and the last
    // one is post_id's.
    entityBuilder.id(2, 8072811154313582304L).lastPropertyId(5, 6235395213099383228L);
    entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
    entityBuilder.property("id", PropertyType.Long).id(1, 4228263415075143350L).flags(PropertyFlags.ID | PropertyFlags.NON_PRIMITIVE_TYPE);
    entityBuilder.property("title", PropertyType.String).id(2, 3930972949843234116L);
    entityBuilder.property("content", PropertyType.String).id(3, 8106716299813603106L);
    entityBuilder.property("position", PropertyType.Int).id(4, 2720917555600184001L).flags(PropertyFlags.NOT_NULL);
    entityBuilder.property("post_id", PropertyType.Long).id(5, 6235395213099383228L).flags(PropertyFlags.NON_PRIMITIVE_TYPE);
    entityBuilder.entityDone();
  }

  private static void buildEntityPost(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Post");
    // Post has only id, title and content, so content's id 3 is the last property id.
    entityBuilder.id(1, 2133424218978493528L).lastPropertyId(3, 4732066504316740160L);
    entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
    entityBuilder.property("id", PropertyType.Long).id(1, 1412438720758024485L).flags(PropertyFlags.ID | PropertyFlags.NON_PRIMITIVE_TYPE);
    entityBuilder.property("title", PropertyType.String).id(2, 1932380346666676273L);
    entityBuilder.property("content", PropertyType.String).id(3, 4732066504316740160L);
    entityBuilder.entityDone();
  }
}
