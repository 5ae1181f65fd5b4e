/*
 * Models a goods record with nested picture, stock, category, tag, sale, SKU and SKU-tree objects,
 * and turns it into a flat GoodsDetailParam through toGoodsParam. That method copies scalar
 * fields, reduces nested objects to ids or plain values, and calls convertGoodsStock, which builds
 * one stock entry per SKU using convertGoodsSkuItem for the SKU's name items and getStockNum to
 * look up its count in stock.goodsSkuStockList. convertGoodsSkuTreeList flattens the spec tree
 * separately. Nested objects that are null leave the matching param fields at 0, and each convert
 * method returns an empty list for null input.
 */
package com.youzan.meiye.goodsapi.model.detail;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class GoodsDetail {
    public long goodsId;

    public String title;

    public long kdtId;

    public String memo;

    public String originalText;

    public String sn;

    public String goodsAlias;
    public String shortMemo;

    public int goodsType;

    public long seq;

    public long priceMax;

    public long priceMin;

    public long createTime;

    public long updateTime;

    // 渠道标识，3 表示本店商品
    public int fromType;

    // 产品ext
    public GoodsProductExt product;

    // 服务ext
    public GoodsServiceExt service;

    public String promotionLink;

    public GoodsCategory category;
    public List<GoodsTag> tagList;

    // 库存数量
    public GoodsStock stock;
    // 销售ext
    public GoodsSaleInfo saleInfo;

    public long itemId;
    public long price;
    public long costPrice;
    // 商品sku信息
    public List<GoodsSku> skuInfoList;
    // 多规格商品结构
    public List<GoodsSkuTree> skuTreeList;

    public long deptId;

    public List<GoodsPicture> goodsPictureList;

    @Keep
    public static class GoodsPicture {
        public String imageUrl;
        public int width;
        public int height;
    }

    /**
     * stockNum is the total that toGoodsParam copies to totalStockNum; per-SKU counts live in
     * goodsSkuStockList and are matched by skuId in getStockNum.
     */
    @Keep
    public static class GoodsStock {
        public int stockNum;
        public List<GoodsSkuStock> goodsSkuStockList;
    }

    @Keep
    public static class GoodsProductExt {
        public long postage; // 邮费
        public long quantityUnitId; // 0:件 1:个 2:份
    }

    @Keep
    public static class GoodsServiceExt {
        public int needPay; // 是否为升级版, 0: 体验版， 1: 升级版
        public int serviceDuration; // 服务时长(单位：分钟）
    }


    @Keep
    public static class GoodsCategory {
        public long id;
        public String name;
    }

    @Keep
    public static class GoodsTag {
        public long tagId;
        public String name;
    }

    @Keep
    public static class GoodsSaleInfo {
        public int onShelve; // 上下架，1:上 0:下
        public int soldOut;  // 是否售罄 0:否 1:是
        public int wapShow; // 是否展示 0:不展示 1:展示
        public int soldNum; // 商品销量
    }

    /**
     * One spec dimension with its values in leafList; isHasSku inspects only the first tree in
     * skuTreeList.
     */
    @Keep
    public static class GoodsSkuTree {
        public int showPic;
        public long id;
        public String name;
        public List<SkuTreeLeaf> leafList;
    }

    @Keep
    public static class SkuTreeLeaf {
        public long id;
        public String name;
        public String imageUrl;
    }

    @Keep
    public static class GoodsSku {
        public List<GoodsSkuItem> nameList;
        public long skuId;
        public String sn;
        public long price;
        public long costPrice;

        /**
         * Joins each name item's vname in list order with " | " between them; for example vnames
         * "Red" and "L" give "Red | L", a single item gives just its vname, and a null or empty
         * list gives "".
         */
        public String getTitle() {
            String title = "";
            if (nameList == null || nameList.isEmpty()) {
                return title;
            }

            StringBuilder titleBuilder = new StringBuilder();
            final int nameSize = nameList.size();
            for (int index = 0; index < nameSize; index++) {
                titleBuilder.append(nameList.get(index).vname);
                // The separator is skipped after the last item, so the result never ends with " |
                // ".
                if (index != nameSize - 1) {
                    titleBuilder.append(" | ");
                }
            }

            title = titleBuilder.toString();
            return title;
        }
    }

    /**
     * One key/value pair of a SKU; convertGoodsSkuItem copies kid, kname, vid and vname into
     * keyId, keyName, valueId and valueName.
     */
    @Keep
    public static class GoodsSkuItem {
        public long kid;
        public String kname;
        public long vid;
        public String vname;
    }

    @Keep
    public static class GoodsSkuStock {
        public long skuId;
        public long stockNum;
        public long totalSoldNum;
    }

    /**
     * True only when skuTreeList is non-empty and its first tree has at least one leaf; later
     * trees are not checked, so an empty first tree gives false even if others have leaves.
     */
    public boolean isHasSku() {
        if (skuTreeList == null || skuTreeList.isEmpty()) return false;
        GoodsSkuTree goodsSkuTree = skuTreeList.get(0);
        return goodsSkuTree.leafList != null && !goodsSkuTree.leafList.isEmpty();
    }

    public boolean isSelfGoods() {
        return fromType == 3;
    }

    /**
     * 转化为商品传参参数
     */
    @Keep
    public GoodsDetailParam toGoodsParam() {
        GoodsDetailParam goodsDetailParam = new GoodsDetailParam();
        goodsDetailParam.deptId = deptId;
        // Both id and itemId receive itemId; goodsId is copied separately.
        goodsDetailParam.id = itemId;
        goodsDetailParam.itemId = itemId;
        goodsDetailParam.goodsId = goodsId;
        goodsDetailParam.price = price;
        goodsDetailParam.costPrice = costPrice;
        // convertGoodsStock reads this.stock through getStockNum, so stock must already be set on
        // this object for per-SKU counts to be filled.
        goodsDetailParam.goodsStockParamList = convertGoodsStock(skuInfoList);
        goodsDetailParam.shortMemo = shortMemo;
        // Always a new list, empty when tagList is null; only each tag's id is kept, its name is
        // dropped.
        goodsDetailParam.tagList = new ArrayList<>();
        if (tagList != null) {
            for (GoodsTag goodsTag : tagList) {
                goodsDetailParam.tagList.add(goodsTag.tagId);
            }
        }
        //多规格 skuTree
        goodsDetailParam.skuTreeList = convertGoodsSkuTreeList(skuTreeList);
        goodsDetailParam.memo = memo;
        goodsDetailParam.title = title;
        goodsDetailParam.goodsNo = sn;
        goodsDetailParam.originalText = originalText;
        // The same list instance is assigned, so changes made through either object show in both.
        goodsDetailParam.goodsPictureList = goodsPictureList;
        // When category is null, the param's category stays 0.
        if (category != null) {
            goodsDetailParam.category = category.id;
        }
        if (saleInfo != null) {
            goodsDetailParam.onShelve = saleInfo.onShelve;
            // The sale info's wapShow goes into the param field named wxShow.
            goodsDetailParam.wxShow = saleInfo.wapShow;
        }
        if (service != null) {
            goodsDetailParam.needPay = service.needPay;
            goodsDetailParam.serviceDuration = service.serviceDuration;
        }
        if (product != null) {
            goodsDetailParam.postage = product.postage;
            goodsDetailParam.quantityUnitId = product.quantityUnitId;
        }
        // When stock is null, totalStockNum stays 0 and getStockNum also yields 0 for every SKU.
        if (stock != null) {
            goodsDetailParam.totalStockNum=stock.stockNum;
        }
        return goodsDetailParam;
    }

    /**
     * Produces one GoodsStockParam per SKU in list order, so two SKUs give two entries; the SKU's
     * sn becomes code.
     */
    public List<GoodsStockParam> convertGoodsStock(List<GoodsSku> skuList) {
        List<GoodsStockParam> goodsStockParamList = new ArrayList<>();
        if (skuList != null) {
            for (GoodsSku goodsSku : skuList) {
                GoodsStockParam goodsStockParam = new GoodsStockParam();
                goodsStockParam.skuId = goodsSku.skuId;
                goodsStockParam.code = goodsSku.sn;
                goodsStockParam.price = goodsSku.price;
                goodsStockParam.costPrice = goodsSku.costPrice;
                goodsStockParam.goodsStockSkuParamList = convertGoodsSkuItem(goodsSku.nameList);
                goodsStockParam.stockNum = getStockNum(goodsSku.skuId);
                goodsStockParamList.add(goodsStockParam);
            }
        }
        return goodsStockParamList;
    }

    /**
     * Scans the stock list and returns the stockNum of the first entry whose skuId matches;
     * returns 0 when stock or its list is null or no entry matches, so a missing SKU looks the
     * same as zero stock. Called once per SKU from convertGoodsStock, so the work grows with SKU
     * count times stock entries.
     */
    public long getStockNum(long skuId) {
        if (stock != null && stock.goodsSkuStockList != null) {
            for (GoodsSkuStock goodsSkuStock : stock.goodsSkuStockList) {
                if (skuId == goodsSkuStock.skuId) {
                    return goodsSkuStock.stockNum;
                }
            }
        }
        return 0;
    }

    /**
     * Maps each name item to a key/value param in the same order; a null list gives an empty list.
     */
    public List<GoodsStockSkuParam> convertGoodsSkuItem(List<GoodsSkuItem> nameList) {
        List<GoodsStockSkuParam> goodsStockSkuParamList = new ArrayList<>();
        if (nameList != null) {
            for (GoodsSkuItem goodsSkuItem : nameList) {
                GoodsStockSkuParam goodsStockSkuParam = new GoodsStockSkuParam();
                goodsStockSkuParam.keyId = goodsSkuItem.kid;
                goodsStockSkuParam.keyName = goodsSkuItem.kname;
                goodsStockSkuParam.valueId = goodsSkuItem.vid;
                goodsStockSkuParam.valueName = goodsSkuItem.vname;
                goodsStockSkuParamList.add(goodsStockSkuParam);
            }
        }
        return goodsStockSkuParamList;
    }

    /**
     * Copies each tree's id and name; showPic is not carried over, and leafList is assigned as
     * skuLeafList without copying, so both share the same leaves.
     */
    public List<GoodsSkuTreeParam> convertGoodsSkuTreeList(List<GoodsSkuTree> skuTreeList) {
        List<GoodsSkuTreeParam> goodsSkuTreeParamList = new ArrayList<>();
        if (skuTreeList != null) {
            for (GoodsSkuTree goodsSkuTree : skuTreeList) {
                GoodsSkuTreeParam goodsSkuTreeParam = new GoodsSkuTreeParam();
                goodsSkuTreeParam.id = goodsSkuTree.id;
                goodsSkuTreeParam.name = goodsSkuTree.name;
                goodsSkuTreeParam.skuLeafList = goodsSkuTree.leafList;
                goodsSkuTreeParamList.add(goodsSkuTreeParam);
            }
        }
        return goodsSkuTreeParamList;
    }


    /**
     * Flat output of toGoodsParam; number fields stay 0 and list or string fields stay as assigned
     * when the source sub-object is null.
     */
    @Keep
    public static class GoodsDetailParam {
        public long category;
        public long deptId;
        public long goodsId;
        public long id;
        public long itemId;
        public long needPay;
        public long onShelve;
        public String originalText;
        public long postage;
        public long quantityUnitId;
        public long serviceDuration;
        public List<Long> tagList;
        public String title;
        public long wxShow;
        public long price;
        public long costPrice;
        public long totalStockNum;
        public List<GoodsStockParam> goodsStockParamList;
        public List<GoodsSkuTreeParam> skuTreeList;
        public String goodsNo;
        public String memo;
        public String shortMemo;
        public List<GoodsPicture> goodsPictureList;

        /**
         * Package-private, so code outside this package cannot call new on it directly and obtains
         * instances from toGoodsParam.
         */
        GoodsDetailParam() {
        }
    }

    /**
     * One converted SKU: code holds the SKU's sn and stockNum comes from getStockNum.
     */
    @Keep
    static class GoodsStockParam {
        public long skuId;
        public String code;
        public long price;
        public long costPrice;
        public long stockNum;
        public List<GoodsStockSkuParam> goodsStockSkuParamList;
    }

    @Keep
    static class GoodsStockSkuParam {
        public long keyId;
        public String keyName;
        public long valueId;
        public String valueName;
    }

    @Keep
    static class GoodsSkuTreeParam {
        public long id;
        public String name;
        public List<SkuTreeLeaf> skuLeafList;
    }
}
