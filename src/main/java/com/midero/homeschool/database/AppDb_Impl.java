/*
 * Implements the Room database for six tables, each keyed by one text column. createOpenHelper
 * wires a RoomOpenHelper delegate that creates, drops, validates and opens the schema. On open,
 * that delegate stores the database and starts the invalidation tracker built by
 * createInvalidationTracker. The DAO getters build each DAO once and pass it this database, and
 * clearAllTables empties every table in one transaction. The table names are repeated in the
 * tracker, create, drop, delete and validation code, so a schema change has to touch each of those
 * lists.
 */
package com.midero.homeschool.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.midero.homeschool.database.dao.ActivitiesCacheDao;
import com.midero.homeschool.database.dao.ActivitiesCacheDaoImpl;
import com.midero.homeschool.database.dao.H5StringKeyDataDao;
import com.midero.homeschool.database.dao.H5StringKeyDataDaoImpl;
import com.midero.homeschool.database.dao.IntegerKeyDataDao;
import com.midero.homeschool.database.dao.IntegerKeyDataDaoImpl;
import com.midero.homeschool.database.dao.StringKeyDataDao;
import com.midero.homeschool.database.dao.StringKeyDataDaoImpl;
import com.midero.homeschool.database.dao.VideoPlayHistoryDao;
import com.midero.homeschool.database.dao.VideoPlayHistoryDaoImpl;
import com.midero.homeschool.database.dao.WordCardDataDao;
import com.midero.homeschool.database.dao.WordCardDataDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDb_Impl extends AppDb {

  /**
   * Each DAO field stays null until its getter first runs, and the DAO is then kept. volatile lets
   * the unlocked first check in the getter see an instance that another thread wrote under the
   * lock.
   */
  private volatile StringKeyDataDao stringKeyDataDao;

  private volatile IntegerKeyDataDao integerKeyDataDao;

  private volatile ActivitiesCacheDao activitiesCacheDao;

  private volatile VideoPlayHistoryDao videoPlayHistoryDao;

  private volatile H5StringKeyDataDao h5StringKeyDataDao;

  private volatile WordCardDataDao wordCardDataDao;

  /**
   * Both maps are empty, so no shadow tables and no view-to-table links are tracked; changes are
   * reported per named table.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _relationshipsMap = new HashMap<String, Set<String>>(0);
    // Observers are notified only for names listed here; a table added to createAllTables() but not here would
    // change without notifying anyone.
    return new InvalidationTracker(this, _shadowTablesMap, _relationshipsMap, "STRING_KEY_DATA", "INTEGER_KEY_DATA", "ACTIVITIES_CACHE", "VIDEO_PLAY_HISTORY", "H5_STRING_KEY_DATA", "WORD_CARD_DATA");
  }

  /**
   * Builds the helper Room opens the file through: the delegate below holds all schema logic and
   * becomes the callback of a SupportSQLiteOpenHelper made by the factory in config.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // 2 is the schema version handed to SQLite's open helper; a file with a lower stored version
    // takes the upgrade path instead of createAllTables. The two strings after the delegate are
    // the identity hash and a legacy hash, and RoomOpenHelper accepts either one from an existing
    // file.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      // Runs for a new file and again after dropAllTables during a destructive upgrade; IF NOT
      // EXISTS leaves a table that already exists untouched.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each table is keyed by one NOT NULL text column, so an insert whose key is already
        // present conflicts with the existing row; here data may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `STRING_KEY_DATA` (`key` TEXT NOT NULL, `data` TEXT, PRIMARY KEY(`key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `INTEGER_KEY_DATA` (`key` TEXT NOT NULL, `data` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        // ACTIVITIES_CACHE adds two NOT NULL INTEGER columns, time and has_read, beside its key
        // and nullable data.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ACTIVITIES_CACHE` (`oid` TEXT NOT NULL, `time` INTEGER NOT NULL, `has_read` INTEGER NOT NULL, `data` TEXT, PRIMARY KEY(`oid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VIDEO_PLAY_HISTORY` (`productId` TEXT NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`productId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `H5_STRING_KEY_DATA` (`key` TEXT NOT NULL, `data` TEXT, PRIMARY KEY(`key`))");
        // The key is playLoadCode alone: two cards with the same playLoadCode but different
        // audioPackId cannot both be stored.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WORD_CARD_DATA` (`playLoadCode` TEXT NOT NULL, `audioPackId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`playLoadCode`))");
        // Room's bookkeeping table; only the single row with id 42 is written, and it holds the
        // schema's identity hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash passed to RoomOpenHelper at the end of createOpenHelper(), since
        // Room compares the stored value when opening.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '015a954ee15c05b11f1d27d842a2cd39')");
      }

      // Drops the six app tables but not room_master_table; createAllTables later rewrites that
      // table's row with INSERT OR REPLACE.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `STRING_KEY_DATA`");
        _db.execSQL("DROP TABLE IF EXISTS `INTEGER_KEY_DATA`");
        _db.execSQL("DROP TABLE IF EXISTS `ACTIVITIES_CACHE`");
        _db.execSQL("DROP TABLE IF EXISTS `VIDEO_PLAY_HISTORY`");
        _db.execSQL("DROP TABLE IF EXISTS `H5_STRING_KEY_DATA`");
        _db.execSQL("DROP TABLE IF EXISTS `WORD_CARD_DATA`");
        // Tables are already gone before any callback runs; a null list is skipped.
        if (AppDb_Impl.this.mCallbacks != null) {
          // _size is read once, and the list is walked by index in registration order.
          final int _size = AppDb_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDb_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Forwards to each registered callback in order; the tables themselves are made in
      // createAllTables, which RoomOpenHelper runs before this for a new file.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (AppDb_Impl.this.mCallbacks != null) {
          final int _size = AppDb_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDb_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before the tracker and the callbacks run, so they all see this database.
        AppDb_Impl.this.mDatabase = _db;
        // Starts the tracker's bookkeeping on this connection, so later writes to the six listed
        // tables are reported to observers.
        AppDb_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDb_Impl.this.mCallbacks != null) {
          final int _size = AppDb_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDb_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Nothing has to happen before migrations run.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      // After migrations, removes any full-text-search sync triggers left in the file.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares each table's expected shape with what TableInfo.read finds in the file, in
      // creation order. The first mismatch returns a failed result that names the table and its
      // entity class and gives both descriptions, and the tables after it go unchecked. Room
      // rejects the open on a failed result.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsStringKeyData = new HashMap<String, TableInfo.Column>(2);
        // Column arguments begin with name, SQL type, NOT NULL and position in the primary key.
        // Here key is NOT NULL and the sole key column (1), while data is nullable and outside the
        // key (0), matching the CREATE TABLE above.
        _columnsStringKeyData.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, 1));
        _columnsStringKeyData.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStringKeyData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStringKeyData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStringKeyData = new TableInfo("STRING_KEY_DATA", _columnsStringKeyData, _foreignKeysStringKeyData, _indicesStringKeyData);
        final TableInfo _existingStringKeyData = TableInfo.read(_db, "STRING_KEY_DATA");
        // TableInfo equality covers columns, foreign keys and indices, so a column changed in
        // createAllTables without the same change here fails validation on every open.
        if (!_infoStringKeyData.equals(_existingStringKeyData)) {
          return new RoomOpenHelper.ValidationResult(false, "STRING_KEY_DATA(com.midero.homeschool.database.entity.StringKeyData).\n"
                  + " Expected:\n" + _infoStringKeyData + "\n"
                  + " Found:\n" + _existingStringKeyData);
        }
        final HashMap<String, TableInfo.Column> _columnsIntegerKeyData = new HashMap<String, TableInfo.Column>(2);
        _columnsIntegerKeyData.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, 1));
        // Unlike in STRING_KEY_DATA, data here is a NOT NULL INTEGER.
        _columnsIntegerKeyData.put("data", new TableInfo.Column("data", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIntegerKeyData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIntegerKeyData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIntegerKeyData = new TableInfo("INTEGER_KEY_DATA", _columnsIntegerKeyData, _foreignKeysIntegerKeyData, _indicesIntegerKeyData);
        final TableInfo _existingIntegerKeyData = TableInfo.read(_db, "INTEGER_KEY_DATA");
        if (!_infoIntegerKeyData.equals(_existingIntegerKeyData)) {
          return new RoomOpenHelper.ValidationResult(false, "INTEGER_KEY_DATA(com.midero.homeschool.database.entity.IntegerKeyData).\n"
                  + " Expected:\n" + _infoIntegerKeyData + "\n"
                  + " Found:\n" + _existingIntegerKeyData);
        }
        final HashMap<String, TableInfo.Column> _columnsActivitiesCache = new HashMap<String, TableInfo.Column>(4);
        _columnsActivitiesCache.put("oid", new TableInfo.Column("oid", "TEXT", true, 1, null, 1));
        _columnsActivitiesCache.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsActivitiesCache.put("has_read", new TableInfo.Column("has_read", "INTEGER", true, 0, null, 1));
        _columnsActivitiesCache.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActivitiesCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesActivitiesCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoActivitiesCache = new TableInfo("ACTIVITIES_CACHE", _columnsActivitiesCache, _foreignKeysActivitiesCache, _indicesActivitiesCache);
        final TableInfo _existingActivitiesCache = TableInfo.read(_db, "ACTIVITIES_CACHE");
        if (!_infoActivitiesCache.equals(_existingActivitiesCache)) {
          return new RoomOpenHelper.ValidationResult(false, "ACTIVITIES_CACHE(com.midero.homeschool.database.entity.ActivitiesCache).\n"
                  + " Expected:\n" + _infoActivitiesCache + "\n"
                  + " Found:\n" + _existingActivitiesCache);
        }
        final HashMap<String, TableInfo.Column> _columnsVideoPlayHistory = new HashMap<String, TableInfo.Column>(2);
        _columnsVideoPlayHistory.put("productId", new TableInfo.Column("productId", "TEXT", true, 1, null, 1));
        // data is NOT NULL here, matching VIDEO_PLAY_HISTORY's CREATE TABLE.
        _columnsVideoPlayHistory.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoPlayHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoPlayHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoPlayHistory = new TableInfo("VIDEO_PLAY_HISTORY", _columnsVideoPlayHistory, _foreignKeysVideoPlayHistory, _indicesVideoPlayHistory);
        final TableInfo _existingVideoPlayHistory = TableInfo.read(_db, "VIDEO_PLAY_HISTORY");
        if (!_infoVideoPlayHistory.equals(_existingVideoPlayHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "VIDEO_PLAY_HISTORY(com.midero.homeschool.database.entity.VideoPlayHistory).\n"
                  + " Expected:\n" + _infoVideoPlayHistory + "\n"
                  + " Found:\n" + _existingVideoPlayHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsH5StringKeyData = new HashMap<String, TableInfo.Column>(2);
        _columnsH5StringKeyData.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, 1));
        _columnsH5StringKeyData.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysH5StringKeyData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesH5StringKeyData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoH5StringKeyData = new TableInfo("H5_STRING_KEY_DATA", _columnsH5StringKeyData, _foreignKeysH5StringKeyData, _indicesH5StringKeyData);
        final TableInfo _existingH5StringKeyData = TableInfo.read(_db, "H5_STRING_KEY_DATA");
        if (!_infoH5StringKeyData.equals(_existingH5StringKeyData)) {
          return new RoomOpenHelper.ValidationResult(false, "H5_STRING_KEY_DATA(com.midero.homeschool.database.entity.H5StringKeyData).\n"
                  + " Expected:\n" + _infoH5StringKeyData + "\n"
                  + " Found:\n" + _existingH5StringKeyData);
        }
        final HashMap<String, TableInfo.Column> _columnsWordCardData = new HashMap<String, TableInfo.Column>(4);
        _columnsWordCardData.put("playLoadCode", new TableInfo.Column("playLoadCode", "TEXT", true, 1, null, 1));
        _columnsWordCardData.put("audioPackId", new TableInfo.Column("audioPackId", "TEXT", true, 0, null, 1));
        _columnsWordCardData.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsWordCardData.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWordCardData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWordCardData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWordCardData = new TableInfo("WORD_CARD_DATA", _columnsWordCardData, _foreignKeysWordCardData, _indicesWordCardData);
        final TableInfo _existingWordCardData = TableInfo.read(_db, "WORD_CARD_DATA");
        if (!_infoWordCardData.equals(_existingWordCardData)) {
          return new RoomOpenHelper.ValidationResult(false, "WORD_CARD_DATA(com.midero.homeschool.database.entity.WordCardData).\n"
                  + " Expected:\n" + _infoWordCardData + "\n"
                  + " Found:\n" + _existingWordCardData);
        }
        // Reached only when all six tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "015a954ee15c05b11f1d27d842a2cd39", "b2a97db4f1ca46a4e1801681f20d01f1");
    // The helper gets config's file name and the RoomOpenHelper as its callback, so every create,
    // upgrade and open event goes through the delegate; the factory in config picks the SQLite
    // implementation.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqLiteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqLiteConfigBuilder.name(config.name);
    _sqLiteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqLiteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Empties every table but keeps their definitions. It refuses to run on the main thread, and all
   * six deletes share one transaction: if any of them throws, endTransaction in finally runs
   * without setTransactionSuccessful, and no deletion is kept.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `STRING_KEY_DATA`");
      _db.execSQL("DELETE FROM `INTEGER_KEY_DATA`");
      _db.execSQL("DELETE FROM `ACTIVITIES_CACHE`");
      _db.execSQL("DELETE FROM `VIDEO_PLAY_HISTORY`");
      _db.execSQL("DELETE FROM `H5_STRING_KEY_DATA`");
      _db.execSQL("DELETE FROM `WORD_CARD_DATA`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  /**
   * Double-checked lazy creation, repeated in every getter below. The common path returns the
   * cached DAO without locking. First callers lock on this database, and the second null check
   * inside the lock stops two threads that both saw null from building two instances.
   */
  @Override
  public ActivitiesCacheDao getActivitiesCacheDao() {
    if (activitiesCacheDao != null) {
      return activitiesCacheDao;
    } else {
      // All six getters lock on the same object, so first calls to different getters also wait on
      // each other.
      synchronized(this) {
        if(activitiesCacheDao == null) {
          activitiesCacheDao = new ActivitiesCacheDaoImpl(this);
        }
        return activitiesCacheDao;
      }
    }
  }

  /**
   * Same pattern as getActivitiesCacheDao; the new DAO receives this database.
   */
  @Override
  public H5StringKeyDataDao getH5StringKeyDataDao() {
    if (h5StringKeyDataDao != null) {
      return h5StringKeyDataDao;
    } else {
      synchronized(this) {
        if(h5StringKeyDataDao == null) {
          h5StringKeyDataDao = new H5StringKeyDataDaoImpl(this);
        }
        return h5StringKeyDataDao;
      }
    }
  }

  @Override
  public IntegerKeyDataDao getIntegerKeyDataDao() {
    if (integerKeyDataDao != null) {
      return integerKeyDataDao;
    } else {
      synchronized(this) {
        if(integerKeyDataDao == null) {
          integerKeyDataDao = new IntegerKeyDataDaoImpl(this);
        }
        return integerKeyDataDao;
      }
    }
  }

  @Override
  public StringKeyDataDao getStringKeyDataDao() {
    if (stringKeyDataDao != null) {
      return stringKeyDataDao;
    } else {
      synchronized(this) {
        if(stringKeyDataDao == null) {
          stringKeyDataDao = new StringKeyDataDaoImpl(this);
        }
        return stringKeyDataDao;
      }
    }
  }

  @Override
  public VideoPlayHistoryDao getVideoPlayHistoryDao() {
    if (videoPlayHistoryDao != null) {
      return videoPlayHistoryDao;
    } else {
      synchronized(this) {
        if(videoPlayHistoryDao == null) {
          videoPlayHistoryDao = new VideoPlayHistoryDaoImpl(this);
        }
        return videoPlayHistoryDao;
      }
    }
  }

  /**
   * Like the other getters, this returns the same DAO on every later call once the first
   * construction succeeds.
   */
  @Override
  public WordCardDataDao getWordCardDataDao() {
    if (wordCardDataDao != null) {
      return wordCardDataDao;
    } else {
      synchronized(this) {
        if(wordCardDataDao == null) {
          wordCardDataDao = new WordCardDataDaoImpl(this);
        }
        return wordCardDataDao;
      }
    }
  }
}
