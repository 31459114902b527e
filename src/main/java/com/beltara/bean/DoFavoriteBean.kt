/*
 * Response shape parsed by Gson through each @SerializedName key; defaults give errcode 0, empty
 * strings and an empty nested Data holding type.
 */
package com.beltara.bean

import com.google.gson.annotations.SerializedName

data class DoFavoriteBean (
        @SerializedName("errcode")
        var errcode: Int = 0,
        @SerializedName("errmsg")
        var errmsg: String = "",
        @SerializedName("msg")
        var msg: String = "",
        @SerializedName("data")
        var data: Data = Data()
){
        data class Data (
                @SerializedName("type")
                var type: String = ""
        )
}
