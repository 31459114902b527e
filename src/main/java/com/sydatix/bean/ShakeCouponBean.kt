/*
 * Holds one response as nested data classes: the top level carries an error code and messages
 * beside Data, whose single Item embeds a Seller. Every property has a non-null type and a default
 * value (an empty string, zero or a fresh nested object), so each class also has a no-argument
 * constructor.
 */
package com.sydatix.bean

data class ShakeCouponBean(
    var data: Data= Data(),
    var errcode: Int=0,
    var errmsg: String="",
    var msg: String=""
){
    data class Data(
        var item: Item= Item()
    ){
        /**
         * Apart from collect and seller, every field is a String, even price-like ones such as
         * coupon_price and end_price, so any arithmetic must parse them first.
         */
        data class Item(
            var detail_url: String="",
            var activity_id: String="",
            var browse_number: String="",
            var chosen: String="",
            var cid: String="",
            var collect: Int=0,
            var commission_rate: String="",
            var coupon_begin: String="",
            var coupon_end: String="",
            var coupon_price: String="",
            var created: String="",
            var dsr: String="",
            var dtk_id: String="",
            var end_price: String="",
            var from_source: String="",
            var id: String="",
            var is_search: String="",
            var is_show: String="",
            var is_tmall: String="",
            var is_top: String="",
            var item_id: String="",
            var item_param: String="",
            var item_type: String="",
            var master_image: String="",
            var old_price: String="",
            var recommend_msg: String="",
            var sales: String="",
            var seller: Seller= Seller(),
            var seller_id: String="",
            var site_sales: String="",
            var status: String="",
            var title: String="",
            var uid: String="",
            var video_url: String=""
        ){
            /**
             * The id here is an Int, while Item's seller_id is a String.
             */
            data class Seller(
                var ico: String="",
                var id: Int=0,
                var name: String=""
            )
        }
    }
}
