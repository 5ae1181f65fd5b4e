/*
 * Maps GoodsEntity to the GOODS_ENTITY table for greenDAO. It binds an entity's 25 fields to
 * statement parameters, builds or refills entities from cursor rows, and reads the primary key;
 * its b override attaches an entity to the DAO's session. Properties fixes the shared layout: a
 * property's ordinal is its cursor offset and one less than its bind index. Both bindValues
 * overloads, d and readEntity must follow that same order. Null fields are left unbound and NULL
 * columns come back as null, so every field round-trips as nullable.
 */
package com.youzan.meiye.core.offline.data.goods.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class GoodsEntityDao extends AbstractDao<GoodsEntity, Long> {

  /**
   * Name of the table whose columns Properties describes.
   */
  public static final String TABLENAME = "GOODS_ENTITY";

  /**
   * Properties of entity GoodsEntity.<br/>
   * Can be used for referencing column names.
   */
  public static class Properties {
    /**
     * Only LocalId is flagged as primary key (fourth argument true), and it maps to column "_id";
     * Id below is an ordinary column named ID.
     */
    public static final Property LocalId = new Property(0, Long.class, "localId", true, "_id");
    public static final Property UniqueKey = new Property(1, String.class, "uniqueKey", false, "UNIQUE_KEY");
    public static final Property ItemType = new Property(2, Integer.class, "itemType", false, "ITEM_TYPE");
    public static final Property CreateTime = new Property(3, Long.class, "createTime", false, "CREATE_TIME");
    public static final Property UpdateTime = new Property(4, Long.class, "updateTime", false, "UPDATE_TIME");
    public static final Property FirstPrice = new Property(5, Long.class, "firstPrice", false, "FIRST_PRICE");
    public static final Property GoodsAlias = new Property(6, String.class, "goodsAlias", false, "GOODS_ALIAS");
    public static final Property Id = new Property(7, Long.class, "id", false, "ID");
    public static final Property GoodsNo = new Property(8, String.class, "goodsNo", false, "GOODS_NO");
    public static final Property HasSku = new Property(9, Integer.class, "hasSku", false, "HAS_SKU");
    public static final Property ItemId = new Property(10, Long.class, "itemId", false, "ITEM_ID");
    public static final Property KdtId = new Property(11, Long.class, "kdtId", false, "KDT_ID");
    public static final Property Memo = new Property(12, String.class, "memo", false, "MEMO");
    public static final Property Num = new Property(13, String.class, "num", false, "NUM");
    public static final Property OnShelve = new Property(14, Integer.class, "onShelve", false, "ON_SHELVE");
    public static final Property NeedPay = new Property(15, Integer.class, "needPay", false, "NEED_PAY");
    public static final Property OriginalText = new Property(16, String.class, "originalText", false, "ORIGINAL_TEXT");
    /**
     * Worked example of the layout: Price has ordinal 17, so it is bound at index 18 and read from
     * cursor offset + 17.
     */
    public static final Property Price = new Property(17, Long.class, "price", false, "PRICE");
    public static final Property PriceRangeMax = new Property(18, Long.class, "priceRangeMax", false, "PRICE_RANGE_MAX");
    public static final Property PriceRangeMin = new Property(19, Long.class, "priceRangeMin", false, "PRICE_RANGE_MIN");
    public static final Property ServiceDuration = new Property(20, Long.class, "serviceDuration", false, "SERVICE_DURATION");
    public static final Property ShortMemo = new Property(21, String.class, "shortMemo", false, "SHORT_MEMO");
    /**
     * Column for the entity's delete field; the name has nothing to do with row deletion here.
     */
    public static final Property Delete = new Property(22, Integer.class, "delete", false, "DELETE");
    public static final Property Title = new Property(23, String.class, "title", false, "TITLE");
    public static final Property WxShow = new Property(24, Integer.class, "wxShow", false, "WX_SHOW");
  }

  /**
   * Null when the one-argument constructor was used, in which case b attaches entities with a null
   * session and they stay detached.
   */
  private DaoSession daoSession;


  /**
   * Builds a DAO without a session; entities passed through b then get no session, so their
   * relation getters and delete, update and refresh throw.
   */
  public GoodsEntityDao(DaoConfig config) {
    super(config);
  }
  
  /**
   * Keeps the session so that b can hand it to each entity.
   */
  public GoodsEntityDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
    this.daoSession = daoSession;
  }

  /**
   * Bind indices are 1-based, so the field with ordinal n goes to index n + 1, from localId at 1
   * to wxShow at 25.
   */
  @Override
  protected final void bindValues(SQLiteStatement stmt, GoodsEntity entity) {
    // Clears earlier bindings first, so a skipped null field reaches SQLite as NULL rather than
    // the value left from the previous entity bound on this statement.
    stmt.clearBindings();
 
    // Each field follows the same pattern: read it through the getter and bind it only when it is
    // non-null.
    Long localId = entity.getLocalId();
    if (localId != null) {
      stmt.bindLong(1, localId);
    }
 
    String uniqueKey = entity.getUniqueKey();
    if (uniqueKey != null) {
      stmt.bindString(2, uniqueKey);
    }
 
    Integer itemType = entity.getItemType();
    if (itemType != null) {
      // Integer fields widen to long for bindLong, since the statement has no int binder.
      stmt.bindLong(3, itemType);
    }
 
    Long createTime = entity.getCreateTime();
    if (createTime != null) {
      stmt.bindLong(4, createTime);
    }
 
    Long updateTime = entity.getUpdateTime();
    if (updateTime != null) {
      stmt.bindLong(5, updateTime);
    }
 
    Long firstPrice = entity.getFirstPrice();
    if (firstPrice != null) {
      stmt.bindLong(6, firstPrice);
    }
 
    String goodsAlias = entity.getGoodsAlias();
    if (goodsAlias != null) {
      stmt.bindString(7, goodsAlias);
    }
 
    Long id = entity.getId();
    if (id != null) {
      stmt.bindLong(8, id);
    }
 
    String goodsNo = entity.getGoodsNo();
    if (goodsNo != null) {
      stmt.bindString(9, goodsNo);
    }
 
    Integer hasSku = entity.getHasSku();
    if (hasSku != null) {
      stmt.bindLong(10, hasSku);
    }
 
    Long itemId = entity.getItemId();
    if (itemId != null) {
      stmt.bindLong(11, itemId);
    }
 
    Long kdtId = entity.getKdtId();
    if (kdtId != null) {
      stmt.bindLong(12, kdtId);
    }
 
    String memo = entity.getMemo();
    if (memo != null) {
      stmt.bindString(13, memo);
    }
 
    String num = entity.getNum();
    if (num != null) {
      stmt.bindString(14, num);
    }
 
    Integer onShelve = entity.getOnShelve();
    if (onShelve != null) {
      stmt.bindLong(15, onShelve);
    }
 
    Integer needPay = entity.getNeedPay();
    if (needPay != null) {
      stmt.bindLong(16, needPay);
    }
 
    String originalText = entity.getOriginalText();
    if (originalText != null) {
      stmt.bindString(17, originalText);
    }
 
    Long price = entity.getPrice();
    if (price != null) {
      stmt.bindLong(18, price);
    }
 
    Long priceRangeMax = entity.getPriceRangeMax();
    if (priceRangeMax != null) {
      stmt.bindLong(19, priceRangeMax);
    }
 
    Long priceRangeMin = entity.getPriceRangeMin();
    if (priceRangeMin != null) {
      stmt.bindLong(20, priceRangeMin);
    }
 
    Long serviceDuration = entity.getServiceDuration();
    if (serviceDuration != null) {
      stmt.bindLong(21, serviceDuration);
    }
 
    String shortMemo = entity.getShortMemo();
    if (shortMemo != null) {
      stmt.bindString(22, shortMemo);
    }
 
    Integer delete = entity.getDelete();
    if (delete != null) {
      stmt.bindLong(23, delete);
    }
 
    String title = entity.getTitle();
    if (title != null) {
      stmt.bindString(24, title);
    }
 
    Integer wxShow = entity.getWxShow();
    if (wxShow != null) {
      stmt.bindLong(25, wxShow);
    }
  }

  /**
   * Same layout as the SQLiteStatement overload, field for field and index for index; any column
   * change must be made in both.
   */
  @Override
  protected final void bindValues(DatabaseStatement stmt, GoodsEntity entity) {
    stmt.b();
 
    Long localId = entity.getLocalId();
    if (localId != null) {
      // longValue() unboxes explicitly here, where the other overload relies on auto-unboxing; a
      // null has already been filtered out, so it cannot throw.
      stmt.bindLong(1, localId.longValue());
    }
 
    String uniqueKey = entity.getUniqueKey();
    if (uniqueKey != null) {
      stmt.bindString(2, uniqueKey);
    }
 
    Integer itemType = entity.getItemType();
    if (itemType != null) {
      stmt.bindLong(3, itemType.longValue());
    }
 
    Long createTime = entity.getCreateTime();
    if (createTime != null) {
      stmt.bindLong(4, createTime.longValue());
    }
 
    Long updateTime = entity.getUpdateTime();
    if (updateTime != null) {
      stmt.bindLong(5, updateTime.longValue());
    }
 
    Long firstPrice = entity.getFirstPrice();
    if (firstPrice != null) {
      stmt.bindLong(6, firstPrice.longValue());
    }
 
    String goodsAlias = entity.getGoodsAlias();
    if (goodsAlias != null) {
      stmt.bindString(7, goodsAlias);
    }
 
    Long id = entity.getId();
    if (id != null) {
      stmt.bindLong(8, id.longValue());
    }
 
    String goodsNo = entity.getGoodsNo();
    if (goodsNo != null) {
      stmt.bindString(9, goodsNo);
    }
 
    Integer hasSku = entity.getHasSku();
    if (hasSku != null) {
      stmt.bindLong(10, hasSku.longValue());
    }
 
    Long itemId = entity.getItemId();
    if (itemId != null) {
      stmt.bindLong(11, itemId.longValue());
    }
 
    Long kdtId = entity.getKdtId();
    if (kdtId != null) {
      stmt.bindLong(12, kdtId.longValue());
    }
 
    String memo = entity.getMemo();
    if (memo != null) {
      stmt.bindString(13, memo);
    }
 
    String num = entity.getNum();
    if (num != null) {
      stmt.bindString(14, num);
    }
 
    Integer onShelve = entity.getOnShelve();
    if (onShelve != null) {
      stmt.bindLong(15, onShelve.longValue());
    }
 
    Integer needPay = entity.getNeedPay();
    if (needPay != null) {
      stmt.bindLong(16, needPay.longValue());
    }
 
    String originalText = entity.getOriginalText();
    if (originalText != null) {
      stmt.bindString(17, originalText);
    }
 
    Long price = entity.getPrice();
    if (price != null) {
      stmt.bindLong(18, price.longValue());
    }
 
    Long priceRangeMax = entity.getPriceRangeMax();
    if (priceRangeMax != null) {
      stmt.bindLong(19, priceRangeMax.longValue());
    }
 
    Long priceRangeMin = entity.getPriceRangeMin();
    if (priceRangeMin != null) {
      stmt.bindLong(20, priceRangeMin.longValue());
    }
 
    Long serviceDuration = entity.getServiceDuration();
    if (serviceDuration != null) {
      stmt.bindLong(21, serviceDuration.longValue());
    }
 
    String shortMemo = entity.getShortMemo();
    if (shortMemo != null) {
      stmt.bindString(22, shortMemo);
    }
 
    Integer delete = entity.getDelete();
    if (delete != null) {
      stmt.bindLong(23, delete.longValue());
    }
 
    String title = entity.getTitle();
    if (title != null) {
      stmt.bindString(24, title);
    }
 
    Integer wxShow = entity.getWxShow();
    if (wxShow != null) {
      stmt.bindLong(25, wxShow.longValue());
    }
  }

  /**
   * Runs the superclass step first, then hands this DAO's session to the entity so that its
   * relation getters and delete, update and refresh work.
   */
  @Override
  protected final void b(GoodsEntity entity) {
    super.b(entity);
    entity.__setDaoSession(daoSession);
  }

  /**
   * Reads only the primary key from column offset + 0 (_id). The isNull check makes a NULL column
   * yield null instead of the 0 that getLong returns.
   */
  @Override
  public Long c(Cursor cursor, int offset) {
    return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
  }    

  @Override
  public GoodsEntity d(Cursor cursor, int offset) {
    // Every column is checked with isNull first because getLong and getInt return 0 for NULL,
    // which would turn a missing value into a real zero. Offset is where this entity's columns
    // start in the row: for example, offset 3 puts title, ordinal 23, at column 26.
    GoodsEntity entity = new GoodsEntity( //
        cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
        cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uniqueKey
        cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // itemType
        cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // createTime
        cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // updateTime
        cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // firstPrice
        cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // goodsAlias
        cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // id
        cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // goodsNo
        cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // hasSku
        cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // itemId
        cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // kdtId
        cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // memo
        cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // num
        cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // onShelve
        cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // needPay
        cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // originalText
        cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // price
        cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // priceRangeMax
        cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // priceRangeMin
        cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // serviceDuration
        cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // shortMemo
        cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // delete
        cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // title
        cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24) // wxShow
    );
    return entity;
  }
   
  /**
   * Overwrites all 25 fields of an existing instance in place, using the same offsets as d. It
   * only calls setters, so the session and any cached child lists stay as they were; a changed id
   * therefore needs the reset methods called before relation lists are trusted.
   */
  @Override
  public void readEntity(Cursor cursor, GoodsEntity entity, int offset) {
    entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    entity.setUniqueKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    entity.setItemType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
    entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    entity.setUpdateTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    entity.setFirstPrice(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    entity.setGoodsAlias(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    entity.setId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
    entity.setGoodsNo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    entity.setHasSku(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
    entity.setItemId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
    entity.setKdtId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
    entity.setMemo(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    entity.setNum(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    entity.setOnShelve(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
    entity.setNeedPay(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
    entity.setOriginalText(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    entity.setPrice(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
    entity.setPriceRangeMax(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
    entity.setPriceRangeMin(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
    entity.setServiceDuration(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
    entity.setShortMemo(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
    entity.setDelete(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
    entity.setTitle(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
    entity.setWxShow(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
   }
    
  /**
   * Returns localId, the primary key; the result is null both for a null entity and for one whose
   * localId is unset.
   */
  @Override
  public Long a(GoodsEntity entity) {
    if(entity != null) {
      return entity.getLocalId();
    } else {
      return null;
    }
  }
}
