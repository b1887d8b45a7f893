/*
 * Models an online book's settlement data as Gson reads it from JSON: the book id, its title and
 * its sales packs, each holding a flat list of catalog entries with a level, a leaf flag, a price
 * and a selection flag. Selection flows downward: selectAll and unselectAll set every pack flag
 * and, through selectAllCatalog, every catalog flag. The pricing and counting methods on a pack
 * then read those flags, except that when saleStyle is 1 the pack's own totalPrice replaces any
 * catalog sum. Book-level methods lock the book, and pack-level selection and listing lock the
 * pack.
 */
package com.midero.homeschool.user.bean

import com.google.gson.annotations.SerializedName
import com.midero.toolkit.util.GsonHelper
import com.midero.toolkit.util.JsonConverter

class SettlementOnlineBookBean {
    /**
     * When this is null or empty, selectAll and unselectAll change nothing.
     */
    @SerializedName("salesPacks")
    @JvmField public var salesPacks: ArrayList<SalesPacksBean>? = null

    @SerializedName("_id")
    @JvmField public var id: String? = null

    @SerializedName("basicInfo")
    @JvmField public var basicInfo: BasicInfoBean? = null

    /**
     * Holds the book lock while each pack's setter and selectAllCatalog take that pack's lock, so
     * pack locks nest inside this one.
     */
    @Synchronized
    public fun selectAll() {
        salesPacks?.run {
            if (size > 0) {
                this.forEach {
                    it.apply {
                        isSelected = true
                        selectAllCatalog(true)
                    }
                }
            }
        }
    }

    /**
     * Mirrors selectAll under the same book lock, clearing every pack and catalog flag.
     */
    @Synchronized
    public fun unselectAll() {
        salesPacks?.run {
            if (size > 0) {
                this.forEach {
                    it.apply {
                        isSelected = false
                        selectAllCatalog(false)
                    }
                }
            }
        }
    }

    /**
     * 基本信息
     */
    class BasicInfoBean {
        @SerializedName("title")
        @JvmField public var title: String? = null
    }

    /**
     * 套餐数据结构
     */
    class SalesPacksBean {
        /**
         * Writes are synchronized on the pack, the same monitor that selectAllCatalog and
         * getSelectedCatalogList lock.
         */
        @SerializedName("isSelected")
        public var isSelected: Boolean = false
            @Synchronized
            set

        @SerializedName("name")
        @JvmField public var name: String? = null

        /**
         * Read from the JSON key "totalPrice" and used as the pack price only when isOverallSale()
         * is true.
         */
        @SerializedName("totalPrice")
        public var fTotalPrice: Int = 0

        /**
         * 1 marks a whole-pack sale; any other value prices the pack by summing its leaf catalogs.
         */
        @SerializedName("saleStyle")
        public var saleStyle: Int = 0

        @SerializedName("type")
        @JvmField public var type: Int = 0

        @SerializedName("catalogs")
        @JvmField public var catalogs: ArrayList<CatalogBean>? = null

        /**
         * Does nothing when catalogs is null or empty; otherwise sets every entry to bSelect, leaf
         * or not.
         */
        public fun selectAllCatalog(bSelect: Boolean) {
            synchronized(this) {
                if (hasCatalogs()) {
                    catalogs!!.forEach {
                        it.isSelected = bSelect
                    }
                }
            }
        }

        /**
         * When saleStyle is not 1, catalogs must be non-null or the !! throws. Non-leaf entries
         * are skipped, so leaves priced 300 and 200 under a parent priced 1000 give 500.
         */
        public fun getTotalPrice(): Int {
            if (isOverallSale()) {
                return fTotalPrice
            }
            var totalPrice = 0
            catalogs!!.forEach {
                if (it.isLeaf) {
                    totalPrice += it.price
                }
            }
            return totalPrice
        }

        public fun isOverallSale() = (saleStyle == 1)

        public fun hasCatalogs(): Boolean {
            return (null != catalogs && catalogs!!.size > 0)
        }

        /**
         * Builds a new list of the selected leaf entries under the pack lock; catalogs must be
         * non-null.
         */
        public fun getSelectedCatalogList(): ArrayList<CatalogBean> {
            synchronized(this) {
                val list = ArrayList<CatalogBean>()
                catalogs!!.forEach {
                    if (it.isSelected && it.isLeaf) {
                        list.add(it)
                    }
                }
                return list
            }
        }

        /**
         * An overall-sale pack returns fTotalPrice whatever is selected; otherwise only selected
         * leaves count, so selecting just the 200 leaf above gives 200.
         */
        public fun getSelectedCatalogPrice(): Int {
            if (isOverallSale()) {
                return fTotalPrice
            }
            var price = 0
            catalogs!!.forEach {
                if (it.isSelected && it.isLeaf) {
                    price += it.price
                }
            }
            return price
        }

        /**
         * Counts selected level-1 entries whether or not they are leaves, and returns 0 when
         * catalogs is null or empty.
         */
        public fun getSelectedLevel1Count(): Int {
            var count = 0
            if (hasCatalogs()) {
                catalogs!!.forEach {
                    if (it.level == 1 && it.isSelected) {
                        count += 1
                    }
                }
            }
            return count
        }

        /**
         * Has no hasCatalogs guard, so catalogs must be non-null; an empty list gives 0.
         */
        public fun getLevel1Count(): Int {
            var count = 0
            catalogs!!.forEach {
                if (it.level == 1) {
                    count += 1
                }
            }
            return count
        }

        /**
         * Round-trips the pack through JsonConverter.toJsonTree2 and GsonHelper.fromJsonTree; the
         * !! throws if the read returns null.
         */
        public fun deepCopy(): SalesPacksBean {
            return GsonHelper.fromJsonTree(SalesPacksBean::class.java, JsonConverter.toJsonTree2(this))!!
        }
    }

    /**
     * 电子书目录数据结构
     */
    class CatalogBean {
        /**
         * Equality uses id alone, so entries with the same id but a different price or selection
         * are equal, and so are two entries whose ids are both null.
         */
        override fun equals(other: Any?): Boolean {
            return if (other is CatalogBean)
                id == other.id
            else
                super.equals(other)
        }

        /**
         * Matches equals: a null id hashes to 0.
         */
        override fun hashCode(): Int {
            return id?.hashCode() ?: 0
        }

        @SerializedName("id")
        @JvmField public var id: String? = null

        @SerializedName("name")
        @JvmField public var name: String? = null

        @SerializedName("price")
        public var price: Int = 0

        /**
         * Only entries with isLeaf set add their price to the pack sums.
         */
        @SerializedName("isLeaf")
        public var isLeaf = false

        @SerializedName("level")
        @JvmField public var level = 0

        @SerializedName("bought")
        public var bought = false

        @SerializedName("serialLvl1")
        @JvmField public var serialLvl1 = 0

        @SerializedName("online")
        public var online = 0

        @SerializedName("isSelected")
        @JvmField public var isSelected = false

        /**
         * Uses the same JSON round trip as SalesPacksBean.deepCopy, applied to one entry.
         */
        public fun deepCopy(): CatalogBean {
            return GsonHelper.fromJsonTree(CatalogBean::class.java, JsonConverter.toJsonTree2(this))!!
        }
    }
}
