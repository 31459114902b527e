package com.beltara.activity

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bralevo.R

/**
 * 商家位置选择：没有地图时直接填写省、市、区和经纬度，确定后按地图选点的方式返回
 * (provinceName, cityName, adName, lat, lng)
 */
class NearShopMapActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_near_shop_map)
        // The texts are returned exactly as typed, with no checks; lat and lng are strings and may
        // be empty.
        findViewById<TextView>(R.id.mapConfirmText).setOnClickListener {
            val data = Intent()
            data.putExtra("provinceName", findViewById<EditText>(R.id.mapProvinceEdit).text.toString())
            data.putExtra("cityName", findViewById<EditText>(R.id.mapCityEdit).text.toString())
            data.putExtra("adName", findViewById<EditText>(R.id.mapAreaEdit).text.toString())
            data.putExtra("lat", findViewById<EditText>(R.id.mapLatEdit).text.toString())
            data.putExtra("lng", findViewById<EditText>(R.id.mapLngEdit).text.toString())
            // RESULT_OK even with blank fields; leaving without confirming keeps the default
            // RESULT_CANCELED.
            setResult(RESULT_OK, data)
            finish()
        }
    }
}
