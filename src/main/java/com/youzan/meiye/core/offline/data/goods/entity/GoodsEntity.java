/*
 * Holds one goods row of the local GOODS_ENTITY table as a greenDAO entity, together with three
 * lazily loaded child lists: SKUs, pictures and category tags. GoodsEntityDao fills the scalar
 * fields from a cursor, and its b override hands the entity a DaoSession. Once it has a session,
 * the relation getters query the session's child DAOs by the id field, and delete, update and
 * refresh pass the entity to its own DAO. Without a session, delete, update, refresh and any
 * relation getter with nothing cached throw DaoException, so an entity built by hand must be
 * attached before those calls.
 */
package com.youzan.meiye.core.offline.data.goods.entity;

import android.support.annotation.Keep;

import java.util.List;

import org.greenrobot.greendao.DaoException;

@Keep
public class GoodsEntity {

    /**
     * Primary key, stored in the "_id" column; the DAO's key accessors read and return this field,
     * not id.
     */
    private Long localId;
    private String uniqueKey;
    private Integer itemType;
    private Long createTime;
    private Long updateTime;
    private Long firstPrice;
    private String goodsAlias;
    /**
     * Separate from localId: stored in column ID and passed as the parent key to all three
     * child-list queries.
     */
    private Long id;
    private String goodsNo;
    private Integer hasSku;
    private Long itemId;
    private Long kdtId;
    private String memo;
    private String num;
    private Integer onShelve;
    private Integer needPay;
    private String originalText;
    private Long price;
    private Long priceRangeMax;
    private Long priceRangeMin;
    private Long serviceDuration;
    private String shortMemo;
    /**
     * A plain stored flag (column DELETE); it is unrelated to the delete() method below.
     */
    private Integer delete;
    private String title;
    private Integer wxShow;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GoodsEntityDao myDao;

    /**
     * Cached child lists. Null means the list has not been loaded yet or was reset, and the
     * matching getter queries again on its next call.
     */
    private List<GoodsSkuEntity> SKUs;
    private List<GoodsPictureEntity> goodsPictureList;
    private List<GoodsCategoryEntity> tagList;

    /**
     * Leaves every field null and the entity detached until __setDaoSession is called.
     */
    public GoodsEntity() {
    }

    /**
     * Parameter order matches DAO columns 0 to 24, because GoodsEntityDao.d passes cursor values
     * here by position; adding or moving a field means changing both together.
     */
    public GoodsEntity(Long localId, String uniqueKey, Integer itemType, Long createTime, Long updateTime, Long firstPrice, String goodsAlias, Long id, String goodsNo, Integer hasSku, Long itemId, Long kdtId, String memo, String num, Integer onShelve, Integer needPay, String originalText, Long price, Long priceRangeMax, Long priceRangeMin, Long serviceDuration, String shortMemo, Integer delete, String title, Integer wxShow) {
        this.localId = localId;
        this.uniqueKey = uniqueKey;
        this.itemType = itemType;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.firstPrice = firstPrice;
        this.goodsAlias = goodsAlias;
        this.id = id;
        this.goodsNo = goodsNo;
        this.hasSku = hasSku;
        this.itemId = itemId;
        this.kdtId = kdtId;
        this.memo = memo;
        this.num = num;
        this.onShelve = onShelve;
        this.needPay = needPay;
        this.originalText = originalText;
        this.price = price;
        this.priceRangeMax = priceRangeMax;
        this.priceRangeMin = priceRangeMin;
        this.serviceDuration = serviceDuration;
        this.shortMemo = shortMemo;
        this.delete = delete;
        this.title = title;
        this.wxShow = wxShow;
    }

