/*
 * Holds a user's coin balance, card count and a latest-date value, which Gson reads from JSON and
 * Android passes between components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the three fields in the same order. The formatting helpers turn integer amounts into
 * two-decimal strings by dividing by 100.
 */
package com.midero.homeschool.user.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.text.DecimalFormat

@Keep
class UserCoinAccount() : Parcelable {
    @SerializedName("coins")
    @JvmField var coins = 0

    @SerializedName("card_count")
    @JvmField var cardCount = 0

    @SerializedName("latest_date")
    @JvmField var latestDate = 0L

    /**
     * Reads in the order writeToParcel writes (int, int, long); changing the order on one side
     * only would mix up the values.
     */
    constructor(parcel: Parcel) : this() {
        coins = parcel.readInt()
        cardCount = parcel.readInt()
        latestDate = parcel.readLong()
    }

    constructor(coins: Int) : this() {
        this.coins = coins
        // Accounts built from a coin count alone get -1 here instead of the default 0.
        cardCount = -1
        latestDate = -1
    }

    fun getDisplayCoins(): String {
        return formatDisplayCoins(coins)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(coins)
        parcel.writeInt(cardCount)
        parcel.writeLong(latestDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserCoinAccount> = object : Parcelable.Creator<UserCoinAccount> {
            override fun createFromParcel(parcel: Parcel): UserCoinAccount {
                return UserCoinAccount(parcel)
            }

            override fun newArray(size: Int): Array<UserCoinAccount?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * 单位是分
         */
        fun formatDisplayCNY(cents: Int): String {
            // Divides by 100 and keeps two decimals using the default locale's separator, so 150
            // gives "¥ 1.50" and 5 gives "¥ 0.05".
            return "¥ " + DecimalFormat("0.00").format(cents.toDouble() / 100F)
        }

        @JvmStatic
        fun formatDisplayCoins(coins: Int): String {
            // Same scaling without the symbol: 1234 gives 12.34, 0 gives 0.00.
            return DecimalFormat("0.00").format(coins.toDouble() / 100F)
        }
    }

}
