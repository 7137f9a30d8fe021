/*
 * Defines the database schema for fourteen ObjectBox entities and hands it to a BoxStoreBuilder.
 * builder() first calls getModel(). getModel() runs one buildEntity helper per entity against a
 * shared ModelBuilder and turns the result into a byte array. builder() then registers the
 * __INSTANCE info object of each of the same fourteen entities. Every entity and property is
 * identified by a pair of a small id and a long uid, and ObjectBox matches these against the
 * schema already stored on the device, so existing pairs must stay unchanged.
 */
package com.cylerex.translate.repository.box;

import com.cylerex.translate.repository.box.collins.Entry_;
import com.cylerex.translate.repository.box.language.OfflineLanguageModel_;
import com.cylerex.translate.repository.box.lockscreen.LockLearnTable_;
import com.cylerex.translate.repository.box.lockscreen.LockScreenTable_;
import com.cylerex.translate.repository.box.offline.DefinitionsTable_;
import com.cylerex.translate.repository.box.offline.DownloadTable_;
import com.cylerex.translate.repository.box.offline.ExampleTable_;
import com.cylerex.translate.repository.box.offline.PhrasesTable_;
import com.cylerex.translate.repository.box.offline.SynonymsTable_;
import com.cylerex.translate.repository.box.offline.WordsTable_;
import com.cylerex.translate.repository.box.task.BackTaskTable_;
import com.cylerex.translate.repository.box.translate.RecentlyUsedLanguage_;
import com.cylerex.translate.repository.box.translate.StarTable_;
import com.cylerex.translate.repository.box.word.WordModelNew_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
  /**
   * Returns a builder that has not been built yet. Each entity() call here pairs with one
   * buildEntity helper in getModel, so adding or removing an entity means changing both lists.
   */
  public static BoxStoreBuilder builder() {
    BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
    builder.entity(Entry_.__INSTANCE);
    builder.entity(OfflineLanguageModel_.__INSTANCE);
    builder.entity(LockLearnTable_.__INSTANCE);
    builder.entity(LockScreenTable_.__INSTANCE);
    builder.entity(DefinitionsTable_.__INSTANCE);
    builder.entity(DownloadTable_.__INSTANCE);
    builder.entity(ExampleTable_.__INSTANCE);
    builder.entity(PhrasesTable_.__INSTANCE);
    builder.entity(SynonymsTable_.__INSTANCE);
    builder.entity(WordsTable_.__INSTANCE);
    builder.entity(BackTaskTable_.__INSTANCE);
    builder.entity(RecentlyUsedLanguage_.__INSTANCE);
    builder.entity(StarTable_.__INSTANCE);
    builder.entity(WordModelNew_.__INSTANCE);
    return builder;
  }

  /**
   * Produces the binary model passed to the BoxStoreBuilder constructor. The three last-id calls
   * record the highest ids handed out so far, so a new entity, index or relation can get an id
   * above them.
   */
  private static byte[] getModel() {
    ModelBuilder modelBuilder = new ModelBuilder();
    // Entity ids in use are 1–4, 7–13 and 17–19, and ids 5, 6 and 14–16 belong to no entity here.
    // The value 19 and its uid are the same pair BackTaskTable declares, the highest entity id in
    // the model.
    modelBuilder.lastEntityId(19, 5754775045854184080L);
    // The index ids in use are 2 (RecentlyUsedLanguage.key), 6 (WordModelNew.date) and 10
    // (LockLearnTable.word). The value 10 and its uid match the last of these.
    modelBuilder.lastIndexId(10, 2802231175791411531L);
    // Zero with uid zero means no relation ids have been assigned, and none of the entities below
    // declares a relation.
    modelBuilder.lastRelationId(0, 0L);
    // Each helper opens one entity on the shared builder and closes it with entityDone before the
    // next helper runs. The call order here does not follow the entity ids.
    buildEntityEntry(modelBuilder);
    buildEntityOfflineLanguageModel(modelBuilder);
    buildEntityLockLearnTable(modelBuilder);
    buildEntityLockScreenTable(modelBuilder);
    buildEntityDefinitionsTable(modelBuilder);
    buildEntityDownloadTable(modelBuilder);
    buildEntityExampleTable(modelBuilder);
    buildEntityPhrasesTable(modelBuilder);
    buildEntitySynonymsTable(modelBuilder);
    buildEntityWordsTable(modelBuilder);
    buildEntityBackTaskTable(modelBuilder);
    buildEntityRecentlyUsedLanguage(modelBuilder);
    buildEntityStarTable(modelBuilder);
    buildEntityWordModelNew(modelBuilder);
    return modelBuilder.build();
  }

  /**
   * The primary key is the property named id, which is declared seventh with property id 7 and is
   * the only one flagged 1. The other eight are Strings plus one Date.
   */
  private static void buildEntityEntry(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Entry");
    // In every helper, lastPropertyId repeats the id and uid of the highest-numbered property,
    // here date at 9, rather than counting the properties.
    entityBuilder.id(3, 5465697194930918087L).lastPropertyId(9, 1174201646939218005L);
    entityBuilder.property("dictionaryCode", 9 /* String */).id(1, 5180706400795958043L);
    entityBuilder.property("entryLabel", 9 /* String */).id(2, 3293708141504420649L);
    entityBuilder.property("entryContent", 9 /* String */).id(3, 8086851695444102812L);
    entityBuilder.property("entryUrl", 9 /* String */).id(4, 4673100808181497164L);
    entityBuilder.property("format", 9 /* String */).id(5, 6759492330070990501L);
    entityBuilder.property("entryId", 9 /* String */).id(6, 382696700417881616L);
    entityBuilder.property("id", 6 /* long */).id(7, 1889146546356344521L).flags(1);
    entityBuilder.property("day", 9 /* String */).id(8, 1502233233731223575L);
    entityBuilder.property("date", 10 /* Date */).id(9, 1174201646939218005L);
    entityBuilder.entityDone();
  }

  private static void buildEntityOfflineLanguageModel(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("OfflineLanguageModel");
    entityBuilder.id(4, 4809175595937611449L).lastPropertyId(4, 2175629680489944196L);
    // The long languageCode carries the key flag 1, so the language code itself is this entity's
    // primary key and there is no separate id field.
    entityBuilder.property("languageCode", 6 /* long */).id(1, 5556232861417042349L).flags(1);
    entityBuilder.property("languageTag", 9 /* String */).id(2, 6252753348957679239L);
    // Non-key int, long and boolean properties in every entity here carry flag 4. String and Date
    // properties carry none, apart from the three indexed Strings.
    entityBuilder.property("downloadState", 5 /* int */).id(3, 2747012756750457786L).flags(4);
    entityBuilder.property("startDownloadMillis", 6 /* long */).id(4, 2175629680489944196L).flags(4);
    entityBuilder.entityDone();
  }

  private static void buildEntityLockLearnTable(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("LockLearnTable");
    entityBuilder.id(18, 5199222964199808828L).lastPropertyId(4, 4291520827194745145L);
    entityBuilder.property("id", 6 /* long */).id(1, 1043001672142032201L).flags(1);
    // Flags 2080 occur only together with an indexId: on this word, on RecentlyUsedLanguage.key
    // and on WordModelNew.date. So every index in the model is on a String property.
    entityBuilder.property("word", 9 /* String */).id(2, 5885880218835118296L).flags(2080).indexId(10, 2802231175791411531L);
    // This date is stored as a String, unlike Entry's Date property, so any ordering on it
    // compares text.
    entityBuilder.property("date", 9 /* String */).id(3, 3288022554341982734L);
    entityBuilder.property("learn", 1 /* boolean */).id(4, 4291520827194745145L).flags(4);
    entityBuilder.entityDone();
  }

  private static void buildEntityLockScreenTable(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("LockScreenTable");
    entityBuilder.id(17, 50046348776949168L).lastPropertyId(5, 7807957865444856216L);
    entityBuilder.property("id", 6 /* long */).id(1, 6256827172588295978L).flags(1);
    entityBuilder.property("type", 9 /* String */).id(2, 5645688074951371063L);
    entityBuilder.property("date", 9 /* String */).id(3, 1345925366093060926L);
    entityBuilder.property("start", 5 /* int */).id(4, 8917066121505117713L).flags(4);
    entityBuilder.property("end", 5 /* int */).id(5, 7807957865444856216L).flags(4);
    entityBuilder.entityDone();
  }

  private static void buildEntityDefinitionsTable(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DefinitionsTable");
    entityBuilder.id(11, 262164805675705948L).lastPropertyId(6, 1394294883048967281L);
    // The key flag is 129 here, that is the key bit 1 plus 128. The id properties of
    // DefinitionsTable, ExampleTable, PhrasesTable, SynonymsTable, WordsTable, StarTable and
    // WordModelNew use 129, and the other keys use 1.
    entityBuilder.property("id", 6 /* long */).id(1, 1615119197027745916L).flags(129);
    // word_id is a plain long rather than a declared relation, as are def_id and synony_word_id
    // below. That is consistent with lastRelationId staying at zero, and nothing in the model ties
    // these values to existing rows.
    entityBuilder.property("word_id", 6 /* long */).id(2, 607715477346648655L).flags(4);
    entityBuilder.property("speech_part", 9 /* String */).id(3, 8784001292793255524L);
    // source has property id 6 and target has 5, while id 4 belongs to no property. lastPropertyId
    // is therefore 6, the highest id, not 5, the number of properties.
    entityBuilder.property("source", 9 /* String */).id(6, 1394294883048967281L);
    entityBuilder.property("target", 9 /* String */).id(5, 6224732660550948242L);
    entityBuilder.entityDone();
  }

  private static void buildEntityDownloadTable(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DownloadTable");
    entityBuilder.id(9, 1998108738631288215L).lastPropertyId(4, 8080717952536535416L);
    entityBuilder.property("id", 6 /* long */).id(1, 1712308949711844134L).flags(1);
    entityBuilder.property("downloadId", 6 /* long */).id(2, 2455279455343060416L).flags(4);
    entityBuilder.property("source", 9 /* String */).id(3, 3656576606012745636L);
    entityBuilder.property("target", 9 /* String */).id(4, 8080717952536535416L);
    entityBuilder.entityDone();
  }

  private static void buildEntityExampleTable(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ExampleTable");
    entityBuilder.id(8, 2936927608278963411L).lastPropertyId(7, 6138254641260917041L);
    entityBuilder.property("id", 6 /* long */).id(1, 337065584018617773L).flags(129);
    entityBuilder.property("def_id", 6 /* long */).id(2, 8269481501299845763L).flags(4);
    // ExampleTable uses property ids 1, 2, 7 and 6, so ids 3 to 5 are unused and lastPropertyId is
    // 7 even though the entity has only four properties.
    entityBuilder.property("source", 9 /* String */).id(7, 6138254641260917041L);
    entityBuilder.property("target", 9 /* String */).id(6, 189872847244505284L);
    entityBuilder.entityDone();
  }

  private static void buildEntityPhrasesTable(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PhrasesTable");
    entityBuilder.id(10, 1848426047585119954L).lastPropertyId(4, 948793141238837290L);
    entityBuilder.property("id", 6 /* long */).id(1, 547245442985613124L).flags(129);
    entityBuilder.property("word_id", 6 /* long */).id(2, 518569774958359061L).flags(4);
    entityBuilder.property("content", 9 /* String */).id(3, 8897229345739760657L);
    entityBuilder.property("target", 9 /* String */).id(4, 948793141238837290L);
    entityBuilder.entityDone();
  }

  private static void buildEntitySynonymsTable(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SynonymsTable");
    entityBuilder.id(12, 6726243230103606139L).lastPropertyId(3, 6328753167630857298L);
    entityBuilder.property("id", 6 /* long */).id(1, 5134258097868873643L).flags(129);
    entityBuilder.property("word_id", 6 /* long */).id(2, 9183420403033139587L).flags(4);
    entityBuilder.property("synony_word_id", 6 /* long */).id(3, 6328753167630857298L).flags(4);
    entityBuilder.entityDone();
  }

  private static void buildEntityWordsTable(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("WordsTable");
    entityBuilder.id(13, 3545836742860924135L).lastPropertyId(3, 5684988282916698762L);
    entityBuilder.property("id", 6 /* long */).id(1, 487971946287717349L).flags(129);
    entityBuilder.property("word", 9 /* String */).id(2, 2811821288772266100L);
    entityBuilder.property("pronunciation", 9 /* String */).id(3, 5684988282916698762L);
    entityBuilder.entityDone();
  }

  private static void buildEntityBackTaskTable(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("BackTaskTable");
    // Entity id 19 is the highest in the model, and this pair is the one lastEntityId repeats.
    entityBuilder.id(19, 5754775045854184080L).lastPropertyId(10, 7798559778938141032L);
    entityBuilder.property("id", 6 /* long */).id(1, 6374395121099410932L).flags(1);
    entityBuilder.property("finished", 1 /* boolean */).id(2, 5516339130675995488L).flags(4);
    entityBuilder.property("sourceLanguage", 9 /* String */).id(3, 7688166368763962057L);
    entityBuilder.property("targetLanguage", 9 /* String */).id(4, 7038717418950328019L);
    entityBuilder.property("text", 9 /* String */).id(5, 1095666729517724166L);
    entityBuilder.property("systemLanguage", 9 /* String */).id(6, 1286220739365455118L);
    entityBuilder.property("translated", 9 /* String */).id(7, 7145660276668628902L);
    entityBuilder.property("userTranslated", 9 /* String */).id(8, 6266849471374736812L);
    // Here source is an int, while several other entities declare a String property of the same
    // name. Properties are defined per entity, so the shared name does not link them.
    entityBuilder.property("source", 5 /* int */).id(9, 1333166472268729595L).flags(4);
    entityBuilder.property("timestamp", 6 /* long */).id(10, 7798559778938141032L).flags(4);
    entityBuilder.entityDone();
  }

  private static void buildEntityRecentlyUsedLanguage(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("RecentlyUsedLanguage");
    entityBuilder.id(2, 2935438747550028310L).lastPropertyId(5, 2695841140891017014L);
    entityBuilder.property("id", 6 /* long */).id(1, 5662821060463460380L).flags(1);
    entityBuilder.property("usedSceneType", 5 /* int */).id(2, 9163627771258794195L).flags(4);
    entityBuilder.property("languageTag", 9 /* String */).id(3, 5827942961757869315L);
    entityBuilder.property("millis", 6 /* long */).id(4, 7842903802074964785L).flags(4);
    // key is indexed with index id 2. StarTable also has a key property but with no flags or
    // index, so only this entity's key has an index.
    entityBuilder.property("key", 9 /* String */).id(5, 2695841140891017014L).flags(2080).indexId(2, 6100697017636737795L);
    entityBuilder.entityDone();
  }

  private static void buildEntityStarTable(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("StarTable");
    // Property ids run from 1 to 12 with none unused, but they are declared out of order: scene
    // (8) follows star (9), and key (2) comes last. The id and uid pairs, not the call order,
    // identify each property.
    entityBuilder.id(1, 8286109348508309028L).lastPropertyId(12, 8889793540240131868L);
    entityBuilder.property("id", 6 /* long */).id(1, 4924479764021525523L).flags(129);
    entityBuilder.property("text", 9 /* String */).id(3, 6670214476799511381L);
    entityBuilder.property("translation", 9 /* String */).id(4, 5628324127281693997L);
    entityBuilder.property("sourceLanguageTag", 9 /* String */).id(5, 7484297822425606084L);
    entityBuilder.property("targetLanguageTag", 9 /* String */).id(6, 2215238221411969908L);
    entityBuilder.property("millis", 6 /* long */).id(7, 1377576487682846837L).flags(4);
    entityBuilder.property("star", 1 /* boolean */).id(9, 7399789119318377885L).flags(4);
    entityBuilder.property("scene", 5 /* int */).id(8, 3611283507509268368L).flags(4);
    entityBuilder.property("sceneJson", 9 /* String */).id(10, 7869298908130562957L);
    entityBuilder.property("history", 1 /* boolean */).id(11, 1369316877222183067L).flags(4);
    entityBuilder.property("feedBack", 1 /* boolean */).id(12, 8889793540240131868L).flags(4);
    entityBuilder.property("key", 9 /* String */).id(2, 3073318227744757086L);
    entityBuilder.entityDone();
  }

  private static void buildEntityWordModelNew(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("WordModelNew");
    entityBuilder.id(7, 9153496272883853624L).lastPropertyId(7, 1437475428080485730L);
    entityBuilder.property("id", 6 /* long */).id(1, 440089573723103390L).flags(129);
    entityBuilder.property("word", 9 /* String */).id(2, 209113919013186147L);
    entityBuilder.property("pron", 9 /* String */).id(3, 5463518214991154050L);
    entityBuilder.property("pos", 9 /* String */).id(4, 2418526024086910248L);
    entityBuilder.property("def", 9 /* String */).id(5, 3768209058523965401L);
    entityBuilder.property("bg_image", 9 /* String */).id(6, 8215202618811540611L);
    // date is a String indexed with index id 6, so lookups by date compare text values.
    entityBuilder.property("date", 9 /* String */).id(7, 1437475428080485730L).flags(2080).indexId(6, 2588029413985253432L);
    entityBuilder.entityDone();
  }
}