    /**
     * Passing null detaches the entity: myDao becomes null as well, so delete, update, refresh and
     * any uncached relation getter then throw DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGoodsEntityDao() : null;
    }

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public Integer getItemType() {
        return itemType;
    }

    public void setItemType(Integer itemType) {
        this.itemType = itemType;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Long getFirstPrice() {
        return firstPrice;
    }

    public void setFirstPrice(Long firstPrice) {
        this.firstPrice = firstPrice;
    }

    public String getGoodsAlias() {
        return goodsAlias;
    }

    public void setGoodsAlias(String goodsAlias) {
        this.goodsAlias = goodsAlias;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGoodsNo() {
        return goodsNo;
    }

    public void setGoodsNo(String goodsNo) {
        this.goodsNo = goodsNo;
    }

    public Integer getHasSku() {
        return hasSku;
    }

    public void setHasSku(Integer hasSku) {
        this.hasSku = hasSku;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public Long getKdtId() {
        return kdtId;
    }

    public void setKdtId(Long kdtId) {
        this.kdtId = kdtId;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public Integer getOnShelve() {
        return onShelve;
    }

    public void setOnShelve(Integer onShelve) {
        this.onShelve = onShelve;
    }

    public Integer getNeedPay() {
        return needPay;
    }

    public void setNeedPay(Integer needPay) {
        this.needPay = needPay;
    }

    public String getOriginalText() {
        return originalText;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public Long getPrice() {
        return price;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public Long getPriceRangeMax() {
        return priceRangeMax;
    }

    public void setPriceRangeMax(Long priceRangeMax) {
        this.priceRangeMax = priceRangeMax;
    }

    public Long getPriceRangeMin() {
        return priceRangeMin;
    }

    public void setPriceRangeMin(Long priceRangeMin) {
        this.priceRangeMin = priceRangeMin;
    }

    public Long getServiceDuration() {
        return serviceDuration;
    }

    public void setServiceDuration(Long serviceDuration) {
        this.serviceDuration = serviceDuration;
    }

    public String getShortMemo() {
        return shortMemo;
    }

    public void setShortMemo(String shortMemo) {
        this.shortMemo = shortMemo;
    }

    public Integer getDelete() {
        return delete;
    }

    public void setDelete(Integer delete) {
        this.delete = delete;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getWxShow() {
        return wxShow;
    }

    public void setWxShow(Integer wxShow) {
        this.wxShow = wxShow;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<GoodsSkuEntity> getSKUs() {
        // The query runs outside the lock, and the synchronized check keeps whichever list was
        // stored first. Two threads racing on the first call therefore both return the same list,
        // though both may hit the database.
        if (SKUs == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Children are looked up by id, not by the localId primary key; changing id does not
            // clear a list already cached, so call resetSKUs afterwards.
            List<GoodsSkuEntity> SKUsNew = daoSession.getGoodsSkuEntityDao().queryGoodsEntitySKUs(id);
            synchronized (this) {
                if(SKUs == null) {
                    SKUs = SKUsNew;
                }
            }
        }
        return SKUs;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSKUs() {
        // Synchronized like the getter's store step; the next getSKUs call queries again.
        SKUs = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<GoodsPictureEntity> getGoodsPictureList() {
        // Same load-once pattern as getSKUs, here for picture rows keyed by id.
        if (goodsPictureList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<GoodsPictureEntity> goodsPictureListNew = daoSession.getGoodsPictureEntityDao().queryGoodsEntityGoodsPictureList(id);
            synchronized (this) {
                if(goodsPictureList == null) {
                    goodsPictureList = goodsPictureListNew;
                }
            }
        }
        return goodsPictureList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetGoodsPictureList() {
        // Call after picture rows or id change so the next getGoodsPictureList reads them afresh.
        goodsPictureList = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<GoodsCategoryEntity> getTagList() {
        // Same load-once pattern, loading category tags keyed by id.
        if (tagList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<GoodsCategoryEntity> tagListNew = daoSession.getGoodsCategoryEntityDao().queryGoodsEntityTagList(id);
            synchronized (this) {
                if(tagList == null) {
                    tagList = tagListNew;
                }
            }
        }
        return tagList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTagList() {
        // Call after tag rows or id change so the next getTagList reloads.
        tagList = null;
    }

    /** Entity must be attached to an entity context. */
    public void delete() {
        // Checked here so a detached entity fails with a clear DaoException rather than a
        // NullPointerException on myDao.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.d(this);
    }

    /** Entity must be attached to an entity context. */
    public void update() {
        // Requires attachment, as delete does. The cached child lists are neither written nor
        // cleared by this method.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.g(this);
    }

    /** Entity must be attached to an entity context. */
    public void refresh() {
        // Same attachment check as delete and update.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.f(this);
    }

}
